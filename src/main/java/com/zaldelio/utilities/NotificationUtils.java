package com.zaldelio.utilities;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.zaldelio.Manager.SessionManager;
import com.zaldelio.apensar.GameFragmentActivity;
import com.zaldelio.apensar.R;
import com.zaldelio.models.Game;
import com.zaldelio.models.Level;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class NotificationUtils {
	public static int CLUE_NOTIFICATION_ID = 1;
	/**
	 * Shared game singleton; its levels list is loaded lazily on the first notification.
	 */
	static Game game = Game.getInstance();
	static SessionManager session;
	public static final String GROUP_ID = "apensar_notification_group";
	
	private static final String  NOTIFICATION_MSG="Hemos revelado una letra para ti. ";
	private static final String  NOTIFICATION_MSG_2="Hemos revelado otra letra para ti. ";
	private static final String  NOTIFICATION_MSG_REVEAL_WORD="La palabra era ";
	
	/*
	 * Build a notifications for user
	 * @param context
	 * @return Notification
	 */
	public static Notification buildNotification(Context context){
		//Instanstiate session factory
		session = new SessionManager(context);
		//initialize game session levels array from storage if needed
		if (game.getLevelsArray().isEmpty()) {
			//read stored json levels from files directory
			game.setLevelsArray(LevelServices.readLevelsFromFilesDir(context, "Levels.json"));
		}
		Notification note;
		
		//Only give user hints when the game is not won and the word (the third) is not given yet
		if (session.getLevelInArray() != game.getLevelsArray().size() && game.getLevelsArray().size() != 0
				&& session.getNotificationNum() <= 2){
			//Sound to play on notification
			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			
			NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(context)
				        .setSmallIcon(R.drawable.ic_launcher)
				        .setContentTitle("Apensar ")
				        .setGroup(GROUP_ID)
				        .setGroupSummary(true)
				        .setSound(alarmSound)
				        .setSmallIcon(R.drawable.ic_launcher)
				        .setAutoCancel(true); //Remove notification when clicked
			createNotification(context, mBuilder);
			//On click start activity game
	        Intent notificationIntent = new Intent(context, GameFragmentActivity.class);
	        notificationIntent.setAction("playground");
	        PendingIntent intent = 
	                PendingIntent.getActivity(context, 0, notificationIntent, 
	                        PendingIntent.FLAG_CANCEL_CURRENT);
	        mBuilder.setContentIntent(intent);
	        		
	        note = mBuilder.build();
	        //Add default vibration
	        note.defaults |= Notification.DEFAULT_VIBRATE;
	        
		} else {
			//Game is won or the word given, do not give more hints
			note = null;
		}
		
		return note;
	}
	
	/*
	 * Determine the type of clue to give to the user
	 * @param context
	 * @param mBuilder
	 */
	private static void createNotification(Context context,NotificationCompat.Builder mBuilder){
		session = new SessionManager(context);
		int notificationType = session.getNotificationNum();
		ArrayList<Integer> positionOfClues = getCurrentPositionOfClues(session);
		String revealedLetters = "";
		//Give one of two types of notifications, a revealed letter notification or the 
		//winning word for the puzzle
		if (notificationType < 2) {
			//Previous clues are stored in session
			revealedLetters = setCluePosition(context, session, positionOfClues);
		} else {
			setRevealWordClue(context);
		}
		switch (notificationType) {
			// First notification to give clue
			case 0:
				System.out.println("Notification 0");
				session.setNotificationMsg(NOTIFICATION_MSG+ revealedLetters);
				mBuilder.setContentText(NOTIFICATION_MSG+ revealedLetters);
				break;
			//Second notification to give clue
			case 1:
				System.out.println("Notification 1");
				String currentLine = session.getNotificationMsg();
				// Stored messages are split on ";" in addInboxStyle, so a message containing ";"
				// would turn into two inbox lines.
				session.setNotificationMsg(currentLine +";"+NOTIFICATION_MSG_2+ revealedLetters);
				mBuilder.setContentText(NOTIFICATION_MSG_2+ revealedLetters);
				break;
			//Third notification to reveal word for puzzle
			case 2:
				System.out.println("Notification 2");
				String line = session.getNotificationMsg();
				session.setNotificationMsg(line +";"+NOTIFICATION_MSG_REVEAL_WORD+ getLevel(context, session));
				mBuilder.setContentText(NOTIFICATION_MSG_REVEAL_WORD+ getLevel(context, session));
				break;
		}
		//Increment counter that tells notify function what type of clue to give
		session.setNotificationNum(session.getNotificationNum() + 1);
		addInboxStyle(mBuilder, session, notificationType);
		
	}
	
	private static void addInboxStyle(NotificationCompat.Builder mBuilder,
			SessionManager session,int num_messages) {
		// Add line for every clue that we have given to user
		NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
		inbox.setSummaryText("Apensar: acertijo de palabras");
		// num_messages is the type before incrementing, so type 0 shows "1 nuevos mensajes".
		inbox.setBigContentTitle(String.valueOf(num_messages + 1)+ " nuevos mensajes");
		String[] cluesGiven = session.getNotificationMsg().split(";");
		// Add each stored message as a line
		if (cluesGiven.length > 0) {
			for (String s : cluesGiven) {
				inbox.addLine(s);
			}
		}
		// Set the style for this notification
		mBuilder.setStyle(inbox);
	}
	
	/*
	 * Gets positions previosly given to player in game 
	 * @param session
	 * @return ArrayList<Integer>
	 */
	private static ArrayList<Integer> getCurrentPositionOfClues(SessionManager session){
		//Gets string from session containing positions of previous clues
		String clues = session.getClue();
		//Stores previous positions
		ArrayList<Integer> positionOfRevealedLetters = new ArrayList<Integer>();
		String[] splitClues;
		//Only split clues if it contains previous positions
		if (!clues.isEmpty()){
			// Entries are split on "/"; the "word" marker from setRevealWordClue fails to parse
			// and is skipped.
			splitClues = clues.split("/");
			for (String s : splitClues) {
				Integer position = null;
				//Transform string into a integer
				try {
					position = Integer.parseInt(s);
				} catch (NumberFormatException e) {
				}
				//If string contains valid integer put it in the arrayList
				if (position != null) {
					positionOfRevealedLetters.add(position);
				}
			}
			return positionOfRevealedLetters;
		} else {
			return positionOfRevealedLetters;
		}
	}
	
	/*
	 * Reveals a letter to the user by storing it into sessions
	 * @param context
	 * @param session
	 * @param positionOfClues
	 * @return a string
	 */
	private static String setCluePosition(Context context,SessionManager session,ArrayList<Integer> positionOfClues) {
		//Get the current level being played
		String levelWord = getLevel(context, session).toLowerCase(Locale.getDefault());
		int wordLength = levelWord.length();
		//All letters have been revealed...can not make the puzzle any
		//easier for player
		if (wordLength == positionOfClues.size()){
			return "";
		}
		//Try to find a position that has not been used to reveal a letter to the user
		boolean exists;
		int position;
		Random r = new Random();
		do {
			exists = false;
			// Retries at random until it finds an unused position, so it slows down as few
			// positions remain.
			position = r.nextInt(wordLength);
			/* Find if this position exists in the list of previous positions */
			for (Integer i : positionOfClues) {
				// Compares an Integer to an int, which unboxes, so the values are compared and not
				// the references.
				if (i == position) {
					exists = true;
					break;
				}
			}
		} while (exists);

		//Store position revealed to user
		String currentClues = session.getClue();
		if (currentClues.isEmpty()) {
			session.setClue(String.valueOf(position));
		} else {
			session.setClue(currentClues + "/" + String.valueOf(position));
		}
		//Update position array
		positionOfClues = getCurrentPositionOfClues(session);
		return revealedLetters(positionOfClues, levelWord, wordLength);
	}
	
	/*
	 * Get the level word that the user is currently playing
	 * @param context
	 * @param session
	 * @return String
	 */
	private static String getLevel(Context context,SessionManager session){
		// Throws if the saved level index is outside the levels list; buildNotification's check
		// guards only the index equal to size.
		Level level = game.getLevelsArray().get(session.getLevelInArray());
		return level.getWord();
	}
	
	/*
	 * Returns and array string for user to see letters that are shown
	 *  For example, "_ E _ _ "
	 *  @param positionOfClues
	 *  @param levelWord
	 *  @param wordLength
	 *  @return String
	 */
	
	private static String revealedLetters(ArrayList<Integer> positionOfClues,
			String levelWord, int wordLength) {

		//Construct an array to reveal to player letters that have been shown
		String[] revealedWord = new String[wordLength];
		boolean exists = false;
		for (int i = 0; i < wordLength; i++) {
			exists = false;
			/* Find if this position exists in the list of previous positions */
			for (Integer j : positionOfClues) {
				if (j == i) {
					exists = true;
					break;
				}
			}
			if (exists) {
				// Letters are lower-cased beforehand and upper-cased here, e.g. "casa" with
				// position 1 revealed gives "_ A _ _ ".
				revealedWord[i] = (String.valueOf(levelWord.charAt(i))
						.toUpperCase(Locale.getDefault())) + " ";
			} else {
				revealedWord[i] = "_ ";
			}
		}

		// Construct the word that the user is trying to guess
		StringBuilder revealedWordBuilder = new StringBuilder();
		for (String s : revealedWord) {
			revealedWordBuilder.append(s);
		}
		return revealedWordBuilder.toString();
	}
	
	/*
	 * Record the fact that we have revealed the word to game player
	 *  @param context
	 */
	private static void setRevealWordClue(Context context){
		session = new SessionManager(context);
		String clues = session.getClue();
		if (clues.isEmpty()) {
			clues = "word";
		} else {
			clues = clues + "/" + "word";
		}
		session.setClue(clues);
	}

}
