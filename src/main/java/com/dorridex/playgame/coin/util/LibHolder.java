package com.dorridex.playgame.coin.util;

import android.content.res.Resources;

final class LibHolder {
	private LibHolder(PluginLoader loader) {
		this.loader = loader;
		this.libClass = null;
		this.libResources = null;
	}

	LibHolder(PluginLoader loader, byte marker) {
		this(loader);
	}

	Class libClass;

	Resources libResources;

	final PluginLoader loader;
}
