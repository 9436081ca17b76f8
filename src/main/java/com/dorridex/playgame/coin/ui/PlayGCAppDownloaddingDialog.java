/*
 * Holds at most one progress dialog in a static field. The first showProgress creates, titles and
 * shows it, and later calls only change max and progress. hideProgress dismisses it and clears the
 * field, so the next download gets a new dialog.
 */
package com.dorridex.playgame.coin.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 静态工程下载进度框
 */
public final class PlayGCAppDownloaddingDialog {
	private static ProgressDialog dialog = null;

	public static void showProgress(Context ctx, String title, int progress, int max) {
		if (dialog == null) {
			dialog = new ProgressDialog(ctx);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setTitle(title);
			dialog.setCancelable(false);
			dialog.show();
		}
		dialog.setMax(max);
		dialog.setProgress(progress);
	}

	public static void hideProgress() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
