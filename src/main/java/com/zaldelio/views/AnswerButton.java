/*
 * Shows one letter as an image whose drawable depends on the current letter and on a
 * correct/incorrect flag. Each constructor and setLetter call setImageResource(), which shows the
 * view and loads the drawable picked by imageResource(), or hides it while no letter is set.
 * setCorrectState only stores the flag and does not redraw, so it must be called before setLetter
 * for the good or bad image to appear.
 */
package com.zaldelio.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zaldelio.apensar.R;

public class AnswerButton extends ImageView {
	/**
	 * Starts as '\0', so a freshly built button is invisible until setLetter gives it a real
	 * character.
	 */
	private char letter;
	/**
	 * True picks the "good" drawables and false the "bad" ones; it is read only when
	 * imageResource() runs.
	 */
	private boolean state = true;
	Resources resource;
	
	/**
	 * All three constructors end by refreshing the image; because letter is still '\0' here, that
	 * call just sets the view INVISIBLE.
	 */
	public AnswerButton (Context context){
		super(context);
		resource = context.getResources();
		setImageResource();
	}
	public AnswerButton (Context context, AttributeSet attrs){
		super(context, attrs);
		resource = context.getResources();
		setImageResource();
	}
	public AnswerButton (Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		resource = context.getResources();
		setImageResource();
	}

	public void setLetter(char letter){
		this.letter = letter;
		setImageResource();
		// Only 'ñ' gets extra padding, in pixels, with a larger bottom value; other letters keep
		// whatever padding the view already has.
		if ( letter == 'ñ' ){
			setPadding(8,8,8,14);
		}
	}
	
	/**
	 * Does not call setImageResource(), so the displayed image stays as it is until the next
	 * setLetter.
	 */
	public void setCorrectState(boolean state){
		this.state = state;
	}
	
	private void setImageResource(){	
		// The null character means "no letter": the view becomes INVISIBLE rather than GONE, so it
		// keeps its space in the layout.
		if (letter != '\0'){
			super.setVisibility(View.VISIBLE);
			super.setImageResource(imageResource());
		} else {
			super.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Maps the letter and state to a drawable id; for example, with state false and letter 'Q' it
	 * lowercases to 'q' and returns letter_q_bad.
	 */
	private int imageResource(){
		int val = R.drawable.letter_a_good;
		// Lowercasing lets upper- and lower-case letters share one image, and turns 'Ñ' into 'ñ',
		// which the 'ñ' case handles.
		switch (Character.toLowerCase(letter)) {
		case 'a':
			if (state)
				val = R.drawable.letter_a_good;
			else
				val = R.drawable.letter_a_bad;
			break;
		case 'b':
			if (state)
				val = R.drawable.letter_b_good;
			else
				val = R.drawable.letter_b_bad;
			break;
		case 'c':
			if (state)
				val = R.drawable.letter_c_good;
			else
				val = R.drawable.letter_c_bad;
			break;
		case 'd':
			if (state)
				val = R.drawable.letter_d_good;
			else
				val = R.drawable.letter_d_bad;
			break;
		case 'e':
			if (state)
				val = R.drawable.letter_e_good;
			else
				val = R.drawable.letter_e_bad;
			break;
		case 'f':
			if (state)
				val = R.drawable.letter_f_good;
			else
				val = R.drawable.letter_f_bad;
			break;
		case 'g':
			if (state)
				val = R.drawable.letter_g_good;
			else
				val = R.drawable.letter_g_bad;
			break;
		case 'h':
			if (state)
				val = R.drawable.letter_h_good;
			else
				val = R.drawable.letter_h_bad;
			break;
		case 'i':
			if (state)
				val = R.drawable.letter_i_good;
			else
				val = R.drawable.letter_i_bad;
			break;
		case 'j':
			if (state)
				val = R.drawable.letter_j_good;
			else
				val = R.drawable.letter_j_bad;
			break;
		case 'k':
			if (state)
				val = R.drawable.letter_k_good;
			else
				val = R.drawable.letter_k_bad;
			break;
		case 'l':
			if (state)
				val = R.drawable.letter_l_good;
			else
				val = R.drawable.letter_l_bad;
			break;
		case 'm':
			if (state)
				val = R.drawable.letter_m_good;
			else
				val = R.drawable.letter_m_bad;
			break;
		case 'n':
			if (state)
				val = R.drawable.letter_n_good;
			else
				val = R.drawable.letter_n_bad;
			break;
		case 'ñ':
			if (state)
				val = R.drawable.letter_nn_good;
			else
				val = R.drawable.letter_nn_bad;
			break;
		case 'o':
			if (state)
				val = R.drawable.letter_o_good;
			else
				val = R.drawable.letter_o_bad;
			break;
		case 'p':
			if (state)
				val = R.drawable.letter_p_good;
			else
				val = R.drawable.letter_p_bad;
			break;
		case 'q':
			if (state)
				val = R.drawable.letter_q_good;
			else
				val = R.drawable.letter_q_bad;
			break;
		case 'r':
			if (state)
				val = R.drawable.letter_r_good;
			else
				val = R.drawable.letter_r_bad;
			break;
		case 's':
			if (state)
				val = R.drawable.letter_s_good;
			else
				val = R.drawable.letter_s_bad;
			break;
		case 't':
			if (state)
				val = R.drawable.letter_t_good;
			else
				val = R.drawable.letter_t_bad;
			break;
		case 'u':
			if (state)
				val = R.drawable.letter_u_good;
			else
				val = R.drawable.letter_u_bad;
			break;
		case 'v':
			if (state)
				val = R.drawable.letter_v_good;
			else
				val = R.drawable.letter_v_bad;
			break;
		case 'w':
			if (state)
				val = R.drawable.letter_w_good;
			else
				val = R.drawable.letter_w_bad;
			break;
		case 'x':
			if (state)
				val = R.drawable.letter_x_good;
			else
				val = R.drawable.letter_x_bad;
			break;
		case 'y':
			if (state)
				val = R.drawable.letter_y_good;
			else
				val = R.drawable.letter_y_bad;
			break;
		case 'z':
			if (state)
				val = R.drawable.letter_z_good;
			else
				val = R.drawable.letter_z_bad;
			break;
		// Any other character falls back to the 'a' images: val already holds letter_a_good, so
		// only the false state needs reassigning.
		default:
			if (!state)
				val = R.drawable.letter_a_bad;
		}
		return val;
	}
}
