/*
 * Pairs a plugin's loaded class with the Resources built from its apk and with the owning loader.
 */
package com.dorridex.playgame.coin.util;

import android.content.res.Resources;

final class LibHolder {
	LibHolder(PluginLoader loader) {
		this.loader = loader;
	}

	Class libClass;

	Resources libResources;

	final PluginLoader loader;
}
