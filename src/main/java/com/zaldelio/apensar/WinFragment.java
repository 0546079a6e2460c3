/*
 * Builds the screen shown after a level is solved and records the win. onCreateView reads the
 * solved level's word, number and coin count from the session, then fills the views: an animated
 * title, a fading logo, the win sound, the level number, the coins and the word spelled letter by
 * letter in a grid. On first creation it then adds the coin reward and moves the saved progress
 * one level on. Its three controls lead to the next level (or CheckForLevels when none remain),
 * the coin shop, or back; each handler disables all three on tap until onResume enables them
 * again.
 */
package com.zaldelio.apensar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldelio.Manager.ClueManager;
import com.zaldelio.Manager.SessionManager;
import com.zaldelio.adapters.AnswerAdapter;
import com.zaldelio.models.Game;
import com.zaldelio.models.GameFragment;
import com.zaldelio.models.Level;
import com.zaldelio.utilities.AnalyticsEvents;
import com.zaldelio.utilities.MiscUtils;
import com.zaldelio.views.TypeWriter;

import java.util.Locale;

public class WinFragment extends GameFragment {
	public static final String TAG = "Win Fragment -------> ";
	/**
	 * Coins added to the player's total for each solved level.
	 */
	private static final int EXTRA_COINS = 3;
	private static final int DOUBLE_EXTRA_COINS = EXTRA_COINS * 2;
	private Game game = Game.getInstance();
	private Typeface normal;
	private Typeface bold;
	
    Button nextLevel;
    TextView scoreText;
    ImageView buttonBack;
    
    /**
     * Placeholder values; loadlevel overwrites all three before any view reads them.
     */
    private String levelWord = "azul";
    private String levelNum = "1";
    private String myCoins = "";
    
