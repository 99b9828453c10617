/*
 * Builds the drawing matrix that shows a bitmap rotated and letterboxed inside a target area.
 */
package com.peltevio.translator.bitmaputils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {

	/**
	 * A matrix that turns the bitmap by degrees about its centre and fits it, centred and whole,
	 * into width x height.
	 */
	public static Matrix getMatrix(Bitmap bitmap, int width, int height, int degrees) {
		float bw = bitmap.getWidth();
		float bh = bitmap.getHeight();
		// 旋转90度时宽高互换
		boolean turned = degrees % 180 != 0;
		float w = turned ? bh : bw;
		float h = turned ? bw : bh;
		// Example: a 400x200 bitmap at 90 degrees into 300x600 uses the swapped 200x400 box, so
		// scale = min(1.5, 1.5) = 1.5.
		float scale = Math.min(width / w, height / h);
		Matrix matrix = new Matrix();
		matrix.postTranslate(-bw / 2, -bh / 2);
		matrix.postRotate(degrees);
		matrix.postScale(scale, scale);
		matrix.postTranslate(width / 2f, height / 2f);
		return matrix;
	}
}
