/*
 * Opens the photo named fileName, searching the entries of the files dir before falling back to
 * assets. It decodes the photo on the thread pool and sets it on the ImageView if the view still
 * exists. A failure to open is logged with the level id and leaves the view unchanged.
 */
package com.zaldelio.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes one level photo off the UI thread and sets it on the view. A downloaded pack's photos
 * are in its unpacked folder in the files dir; the shipped levels' photos are in assets.
 */
public class ImageLoaderTask extends AsyncTask<Void, Void, Bitmap> {

	private final Context context;
	/**
	 * Held weakly so a pending decode does not keep a discarded view alive; onPostExecute skips
	 * the view once it has been collected.
	 */
	private final WeakReference<ImageView> imageViewReference;
	private final String fileName;
	private final int levelId;

	public ImageLoaderTask(Context context, ImageView imageView, String fileName, int levelId) {
		this.context = context.getApplicationContext();
		this.imageViewReference = new WeakReference<ImageView>(imageView);
		this.fileName = fileName;
		this.levelId = levelId;
	}

	public void loadBitmap() {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			InputStream in = open();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("ImageLoaderTask", "No photo " + fileName + " for level " + levelId, e);
			return null;
		}
	}

	private InputStream open() throws IOException {
		// The first entry of the files dir that holds a regular file with this name wins. Entries
		// that are not folders yield no file, and a null listing goes straight to assets.
		File[] folders = context.getFilesDir().listFiles();
		if (folders != null) {
			for (File folder : folders) {
				File photo = new File(folder, fileName);
				if (photo.isFile()) {
					return new FileInputStream(photo);
				}
			}
		}
		return context.getAssets().open(fileName);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView imageView = imageViewReference.get();
		if (imageView != null && bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
