/*
 * Shows the end-of-game screen with the player's coins and current level from the session, an
 * animated title, a fading-in win logo and a win sound, and sends the back button to the
 * activity's back handling.
 */
package com.zaldelio.apensar;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldelio.Manager.SessionManager;
import com.zaldelio.models.GameFragment;
import com.zaldelio.utilities.MiscUtils;
import com.zaldelio.views.TypeWriter;

public class EndGameFragment extends GameFragment {

	SessionManager session;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.endgame_screen, container,
				false);
		session = new SessionManager(getActivity());

		loadViews(rootView);

		loadClicks(rootView);

		return rootView;
	}

	private void loadViews(View view) {

		String myCoins = session.getCoins();
		
		Typeface bold = Typeface.createFromAsset(mActivity.getAssets(),"AvenirBlack.ttf");
		
		TextView coins = (TextView) view.findViewById(R.id.score);
		coins.setText(myCoins);
		coins.setTypeface(bold);
		View exit = view.findViewById(R.id.button_exit);
		View crownIcon = view.findViewById(R.id.icon_level_crown);
		TextView currentLevelIcon = (TextView) view.findViewById(R.id.icon_current_level);

		exit.setVisibility(View.GONE);
		// The crown is hidden and the numeric level icon shown instead, using the level stored in
		// the session.
		crownIcon.setVisibility(View.GONE);

		currentLevelIcon.setVisibility(View.VISIBLE);
		currentLevelIcon.setText(String.valueOf(session.getLevel()));
		currentLevelIcon.setTypeface(bold);
		
		
		TypeWriter title = (TypeWriter) view.findViewById(R.id.text_title);
		
		title.setCharacterDelay(19);
		// Replays the title's text from the layout one character at a time.
		title.animateText(title.getText());
		title.setTypeface(bold);

		ImageView winlogo = (ImageView) view.findViewById(R.id.win_logo);

		Animation fadeInAnimation = AnimationUtils.loadAnimation(mActivity,
				R.anim.fadein_and_scale);

		// Fill-after keeps the logo at the final state of the fade-in and scale animation instead
		// of snapping back when it ends.
		fadeInAnimation.setFillEnabled(true);
		fadeInAnimation.setFillAfter(true);
		winlogo.startAnimation(fadeInAnimation);

		// We play the win sound
		mediaPlayer = MediaPlayer.create(mActivity, R.raw.win);
		// The player is stored in the inherited mediaPlayer field, so it stays reachable after
		// this method returns.
		MiscUtils.setUpAudioVolumeAndPlay(mActivity, mediaPlayer);
	}

	private void loadClicks(View view) {

		ImageView buttonBack = (ImageView) view.findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Leaves the screen the same way as the system back key.
				mActivity.onBackPressed();

			}

		});
	}
	
	

}