    ClueManager cluemanager;
	
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	AnalyticsEvents.sendScreen(activity, "Pantalla Ganaste");
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.win_screen, container, false);
		cluemanager = new ClueManager(getActivity());
				
		// Must run before the view loaders and before advanceInGame: the screen shows the word,
		// level number and coins as they were before the win is recorded, and advanceInGame adds
		// its reward to the coin count read here.
		loadlevel();
		loadTypefaces();
		loadViews(view);
		loadAnswerView(view);
		// Only on the first creation: a view recreated from saved state (e.g. after a rotation)
		// must not award the coins and advance the level again.
		if (savedInstanceState == null)
			advanceInGame();
		initializeClicks(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// setClickable dereferences the three controls, which initializeClicks assigns during
		// onCreateView, before onResume runs.
		setClickable(true); 
	}
	
	/**
	 * The value is passed straight to setEnabled, so false disables all three controls. Each
	 * handler disables them on click to block repeated taps, and onResume enables them again.
	 */
	private void setClickable(boolean clickable) {
		nextLevel.setEnabled(clickable);
		scoreText.setEnabled(clickable);
		buttonBack.setEnabled(clickable);
	}
	
	private void loadTypefaces(){
		normal = Typeface.createFromAsset(mActivity.getAssets(), "Avenir.ttf");
		bold = Typeface.createFromAsset(mActivity.getAssets(), "AvenirBlack.ttf");
	}
	
	private void loadlevel() {
		session = new SessionManager(getActivity());
		Level level;
		// The new save format supplies the level object directly; the old one indexes the game's
		// level list with the saved array position.
		if (session.UsingNewSave()) {
			level = session.getTheLevel();
		} else {
			level = game.getLevelsArray().get(session.getLevelInArray());
		}		
		levelWord = level.getWord().toLowerCase(Locale.getDefault());
		levelNum = String.valueOf(session.getLevel());
		myCoins = session.getCoins();
	}
    
    private void loadViews(View view){
        TypeWriter title = (TypeWriter) view.findViewById(R.id.text_title);
        title.setCharacterDelay(19);
        title.animateText(title.getText());
        title.setTypeface(bold);
        
        TextView subTitle = (TextView) view.findViewById(R.id.text_title_level);
        subTitle.setTypeface(normal);
        
        ImageView mainLogo = (ImageView)view.findViewById(R.id.win_logo);
        Animation mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fadein_and_scale);
        mAnimation.setFillEnabled(true);
        mAnimation.setFillAfter(true);
        mainLogo.startAnimation(mAnimation);
        
        mediaPlayer = MediaPlayer.create(mActivity, R.raw.win);
        MiscUtils.setUpAudioVolumeAndPlay(mActivity, mediaPlayer);
        
     // Hide menu
        View menuExitGame = view.findViewById(R.id.button_exit);
        menuExitGame.setVisibility(View.GONE);
        
     // Hide level button
        View levelButton = view.findViewById(R.id.icon_level_crown);
        levelButton.setVisibility(View.GONE);
        
     // Update current level view
        TextView currentLevel = (TextView) view.findViewById(R.id.icon_current_level);
        currentLevel.setVisibility(View.VISIBLE);
        currentLevel.setText(String.valueOf(levelNum));
        currentLevel.setTypeface(bold);
        
     // Update score view
        TextView score = (TextView) view.findViewById(R.id.score);
        score.setText(myCoins);
        score.setTypeface(bold);
    }
    
    private void loadAnswerView(View view) {
    	// answer string
        GridView answer = (GridView) view.findViewById(R.id.answer);
        // One grid column per letter and a width of that many column widths, e.g. "azul" gives 4
        // columns and a grid 4 × answer_column_width wide.
        answer.setNumColumns(levelWord.length());
        int width = (int) (levelWord.length() * mActivity.getResources().getDimension(R.dimen.answer_column_width));
        answer.getLayoutParams().width = width;
        AnswerAdapter answerAdapter = new AnswerAdapter(mActivity, levelWord.length());
        // Fills slot i with the word's i-th character, so the grid shows the whole solved word.
        for(int i = 0 ; i < levelWord.length() ; i++) {
        	answerAdapter.updateAnswerLetters(i, levelWord.charAt(i));
        }
        answer.setAdapter(answerAdapter);
    }
    
    private void initializeClicks(View view){
        nextLevel = (Button)view.findViewById(R.id.next_button);
        // Same view as the coin count set up in loadViews; tapping it opens the coin shop.
        scoreText = (TextView)view.findViewById(R.id.score);
        buttonBack = (ImageView)view.findViewById(R.id.button_back);
    	
        nextLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	setClickable(false);
                // The session has already been advanced by advanceInGame, so these checks look at
                // the next level: with 10 loaded levels, solving index 9 leaves the index at 10,
                // which is not below 10, so CheckForLevels runs.
                if (session != null) {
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
        });
        
        scoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	setClickable(false);
            	if (mActivity != null) {
            		startActivity(new Intent(mActivity, BuyCoinsActivity.class));
            		mActivity.overridePendingTransition(R.anim.slide_up, R.anim.fadeout_long);
            	}
            }
        });
        
        buttonBack.setVisibility(View.VISIBLE);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Unlike the other two handlers, the controls are disabled only when an activity
            	// is attached to go back through.
            	if (mActivity != null) {
            		setClickable(false);
                	mActivity.onBackPressed();
            	}
            }
        });
    }
    
    
    /**
     * Runs once per win, from onCreateView only when there is no saved state. The session keeps
     * coins as a decimal string: "10" plus EXTRA_COINS gives 13, stored back as "13".
     */
    private void advanceInGame() {
    	// on score coins
    	int score = Integer.parseInt(myCoins) + EXTRA_COINS;
        
        cluemanager.Reset();
                
        if (session.UsingNewSave()) {
        	session.CompleteLevel();
        }
        
        // update saved progress
        session.setCoins(String.valueOf(score));
        // Both the array index and the level number move up by one, and the pending clue and
        // notification state are cleared for the next level.
        session.setLevelInArray(session.getLevelInArray() + 1);
        session.setLevel(session.getLevel() + 1);
        session.setClue("");
        session.setNotificationNum(0);
        session.clearNotificationMSG();
        // Hands the advanced level, index, coins and save version to the hosting activity, reading
        // them back from the session after the updates above.
        mActivity.updateSaveGame(session.getLevel(), session.getLevelInArray(), session.getCoins(), session.getVersion());
    }
}
