/*
 * Shows the info screen. It applies two asset fonts, opens the terms and policy pages in a
 * browser, opens an email share to an address from resources, and sends the back image to the
 * activity's back handling. When logged in, a Facebook logout button logs out through
 * FacebookHelper and then fades away. A restore option opens a confirmation dialog.
 */
package com.zaldelio.apensar;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldelio.models.GameFragment;
import com.zaldelio.utilities.DialogUtils;
import com.zaldelio.utilities.FacebookHelper;
import com.zaldelio.utilities.FacebookUtils;
import com.zaldelio.utilities.RRSSUtils;

public class InfoFragment extends GameFragment {
	private Typeface normal, bold;
	private FacebookHelper facebookHelper;
	Resources resources;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// facebookHelper is created after initializeClicks, but it is only read inside the logout
		// click, so it exists by the time that runs.
		View view =  inflater.inflate(R.layout.info_screen, container, false);
		resources = getResources();
		loadTypefaces();
		loadViews(view);
		initializeClicks(view);
		facebookHelper = new FacebookHelper(mActivity, this);
		return view;
	}


	//**** FRAGMENT**** //
	private void loadTypefaces() {
		// Both fonts must be loaded before loadViews applies them.
		normal =Typeface.createFromAsset(mActivity.getAssets(), "Avenir.ttf");
		bold = Typeface.createFromAsset(mActivity.getAssets(), "AvenirBlack.ttf");
	}
	
	private void loadViews(View view) {
		ImageView back = (ImageView) view.findViewById(R.id.button_back);
		TextView thanks= (TextView) view.findViewById(R.id.thanks);
		TextView rrss= (TextView) view.findViewById(R.id.rrss);
		TextView game_name= (TextView) view.findViewById(R.id.game_name);
		TextView company= (TextView) view.findViewById(R.id.company);
		
		TextView copyright= (TextView) view.findViewById(R.id.copyright);
		TextView rights= (TextView) view.findViewById(R.id.rights_reserved);
		TextView link= (TextView) view.findViewById(R.id.link);
		
		// Final so the shared listener can compare the clicked view against them by identity.
		final TextView email= (TextView) view.findViewById(R.id.email);
		final TextView terms= (TextView) view.findViewById(R.id.terms);
		final TextView policy = (TextView) view.findViewById(R.id.policy);

		OnClickListener onClick  = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dispatch uses view identity, so only these three views have any effect through
				// this listener.
				if (v == terms) {
					String apensarTerms = "http://www.game-site.example/terminos.html";
					gotoURL(apensarTerms);
				} else if (v == policy) {
					String apensarPolicy = "http://www.game-site.example/politica.html";
					gotoURL(apensarPolicy);
				} else if (v == email) {
					// The contact address from resources becomes a one-element recipient array.
					String resource = mActivity.getResources().getString(R.string.info_email);
					String[] r = {resource};
					RRSSUtils.shareAppOnEmail(mActivity, r);
				}
			}
			// Opens the given address with an ACTION_VIEW intent, which Android routes to a
			// browser.
			private void gotoURL(String url){
				 Uri uriUrl = Uri.parse(url);
				 Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				 startActivity(launchBrowser);
			 }		
		};
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves this screen through the activity's normal back handling.
				mActivity.onBackPressed();
			}
		});
		
		email.setOnClickListener(onClick);
		policy.setOnClickListener(onClick);
		terms.setOnClickListener(onClick);
		
		email.setTypeface(normal);
		policy.setTypeface(normal);
		terms.setTypeface(normal);
		
		thanks.setTypeface(bold);
		
		rrss.setTypeface(normal);
		game_name.setTypeface(bold);
		company.setTypeface(normal);
		
		rights.setTypeface(normal);
		copyright.setTypeface(normal);
		link.setTypeface(normal);
	}

	private void initializeClicks(View view) {
		final ImageButton facebookLogout = (ImageButton) view.findViewById(R.id.facebookLogout);
		facebookLogout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				facebookHelper.logout();
				// Fill settings keep the faded final state after the animation ends, so the button
				// stays faded once logout has run.
				Animation fadeOutAnimation = AnimationUtils.loadAnimation(mActivity,R.anim.fadeout_fast);
				fadeOutAnimation.setFillEnabled(true);
				fadeOutAnimation.setFillAfter(true);
				facebookLogout.startAnimation(fadeOutAnimation);
			}
		});
		
		// Checked once when the view is created; a user who is not logged in never sees the logout
		// button.
		if (!FacebookUtils.isLoggedIn()) {
			facebookLogout.setVisibility(View.GONE);
		}
		
		TextView restoreButton = (TextView) view.findViewById(R.id.text_restore);
		restoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons only dismiss the dialog, and cancel, hidden by default in that
				// layout, is made visible here.
				final Dialog dialog = DialogUtils.customDialog(mActivity, resources.getString(R.string.restore), resources.getString(R.string.delete_progress_msg));
				Button accept = (Button) dialog.findViewById(R.id.accept);
				Button cancel = (Button) dialog.findViewById(R.id.cancel);
				accept.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				cancel.setVisibility(View.VISIBLE);
				dialog.show();
			}
		});
		restoreButton.setTypeface(normal);
	}
	

}
