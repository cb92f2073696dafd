// Stand-in for the image picker library (imageselect.view): the picker screen. No gallery is offered
// here; it closes at once with RESULT_CANCELED, so the callers keep their current images.
package imageselect.view;

import android.app.Activity;
import android.os.Bundle;

public class ImageSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
