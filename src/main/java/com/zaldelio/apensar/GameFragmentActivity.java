/*
 * Hosts the game's screens as fragments swapped in one container by string tag. onCreate loads the
 * levels into the shared Game, building a fresh set from assets on level 1 or when the saved file
 * yields none. It then stores the default level order once and opens the home or playground screen
 * depending on the launch action. Static fields for the fragment manager, request queue,
 * resources, current fragment and progress dialog let the static CheckForLevels and WinFragment
 * swap screens, so onCreate must have run first. CheckForLevels reads a remote config and routes
 * to the download or endgame screen, and back navigation returns to home from most screens.
 */
package com.zaldelio.apensar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.FrameLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.InterstitialAd;
import com.flurry.android.FlurryAgent;
import com.zaldelio.Manager.SessionManager;
import com.zaldelio.models.ApensarConstants;
import com.zaldelio.models.Game;
import com.zaldelio.models.GameFragment;
import com.zaldelio.models.Level;
import com.zaldelio.models.LevelConfig;
import com.zaldelio.models.SaveGame;
import com.zaldelio.models.SaveGameModel;
import com.zaldelio.utilities.DialogUtils;
import com.zaldelio.utilities.InterstitalManager;
import com.zaldelio.utilities.LevelServices;
import com.zaldelio.utilities.MiscUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameFragmentActivity extends FragmentActivity implements GameFragment.GameFragmentListener {

	/**
	 * Shared singleton that onCreate fills with the level list and id order, so fragments reading
	 * Game.getInstance() see that data once this activity is created.
	 */
	Game game = Game.getInstance();
	SaveGame mSaveGame;
	SessionManager session;
	SharedPreferences sp;
	
	/**
	 * These statics are assigned in onCreate, with the request and dialog assigned in
	 * CheckForLevels, and each new onCreate overwrites them with its own activity's values.
	 */
	static FragmentManager fragmentManager;
	private static RequestQueue queue;
	static Resources resource;
	/**
	 * Holds the fragment last placed in fragment_holder; every transaction method sets it after
	 * committing, and onBackPressed and onActivityResult route on it.
	 */
	static GameFragment currentFragment = null;
	private static JsonObjectRequest available_level_Request;
	private static ProgressDialog progress;
	public static final boolean DEBUG = false;
	
	public static final String OPEN_IN_PLAYGROUND = "playground";
	
	private InterstitialAd interstitialAd;
	
	/**
	 * Created only when a playground is opened on a multiple-of-five level and kept so the next
	 * level can display it; it is disposed and nulled when back leaves the activity.
	 */
	InterstitalManager interstitalManager;
	BannerFragment banner;
	FrameLayout bannerHolder;
	
	// ------------------ instance state --------------
	protected boolean mAlreadyLoadedState = false;
	private static final int OUR_STATE_KEY = 0;
  	ProgressDialog mLoadingDialog = null; 
  	// -----------end instance variable for state ---------------
  	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Crashlytics.start(this);
		super.onCreate(savedInstanceState);
		
		// The layout is inflated before the banner is looked up below by R.id.adFragment.
		setContentView(R.layout.game); 
	
		
		// session, queue, resource and sp are set before loadLevelsFromFileDir, which reads the
		// session level and sp and may write new level data through newGame.
		session = new SessionManager(getApplicationContext());
		queue = Volley.newRequestQueue(getApplicationContext());
		resource = getResources();
		sp = getSharedPreferences("null", MODE_PRIVATE);

		
		// updateSaveGame later changes the model held by this SaveGame.
		mSaveGame = new SaveGame(session);
		
		
		fragmentManager = getSupportFragmentManager();

		banner =  (BannerFragment) fragmentManager.findFragmentById(R.id.adFragment);
		loadLevelsFromFileDir();
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Runs last, so the first screen shown already has the levels loaded into game.
		setUpFirstFragment();
			
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period of the activity is one
		// analytics session.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_key));
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Called on each switch to the playground. For example, level 10 gives 10 % 5 == 0 and loads a
	 * new interstitial, and level 11 gives 11 % 5 == 1 and shows the one loaded at level 10. On
	 * level 1 the manager is still null, so nothing is shown.
	 */
	private void setUpInterstitial(){
		
		int levelCheck = session.getLevel();
		
		// Load an interstitial on every fifth level
		if(levelCheck > 0 && levelCheck % 5 == 0){
			
			interstitalManager = new InterstitalManager();
			interstitalManager.createAndLoad(this, getResources().getString(R.string.playground_interstitial));	
					
		}
		
		// Show it on the following level, if one was created

		if (levelCheck > 0 && levelCheck % 5 == 1 && interstitalManager != null){
			interstitalManager.displayInterstitial();
		} 
	}
	
	
	/**
	 * Launch action "playground" opens straight into play; any other action, or none, opens home.
	 * Either fragment is tagged "home", and the commit tolerates state loss.
	 */
	private void setUpFirstFragment() {
		
		Intent i = getIntent();
		String action = i.getAction();
		
		GameFragment fragment;
		if(action != null && action.equals(OPEN_IN_PLAYGROUND)){
			fragment = new PlaygroundFragment();		 
		} else {
			fragment = new HomeFragment();
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.fragment_holder, fragment, "home")
		.commitAllowingStateLoss();	
		
		currentFragment = fragment;
	}
	
	/*
	 * Check for existing Levels in Levels.json directory first.
	 * Read them as arrays and store them back in game array
	 * If there are no levels, generate new game
	 * If shared preferences miss levelIdOrder entry store it with game's
	 */
	private void loadLevelsFromFileDir() {
		
		//On level 1 generate new game
		if(session.getLevel() == 1){
				// On level 1 newGame rewrites Levels.json, so starting over always regenerates the
				// levels before the file is read below.
				newGame();
		}
		
		game.setLevelsArray(LevelServices.readLevelsFromFilesDir(getApplicationContext(), "Levels.json"));
		
		// The id order follows the order of the levels as read from the file.
		game.setLevelIdArray(MiscUtils.gameArrayToIdOrder(game.getLevelsArray()));
	    
	    //safety check that game will contain levels	   
		if(game.getLevelsArray().size() == 0){
			// Covers a missing or empty Levels.json on later levels, which otherwise would leave
			// game with no levels.
			newGame();
	    }
		
		// Runs after the id array has been filled, since that array is what gets stored.
		gameLevelIdToPrefs();	
	}
	
	/*
	 * Set order of levels in the SharedPreferences to match the default order of levels from game model,
	 * if no order is stored yet.
	 */
	private void gameLevelIdToPrefs(){
		
		// Because of this check the order is written only once; later regenerations by newGame do
		// not overwrite a stored order.
		if(!sp.contains("levelIdOrder")){
			session.setLevelOrder(game.getLevelIdArray());
		}
	}
	
	/*
	 * Create new game from initial levels data in assets folder.
	 * Generate new Levels.json file in internal files dir.
	 */
	private void newGame(){

		// initLevels seeds the list, and AllData plus LevelsConfig are passed to
		// generateLevelsFromArrays, which receives that seeded list and returns the full set of
		// levels.
		ArrayList<Level> initialLevels = LevelServices.getLevelsFromAssets(getApplicationContext(), "initLevels");
		ArrayList<Level> levels = LevelServices.getLevelsFromAssets(getApplicationContext(), "AllData");
		ArrayList<LevelConfig> levelsConfig = LevelServices.getLevelsConfigFromAssets(getApplicationContext(), "LevelsConfig");
		
		ArrayList<Level> finalLevels = new ArrayList<Level>();
		finalLevels.addAll(initialLevels);
		
		finalLevels = LevelServices.generateLevelsFromArrays(levels, levelsConfig, finalLevels);
		
		// The generated levels are stored in the session and written to Levels.json, then read
		// back from the file, so game holds exactly what was written.
		session.StorePlayedLevels(finalLevels);
		LevelServices.generateGameFileInDir(getApplicationContext(), finalLevels);
		
		game.setLevelsArray(LevelServices.readLevelsFromFilesDir(getApplicationContext(), "Levels.json"));
		game.setLevelIdArray(MiscUtils.gameArrayToIdOrder(game.getLevelsArray()));
	}
	
	/**
	 * Static, so it can be called without an activity reference; it uses the fragment manager
	 * stored by the latest onCreate and a plain commit.
	 */
	public static void WinFragment() {
		WinFragment winFragment = new WinFragment();
		fragmentManager.beginTransaction()
        .replace(R.id.fragment_holder, winFragment, "win")
        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        .commit();
		currentFragment = winFragment;
	}

	@Override
	public void switchFragment(String toFragmentTag, String fromFragmentTag, Bundle args) {
		// this method is called from Fragments when they need to be changed
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (toFragmentTag.equals("tutorial")) {
			TutorialFragment tutorialFragment = new TutorialFragment();
			fragmentManager.beginTransaction()
				.replace(R.id.fragment_holder, tutorialFragment, "tutorial")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commit();
			currentFragment = tutorialFragment; 
		} else if (toFragmentTag.equals("playground")) {
			PlaygroundFragment playGroundFragment = new PlaygroundFragment();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragment_holder, playGroundFragment, "playground")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// The banner refresh and interstitial setup happen before the playground transaction
			// is committed.
			banner.RefreshBanner();
			setUpInterstitial();
			fragmentTransaction.commit();
			currentFragment = playGroundFragment;
		} else if (toFragmentTag.equals("win") 
				&& fromFragmentTag.equals("playground")) {
			// User finished level and won.
			WinFragment winFragment = new WinFragment();
			fragmentManager.beginTransaction()
				.replace(R.id.fragment_holder, winFragment, "win")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commit();
			currentFragment = winFragment;
		} else if (toFragmentTag.equals("home")) {
			// User either pressed back button / exited playground.
			HomeFragment homeFragment = new HomeFragment();
			fragmentManager.beginTransaction()
				.replace(R.id.fragment_holder, homeFragment, "home")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commit();
			currentFragment = homeFragment;
			banner.RefreshBanner();
			
		} else if (toFragmentTag.equals("info")) {
			InfoFragment infoFragment = new InfoFragment();
			fragmentManager.beginTransaction()
				.replace(R.id.fragment_holder, infoFragment, "info")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commit();
			currentFragment = infoFragment;
		}
		
		else if(toFragmentTag.equals("download")){
			DownloadNewLevelsFragment downloaderFragment = new DownloadNewLevelsFragment();
			downloaderFragment.setArguments(args);
			
			fragmentManager.beginTransaction()
			.replace(R.id.fragment_holder, downloaderFragment, "download")
			.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
			.commit();
			currentFragment = downloaderFragment;
		}
		
		else if(toFragmentTag.equals("endgame")){
			EndGameFragment endgameFragment = new EndGameFragment();
			
			fragmentManager.beginTransaction()
			.replace(R.id.fragment_holder, endgameFragment)
			.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
			.commit();
			currentFragment = endgameFragment;
		}
	}
	
	@Override
	  public void onBackPressed() {
		// Any screen other than home or download goes back to home. Download goes back to home
		// only while its progress is under 100, and otherwise back is ignored. Home, or no
		// recorded fragment, disposes the interstitial and falls through to the default back
		// behaviour.
		if(currentFragment != null){
			
			if(!currentFragment.getClass().equals(HomeFragment.class) && !currentFragment.getClass().equals(DownloadNewLevelsFragment.class)){
				// The from tag is ignored for a switch to "home".
				switchFragment("home","playground", null);
			} else if(currentFragment.getClass().equals(DownloadNewLevelsFragment.class)){
				//back only leaves the download screen before it has reached 100%
				if(DownloadNewLevelsFragment.getProgress() < 100){
					switchFragment("home","playground", null);
				} 
			} else {
				//Dispose of interstitial before the activity closes
				if(interstitalManager != null){
					interstitalManager.dispose();
					interstitalManager = null;
				}
		
				super.onBackPressed();
			}
		} else {
			//If there is no current fragment defined handle as above
			
			//Dispose of interstitial before the activity closes
			if(interstitalManager != null){
				interstitalManager.dispose();
				interstitalManager = null;
			}
			
			super.onBackPressed();
		}
	    
	  }

	/**
	 * Copies the given values into the save model. coins must be a numeric string, or
	 * Integer.parseInt throws NumberFormatException; the stored level order string is converted to
	 * an integer array.
	 */
	public void updateSaveGame(int myLevel, int levelInArray, String coins, int version) {
		SaveGameModel model = mSaveGame.getSavedGameModel();
		model.setCurrentLevel(myLevel);
		model.setPlayableLevel(levelInArray);
		model.setCoins(Integer.parseInt(coins));
		model.setVersion(version);
		model.setLevelIdOrder(MiscUtils.StringToIntegerArray(session.getLevelOrder()));
	}
	
	/**
	 * Uses the static queue and resource, so an instance must have been created first. It shows a
	 * dialog, then GETs the config file from the aws_cloud_front base URL.
	 */
	public static void CheckForLevels(final Context context) {
		String url = context.getResources().getString(R.string.aws_cloud_front)
				+ "/GameDataConfig-Android.json";
		final SessionManager session = new SessionManager(context);
		progress = new ProgressDialog(context);
		progress.setTitle(resource.getString(R.string.loading));
		progress.setMessage(resource.getString(R.string.searching_new_levels_msg));
		progress.show();
		available_level_Request = new JsonObjectRequest(
				Request.Method.GET,
				url,
				(JSONObject) null, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The dialog is dismissed before the response is parsed, so it closes
						// whatever the outcome.
						progress.dismiss();
						String filename = "";
						int startingLevel = 0;
						Bundle args = null;
						Log.d("My current version is:",String.valueOf(session.getVersion()));
						Log.d("Response", response.toString());
						JSONArray configArray = null;
						try {
							configArray = response.getJSONArray("dict");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						@SuppressWarnings("unused")
						int myVersion = session.getVersion();
						int myLevel = session.getLevel();
						boolean updateAvailable = false;
						for (int i=0; i<configArray.length(); i++) {
							String key = "";
							String startingLevelString = "";
							int numLevels = 0;
							boolean available = false;
							int version = 0;
							try {
								key = configArray.getJSONObject(i).getString("key");
								// The part of the key before the first "-" is the entry's starting
								// level; for example, the key "21-40" gives 21.
								startingLevelString = key.split("-")[0];
								filename = configArray.getJSONObject(i).getString("fileName");
								numLevels = configArray.getJSONObject(i).getInt("numberOfLevels");
								available = configArray.getJSONObject(i).getBoolean("available");
								version = configArray.getJSONObject(i).getInt("version");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							Log.v("Game", key+" "+filename+" "+numLevels+" "+available+" "+version);
							Log.v("Starting Level",startingLevelString);
							// An entry matches only when its starting level equals the player's
							// current level and it is marked available. The first match fills the
							// download arguments, and the break stops the search; with no match
							// the endgame screen is shown.
							if (myLevel == Integer.valueOf(startingLevelString) && available == true) {
								args = new Bundle();
								args.putString("filename", filename);
								args.putInt("numLevels", numLevels);
								startingLevel = Integer.valueOf(startingLevelString);
								args.putInt("startingLevel", startingLevel);
								updateAvailable = true;
								break;
							}
						}
						if (updateAvailable) {
							// The listener has no activity instance, so it switches screens
							// through the static NetworkSwitch.
							NetworkSwitch("download", "home", args);
						} else {
							NetworkSwitch("endgame", "home", null);
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progress.dismiss();
						// On a network error only a dialog is shown, and the current screen stays.
						DialogUtils.ErrorDialog(context, ApensarConstants.FAILED_GENERAL, "").show();
					}
				});
		available_level_Request.setTag("available_level");
		// 30 000 ms timeout, one retry, backoff multiplier 1.0, so the second attempt also waits
		// 30 s. This is set before queue.add, so a dispatcher that takes the request at once uses it.
		available_level_Request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
		queue.add(available_level_Request);
	}
	
	/**
	 * Static copy of the download and endgame branches of switchFragment for use from the request
	 * callback; other tags are ignored.
	 */
	private static void NetworkSwitch(String toFragmentTag, String fromFragmentTag, Bundle args) {
		if(toFragmentTag.equals("download")){
			DownloadNewLevelsFragment downloaderFragment = new DownloadNewLevelsFragment();
			downloaderFragment.setArguments(args);
			fragmentManager.beginTransaction()
			.replace(R.id.fragment_holder, downloaderFragment, "download")
			.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
			.commit();
			currentFragment = downloaderFragment;
		} else if (toFragmentTag.equals("endgame")) {
			EndGameFragment endgameFragment = new EndGameFragment();
			fragmentManager.beginTransaction()
			.replace(R.id.fragment_holder, endgameFragment)
			.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
			.commit();
			currentFragment = endgameFragment;
		}
	}
	
	private void StopRequest() {
		// Cancelling by the "available_level" tag stops the pending config request, so its
		// listener does not switch screens after the activity is left.
		queue.cancelAll("available_level");

		if (progress != null && progress.isShowing())
			progress.dismiss();
	}
	
	@Override
	  public void onDestroy() {
		StopRequest();
	    // clean up any resources
	    super.onDestroy();
	  }
	
	@Override
	public void onPause(){
		// Pausing abandons an in-flight level check and closes its dialog, so the user has to
		// start the check again.
		StopRequest();
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		// Results for request code 150 go to the current fragment
		if (request == HomeFragment.FACEBOOK_REQUEST_CODE) {
			// Forwards the result to the fragment on screen instead of the activity's default
			// handling.
			currentFragment.onActivityResult(request, response, data);
		} else {
			super.onActivityResult(request, response, data);
		}
	}
	
	/**
	 * Returns the SaveGame built in onCreate, so changes made by updateSaveGame are visible
	 * through it.
	 */
	public SaveGame getSaveGame() {
		return mSaveGame;
	}
		  
}
