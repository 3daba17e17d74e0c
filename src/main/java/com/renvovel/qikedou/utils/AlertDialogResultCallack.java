/*
 * Callback with two outcomes: ok for confirming and cannel for the other choice.
 */
package com.renvovel.qikedou.utils;

public interface AlertDialogResultCallack {
    public void ok();
    public void cannel();
}
