// Stand-in for the image picker library (imageselect.model): one local image or video handed to the
// picker as already selected.
package imageselect.model;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private String path;
    private long duration;
    private long lastUpdateAt;

    public LocalMedia(String path, long duration, long lastUpdateAt) {
        this.path = path;
        this.duration = duration;
        this.lastUpdateAt = lastUpdateAt;
    }

    public String getPath() {
        return path;
    }
}
