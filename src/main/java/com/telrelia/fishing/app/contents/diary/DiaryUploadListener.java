/*
 * Declares a single stop() callback for listeners on diary uploads.
 */
package com.telrelia.fishing.app.contents.diary;

public interface DiaryUploadListener {
    public  void stop();
}
