// Stand-in for the Qiniu upload SDK (com.qiniu.io): extra form fields sent with an upload.
package com.qiniu.io;

import java.util.HashMap;

public class PutExtra {

    public HashMap<String, String> params;
}
