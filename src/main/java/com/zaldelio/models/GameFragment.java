/*
 * A base fragment that gives subclasses the shared Game singleton and keeps two references to the
 * hosting GameFragmentActivity: mActivity and the same object as the GameFragmentListener parent.
 * The references are set on attach, reset on resume and on activity results, and cleared on pause.
 * Any MediaPlayer a subclass puts in mediaPlayer is released on stop.
 */
package com.zaldelio.models;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaldelio.Manager.SessionManager;
import com.zaldelio.apensar.GameFragmentActivity;

public class GameFragment extends Fragment{

	protected Game game =Game.getInstance();
	protected GameFragmentListener parent;
	protected MediaPlayer mediaPlayer;
	protected GameFragmentActivity mActivity;
	protected SessionManager session;
	public interface GameFragmentListener{

		public void switchFragment(String fragmentTag, String msg, Bundle b);

	}	
	
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// The cast to GameFragmentActivity runs before the try, so only the listener cast below
		// raises the explanatory message.
		mActivity = (GameFragmentActivity) activity;
		try {
			parent = (GameFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement GameFragmentListener");
		}

	}
	
	@Override
	public void onResume() {		
		super.onResume();	
		saveParent();		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);	
		
		saveParent();
	}
	
	/**
	 * From pause until the next resume, mActivity and parent are null, so subclass code running in
	 * that window must check them before use.
	 */
	@Override
	public void onPause() {		
		super.onPause();

		if (mActivity != null) {
			mActivity = null;
		}		
		
		if (parent != null) {
			parent = null;
		}
	}	
	
	@Override
	public void onStop() {
		super.onStop();
		// Setting the player to null after release means a second stop skips it.
		if(mediaPlayer !=null){			
			mediaPlayer.release();			
			mediaPlayer = null;
		}
	}	
	
	/**
	 * Reads the host again from getActivity(), so it depends on the fragment being attached;
	 * afterwards parent and mActivity are one object.
	 */
	private void saveParent() {
		mActivity =  (GameFragmentActivity) getActivity();
		try {
			parent = mActivity;
		} catch (ClassCastException e) {
			throw new ClassCastException(mActivity.toString()
					+ " must implement GameFragmentListener");
		}
		
	}
}
