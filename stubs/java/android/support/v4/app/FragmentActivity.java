// Stand-in for the support library's FragmentActivity: Glide names it in its overloads; nothing here
// extends it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
