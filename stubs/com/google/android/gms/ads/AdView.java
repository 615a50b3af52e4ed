// Stand-in for Google's ads SDK, which no registry here serves: a plain banner that shows "Ad"
// once an ad is asked for. It fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Repeated calls stack placeholders; Google's AdView replaces its ad.
	 */
	public void loadAd(AdRequest adRequest) {
		TextView placeholder = new TextView(getContext());
		placeholder.setText("Ad");
		addView(placeholder);
	}
}
