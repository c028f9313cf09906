package com.lorvolin.codescanner;

import com.google.zxing.i;
import com.google.zxing.j;

/**
 * Forwards each candidate point from the decoder to the viewfinder.
 */
final class ViewfinderResultPointCallback implements j
{
	private final ViewfinderView viewfinderView;

	ViewfinderResultPointCallback(ViewfinderView viewfinderView)
	{
		this.viewfinderView = viewfinderView;
	}

	public final void foundPossibleResultPoint(i point)
	{
		viewfinderView.addPossibleResultPoint(point);
	}
}
