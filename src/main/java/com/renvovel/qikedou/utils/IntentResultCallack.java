/*
 * Single-method callback that delivers an Intent result together with an AVException error value.
 */
package com.renvovel.qikedou.utils;

import android.content.Intent;

import com.avos.avoscloud.AVException;

public interface IntentResultCallack {
	void result(Intent data,AVException error);
}
