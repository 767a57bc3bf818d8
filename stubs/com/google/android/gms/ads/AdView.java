// Stand-in for the Google Mobile Ads banner view: ad services are not rebuilt here. It is an
// empty view that the layouts can hold; loading, pausing, resuming and destroying do nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	/**
	 * The XML attributes reach only View here. The real AdView reads its ad size and ad unit id
	 * from them.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad is shown, so the banner takes no height and leaves the screen to the lists. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
