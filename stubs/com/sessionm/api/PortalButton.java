// Stand-in for the SessionM SDK's portal button (a rewards service, not rebuilt here): a plain
// button with its word and the given icon.
package com.sessionm.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PortalButton extends Button {

	public PortalButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setResourceId(int resId) {
		setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}
}
