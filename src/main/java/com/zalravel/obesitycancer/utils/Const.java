/*
 * App-wide string constants: a sync key, app identifier, shared-preferences file name and version
 * label.
 */
package com.zalravel.obesitycancer.utils;

public class Const {
    public static final String X_SYNC_KEY="YOUR_X_SYNC_KEY";
    public static final String APP_ID="YOUR_APP_ID";
    public static final String SHARED_PREFF ="SHARED_PREFF_TURINGO";
    public static final String APP_VERSION ="1.2";
}
