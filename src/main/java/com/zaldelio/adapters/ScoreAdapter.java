/*
 * Displays a leaderboard where mainArray holds every score and arrayScores holds the rows actually
 * shown. reorderArray builds a shortened list around the current user's entry, inserting a
 * placeholder entry where rows are skipped. getView recognises that entry and draws an expand row
 * whose tap calls expandArray to show the full list, while actAdaptador swaps in new data and
 * shortens the list again.
 */
package com.zaldelio.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zaldelio.Manager.ClueManager;
import com.zaldelio.apensar.R;
import com.zaldelio.models.UserScore;

import java.util.ArrayList;

public class ScoreAdapter extends BaseAdapter{
	ArrayList<UserScore> arrayScores;
	/**
	 * The full list, which reorderArray reads to build arrayScores as a separate list.
	 */
	ArrayList<UserScore> mainArray;
	
	ClueManager cluemanager;
	
	Activity activity;
	/**
	 * Scratch slot for getView, reset at the start of each call.
	 */
	Holder holder= null;
	
	Typeface normal;
	Typeface bold;
	
	AQuery aq ;
	public ScoreAdapter(Activity activity, ArrayList<UserScore> arrayScores, Typeface normal, Typeface bold) {
		
		cluemanager=new ClueManager(activity.getApplicationContext());
		
		this.activity = activity;
		this.mainArray = arrayScores;
		this.arrayScores = mainArray;
		this.normal = normal;
		this.bold = bold;
		reorderArray();
		aq = new AQuery(activity);
	}

