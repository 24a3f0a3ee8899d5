package com.example.gw.insurance.frgs;

import android.app.Fragment;

/*** 标签容器Fragment**/

public class MainTabbarFragment extends Fragment {
}
