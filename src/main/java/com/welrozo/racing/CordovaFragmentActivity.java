package com.welrozo.racing;

import org.apache.cordova.inapppage.InAppPageActivity;

/**
 * The tab page: shows the page named by its "src" extra.
 */
public class CordovaFragmentActivity extends InAppPageActivity {
    public CordovaFragmentActivity() {
        // The constructor runs after the field initializer, so this key replaces "SRC" before
        // onCreate reads it. Intents for this page must use "src".
        srcExtra = "src";
    }
}
