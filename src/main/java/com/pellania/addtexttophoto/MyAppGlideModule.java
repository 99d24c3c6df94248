/*
 * Declares the app's Glide module and adds nothing to AppGlideModule's defaults.
 */
package com.pellania.addtexttophoto;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {
}
