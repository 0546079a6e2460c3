/*
 * Steps through the tutorial images on tap and, after the last one, marks the tutorial done and
 * sends the player on. Navigation depends on the save format: with the old save it checks the
 * saved array index against the loaded levels, with the new save it asks the session whether more
 * levels exist. When none remain, CheckForLevels takes over.
 */
package com.zaldelio.apensar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.zaldelio.Manager.SessionManager;
import com.zaldelio.models.GameFragment;

public class TutorialFragment extends GameFragment {
	SessionManager session;
	ImageView tutorialImage;
	
	int[] tutorialImages = new int[] { R.drawable.tutorial_2, R.drawable.tutorial_3, R.drawable.tutorial_4};
	int currentImage = 0;
    
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tutorial_screen, container, false);
		session = new SessionManager(getActivity());
		tutorialImage = (ImageView)view.findViewById(R.id.tutorialImage);
		
		FlurryAgent.logEvent(getResources().getString(R.string.flurry_installed));
		
		tutorialImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// currentImage counts taps: taps one to three show tutorial_2 to tutorial_4
				// (indices 0 to 2), the fourth tap changes no image and makes the count 4, which
				// is length + 1 and ends the tutorial; later taps pass both checks and do nothing.
				if (currentImage < tutorialImages.length) {
					tutorialImage.setImageResource(tutorialImages[currentImage]);
				}
				currentImage++;
				if (currentImage == tutorialImages.length + 1) {					
					if (session != null) {
						//We are done with the tutorial
						session.setTutorial(false);
						if (!session.UsingNewSave()) {
							if (session.getLevelInArray() < game.getLevelsArray().size()) {
								parent.switchFragment("playground", "win", null);
							} else {
								GameFragmentActivity.CheckForLevels(getActivity());
							}
						} else {
							if (session.weHaveMoreLevel()) {
								parent.switchFragment("playground", "home", null);
							} else {
								GameFragmentActivity.CheckForLevels(getActivity());
							}
						}
					}
				}
			}
		});
	
		return view;
	}

}
