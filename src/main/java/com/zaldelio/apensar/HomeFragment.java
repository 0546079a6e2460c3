/*
 * Builds the home screen and keeps a Facebook session alive through UiLifecycleHelper, forwarding
 * each fragment lifecycle callback to it. onCreate must run before onCreateView, because the view
 * setup reads SessionManager and initFacebookSession relies on statusCallback. Most click handlers
 * first disable every button through the static setButtonsClickable, and a dialog dismissal or
 * onResume enables them again. Activity results split two ways: request code 2012 refreshes the
 * coin count, and any other code is treated as a Facebook result, which leads to a
 * publish-permission request and an outcome dialog.
 */
package com.zaldelio.apensar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.UiLifecycleHelper;
import com.flurry.android.FlurryAgent;
import com.zaldelio.Manager.SessionManager;
import com.zaldelio.models.ApensarConstants;
import com.zaldelio.models.GameFragment;
import com.zaldelio.utilities.AnalyticsEvents;
import com.zaldelio.utilities.FacebookUtils;
import com.zaldelio.utilities.MiscUtils;
import com.zaldelio.utilities.RRSSUtils;
import com.zaldelio.utilities.VerifyConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class HomeFragment extends GameFragment {
	/**
	 * Passed with the read-open request in facebookLogin, so the login result comes back to
	 * onActivityResult and is forwarded to uiHelper there.
	 */
	public static final int FACEBOOK_REQUEST_CODE = 150 ;
	
	/**
	 * These views are static so the static setButtonsClickable can reach them, and they are rebound
	 * on every onCreateView; they point at the views of the most recently created instance.
	 */
	private static TextView sound, share, coinsButton, leadersButton, infoButton;
	/**
	 * Coin count read from SessionManager in loadViews and shown in the score text.
	 */
	private String myCoins="";
	private static ImageButton playButton, facebookButton;
	private Typeface normal,bold;
    private UiLifecycleHelper uiHelper;
    /**
     * Last share target picked in the share dialog; each share click overwrites it with an
     * ApensarConstants RRSS value.
     */
    private int rrssSelected = 10;
    Resources resource;
    /**
     * Progress and preference store created in onCreate; loadViews and the click handlers read
     * coins, sound, level and tutorial state from it.
     */
    SessionManager session;
    /**
     * Holds the share dialog so the share listeners and its exit button can dismiss it;
     * customDialog builds its own local dialog instead.
     */
    Dialog dialog;
    /**
     * Read permissions used whenever a session is opened for reading, both in initFacebookSession
     * and in facebookLogin; the double-brace initializer makes an anonymous ArrayList subclass,
     * hence the serialVersionUID.
     */
    private final static List<String> PERMISSIONS = new ArrayList<String>() {
		private static final long serialVersionUID = 1L; {
            add("user_friends");
            add("email");
            add("public_profile");
    }};
    	
    @Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Sends a screen-view event each time the fragment attaches to an activity.
		AnalyticsEvents.sendScreen(activity, "Pantalla Principal");
	}

    //** FACEBOOK */
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     resource = getResources();
	     session = new SessionManager(getActivity());
	     uiHelper = new UiLifecycleHelper(getActivity(), statusCallback);
	     // The uiHelper must receive onCreate, onResume, onPause, onDestroy, onSaveInstanceState
	     // and activity results, which is why each override below forwards to it.
	     uiHelper.onCreate(savedInstanceState);
	 }

		private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		    @Override
		    public void call(Session session, SessionState state, Exception exception) {
		        // Runs on every session state change, so an opened session hides the Facebook
		        // button right away.
		        updateView();
		        if (state.isOpened()) {
		        } else if (state.isClosed()) {
		        }
		    }
		};
		
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	     View v = inflater.inflate(R.layout.main_screen, container, false);
	     loadTypefaces();
	     loadViews(v);
	     setClicks(v);
	     // Runs before updateView because it ensures an active session exists, and updateView
	     // dereferences that session without a null check.
	     initFacebookSession(savedInstanceState);
	     updateView();
	     return v;
	 }
	
	 @Override
	 public void onResume() {
	     super.onResume();
	     uiHelper.onResume();
	     // Re-enables the buttons after returning from BuyCoinsActivity, ScoreActivity or the info
	     // screen, since those click paths leave them disabled.
	     setButtonsClickable(true);
	     // A logged-in user gets the active leaderboard icon, and the stored level is posted as
	     // the score on every resume.
	     if(FacebookUtils.isLoggedIn()) {
	    	 leadersButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_leaderboard_on, 0, 0);
	    	 FacebookUtils.postScoreToFacebook(session.getLevel());
	    }
	    
	 }
	
	 @Override
	 public void onPause() {
	     super.onPause();
	     uiHelper.onPause();
	 }
	
	 @Override
	 public void onDestroy() {
	     super.onDestroy();
	     uiHelper.onDestroy();
	 }
	
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // The coin button starts BuyCoinsActivity with 2012, and the coin text is refreshed from
		 // SessionManager whatever the result code was.
		 if(requestCode == 2012) 
			 coinsButton.setText(session.getCoins());
		 else {
			 // After uiHelper processes the login result, publish permission is requested if it is
			 // missing, and then a dialog reports the outcome.
			 uiHelper.onActivityResult(requestCode, resultCode, data);
			 getPublishPermissions();
			 getSessionState();
		 }
	 }
	
	 @Override
	 public void onSaveInstanceState(Bundle outState) {
	     super.onSaveInstanceState(outState);
	     uiHelper.onSaveInstanceState(outState);
	 }

	private final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
	 private void initFacebookSession(Bundle savedInstanceState) {
			com.facebook.Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
			// Only when no session is active: the session is restored from saved state if
			// possible, otherwise a new one is created, and then it is made active. A session in
			// CREATED_TOKEN_LOADED has a cached token and is opened for read at once, so a
			// returning user is reconnected without pressing the Facebook button.
			com.facebook.Session session = Session.getActiveSession();
			if (session == null) {
		        if (savedInstanceState != null) {
		                session = Session.restoreSession(mActivity, null, statusCallback, savedInstanceState);
		        }
	
		        if (session == null) {
		                session = new Session(mActivity);
		        }
	
		        Session.setActiveSession(session);
	
		        if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
		        session.openForRead(new Session.OpenRequest(mActivity).setCallback(statusCallback).setPermissions(PERMISSIONS));
		        }
		        
		        
	        }
	 }
	
	 private void facebookLogin() {
						
		com.facebook.Session session = Session.getActiveSession();
		// A session that is neither opened nor closed, such as a fresh one, is opened directly
		// with FACEBOOK_REQUEST_CODE. A closed or already opened session cannot be opened again,
		// so openActiveSession creates and opens a new active session with the login UI allowed.
		if (!session.isOpened() && !session.isClosed()) {
				session.openForRead(new Session.OpenRequest(mActivity).setCallback(statusCallback).setPermissions(PERMISSIONS).setRequestCode(FACEBOOK_REQUEST_CODE));
		} else {
		        Session.openActiveSession(mActivity, this, true, PERMISSIONS, statusCallback);
		}
        
	 }
	
	/**
	 * Shows the dialog that follows a Facebook activity result, and shows nothing when there is no
	 * active session.
	 */
	private void getSessionState() {
		
		Session session = Session.getActiveSession();
		
		if (session != null) {
	        // Open as well once new permissions updated the token (OPENED_TOKEN_UPDATED).
	        if (session.isOpened()){
	        
	        	String myTitle = resource.getString(R.string.get_connected);
				String myText = resource.getString(R.string.check_leaderboard);
				customDialog(mActivity, myTitle, myText).show();
				
				
			} else if (!VerifyConnection.isConnected(mActivity)){
	
				String myTitle = resource.getString(R.string.failed);
				String myText = resource.getString(R.string.no_internet);
				customDialog(mActivity, myTitle, myText).show();
				
			} else {
				String myTitle = resource.getString(R.string.failed);
				String myText = resource.getString(R.string.unable_to_connect);
				customDialog(mActivity, myTitle, myText).show();
				
			}
	        
		}
	        
	}
		
	 /**
	  * Only hides the login button; nothing here shows it again. It expects initFacebookSession to
	  * have set an active session.
	  */
	 private void updateView() {
	    Session session = Session.getActiveSession();
	    if (session.isOpened())	    	
	    	facebookButton.setVisibility(View.INVISIBLE);
	  }
	
				
	 /**
	  * Asks for publish_actions only when the session is not closed and its granted list lacks
	  * that permission. Any SDK exception is printed and swallowed, so the activity-result path
	  * continues.
	  */
	 public void getPublishPermissions() {
		 
		 try {
	     Session session = Session.getActiveSession();
	     
	     if (session != null && !session.isClosed()) {
		     List<String> permissions = session.getPermissions();
		     if (!isSubsetOf(PUBLISH_PERMISSIONS, permissions)) {
		    	 System.out.println("Ask for Permissions");
		         Session.NewPermissionsRequest newPermissionsRequest = new Session
		                 .NewPermissionsRequest(mActivity, PUBLISH_PERMISSIONS);
		         session.requestNewPublishPermissions(newPermissionsRequest);
		     }
	     } 
	     
		 } catch (Exception e) {		
			e.printStackTrace();
		}
	}
	
	 /**
	  * Returns true when every element of subset is in superset, and also for an empty subset.
	  * Example: ["publish_actions"] against ["email","public_profile"] returns false.
	  */
	 private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
	     for (String string : subset) {
	         if (!superset.contains(string)) {
	        	 
	             return false;
	         }
	     }
	         
	     
	     return true;
	 }

	//*** ENDS FACEBOOK 
	
	private void loadTypefaces() {
		// Loaded on every onCreateView and must be set before loadViews and setClicks apply them.
		normal = Typeface.createFromAsset(mActivity.getAssets(), "Avenir.ttf");
		bold = Typeface.createFromAsset(mActivity.getAssets(), "AvenirBlack.ttf");
	}
	
	private void loadViews(View v) {
		this.myCoins = session.getCoins();
		TextView coins = (TextView) v.findViewById(R.id.text_score);
		coins.setText(myCoins);
		coins.setTypeface(bold);
		
		//Buttons
		sound = (TextView) v.findViewById(R.id.sound);
		setImageToSoundButton(sound, session.getSound());
		sound.setTypeface(normal);
		sound.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle flips the stored preference, then redraws the icon from that
				// preference and the phone's mute state.
				setButtonsClickable(false);
				boolean SoundEnabled = session.getSound();
				if (SoundEnabled) {
					session.setSound(false);
				} else {
					session.setSound(true);
				}
				setImageToSoundButton(sound, session.getSound());
				setButtonsClickable(true);
			}
		});
		
		share = (TextView) v.findViewById(R.id.share);
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setButtonsClickable(false);
				// The buttons stay disabled while the share dialog is open; a share choice, its
				// exit button or any dismissal enables them again.
				showShareDialog();
			}
		});
		share.setTypeface(normal);
	}
	
	private void setClicks(View v) {
		playButton = (ImageButton) v.findViewById(R.id.play);
		facebookButton = (ImageButton) v.findViewById(R.id.facebookLogin);
		infoButton = (TextView) v.findViewById(R.id.info);
		// The same text_score view that loadViews fills with the coin count, so tapping the count
		// opens the purchase screen.
		coinsButton = (TextView) v.findViewById(R.id.text_score);
		leadersButton =(TextView) v.findViewById(R.id.leaders);
		
		OnClickListener switchFragmentListener = new OnClickListener() {
	         public void onClick(View view) {
	                   switch (view.getId()) {
	                   case R.id.play:
	               		setButtonsClickable(false);
	                	// Play goes to the tutorial first if it is needed, then to the playground
	                	// if a level remains, otherwise to GameFragmentActivity.CheckForLevels.
	                	// The old save format compares the level index with the loaded array size,
	                	// so index 5 with 5 levels loaded falls through to CheckForLevels; the new
	                	// format asks SessionManager directly.
	                	if (session!=null) {
	                		if (!session.UsingNewSave()) {
	                			if ( session.needTutorial() ) {
	                				parent.switchFragment("tutorial","home", null);
	                			} else if ( session.getLevelInArray() < game.getLevelsArray().size()) {
			                		parent.switchFragment("playground","home", null);
			                	} else {
			                		GameFragmentActivity.CheckForLevels(getActivity());
			                	}
	                		} else {
	                			if ( session.needTutorial() ) {
	                				parent.switchFragment("tutorial","home", null);
	                			} else if ( session.weHaveMoreLevel()) {
			                		parent.switchFragment("playground","home", null);
			                	} else {
			                		GameFragmentActivity.CheckForLevels(getActivity());
			                	}	                			
	                		}
	                	}
	                    setButtonsClickable(true);
	                	break;
	                   
	                   case  R.id.info:
	               		// Left disabled here; onResume enables the buttons when this fragment
	               		// resumes.
	               		setButtonsClickable(false);
	                	if (parent != null) parent.switchFragment("info", "home", null);
	                       break;
	                       
	                   }
	                }
		};
		
		playButton.setOnClickListener(switchFragmentListener);
		infoButton.setOnClickListener(switchFragmentListener);
		infoButton.setTypeface(normal);
		
		coinsButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				setButtonsClickable(false);
				Intent i = new Intent(mActivity,BuyCoinsActivity.class);
				// The result arrives in onActivityResult under 2012, and the buttons stay disabled
				// until onResume.
				startActivityForResult(i, 2012);
				mActivity.overridePendingTransition(R.anim.slide_up, R.anim.fadeout_long);
			}
		});
		
		facebookButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setButtonsClickable(false);
				facebookLogin();
			}
		});
		
		leadersButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setButtonsClickable(false);
				// A logged-in user opens ScoreActivity; anyone else gets an explanatory dialog,
				// whose dismissal enables the buttons again.
				if (FacebookUtils.isLoggedIn()) {
					Intent intent = new Intent(mActivity, ScoreActivity.class);
					startActivity(intent);
				 }else  {
					 String myTitle =resource.getString(R.string.leaders);
					 String myText = resource.getString(R.string.no_fb_leader_board_msg);
					 customDialog(mActivity, myTitle, myText).show();
				 }
			}
		});
		
		leadersButton.setTypeface(normal);
	}
	
	private void setImageToSoundButton(TextView sound, boolean isSoundEnabled) {
		AudioManager audio = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
		// The icon shows "on" only when the preference is on and the phone is not muted, so a
		// muted phone shows "off" even with sound enabled.
		if (isSoundEnabled && !MiscUtils.phoneIsMuted(mActivity, audio)){
			sound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_sound_on, 0, 0);
		}
		
		else {
			sound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_sound_off, 0, 0);
		}
	}

	public void stackOverflow() {
		this.stackOverflow();
	}
	
	/**
	 * Works on the static views of the latest created instance, so all seven must already be bound
	 * by loadViews and setClicks.
	 */
	private static void setButtonsClickable (boolean clickable) {
		coinsButton.setEnabled(clickable);
		playButton.setEnabled(clickable);
		sound.setEnabled(clickable);
		infoButton.setEnabled(clickable);
		share.setEnabled(clickable);
		leadersButton.setEnabled(clickable);
		facebookButton.setEnabled(clickable);
	}
	
	private void showShareDialog() {
		dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.dialog_home_share);
		dialog.setOnDismissListener(new DialogDismissed());
		
		ToggleButton facebook = (ToggleButton) dialog.findViewById(R.id.dialog_facebook);
		ToggleButton twitter = (ToggleButton) dialog.findViewById(R.id.dialog_twitter);
		ToggleButton whatsapp = (ToggleButton) dialog.findViewById(R.id.dialog_whatsapp);
		ToggleButton email = (ToggleButton) dialog.findViewById(R.id.dialog_email);
		ToggleButton mms = (ToggleButton) dialog.findViewById(R.id.dialog_mms);
		// The extra ToggleButton is not part of the dialog layout and fills the fourth slot;
		// deselecOtherButtons receives this array together with an ApensarConstants value, so keep
		// the slot order as listed.
		ToggleButton[] buttons = new ToggleButton[] {facebook, twitter, whatsapp, new ToggleButton(mActivity), email, mms};
		setToggleButtonListeners(buttons);
		
		ImageView cancel = (ImageView) dialog.findViewById(R.id.exit);
		cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setButtonsClickable(true);
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	private void setToggleButtonListeners(final ToggleButton[] buttons) {
		// One listener serves every button and dispatches on view id. Each branch records the
		// target, deselects the other buttons, starts the share and logs a Flurry event;
		// afterwards the buttons are enabled and the dialog is dismissed.
		OnClickListener shareListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_facebook:
					rrssSelected = ApensarConstants.RRSS_FACEBOOK;
					MiscUtils.deselecOtherButtons(buttons, ApensarConstants.RRSS_FACEBOOK);
					// When the user is not logged in, this click only starts the Facebook login
					// and shares nothing.
					if (!FacebookUtils.isLoggedIn()) {
						facebookLogin();
						System.out.println("Not logged in");
					} else {
						System.out.println("Logged in");
						RRSSUtils.shareAppOnFacebook(mActivity);
					}
					FlurryAgent.logEvent(getResources().getString(R.string.flurry_share_facebook));
					break;
				case R.id.dialog_twitter:
					rrssSelected = ApensarConstants.RRSS_TWITTER;
					MiscUtils.deselecOtherButtons(buttons, ApensarConstants.RRSS_TWITTER);
					RRSSUtils.shareAppOnTwitter(mActivity);
					FlurryAgent.logEvent(getResources().getString(R.string.flurry_share_twitter));
					break;
				case R.id.dialog_whatsapp:
					rrssSelected = ApensarConstants.RRSS_WHATSAPP;
					MiscUtils.deselecOtherButtons(buttons, ApensarConstants.RRSS_WHATSAPP);
					RRSSUtils.shareAppOnWhatsApp(mActivity);
					FlurryAgent.logEvent(getResources().getString(R.string.flurry_share_whatsapp));
					break;
				case R.id.dialog_email:
					rrssSelected = ApensarConstants.RRSS_EMAIL;
					MiscUtils.deselecOtherButtons(buttons, ApensarConstants.RRSS_EMAIL);
					// Sends an empty recipient list, leaving the address to the user.
					RRSSUtils.shareAppOnEmail(mActivity, new String[0]);
					FlurryAgent.logEvent(getResources().getString(R.string.flurry_share_email));
					break;
				case R.id.dialog_mms:
					rrssSelected = ApensarConstants.RRSS_MMS;
					MiscUtils.deselecOtherButtons(buttons, ApensarConstants.RRSS_MMS);
					RRSSUtils.shareAppOnMMS(mActivity);
					FlurryAgent.logEvent(getResources().getString(R.string.flurry_share_mms));
					break;
				// Reached by the extra fourth button, whose id matches none of the cases.
				default:
					break;
				}
				setButtonsClickable(true);
				dialog.dismiss();
			}
		};
		
		for (ToggleButton button : buttons) {
			button.setOnClickListener(shareListener);
		}
		
	} 
	
	
	/**
	 * Builds a full-screen dialog from the given title and text but does not show it; callers call
	 * show(). Only accept is visible, and every way of closing it, whether exit, accept or back
	 * (it is cancelable), enables the home buttons again, the last through DialogDismissed.
	 */
	private Dialog customDialog(Context context, String mTitle, String mText) {
		//Instance of Dialog with my dialog layout
		Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setOnDismissListener(new DialogDismissed());
		dialog.setTitle("");
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_custom);
		// Fonts are loaded again from the given context rather than taken from the fields.
		Typeface normal = Typeface.createFromAsset(context.getAssets(), "Avenir.ttf");
		Typeface bold = Typeface.createFromAsset(context.getAssets(), "AvenirBlack.ttf");
		TextView text = (TextView) dialog.findViewById(R.id.text);
		TextView title =(TextView) dialog.findViewById(R.id.title);
		text.setText(mText);
		title.setText(mTitle);
		text.setTypeface(normal);
		title.setTypeface(bold);
		ImageView exit = (ImageView) dialog.findViewById(R.id.exit);
		exit.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				setButtonsClickable(true);
				dialog.dismiss();
			}
		});
		
		Button accept = (Button) dialog.findViewById(R.id.accept);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		accept.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				setButtonsClickable(true);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				setButtonsClickable(true);
				dialog.dismiss();
			}
		});
		cancel.setVisibility(View.GONE);
		accept.setTypeface(bold);
		cancel.setTypeface(bold);
		return dialog;
	}
	
	/**
	 * Shared by the share dialog and customDialog, so any dismissal, including back or dismiss(),
	 * re-enables the home buttons.
	 */
	private class DialogDismissed implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			setButtonsClickable(true);
		}
	}
	
}
