/*
 * Shows a scoreboard fetched in the background. onCreate loads the Avenir fonts, wires the views,
 * starts AsyncGetScoreboard with the app id string, then binds a ScoreAdapter over an empty list
 * to the ListView. The task shows a progress dialog and fetches scores through FacebookUtils off
 * the main thread. On return it either hands the list to the adapter or shows a connection-error
 * toast, and closes the dialog in both cases. onStart and onStop open and close a Flurry analytics
 * session.
 */
package com.zaldelio.apensar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.zaldelio.adapters.ScoreAdapter;
import com.zaldelio.models.UserScore;
import com.zaldelio.utilities.FacebookUtils;

import java.util.ArrayList;

public class ScoreActivity extends Activity {
	
	TextView tvTitulo;
	ListView lvScore;
	ScoreAdapter adapter;
	ArrayList<UserScore> arrayScores;
	Resources resources;
	ProgressDialog pDialog;
	ImageView imgBack;
	AsyncGetScoreboard scoreboardTask;
	
	Typeface normal;
	Typeface light;
	Typeface bold;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		
		normal = Typeface.createFromAsset(getApplicationContext().getAssets(), "Avenir.ttf");
		light = Typeface.createFromAsset(getApplicationContext().getAssets(), "AvenirLight.ttf");
		bold = Typeface.createFromAsset(getApplicationContext().getAssets(), "AvenirBlack.ttf");
		
		resources = getResources();
		
		imgBack = (ImageView)findViewById(R.id.button_back);
		tvTitulo = (TextView)findViewById(R.id.tvTitulo);
		lvScore = (ListView)findViewById(R.id.lvScore);
		
		tvTitulo.setTypeface(normal);
		
		//PRIMERO Obtenemos de facebook todos los puntajes
		arrayScores = new ArrayList<UserScore>();
		// The adapter created below starts from this empty list; doInBackground replaces the
		// arrayScores field with the list it fetches, so results reach the screen only through
		// actAdaptador.
		scoreboardTask = new AsyncGetScoreboard();
		// onPreExecute runs inside this call, so the dialog is already showing before the adapter
		// exists; onPostExecute, which reads adapter, is posted to the main thread and cannot run
		// before onCreate returns, so the adapter assigned below is set by then.
		scoreboardTask.execute(getResources().getString(R.string.facebook_app_id));
		//SEGUNDO Preparamos el adaptador con los datos obtenidos
		adapter = new ScoreAdapter(this, arrayScores, normal, bold);
		//TERCERO Seteamos el adaptador en el list view
		lvScore.setAdapter(adapter);
		
		imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	finish();
            }
        });
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_key));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * A fetch still running is cancelled, so onPostExecute never reaches this dead activity, and
	 * its dialog is closed with the window it belongs to.
	 */
	@Override
	protected void onDestroy() {
		scoreboardTask.cancel(true);
		pDialog.dismiss();
		super.onDestroy();
	}
	
	class AsyncGetScoreboard extends AsyncTask<String, String, String> {
  		
  		String facebook_app_id;
        
        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
        	pDialog = new ProgressDialog(ScoreActivity.this);
        	pDialog.setTitle(resources.getString(R.string.loading));
        	// Not cancelable, so it stays up until onPostExecute or onDestroy dismisses it.
        	pDialog.setCancelable(false);
        	pDialog.setMessage(resources.getString(R.string.looking_for_info));
        	pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
        	facebook_app_id = args[0];
        	arrayScores = FacebookUtils.getScoresFromFacebook(facebook_app_id);
        	// An empty result is treated the same as a failure: "err" leads to the
        	// connection-error toast rather than an empty list.
        	return arrayScores.size() == 0 ? "err":"ok";
        }

        @Override
        protected void onPostExecute(String result) {
        	super.onPostExecute(result);
        	if(result.equals("ok")) {
        		adapter.actAdaptador(arrayScores);
        	} else {
        		Toast.makeText(getApplicationContext(), resources.getString(R.string.connection_err), Toast.LENGTH_SHORT).show();
        	}
        	pDialog.dismiss();
        }
    }

}
