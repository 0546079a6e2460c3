/*
 * Shows one keyboard letter as an image that switches between an "on" and an "off" drawable.
 * setLetter and setClicked each store their value and redraw at once through setImageResource(),
 * which asks imageResource() for the drawable id. Unlike a view that hides when empty, this one
 * never changes visibility: with no letter set it shows the 'ñ' image in its current clicked
 * state.
 */
package com.zaldelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaldelio.apensar.R;

public class KeyboardButton extends ImageView {
	private char letter;
	/**
	 * Selects the "on" drawables when true and the "off" ones when false; isClicked lets callers
	 * read it back.
	 */
	private boolean clicked = false;
	
	/**
	 * Each constructor draws immediately; with letter still '\0' and clicked false, the default
	 * branch shows letter_nn_off.
	 */
	public KeyboardButton (Context context){
		super(context);
		setImageResource();
	}
	public KeyboardButton (Context context, AttributeSet attrs){
		super(context, attrs);
		setImageResource();
	}
	public KeyboardButton (Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		setImageResource();
	}
	
	/**
	 * Only passes the listener to ImageView, adding no behaviour of its own.
	 */
	@Override
	public void setOnClickListener(OnClickListener l){
		super.setOnClickListener(l);
	}
	
	public void setLetter(char letter){
		this.letter = letter;
		setImageResource();
	}
	
	/**
	 * Redraws right away, so the image always matches the flag after this call.
	 */
	public void setClicked(boolean b) {
		this.clicked = b;
		setImageResource();
	}
	
	public boolean isClicked() {
		return this.clicked;
	}
	
	/**
	 * A no-argument overload of ImageView's setImageResource(int) that recomputes the drawable
	 * from letter and clicked.
	 */
	public void setImageResource(){
		super.setImageResource(imageResource());
	}
	
	/**
	 * For example, letter 'K' with clicked true lowercases to 'k' and returns letter_k_on.
	 */
	private int imageResource(){
		// Starting at letter_nn_on means the 'ñ' case and the default case only need to reassign
		// when clicked is false.
		int val = R.drawable.letter_nn_on;
		switch (Character.toLowerCase(letter)) {
		case 'a':
			if (clicked)
				val = R.drawable.letter_a_on;
			else
				val = R.drawable.letter_a_off;
			break;
		case 'b':
			if (clicked)
				val = R.drawable.letter_b_on;
			else
				val = R.drawable.letter_b_off;
			break;
		case 'c':
			if (clicked)
				val = R.drawable.letter_c_on;
			else
				val = R.drawable.letter_c_off;
			break;
		case 'd':
			if (clicked)
				val = R.drawable.letter_d_on;
			else
				val = R.drawable.letter_d_off;
			break;
		case 'e':
			if (clicked)
				val = R.drawable.letter_e_on;
			else
				val = R.drawable.letter_e_off;
			break;
		case 'f':
			if (clicked)
				val = R.drawable.letter_f_on;
			else
				val = R.drawable.letter_f_off;
			break;
		case 'g':
			if (clicked)
				val = R.drawable.letter_g_on;
			else
				val = R.drawable.letter_g_off;
			break;
		case 'h':
			if (clicked)
				val = R.drawable.letter_h_on;
			else
				val = R.drawable.letter_h_off;
			break;
		case 'i':
			if (clicked)
				val = R.drawable.letter_i_on;
			else
				val = R.drawable.letter_i_off;
			break;
		case 'j':
			if (clicked)
				val = R.drawable.letter_j_on;
			else
				val = R.drawable.letter_j_off;
			break;
		case 'k':
			if (clicked)
				val = R.drawable.letter_k_on;
			else
				val = R.drawable.letter_k_off;
			break;
		case 'l':
			if (clicked)
				val = R.drawable.letter_l_on;
			else
				val = R.drawable.letter_l_off;
			break;
		case 'm':
			if (clicked)
				val = R.drawable.letter_m_on;
			else
				val = R.drawable.letter_m_off;
			break;
		case 'n':
			if (clicked)
				val = R.drawable.letter_n_on;
			else
				val = R.drawable.letter_n_off;
			break;
		// When clicked is true this keeps the preset letter_nn_on.
		case 'ñ':
			if (!clicked)
				val = R.drawable.letter_nn_off;
			break;
		case 'o':
			if (clicked)
				val = R.drawable.letter_o_on;
			else
				val = R.drawable.letter_o_off;
			break;
		case 'p':
			if (clicked)
				val = R.drawable.letter_p_on;
			else
				val = R.drawable.letter_p_off;
			break;
		case 'q':
			if (clicked)
				val = R.drawable.letter_q_on;
			else
				val = R.drawable.letter_q_off;
			break;
		case 'r':
			if (clicked)
				val = R.drawable.letter_r_on;
			else
				val = R.drawable.letter_r_off;
			break;
		case 's':
			if (clicked)
				val = R.drawable.letter_s_on;
			else
				val = R.drawable.letter_s_off;
			break;
		case 't':
			if (clicked)
				val = R.drawable.letter_t_on;
			else
				val = R.drawable.letter_t_off;
			break;
		case 'u':
			if (clicked)
				val = R.drawable.letter_u_on;
			else
				val = R.drawable.letter_u_off;
			break;
		case 'v':
			if (clicked)
				val = R.drawable.letter_v_on;
			else
				val = R.drawable.letter_v_off;
			break;
		case 'w':
			if (clicked)
				val = R.drawable.letter_w_on;
			else
				val = R.drawable.letter_w_off;
			break;
		case 'x':
			if (clicked)
				val = R.drawable.letter_x_on;
			else
				val = R.drawable.letter_x_off;
			break;
		case 'y':
			if (clicked)
				val = R.drawable.letter_y_on;
			else
				val = R.drawable.letter_y_off;
			break;
		case 'z':
			if (clicked)
				val = R.drawable.letter_z_on;
			else
				val = R.drawable.letter_z_off;
			break;
		// Characters outside a–z and 'ñ', including '\0', use the 'ñ' images.
		default:
			if (!clicked)
				val = R.drawable.letter_nn_off;
		}
		return val;
	}
}
