/*
 * Defines four fixed key layouts (letters, symbols, emoticons and a phone keypad) as static arrays
 * of rows of KeyButton, and offers two helpers that set the enabled or visible flag on every key
 * of a layout. The arrays hold the only instances of these keys, so flags set through the helpers,
 * and the bitmap and pixel fields cached on the keys, stay on the shared objects for every user of
 * the layout until changed again.
 */
package com.caltevan.ascribblefree.android;

/**
 * All members are static; the class holds no per-instance state.
 */
public class KeyboardLayouts {	
	
	/**
	 * Each inner array is one visual row, and rows are numbered 1, 3, 5 and 7. Width-2 keys in a
	 * row sit two columns apart, so ten of them take columns 1 to 19, and the second letter row
	 * starts at column 2, one unit in from the first. Arguments follow the KeyButton constructors:
	 * label, optional altLabel, icon resource or null, column, row, width, stretch, then an
	 * optional action. Keys with no action send their label text; here Enter and Return carry
	 * action 1, Shift 2, Delete 4 and Prefs 8. Shift and Delete take width 3 with stretch 0.5 and
	 * -0.5, while most keys use stretch 0. Rows differ in length, for example ten, nine and seven
	 * keys.
	 */
	protected static KeyButton[][] letterKeys =	{{new KeyButton("Q", "1", null, 1, 1, 2, 0),
	new KeyButton("W", "2", null, 3, 1, 2, 0), 
	new KeyButton("E", "3", null, 5, 1, 2, 0), 
	new KeyButton("R", "4", null, 7, 1, 2, 0), 
	new KeyButton("T", "5", null, 9, 1, 2, 0), 
	new KeyButton("Y", "6", null, 11, 1, 2, 0), 
	new KeyButton("U", "7", null, 13, 1, 2, 0), 
	new KeyButton("I", "8", null, 15, 1, 2, 0), 
	new KeyButton("O", "9", null, 17, 1, 2, 0), 
	new KeyButton("P", "0", null, 19, 1, 2, 0)},
	
	{new KeyButton("A", null, 2, 3, 2, 0),
	new KeyButton("S", null, 4, 3, 2, 0),
	new KeyButton("D", null, 6, 3, 2, 0),
	new KeyButton("F", null, 8, 3, 2, 0),
	new KeyButton("G", null, 10, 3, 2, 0),
	new KeyButton("H", null, 12, 3, 2, 0),
	new KeyButton("J", null, 14, 3, 2, 0),
	new KeyButton("K", null, 16, 3, 2, 0),
	new KeyButton("L", null, 18, 3, 2, 0)},
	
	{new KeyButton("Shift", R.drawable.sym_shift, 1, 5, 3, 0.5, 2),
		new KeyButton("Z", null, 4, 5, 2, 0),
		new KeyButton("X", null, 6, 5, 2, 0),
		new KeyButton("C", null, 8, 5, 2, 0),
		new KeyButton("V", null, 10, 5, 2, 0),
		new KeyButton("B", null, 12, 5, 2, 0),
		new KeyButton("N", null, 14, 5, 2, 0),
		new KeyButton("M", null, 16, 5, 2, 0),
		new KeyButton("Delete", R.drawable.sym_delete, 19, 5, 3, -0.5, 4)},

		{new KeyButton("Prefs", R.drawable.sym_gear, 1, 7, 2, 0, 8),
		new KeyButton("@", "#", null, 3, 7, 2, 0),
		new KeyButton(":", ";", null, 5, 7, 2, 0),
		new KeyButton(" ", null, 10, 7, 7, -0.5),
		new KeyButton(".", ",", null, 14, 7, 2, 0),
		new KeyButton("/", null, 16, 7, 2, 0),
		new KeyButton("Enter", R.drawable.sym_return, 19, 7, 3, -0.5, 1)}};

