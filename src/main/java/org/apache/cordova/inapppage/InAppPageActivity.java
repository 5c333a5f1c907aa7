package org.apache.cordova.inapppage;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * Shows the page named by the intent's extra, a path relative to the start page's folder that may
 * carry a query.
 */
public class InAppPageActivity extends CordovaActivity {
    protected String srcExtra = "SRC";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String src = getIntent().getStringExtra(srcExtra);
        loadUrl(launchUrl.substring(0, launchUrl.lastIndexOf('/') + 1) + src);
    }
}
