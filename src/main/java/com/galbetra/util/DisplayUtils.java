/*
 * Converts dp to pixels and rounds a bitmap's corners.
 */
package com.galbetra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class DisplayUtils {
	private static final float CORNER_RADIUS = 12f;

	/**
	 * Pixels for the given dp on this display.
	 */
	public static int PixelFromDP(Context context, int dp) {
		// Adding 0.5 before the cast rounds to nearest: 140 dp at density 2.625 is 367.5, plus 0.5
		// is 368.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A copy of the bitmap with its corners rounded off.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The opaque rounded rectangle is drawn first and SRC_IN then keeps the bitmap only where
		// that shape lies, so the order of the two draws matters.
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), CORNER_RADIUS, CORNER_RADIUS, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
