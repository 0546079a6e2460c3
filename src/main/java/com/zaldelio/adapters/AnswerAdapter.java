/*
 * Backs a grid of answer slots with one Letter per position of the guessed word, drawing each
 * through an AnswerButton that shows the slot's character and one correct/incorrect flag shared by
 * every slot. The Letter array is static, so every instance and the static getLetters accessor
 * share the array from the latest constructor or setLetters call. Callers fill slots through
 * updateAnswerLetters and the removable and keyboard-position setters, and the reveal methods copy
 * characters from the correct word into the slots before asking the view to redraw.
 */
package com.zaldelio.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaldelio.apensar.R;
import com.zaldelio.models.Letter;
import com.zaldelio.views.AnswerButton;

public class AnswerAdapter extends BaseAdapter{
	public final static int NULL_INT = 100;
	public final static char NULL_CHAR = 0;

	/**
	 * Static, so building another adapter replaces the array every earlier instance reads, and
	 * getLetters returns this same array.
	 */
	private static Letter[] letters = null;
	/**
	 * Set only by the three-argument constructor, and both reveal methods read it, so they need
	 * that constructor.
	 */
	private char[] CorrectWord = null;

	private boolean answerLettersCorrectState;
	String tag = "Answer Adapter test ------------>";

	private Context context;

	public AnswerAdapter(Context context, int wordLength) {
		this.context = context;
		letters = new Letter[wordLength];
		answerLettersCorrectState = true;

		for (int i = 0; i < letters.length; i++) 
			letters[i] = new Letter();
	}

	/**
	 * revealAllVowels indexes CorrectWord for every slot position, so it must be at least
	 * wordLength long.
	 */
	public AnswerAdapter(Context context, int wordLength,char[] CorrectWord) {
		this.context = context;
		this.CorrectWord = CorrectWord;
		letters = new Letter[wordLength];
		answerLettersCorrectState = true;

		for (int i = 0; i < letters.length; i++) 
			letters[i] = new Letter();
	}

	@Override
	public int getCount() {
		return letters.length;
	}

	@Override
	public Letter getItem(int position) {
		return letters[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The AnswerButton found on first inflation is stored as the row tag and reused when the row
	 * is recycled, then refreshed with the shared flag and the slot's character.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnswerButton holder;
		if(convertView == null){

			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.answers_item, parent, false);
			holder = (AnswerButton) convertView.findViewById(R.id.letter);
			convertView.setTag(holder);
		}else{
			holder = (AnswerButton) convertView.getTag();
		}
		holder.setCorrectState(answerLettersCorrectState);
		
		System.out.println("Letter "+letters[position].answerLetters);

		holder.setLetter(letters[position].answerLetters);

		return convertView;
	}
	  /**
	   * Where the correct word has a lowercase a, e, i, o or u at a slot's index, writes it into
	   * the slot and marks it not removable; for 'casa' slots 1 and 3 get 'a'.
	   */
	  public void revealAllVowels(){

        for(int j = 0 ; j < this.getCount() ; j++ ){

            char letter = CorrectWord[ j] ;

            if (letter=='a' || letter=='e' || letter=='i' || letter=='o' || letter=='u') {

                updateAnswerLetters( j, letter);
                letters[j].setRemovable(false);

                this.setRemovableLetter( j , false );

            }
        }

        notifyDataSetChanged();


    }
	  
	  /**
	   * Replaces slots 0 and length-1 with new Letter objects holding the word's first and last
	   * characters, so a keyboard position stored in the old objects is not carried over; for
	   * 'casa' slot 0 becomes 'c' and slot 3 'a'.
	   */
	  public void RevealFirstANDLast(){
	      int Max_Length= CorrectWord.length;
	      char first_char=CorrectWord[0];
	      char last_char=CorrectWord[ Max_Length -1];
	      
	      
	      Letter first_letter= new Letter();
	      first_letter.setAnswerLetters(first_char);
	      first_letter.setRemovable(false);
	      
	      
	      Letter last_letter=new Letter();
	      last_letter.setAnswerLetters(last_char);
	      last_letter.setRemovable(false);
	          
	      letters[0]=first_letter;
	      letters[Max_Length-1]=last_letter;
	      
	      
	      
	      notifyDataSetChanged();
	      
	  }

	public void updateAnswerLetters(int position , char newLetter){
		letters[position].answerLetters = newLetter;
	}

	public int getPositionOfLetterInKeyboard(int position) {
		return letters[position].positionOfLetterInKeyboard;
	}
	
	public void setPositionOfLetterInKeyboard(int position , int positionOfLetterInKeyboard){
		letters[position].positionOfLetterInKeyboard = positionOfLetterInKeyboard;
	}

	/**
	 * Only stores the flag, and cells show it after the next redraw.
	 */
	public void setStateOfLetters(boolean correct){
		answerLettersCorrectState = correct;
	}

	public boolean getStateOfLetters(){
		return answerLettersCorrectState;
	}
	
	public boolean isRemovable(int position){
		return letters[position].isRemovable;
	}
	
	public void setRemovableLetter(int position , boolean isRemovable){
		letters[position].isRemovable = isRemovable;
	}

	public static Letter[] getLetters() {
		return letters;
	}

	public void setLetters(Letter[] letters) {
		AnswerAdapter.letters = letters;
	}

	class OnAnswerClicked implements View.OnClickListener {

		int position;

		public OnAnswerClicked (int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Log.i(tag, String.valueOf(letters[position].getAnswerLetters()));

		}
	}
}
