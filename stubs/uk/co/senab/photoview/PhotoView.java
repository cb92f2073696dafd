// Stand-in for the PhotoView library (uk.co.senab.photoview): an ImageView for full-screen photos;
// the pinch-zoom and pan gestures are left out, the image is shown as a plain ImageView shows it.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
