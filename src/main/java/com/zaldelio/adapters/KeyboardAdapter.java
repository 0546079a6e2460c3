/*
 * Backs the letter keyboard grid, drawing each key's character through a KeyboardButton together
 * with a per-key clicked flag. The flags live in a static boolean array parallel to the key
 * letters, filled by the constructor with one initial value and exposed through
 * getKeyboardStateList. The reveal methods compare keys with the correct word, set the flags of
 * matching keys to true, and notify the view so the buttons redraw.
 */
package com.zaldelio.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaldelio.Manager.ClueManager;
import com.zaldelio.apensar.R;
import com.zaldelio.views.KeyboardButton;

public class KeyboardAdapter extends BaseAdapter{

    /**
     * Static and indexed like keyboardLetters, so a new adapter overwrites the array that every
     * other holder of it sees.
     */
    private static boolean[] keyboardStateList= null ;
    private char[] keyboardLetters;
    private char[] correctWord= null ;

    String tag = "Keyboard Adapter test ------------>";

    private Context context;
    private ClueManager clueManager;

    public KeyboardAdapter(Context context, char[] keyboardLetters, boolean state,char[] correctWord) {
        this.context = context;
        this.keyboardLetters = keyboardLetters;
        this.correctWord=correctWord;

        clueManager= new ClueManager(context);

        // Every key starts with the same flag, the state argument.
        keyboardStateList = new boolean[keyboardLetters.length];
        for (int i = 0 ; i < keyboardStateList.length ; i++)
            keyboardStateList[i] = state ;
    }

    @Override
    public int getCount() {
        return keyboardLetters.length;
    }

    @Override
    public Object getItem(int position) {
        return keyboardLetters[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the KeyboardButton stored in the row tag when a row is recycled, then sets its
     * character and clicked flag from the two arrays at this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeyboardButton holder;
        if(convertView == null){
            convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.keyboard_item, parent, false);
            holder = (KeyboardButton) convertView.findViewById(R.id.letter);
            convertView.setTag(holder);
        }else{
            holder = (KeyboardButton) convertView.getTag();
        }
        holder.setLetter(keyboardLetters[position]);
        holder.setClicked(keyboardStateList[position]);

        return convertView;
    }

    public static boolean[] getKeyboardStateList() {
        return keyboardStateList;
    }

    public void setKeyboardStateList(boolean[] b){
        keyboardStateList = b;
    }


    /**
     * Flags every key that is a lowercase a, e, i, o or u found anywhere in the correct word; if
     * one vowel sits on several keys, all of them are flagged, and vowels absent from the word
     * stay as they were.
     */
    public void revealAllVowels(){

        for(int j = 0 ; j < this.getCount() ; j++ ){

            // getItem boxes the char as an Object, hence the cast back to Character.
            char letter = (Character) this.getItem( j ) ;

            if (letter=='a' || letter=='e' || letter=='i' || letter=='o' || letter=='u') {

                if( VowelIsInword( letter))
                keyboardStateList[ j ] = true ;

            }
        }

        notifyDataSetChanged();


    }
    
    public void  CleanKeyBoardFromAdater(){
        
    	int Max_Length=correctWord.length;
    	
    	clueManager.getLettersList(Max_Length);
    	
    	
    }
    
    
    
    /**
     * For each end the caller reports missing, flags only the first key showing that character
     * that is not yet flagged, and changes nothing if none qualifies. When both ends share a
     * character, the second loop skips the key the first loop just flagged: for 'ala' with two
     * unflagged 'a' keys, both get flagged.
     */
    public void RevealFirstANDLast( boolean first_letter_is_there , boolean last_letter_is_there){
        
        int Max_Length= correctWord.length;
        char first_char=correctWord[0];
        char last_char=correctWord[ Max_Length -1];
        
        
        if(!first_letter_is_there){
            
            for (int i=0; i< keyboardLetters.length; i++) {
                
                if(keyboardLetters[i]== first_char && keyboardStateList[i]==false   ){
                    
                    keyboardStateList [i]=true;
                    
                    
                    
                    break;
                    
                }
                
                
                
            }
            
            
            
        }
        
        
        if(!last_letter_is_there){
            
            for (int i=0; i< keyboardLetters.length; i++) {
                
                if(keyboardLetters[i]== last_char && keyboardStateList[i]==false   ){
                    
                    keyboardStateList [i]=true;
                    
                    
                    
                    break;
                    
                }
                
                
                
            }
            
            
            
            
            
        }
        
        
        
        
        notifyDataSetChanged();
        
    }
    
    /**
     * Linear scan that stops at the first match, returning false for an empty word.
     */
    private boolean VowelIsInword(char c){
        
        
        boolean b=false;
        
        for (int i = 0 ; i <correctWord.length ; i++ ){
            
            if ( c == correctWord[i] ){
                
                b = true;
                
                break;
            }
            
        }
        
        return b;
        
        
        
    }

    class OnKeyboardClicked implements View.OnClickListener {

        int position;

        public OnKeyboardClicked (int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Logs the character of the key this listener was built for.
            Log.i(tag, String.valueOf(keyboardLetters[position]));

        }
    }
}