		//symbols layout
			protected static KeyButton[][] symbolKeys =	{{new KeyButton("1", null, 1, 1, 2, 0),
			new KeyButton("2", null, 3, 1, 2, 0), 
			new KeyButton("3", null, 5, 1, 2, 0), 
			new KeyButton("4", null, 7, 1, 2, 0), 
			new KeyButton("5", null, 9, 1, 2, 0), 
			new KeyButton("6", null, 11, 1, 2, 0), 
			new KeyButton("7", null, 13, 1, 2, 0), 
			new KeyButton("8", null, 15, 1, 2, 0), 
			new KeyButton("9", null, 17, 1, 2, 0), 
			new KeyButton("0", null, 19, 1, 2, 0)},

			{new KeyButton("@", null, 1, 3, 2, 0), 
			new KeyButton("#", null, 3, 3, 2, 0), 
			new KeyButton("£", null, 5, 3, 2, 0), 
			new KeyButton("$", null, 7, 3, 2, 0), 
			new KeyButton("%", null, 9, 3, 2, 0), 
			new KeyButton("&", null, 11, 3, 2, 0), 
			new KeyButton("+", null, 13, 3, 2, 0), 
			new KeyButton("-", null, 15, 3, 2, 0), 
			new KeyButton("/", "\\", null, 17, 3, 2, 0), 
			new KeyButton("*", null, 19, 3, 2, 0)},

			{new KeyButton("!", null, 1, 5, 2, 0),
			new KeyButton("\"", "'", null, 3, 5, 2, 0),
			new KeyButton(":", null, 5, 5, 2, 0),
			new KeyButton(";", null, 7, 5, 2, 0),
			new KeyButton("_", "^", null, 9, 5, 2, 0),
			new KeyButton("(", "{", null, 11, 5, 2, 0),
			new KeyButton(")", "}", null, 13, 5, 2, 0),
			new KeyButton("=", null, 16, 5, 3, -0.5),
			new KeyButton("Delete", R.drawable.sym_delete, 19, 5, 3, -0.5, 4)},

			{new KeyButton("?", null, 1, 7, 2, 0),
			new KeyButton(".", null, 3, 7, 2, 0),
			new KeyButton(",", null, 5, 7, 2, 0),
			new KeyButton(" ", null, 10, 7, 7, -0.5),
			new KeyButton("<", "[", null, 14, 7, 2, 0),
			new KeyButton(">", "]", null, 16, 7, 2, 0),
			new KeyButton("Return", R.drawable.sym_return, 19, 7, 3, -0.5, 1)}};

			//emoticons and special symbols layout
				protected static KeyButton[][] emoticonKeys =	{{
				new KeyButton(":-)", null, 1, 1, 2, 0),
				new KeyButton(":-(", null, 3, 1, 2, 0), 
				new KeyButton(":-|", null, 5, 1, 2, 0), 
				new KeyButton(">:)", null, 7, 1, 2, 0), 
				new KeyButton("©", null, 9, 1, 2, 0), 
				new KeyButton("€", null, 11, 1, 2, 0),
				new KeyButton("-", null, 13, 1, 2, 0),
				new KeyButton("7", null, 15, 1, 2, 0),
				new KeyButton("8", null, 17, 1, 2, 0),
				new KeyButton("9", null, 19, 1, 2, 0)},
				{
				new KeyButton(">:(", null, 1, 3, 2, 0),
				new KeyButton("<:)", null, 3, 3, 2, 0),
				new KeyButton("`", null, 5, 3, 2, 0),
				new KeyButton("¬", null, 7, 3, 2, 0),
				new KeyButton("®", null, 9, 3, 2, 0),
				new KeyButton("¥", null, 11, 3, 2, 0),
				new KeyButton("+", null, 13, 3, 2, 0),
				new KeyButton("4", null, 15, 3, 2, 0),
				new KeyButton("5", null, 17, 3, 2, 0),
				new KeyButton("6", null, 19, 3, 2, 0)},
				{
				new KeyButton("|", null, 1, 5, 2, 0),
				new KeyButton(",", null, 3, 5, 2, 0),
				new KeyButton("¡", null, 5, 5, 2, 0),
				new KeyButton("¿", null, 7, 5, 2, 0),
				new KeyButton("™", null, 9, 5, 2, 0),
				new KeyButton("%", null, 11, 5, 2, 0),
				new KeyButton("/", null, 13, 5, 2, 0),
				new KeyButton("1", null, 15, 5, 2, 0),
				new KeyButton("2", null, 17, 5, 2, 0),
				new KeyButton("3", null, 19, 5, 2, 0)},
				{
				new KeyButton(".com", null, 2, 7, 4, 0),
				new KeyButton("Delete", R.drawable.sym_delete, 5, 7, 2, 0, 4),
				new KeyButton(" ", null, 9, 7, 6, 0),
				new KeyButton("*", null, 13, 7, 2, 0),
				new KeyButton("0", null, 15, 7, 2, 0),
				new KeyButton(".", null, 17, 7, 2, 0),
				new KeyButton("Return", R.drawable.sym_return, 19, 7, 2, 0, 1)}};
				
