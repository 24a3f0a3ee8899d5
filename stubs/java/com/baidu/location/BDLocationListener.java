// Stand-in for the Baidu location SDK; the class comment below says what it does.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: the callback that LocationClient hands each fix to.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
