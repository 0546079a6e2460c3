/*
 * Downloads a level pack whose file name comes from the fragment arguments, unpacks it into the
 * app's files directory, and turns its contents into the game's level list and saved session
 * state. On creation it first removes unpacked folders of packs that start below the player's
 * level, then waits for the download button. A one-thread Netroid FileDownloader runs the request,
 * and its listener drives the fragment: progress goes through DownloadTask into the static
 * progress bar, success unzips and rebuilds levels, and an error sets Canceled. The listener's
 * onPreExecute must fill filesDir, zipFile and unzipLocation before onSuccess, because unZipFiles
 * reads them.
 */
package com.zaldelio.apensar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.NetroidLog;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.FileDownloadRequest;
import com.duowan.mobile.netroid.toolbox.FileDownloader;
import com.zaldelio.Manager.SessionManager;
import com.zaldelio.models.ApensarConstants;
import com.zaldelio.models.GameFragment;
import com.zaldelio.models.Level;
import com.zaldelio.models.LevelConfig;
import com.zaldelio.network.Netroid;
import com.zaldelio.utilities.DialogUtils;
import com.zaldelio.utilities.LevelServices;
import com.zaldelio.utilities.MiscUtils;
import com.zaldelio.utilities.ZipUtilities;
import com.zaldelio.views.TypeWriter;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DownloadNewLevelsFragment extends GameFragment {

	File filesDir;
	String zipFile;
	String unzipLocation;
	SessionManager session;

	Handler mHandler;
	WeakReference<Context> context;
	TextView secondText, secondText2;
	TypeWriter congrats;
	Button downloadButton, pauseButton, resumeButton, continueButton;
	Resources resource;
	/**
	 * The player's level, read from the session in deletePreviousLevelFiles and compared with each
	 * pack's numeric name prefix.
	 */
	int currentLevel = 0;
	/**
	 * The pack's file name, the start of the download URL, the zip's local name and, without
	 * ".zip", the unpacked folder name.
	 */
	String newLevelsName = "";
	int numLevels = 0;
	int startingLevel = 0;
	DownloadTask task;
	FileDownloader mDownloder;
	long totalBytes = 0;
	long downloadedBytes = 0;
	/**
	 * Set only by onError; while true, the resume button starts a fresh download instead of
	 * resuming the failed controller.
	 */
	private boolean Canceled = false;
	/**
	 * Static so getProgress can read it without an instance; it holds the bar of the most recently
	 * created view.
	 */
	static ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.download_levels_screen,
				container, false);

		session = new SessionManager(getActivity());

		resource = getResources();

		loadViews(rootView);

		loadFromArguments();

		deletePreviousLevelFiles();

		initializeClicks(rootView);
		
		RequestQueue requestQueue = Netroid.newRequestQueue(getActivity(), null);
		// The second argument limits the downloader to one task at a time.
		mDownloder = new FileDownloader(requestQueue, 1) {

            @Override
            public FileDownloadRequest buildRequest(String storeFilePath, String url) {
                return new FileDownloadRequest(storeFilePath, url) {

                    @Override
                    public void prepare() {
                       
                        super.prepare();
                    }
                };
            }
			
		};
		
		// Read back in generateNewLevels; get() returns null once the activity has been collected.
		context = new WeakReference<Context>(mActivity);

		return rootView;
	}

	private void checkIfDownloadIsRunning() {

	}

	/**
	 * Fills currentLevel and then removes older packs, so it must run before any code that reads
	 * currentLevel.
	 */
	private void deletePreviousLevelFiles() {
		currentLevel = session.getLevel();
		File fileDir = mActivity.getFilesDir();
		// check the previous level files and delete them if we have a newer
		// version
		FilenameFilter filenameFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {

				// A name is accepted only when its last '-' is past index 0 and starts the suffix
				// "-Android", so "12-Android" passes while "-Android" does not.
				if (name.lastIndexOf('-') > 0)

				{
					// get last index for '-' char
					int lastIndex = name.lastIndexOf('-');
					// get suffix
					String str = name.substring(lastIndex);
					if (str.equals("-Android")) {
						return true;
					}
				}
				return false;
			}
		};

		File[] entrys = fileDir.listFiles(filenameFilter);

		if (entrys != null) {
			for (File fileEntry : entrys) {

				// The text before the first '-' must be an integer, or parseInt throws
				// NumberFormatException, e.g. for "a-Android".
				int fileLevel = Integer.parseInt(fileEntry.getName().split(
						"-")[0]);
				// currentLevel is the player's level, so only packs that start below it count as
				// older.
				if (fileLevel < currentLevel) {

					// listFiles returns null for a plain file, so a matching entry that is not a
					// directory is left in place.
					File[] entrys2 = fileEntry.listFiles();

					if (entrys2 != null) {

						for (File fileEntry2 : entrys2) {

							// Only children that are directories have their contents deleted
							// first; the child is then deleted itself.
							File[] entrys3 = fileEntry2.listFiles();

							if (entrys3 != null) {
								for (File fileEntry3 : entrys3) {

									Log.d("Files in Dir", "File name: "
											+ fileEntry3.getName()
											+ " Deleted: "
											+ fileEntry3.delete());

								}

								Log.d("Files in Dir", "File name: "
										+ fileEntry2.getName() + " Deleted: "
										+ fileEntry2.delete());

							}

						}

						Log.d("Files in Dir",
								"Deleted: " + fileEntry.getName() + " "
										+ fileEntry.delete());
					}
				}
			}
		}

	}

	private void loadViews(View view) {

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		ImageView exit = (ImageView) view.findViewById(R.id.button_exit);

		congrats = (TypeWriter) view.findViewById(R.id.text);

		// Percent scale, matching the 0 to 100 value computed in DownloadTask.invalidate.
		progressBar.setMax(100);

		exit.setVisibility(View.GONE);

		Typeface bold = Typeface.createFromAsset(mActivity.getAssets(),
				"AvenirBlack.ttf");

		TextView score = (TextView) view.findViewById(R.id.score);

		score.setText(session.getCoins());

		score.setTypeface(bold);

	}

	private void initializeClicks(View view) {

		downloadButton = (Button) view.findViewById(R.id.download);
		pauseButton = (Button) view.findViewById(R.id.pause);
		resumeButton = (Button) view.findViewById(R.id.resume);
		continueButton = (Button) view.findViewById(R.id.continue_download);
		secondText = (TextView) view.findViewById(R.id.second_text);
		secondText2 = (TextView) view.findViewById(R.id.second_text2);

		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				StartDownload();

			}

		});

		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				System.out.println("Task PAUSE");
				
				// After pausing, invalidate publishes nothing because the status is no longer
				// downloading, so the bar keeps its last value.
				task.controller.pause();
				
				task.invalidate();
				
                pauseButton.setVisibility(View.INVISIBLE);
                
        resumeButton.setVisibility(View.VISIBLE);
				
			}
		});

		resumeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!Canceled) {

					System.out.println("Task Resume!");
					
					task.controller.resume();
					
					task.invalidate();
					
					resumeButton.setVisibility(View.INVISIBLE);
					
	                pauseButton.setVisibility(View.VISIBLE);
					
				} else {

					// A failed request cannot be resumed, so a new task and request are built for
					// the same file.
					StartDownload();

				}

			}

		});

		continueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				parent.switchFragment("playground", "download", null);

			}

		});

	}

	/**
	 * Builds the URL from the aws_cloud_front string, a '/' and the pack name, and saves to the
	 * same name in the files directory; for a name "pack.zip" the local file is filesDir/pack.zip.
	 */
	private void StartDownload() {
         
		Canceled = false;
		task = new DownloadTask(newLevelsName, resource.getString(R.string.aws_cloud_front)+"/" + newLevelsName);
		Log.i("Starting download -------------->",resource.getString(R.string.aws_cloud_front)+"/" + newLevelsName);
		task.controller = mDownloder.add(mActivity.getFilesDir() + "/" + newLevelsName,task.url,new Listener<Void>() {

					@Override
					public void onPreExecute() {
						
						// These paths are needed later by unZipFiles and by the cleanup in it.
						filesDir = mActivity.getFilesDir();
						zipFile = filesDir + "/" + newLevelsName;
						unzipLocation = filesDir.toString() + "/";
						
						task.invalidate();
						
					}

					@Override
                    public void onSuccess(Void response) {
						
						// Levels are rebuilt and the continue button shown only when unzipping
						// succeeds; otherwise the screen stays in its downloading state.
						if (unZipFiles()) {

							generateNewLevels();
							
							updateUi();
						}
						
						Log.i("New download way------------------>","success");
						
					}

					@Override
					public void onError(NetroidError error) {
						Canceled = true;
						
						(DialogUtils.ErrorDialog(getActivity(), ApensarConstants.FAILED_GENERAL,"")).show();
						resumeButton.setVisibility(View.VISIBLE);
						pauseButton.setVisibility(View.INVISIBLE);
						
						NetroidLog.e(error.getMessage());
					}

					@Override
					public void onFinish() {
						Log.i("New download way------------------>","finished");
						
						task.invalidate();
						
					}

					@Override
					public void onProgressChange(long fileSize, long downloadedSize) {

						// Forwards the byte counts to the task, which turns them into a
						// percentage.
						task.onProgressChange(fileSize, downloadedSize);

					}

				});

		updateUiAfterDownloadBegins();

	}


	@Override
	public void onDestroyView() {
		// Clears the downloader's tasks when the view is torn down.
		mDownloder.clearAll();
		super.onDestroyView();
	}

	private void updateUiAfterDownloadBegins() {

		congrats.setText(resource.getString(R.string.downloading_new_levels));
		congrats.setTextSize(resource.getDimension(R.dimen.downloading_size));
		downloadButton.setVisibility(View.INVISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		secondText.setVisibility(View.GONE);
		secondText2.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns false when ZipUtilities reports failure or throws IOException; the downloaded zip is
	 * deleted in every case.
	 */
	private boolean unZipFiles() {
		// unzipping
		boolean unzipped = true;
		try {
			if (!ZipUtilities.unzip(zipFile, unzipLocation)) {
				unzipped = false;
			}

		} catch (IOException e) {
			unzipped = false;
			e.printStackTrace();
		}

		// Same path as zipFile, built from filesDir and the pack name.
		File file = new File(filesDir, newLevelsName);

		if (file.exists()) {
			file.delete();
		}

		return unzipped;

	}

	private void updateUi() {

		resumeButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.INVISIBLE);
		continueButton.setVisibility(View.VISIBLE);
		
		secondText.setText(resource.getString(R.string.list));
		secondText.setVisibility(View.VISIBLE);
		
	}

	/**
	 * getInt yields 0 for a missing key, so an absent startingLevel becomes level 0.
	 */
	private void loadFromArguments() {

		Bundle bundle = getArguments();

		newLevelsName = bundle.getString("filename");

		numLevels = bundle.getInt("numLevels");

		startingLevel = bundle.getInt("startingLevel");

	}

	private void generateNewLevels() {

		ArrayList<Level> levelsArray;
		Context mContext = context.get();
		// With a name such as "pack.zip" this gives "pack/", the folder the zip was unpacked into.
		String folder = newLevelsName.replaceAll(".zip", "/");

		levelsArray = LevelServices.readLevelsFromFilesDir(mContext, folder
				+ "AllData.json");

		ArrayList<LevelConfig> levelsConfig = LevelServices
				.readLevelsConfigfromFilesDir(mContext, folder);

		ArrayList<Level> finalLevels = new ArrayList<Level>();
		finalLevels = LevelServices.generateLevelsFromArrays(levelsArray,
				levelsConfig, finalLevels);

		// Each level's letters are rechecked against its word before being stored.
		for (Level lvl : finalLevels) {

			lvl.setLetters(LevelServices.checkKeyboard(lvl.getWord(),
					lvl.getLetters()));
		}

		session.StorePlayedLevels(finalLevels);

		LevelServices.generateGameFileInDir(mContext, finalLevels);

		// The game's level list is read back from Levels.json in the files directory, and the ID
		// order is derived from that list.
		game.setLevelsArray(LevelServices.readLevelsFromFilesDir(mContext,
				"Levels.json"));
		// We create the ID order
		game.setLevelIdArray(MiscUtils.gameArrayToIdOrder(game.getLevelsArray()));
		
		System.out.println("ID ORDER CREATED "+ game.getLevelIdArray() );
		
		System.out.println("before we get sg ");
		
		System.out.println("after we get sg ");

		// Resets the position to the first entry and the level number to the pack's starting
		// level.
		session.setLevelInArray(0);
		session.setLevel(startingLevel);

		// We update the session value including the IDorder
		session.setVersion(session.getVersion() + 1);
		session.setLevelOrder(game.getLevelIdArray());

		System.out.println("game id order saved: " + game.getLevelIdArray());
	}

	@TargetApi(11)
	public void startMyTask(AsyncTask<Void, Integer, Boolean> asyncTask) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asyncTask.execute();
		}
	}

	@Override
	public void onPause() {


		super.onPause();
	}

	/**
	 * Returns 0 while no progress bar has been created.
	 */
	public static int getProgress() {

		if (progressBar != null) {
			return progressBar.getProgress();
		} else {
			return 0;
		}
	}

	private void publishProgress(int progress) {

		progressBar.setProgress(progress);
	}
	
	/**
	 * Pairs a download's controller with the last byte counts it reported.
	 */
	private class DownloadTask {

		FileDownloader.DownloadController controller;
		String storeFileName;
		String url;
		long fileSize, downloadedSize;

		private DownloadTask(String storeFileName, String url) {
			this.storeFileName = storeFileName;
			this.url = url;
		}

		private void onProgressChange(long fileSize, long downloadedSize) {
			this.fileSize = fileSize;
			this.downloadedSize = downloadedSize;
			invalidate();
		}

		/**
		 * Publishes only while the controller reports downloading and both sizes are positive; for
		 * 512000 of 2048000 bytes, 512000*100/2048000 = 25, and the long multiply keeps large
		 * files from overflowing before the division.
		 */
		private void invalidate() {

			switch (controller.getStatus()) {
			case FileDownloader.DownloadController.STATUS_DOWNLOADING:
				if (fileSize > 0 && downloadedSize > 0) {

					publishProgress((int) (downloadedSize * 100 / fileSize));

				}
				break;

			}
		}
	}


}
