// Stand-in for the Facebook SDK 3 login screen: no Facebook login exists here, so it finishes at
// once with RESULT_OK, and the session that started it opens as the local user.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK);
		finish();
	}
}
