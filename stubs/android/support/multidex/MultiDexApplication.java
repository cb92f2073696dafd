// Stand-in for the support multidex library (android.support.multidex): the library is served only as
// an AAR, which the Maven compile class path can't use; dex splitting doesn't apply to a JVM run, so
// this is a plain Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
