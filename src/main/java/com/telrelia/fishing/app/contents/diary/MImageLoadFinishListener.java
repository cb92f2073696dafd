/*
 * Declares a callback that receives the Bitmap once an image load finishes.
 */
package com.telrelia.fishing.app.contents.diary;

import android.graphics.Bitmap;

public interface MImageLoadFinishListener {

	public void LoadFinish(Bitmap bm);
}
