/*
 * Forwards each candidate point that the ZXing decoder reports to a ViewfinderView, which keeps it
 * until that view's next redraw.
 */
package com.lorvolin.codescanner;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

final class ViewfinderResultPointCallback implements ResultPointCallback
{
	private final ViewfinderView viewfinderView;

	ViewfinderResultPointCallback(ViewfinderView viewfinderView)
	{
		this.viewfinderView = viewfinderView;
	}

	public final void foundPossibleResultPoint(ResultPoint point)
	{
		viewfinderView.addPossibleResultPoint(point);
	}
}
