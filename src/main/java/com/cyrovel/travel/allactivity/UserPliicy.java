/*
 * Activity whose BaseActivity hooks supply a null content view and do no setup.
 */
package com.cyrovel.travel.allactivity;

import com.cyrovel.travel.common.BaseActivity;

public class UserPliicy extends BaseActivity {

	@Override
	protected Object getChildView() {
		return null;
	}

	@Override
	protected void init() {
		
	}

}
