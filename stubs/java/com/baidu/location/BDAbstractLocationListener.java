// Stand-in for the Baidu location SDK; the class comment below says what it does.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: the abstract form of the location callback.
 */
public abstract class BDAbstractLocationListener implements BDLocationListener {
}
