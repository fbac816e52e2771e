/*
 * Stand-in for the Sina Weibo SDK: the authorisation listener (WeiboAuthListener). The app names
 * no class for it, so the stand-in picks this name. a(Bundle) gets the reply values (for type 0
 * the "code"), a() a cancel, a(c) an error.
 */
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface c {
	void a(Bundle values);

	void a();

	void a(com.sina.weibo.sdk.b.c e);
}