	@Override
	public int getCount() {
		return arrayScores.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayScores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_score, parent, false);
			holder = new Holder();
			holder.layoutItem = (LinearLayout)convertView.findViewById(R.id.layoutItem);
			holder.layoutMostrarMas = (RelativeLayout)convertView.findViewById(R.id.layoutMostrarMas);
			holder.ranking = (TextView)convertView.findViewById(R.id.tvRanking);
			holder.nombre = (TextView)convertView.findViewById(R.id.tvNombre);
			holder.nivel = (TextView)convertView.findViewById(R.id.tvNivel);
			holder.indicadorNivel = (TextView)convertView.findViewById(R.id.tvIndicadorNivel);
			holder.mostrarMas = (TextView)convertView.findViewById(R.id.tvMostrarMas);
			holder.imgUser = (ImageView)convertView.findViewById(R.id.imgBackground);
			
			
			convertView.setTag(holder);
		}
		else {
			holder = (Holder)convertView.getTag();
		}
		
		// Colours are set in both branches because a recycled row may carry the other branch's
		// colours; non-user rows alternate a shaded background on even positions.
		if (arrayScores.get(position).isMe()) {
			holder.layoutItem.setBackgroundColor(Color.parseColor("#a5b2af"));
			holder.ranking.setTextColor(Color.WHITE);
			holder.nombre.setTextColor(Color.WHITE);
			holder.nivel.setTextColor(Color.WHITE);
			holder.indicadorNivel.setTextColor(Color.WHITE);
		}
		else {
			int backgroundColor;
			if (position % 2 == 0) {
				backgroundColor = Color.parseColor("#f3f3f3");
			}
			else 
				backgroundColor = Color.TRANSPARENT;
			
			holder.layoutItem.setBackgroundColor(backgroundColor);
			holder.ranking.setTextColor(Color.parseColor("#a5b2af"));
			holder.nombre.setTextColor(Color.parseColor("#a5b2af"));
			holder.nivel.setTextColor(Color.parseColor("#a5b2af"));
			holder.indicadorNivel.setTextColor(Color.parseColor("#a5b2af"));
		}
		holder.ranking.setText(arrayScores.get(position).getRanking());
		holder.nombre.setText(arrayScores.get(position).getNombre());
		holder.nivel.setText(arrayScores.get(position).getNivel());
		
		holder.ranking.setTypeface(bold);
		holder.nombre.setTypeface(normal);
		holder.indicadorNivel.setTypeface(normal);
		holder.nivel.setTypeface(bold);
		holder.mostrarMas.setTypeface(normal);
		
		// The placeholder row that expands the full list when tapped
		if (arrayScores.get(position).getRanking().equals("-1") && arrayScores.get(position).getNombre().equals("MOSTRAR M\u00d4\u00f8\u03a9S") &&
				arrayScores.get(position).getNivel().equals("-1")) {
			// Only visibility is swapped, so both layouts are set on every call to undo a recycled
			// row's state.
			holder.layoutItem.setVisibility(View.INVISIBLE);
			holder.layoutMostrarMas.setVisibility(View.VISIBLE);
			holder.layoutMostrarMas.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					expandArray();
				}
			});
		}
		else {
			holder.layoutItem.setVisibility(View.VISIBLE);
			holder.layoutMostrarMas.setVisibility(View.INVISIBLE);
			
			// AQuery loads the avatar from the entry's URL; the placeholder row skips this.
			aq.id(holder.imgUser).image(arrayScores.get(position).getImageURL());
		}
		return convertView;
	}
	
	/**
	 * Returns the first index flagged as the user, or -1. Each successful search also calls
	 * setLeaderBoard with the list size, so reorderArray, which calls this several times, triggers
	 * it repeatedly.
	 */
	public int getMePosition() {
		for (int i = 0; i < mainArray.size(); i++) {
			if (mainArray.get(i).isMe()) {
				cluemanager.setLeaderBoard(mainArray.size(), 1);
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * With no user entry the shown list stays empty. From index 7 on it shows the top five, the
	 * placeholder, then the row above the user through the end: user at 9 of 12 gives rows 0–4,
	 * placeholder, rows 8–11, hiding 5–7. Below index 5 it shows the first five rows, or all if
	 * fewer, plus the placeholder only when more than five exist.
	 */
	public void reorderArray() {
		arrayScores = new ArrayList<UserScore>();
		if (getMePosition() >= 0) {
			if (getMePosition() >= 7) {
				for (int i = 0; i < 5; i++) 
					arrayScores.add(mainArray.get(i));
					
				arrayScores.add(new UserScore("-1", "MOSTRAR M\u00d4\u00f8\u03a9S", "-1", ""));

				for (int i = getMePosition() - 1; i < mainArray.size(); i++) 
					arrayScores.add(mainArray.get(i));
			}
			else if (getMePosition() < 5) {
				int size = (mainArray.size() > 4) ? 5 : mainArray.size();
				for (int i = 0; i < size; i++) 
					arrayScores.add(mainArray.get(i));
				
				if (mainArray.size() > 5)
					arrayScores.add(new UserScore("-1", "MOSTRAR M\u00d4\u00f8\u03a9S", "-1", ""));
			}
			else if (getMePosition() >= 5) {
				// The user is at index 5 or 6: show everything down to the user, and add the
				// placeholder only when rows exist below the user.
				for (int i = 0; i <= getMePosition(); i++) 
					arrayScores.add(mainArray.get(i));
				
				if (mainArray.size() > getMePosition() + 1)
					arrayScores.add(new UserScore("-1", "MOSTRAR M\u00d4\u00f8\u03a9S", "-1", ""));
			}
		}
	}
	
	public void expandArray() {
		// Clearing does not empty mainArray, because reorderArray always gives arrayScores a list
		// of its own.
		arrayScores.clear();
		arrayScores.addAll(mainArray);
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the full list and rebuilds the shortened view, so an expanded list collapses again.
	 */
	public void actAdaptador(ArrayList<UserScore> newArray) {
		mainArray = newArray;
		reorderArray();
		notifyDataSetChanged();
	}
	
	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	public class Holder{
		TextView ranking;
		TextView nombre;
		TextView nivel;
		TextView indicadorNivel;
		TextView mostrarMas;
		LinearLayout layoutItem;
		RelativeLayout layoutMostrarMas;
		
		ImageView imgUser;
	}
}
