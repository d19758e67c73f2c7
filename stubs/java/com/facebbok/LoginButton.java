// Stand-in for the Facebook sign-in button (sign-in service, not served): a plain button.
package com.facebbok;

import android.content.Context;
import android.widget.Button;

public class LoginButton extends Button {

	public LoginButton(Context context) {
		super(context);
	}
}