				//phone keypad layout
				protected static KeyButton[][] keypadKeys =	{{new KeyButton("1", null, 2, 1, 4, 0),
				new KeyButton("2", "ABC", null, 6, 1, 4, 0), 
				new KeyButton("3", "DEF", null, 10, 1, 4, 0), 
				new KeyButton("-", null, 13, 1, 2, 0), 
				new KeyButton(".", null, 15, 1, 2, 0), 
				new KeyButton(";", null, 17, 1, 2, 0), 
				new KeyButton("#", null, 19, 1, 2, 0)},
				
				{new KeyButton("4", "GHI", null, 2, 3, 4, 0),
				new KeyButton("5", "JKL", null, 6, 3, 4, 0), 
				new KeyButton("6", "MNO", null, 10, 3, 4, 0), 
				new KeyButton("(", null, 13, 3, 2, 0), 
				new KeyButton(")", null, 15, 3, 2, 0), 
				new KeyButton("/", null, 17, 3, 2, 0), 
				new KeyButton("*", null, 19, 3, 2, 0)},

				{new KeyButton("7", "PQRS", null, 2, 5, 4, 0),
				new KeyButton("8", "TUV", null, 6, 5, 4, 0),
				new KeyButton("9", "WXYZ", null, 10, 5, 4, 0),
				new KeyButton("+", null, 13, 5, 2, 0),
				new KeyButton(",", null, 15, 5, 2, 0),
				new KeyButton("Delete", R.drawable.sym_delete, 18, 5, 4, 0, 4)},

				{new KeyButton("0", null, 2, 7, 4, 0),
				new KeyButton(" ", null, 9, 7, 10, 0),
				new KeyButton("N", null, 15, 7, 2, 0),
				new KeyButton("Return", R.drawable.sym_return, 18, 7, 4, 0, 1)}};
				
				/**
				 * Sets the enabled flag on every key of the given layout in place, reading each
				 * row's own length so rows of different sizes are all covered. An empty layout
				 * changes nothing, and a null layout or null row throws NullPointerException.
				 */
				static void setEnabled(KeyButton[][] keys, boolean enabled){
		    		for (int i = 0; i < keys.length; i++){
		    			for(int j = 0; j < keys[i].length; j++){
		    				keys[i][j].enabled = enabled;
		    			}
		    		}
		    	}

	    	/**
	    	 * Same walk as setEnabled but for the visible flag; the change lasts on the shared
	    	 * static keys until it is set again.
	    	 */
	    	static void setVisible(KeyButton[][] keys, boolean visible){
	    		for (int i = 0; i < keys.length; i++){
	    			for(int j = 0; j < keys[i].length; j++){
	    				keys[i][j].visible = visible;
	    			}
	    		}
	    	}
}
