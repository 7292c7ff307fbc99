package com.caltevan.ascribblefree.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class KeyboardView extends View implements OnTouchListener {
	private KeyButton[][] currentKeyboard;
	private boolean shifted = false;
	private boolean capsLock = false;
	private boolean suggestionsEnabled;
	private boolean letterKeyboard=true;
	private Context context;
	private boolean inCandidateBar;
	private ColorFilter darkModeFilter = new LightingColorFilter(RED_FILTER_COLOUR,1);
	private ColorFilter disabledFilter= new LightingColorFilter(LABEL_GREY,1);
	private final LightSensorListener lightListener = new LightSensorListener(this);
	private Bitmap candidateBitmap;
	private Canvas candidateCanvas;
	private Bitmap keyboardBitmap;
	private Canvas keyboardCanvas;
	private  Bitmap nextKeyboardBitmap;
	private Canvas nextKeyboardCanvas;
	private KeyButton[][] cachedNextKeyboard;
	
	private WordEntry[] candidates;
	private int[] candidateOffsets;
	private int candidateScroll;
	private int selectedCandidate;
	private int scrollStartOffset;
	private int touchStartX=0;
	int screenWidth;
	private int keyboardHeight;
	private int keyWidth;
	private int keyHeight;
	private int labelTextSize;
	private int hintTextSize;
	private int candidateTextSize;
	private int keyPadding;
	private int candidateInset;
	private int keyAreaTop;
	private int candidatesWidth;
	private int candidateTop;
	private int candidateBaseline;
	private int inputType;
	private int imeOptions;
	private int dotSize;
	
	private boolean darkMode = false;
	private boolean needsBitmapRefresh = true;
	
	private String message = null;
	
	int swipeOffset;
	int nextOffset;
	KeyButton[][] nextKeyboard;
	
	private boolean swipeMode = false;
	private boolean candidateSuppressed = false;
	
	private long lastTapTime;
	
	// Constants for colours
	private static final int 
		TRANSPARENT=Color.argb(0, 0, 0, 0),
		DEFAULT_ACCENT=Color.rgb(200,160,30),
		SYMBOL_ACCENT=Color.rgb(200,160,30),
		EMOTICON_ACCENT=Color.rgb(200,160,30),
		KEYPAD_ACCENT=Color.rgb(200,160,30),
		DISABLED_KEY_COLOUR = Color.rgb(100,100,100),
		KEY_BORDER_COLOUR = Color.rgb(80,80,80),
		LABEL_GREY = Color.rgb(120,120,120),
		WHITE=Color.rgb(255, 255, 255),
		REPEAT_HINT_COLOUR = Color.rgb(160,60,60),
		CANDIDATE_COLOUR = Color.rgb(200,160,30),
		SELECTED_CANDIDATE_COLOUR = Color.rgb(255, 255, 255),
		RED_FILTER_COLOUR = Color.rgb(255,10,10),
		DARK_RED = Color.rgb(100, 10, 10),
		DARK_RED_BORDER = Color.rgb(80, 10, 10),
		DARK_MAROON = Color.rgb(60, 0, 0),
		BLACK = Color.rgb(0, 0, 0),
		DARKEST_RED = Color.rgb(20, 0, 0)
		;
	
	// These colours will be set to dark mode if light level is low
	private int labelColour = Color.rgb(255, 255, 255);
	private int backgroundColour = Color.rgb(40, 40, 40);
	private int keyColour = Color.rgb(50, 50, 70);
	private int accentColour = Color.rgb(200,160,30);
	private int keyBorderColour = Color.rgb(40, 40, 50);
	private int candidateColour = Color.rgb(255, 255, 255);
	
	boolean swiping = false; // Set this to true from the touch handler to start the swipe motion
	
	private Paint paint = new Paint();
	
	Handler handler = new Handler();
	private Runnable refreshRunnable = new ScrollAnimator(this);
	
	void scheduleRefresh(){
		// Restart the refresh task
		handler.removeCallbacks(refreshRunnable);
		handler.post(refreshRunnable);
	}

	final Handler touchHandler = new Handler();
	Runnable longPressRunnable = new LongPressTask(this);
	Runnable clearRunnable = new StrokeClearer(this);
	
	boolean deleteRepeating=false;
	Runnable deleteRepeatRunnable = new DeleteRepeatTask(this);
	boolean hintVisible=false;
	KeyButton pressedKey=null;
	private KeyButton downKey=null;
	private boolean keyboardSwipeEnding = false;
	private boolean doubleTap = false;
	
	private boolean swipeTrailEnabled = true;
	List swipePoints = new ArrayList();
	ScribbleCallbacks listener=null;
	
	void cancelRefresh() {
		handler.removeCallbacks(refreshRunnable);		
	}
	
	public KeyboardView(Context context) {
		super(context);
		this.context=context;
		
		// Do initial setup here...
		// Hide keypad keys
		KeyboardLayouts.setVisible(KeyboardLayouts.keypadKeys, false);
		// Start with the letter keys showing
		currentKeyboard = KeyboardLayouts.letterKeys;
		// Colours for the letter keyboard
		keyColour = ScribbleSettings.getLetterLightColor();
		accentColour = DEFAULT_ACCENT;
		keyBorderColour = ScribbleSettings.getLetterDarkColor();
				
		setOnTouchListener(this);
		
		// Register for light sensor events so the display can change in the dark
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor lightSensor = sm.getDefaultSensor (Sensor.TYPE_LIGHT);
		if (lightSensor != null) {
			sm.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_UI);
		}
	}
	
	// The service calls this when it discards the view, so that the sensor no longer holds it
	void unregisterLightSensor(){
		((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(lightListener);
	}
	
	private int textHeight(String text){
		int height=0;
		
		// Only a single punctuation character matches here. For punctuation, getTextBounds would
		// give a height far from the glyph's vertical position, so the full text size is used
		// instead.
		if (Pattern.matches("\\p{Punct}",text))
		{
			// Punctuation marks are drawn all over the place
			// The top of the text is above the baseline
			// reasonable approximation to the size of the characters
			height = (int)paint.getTextSize();
		}
		else
		{
			// This gets the height of the text above the baseline (correct if the text isn't a punctuation mark)
			Rect r = new Rect();
			paint.getTextBounds(text, 0, text.length(), r);
			height=r.height(); 
		}
		return height;
	}
	
	private KeyButton keyAt(int x, int y){
		
		for(int row=0; row<currentKeyboard.length; row++){
			for(int col=0; col<currentKeyboard[row].length; col++){
				KeyButton key=currentKeyboard[row][col];
				// The pixel edges are set in layoutKeys. Edges are inclusive, so on a shared
				// boundary the first key in row order wins.
				if (x >= key.pixelLeft && x <= key.pixelRight && y >= key.pixelTop && y <= key.pixelBottom) {
					return key;
				}
			}
		}
		
		return null;
	}

	// Call this from the light sensor listener to deal with dark room problem
	void onLightLevelChanged (float f){
		// Dark-mode switching runs only with night vision on. Otherwise every reading resets to normal
		// colours and invalidates the view.
		if (ScribbleSettings.isNightVision()==true)
		{
			// Below 60 lux the view switches to dark mode. Redraws happen only on a transition
			// between the two modes.
			if (f < 60)
			{
				if (darkMode == false){
					labelColour = RED_FILTER_COLOUR; // Red key letters
					
					darkMode = true;
					// Need to update all cached colours to dark colours here
					setKeyboardColoursForCurrentKB(currentKeyboard);
					invalidate(); 
				}
			}
			else
			{
				if (darkMode == true){
					labelColour = WHITE; // restore original key letters
					darkMode = false;
					// Need to update all cached colours to normal colours
					setKeyboardColoursForCurrentKB(currentKeyboard);
					invalidate();
				}				
			}
		}
		else
		{
			labelColour = WHITE; // restore original key letters
			darkMode = false;
			setKeyboardColoursForCurrentKB(currentKeyboard);
			invalidate();
		}
	}

	
	private void drawCandidates(Canvas canvas){
		// The candidate bitmap is keyAreaTop tall and is rebuilt only when the width changes.
		if (candidateBitmap==null || canvas.getWidth()!=candidateBitmap.getWidth())
		{
			// Recreate the bitmap if the canvas changes size
			candidateBitmap=Bitmap.createBitmap(canvas.getWidth(),keyAreaTop,Bitmap.Config.ARGB_8888);
			candidateCanvas = new Canvas(candidateBitmap);
		}
		
		// Set background and clear candidate area by overwriting it
		paint.setAntiAlias(true);
		paint.setColor(backgroundColour);
		paint.setStyle(Style.FILL);
		candidateCanvas.drawRect(0, candidateTop, screenWidth, keyAreaTop, paint);
	
		if (candidates==null || candidateSuppressed==true)
		{
			// No suggestion list.                              
		}
		else
		{
			paint.setTextAlign(Align.LEFT);
			
			// Draw the candidates into an offscreen bitmap.
			// This gets drawn later.
			if (candidates!=null)
			{
				paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				paint.setTextSize(candidateTextSize);
				
				for (int i = 0; i<candidates.length; i++)
				{
					// draw the candidates in the specified offset
					paint.setColor(selectedCandidate==i?SELECTED_CANDIDATE_COLOUR:CANDIDATE_COLOUR);
					candidateCanvas.drawText(candidates[i].word,candidateScroll+ candidateOffsets[i] + candidateInset, candidateBaseline, paint);
				}
				
				// Overwrite leftmost and rightmost part of the candidate bar
				paint.setColor(backgroundColour);
				paint.setStyle( Style.FILL);
				candidateCanvas.drawRect(0, candidateTop, candidateInset, keyAreaTop , paint);
				candidateCanvas.drawRect(screenWidth - candidateInset, candidateTop, screenWidth, keyAreaTop , paint);
				
				// Draw arrows to show scrolling
				paint.setColor(Color.RED);
				if (candidateScroll<-5) candidateCanvas.drawText("<",candidateInset/2,candidateBaseline,paint);
				// The scroll arrows appear when there is hidden content on either side. The left
				// arrow appears once the bar is scrolled more than 5 px.
				if (candidateScroll>screenWidth-candidatesWidth-candidateInset) candidateCanvas.drawText(">",screenWidth - candidateInset/2,candidateBaseline, paint);
			}
		}
		
		// Render the candidate bar bitmap on to the screen canvas
		canvas.drawBitmap(candidateBitmap,0,0,paint);
	}
	
	private void setEnterKeyLabel(KeyButton key){
		// Action 1 is the enter key
		if (key.action==1){
			// Only the action bits of imeOptions choose the enter label and icon. Go drops the
			// bitmap too, as loadKeyIcons only adds bitmaps and never clears one.
			switch(imeOptions&EditorInfo.IME_MASK_ACTION){
			case EditorInfo.IME_ACTION_SEARCH:
				key.label="Search";
				key.icon=R.drawable.sym_search;
				break;
			case EditorInfo.IME_ACTION_GO:
				key.label="Go";
				key.icon=null;
				key.bitmap=null;
				break;
			case EditorInfo.IME_ACTION_DONE:
				key.label="Done";
				key.icon=R.drawable.sym_return;
				break;
			case EditorInfo.IME_ACTION_NEXT:
				key.label="Next";
				key.icon=R.drawable.sym_return;
				break;
			default:
				key.label="Enter";
				key.icon=R.drawable.sym_return;
				break;
			}
		}
	}
	
	private void layoutKeys(KeyButton keys[][])
	{
		//Set up pixel based coordinates for each key
		for( int row = 0; row < keys.length; row++){
			for( int col = 0; col < keys[row].length; col++){
				KeyButton thisKey=keys[row][col];

				int centreX=thisKey.column*keyWidth;
				// Because of the two-keyHeight span, row 1 gives a top edge of keyAreaTop, and
				// each further row moves down by one keyHeight.
				int centreY=keyAreaTop+thisKey.row*keyHeight;
				int halfWidth=thisKey.width*keyWidth/2;
				
				// Each key's column and row give its centre in key units. The horizontal
				// half-extent is width*keyWidth/2, and the vertical half-extent is a full
				// keyHeight, so every key is two keyHeights tall. For example, with keyWidth 36,
				// keyHeight 30, column 3, width 2 and stretch 0.5, the key spans x 90 to 162.
				thisKey.pixelLeft=centreX-halfWidth + (int)(thisKey.stretch*keyWidth);
				thisKey.pixelTop=centreY-keyHeight;
				thisKey.pixelRight=centreX+halfWidth  + (int)(thisKey.stretch*keyWidth);
				thisKey.pixelBottom=centreY+keyHeight;
			}
		}
	}

	private void drawKeyboard(KeyButton keys[][], Canvas canvas, Bitmap bitmap){
		if (keys==null) return; // Avoid null pointer exception on startup
		
		// Set up anti-aliasing
		paint.setAntiAlias(true);
	
		// When a stroke has suppressed the candidates, the keys are not redrawn. Only the trail
		// and message are painted over the existing bitmap.
		if (candidateSuppressed==false)
		{
			// Clear buffer bitmap
			bitmap.eraseColor(TRANSPARENT);
						
			// Overwrite main canvas with background colour
			paint.setStyle( Style.FILL);
			paint.setColor(backgroundColour);
			canvas.drawRect(0, keyAreaTop , screenWidth, keyAreaTop + keyboardHeight, paint);

			// Draw each key
			for( int row = 0; row < keys.length; row++){
				for( int col = 0; col < keys[row].length; col++){
					KeyButton thisKey=keys[row][col];
					int centreX=thisKey.column*keyWidth;
					int centreY=keyAreaTop+thisKey.row*keyHeight;
					int halfWidth=thisKey.width*keyWidth/2;
					
					// Different colours for enabled and disabled keys.
					if (thisKey.enabled==false){
						paint.setColor(DISABLED_KEY_COLOUR);
					}
					else
					{
						// Pressed keys use the accent colour
						if (thisKey.pressed)
						{
							paint.setColor(accentColour);
						}
						else
						{
							paint.setColor(keyColour);							
						}
					}

					paint.setStyle( Style.FILL);

					// Key area
					Rect keyRect = new Rect(
							centreX-halfWidth + keyPadding + (int)(thisKey.stretch*keyWidth), 
							centreY-keyHeight + keyPadding,
							centreX+halfWidth  - keyPadding + (int)(thisKey.stretch*keyWidth), 
							centreY+keyHeight - keyPadding);
					canvas.drawRect(keyRect, paint);
					
					// draw the key boundaries
					paint.setColor(thisKey.enabled?keyBorderColour:KEY_BORDER_COLOUR);
					paint.setStyle( Style.STROKE);
					paint.setStrokeWidth(2);

					canvas.drawRect(keyRect, paint);
					
					if (thisKey.bitmap==null)
					{
						// Label
						paint.setColor(thisKey.enabled?labelColour:LABEL_GREY);
						paint.setStyle( Style.FILL);  //Fill needed for text
						paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						paint.setTextSize(labelTextSize);
						paint.setTextAlign(Paint.Align.CENTER);
						
						// Label
						String label = thisKey.label;
						if (keys==KeyboardLayouts.letterKeys)
						{
							label=(shifted)?thisKey.label.toUpperCase():thisKey.label.toLowerCase();	
						}

						canvas.drawText(label, (int)(thisKey.stretch*keyWidth)+centreX, textHeight(thisKey.label)/2+centreY, paint);

					}
					else
					{
						if (darkMode)
						{
							// Change icon colour to red in dark mode
							paint.setColorFilter(darkModeFilter);	 // Red in dark mode						
						}
						if (!thisKey.enabled){
							// Greyed out
							paint.setColorFilter(disabledFilter);
						}
						else if (!darkMode)
						{
							paint.setColorFilter(null);
						}

						canvas.drawBitmap(thisKey.bitmap, centreX - thisKey.bitmap.getWidth()/2 + (int)(thisKey.stretch*keyWidth), centreY-thisKey.bitmap.getHeight()/2, paint);
						paint.setColorFilter(null);
					}

					if (thisKey.altLabel!=null){
						// Draw alternate hint
						
						// Disabled key colour, or red if it's visible
						paint.setColor(thisKey.visible?REPEAT_HINT_COLOUR:DISABLED_KEY_COLOUR);
						paint.setTextSize(hintTextSize);
						paint.setTextAlign(Paint.Align.RIGHT);
						canvas.drawText(thisKey.altLabel,
								centreX+halfWidth - (int)(keyPadding*1.9) + (int)(thisKey.stretch*keyWidth),
								centreY-keyHeight + keyPadding + hintTextSize,
								paint);
					}
					
					if (pressedKey==thisKey && hintVisible && thisKey.altLabel!=null)
					{
						// draw pop-up hint above the key

						paint.setColor(accentColour);
						paint.setStyle( Style.FILL);
						canvas.drawRect(new Rect(
								centreX-halfWidth + (int)(thisKey.stretch*keyWidth),
								centreY-keyHeight*3, //Change size and position of hint
								centreX+halfWidth + (int)(thisKey.stretch*keyWidth),
								centreY-keyHeight),
								paint);
						
						paint.setColor(REPEAT_HINT_COLOUR);
						paint.setTextSize(labelTextSize);
						paint.setTextAlign(Paint.Align.CENTER);
						canvas.drawText(thisKey.altLabel,
								(int)(thisKey.stretch*keyWidth) + centreX,
								textHeight(thisKey.label)/2+centreY-keyHeight*2,
								paint);
					}

					if (thisKey.action==2)
					{
						// Caps key
						int circleCentreX=centreX+halfWidth - (int)(3.2*keyPadding)+ (int)(thisKey.stretch*keyWidth); 
						int circleCentreY=centreY-keyHeight+3*keyPadding;

						paint.setColor(BLACK);
						paint.setStyle( Style.STROKE);
						canvas.drawRect(
								circleCentreX -dotSize-1,
								circleCentreY-dotSize-1,
								circleCentreX+dotSize+1,
								circleCentreY+dotSize+1,
								paint);

						paint.setStyle( Style.FILL);
						paint.setColor(capsLock?Color.GREEN:keyBorderColour);
						canvas.drawRect(
								circleCentreX -dotSize,
								circleCentreY-dotSize,
								circleCentreX+dotSize,
								circleCentreY+dotSize,
								paint);
					}
				}
			}
		}

		if (keys==KeyboardLayouts.emoticonKeys && message!=null){
			// Draw message over emoticon keys
			paint.setColor(Color.RED);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(candidateTextSize);
			canvas.drawText(message, swipeOffset, candidateBaseline, paint);
		}
		
		// The trail is drawn only when not swiping and when the line is shown. At least two
		// points are needed.
		if (swipeTrailEnabled == true && swiping == false && ScribbleSettings.isShowLine()){
			// Draw the swipe trail
			paint.setColor(candidateColour);
			
			final int SIZE = 5;
			
			// Start point
			int size=swipePoints.size();

			if (size>1){
				paint.setStyle(Style.FILL);
				Vector2D point=(Vector2D)swipePoints.get(0);
				canvas.drawCircle((float)point.x, (float)point.y, SIZE+2, paint);
				
				// Draw line between points
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(SIZE);
				
				for(int i=0; i<size-1; i++){
					canvas.drawLine((float)((Vector2D)swipePoints.get(i)).x,(float)((Vector2D)swipePoints.get(i)).y,
							(float)((Vector2D)swipePoints.get(i+1)).x,(float)((Vector2D)swipePoints.get(i+1)).y, paint);
				}
			}
		}
	}

	private void refreshKeyLabels(KeyButton keys[][])
	{
		for( int row = 0; row < keys.length; row++){
			for( int col = 0; col < keys[row].length; col++){
				setEnterKeyLabel(keys[row][col]);
			}
		}
		
		needsBitmapRefresh=true;
	}
	
	private void loadKeyIcons(KeyButton keys[][]){
		for( int row = 0; row < keys.length; row++){
			for( int col = 0; col < keys[row].length; col++){
				KeyButton thisKey=keys[row][col];
				setEnterKeyLabel(thisKey);
				if (thisKey.icon!=null) {

					// Create bitmap used to draw icons
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), thisKey.icon, null);
					
					// Scale icons to the key height
					float ratio=(float)keyHeight/bitmap.getWidth();
					thisKey.bitmap=Bitmap.createScaledBitmap(bitmap, (int)(ratio*bitmap.getWidth()), (int)(ratio * bitmap.getHeight()), true);
				}
			}
		}
	}
	
	/**
	 * This requires candidates to be non-null.
	 */
	private void updateCandidateWidths(){
		// Initialise array for storing offsets
		candidateOffsets= new int[candidates.length];

		// work out the pixel dimensions of the candidates
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		paint.setTextSize(candidateTextSize);
		
		int offset=0;
		
		for(int i=0; i<candidates.length; i++){
			candidateOffsets[i]=offset; 
			// Each candidate takes its text width plus seven paddings of gap. candidateOffsets[i]
			// is its left edge, and candidatesWidth is the total, including the gap after the last
			// one.
			offset+= (int)paint.measureText(candidates[i].word) + keyPadding*7;
		}
		
		candidatesWidth=offset;		
	}
	
	final void setCurrentKeyboard( KeyButton[][] kb){
		// Set current keyboard
		currentKeyboard=kb;
		
		// The swipe trail is only used on the letter keyboard, and not for passwords
		if (kb==KeyboardLayouts.letterKeys)
		{
			// ENABLE SWIPE FOR TEXT
			swipeTrailEnabled=(inputType&EditorInfo.TYPE_MASK_VARIATION)!=EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
		}
		else if (kb==KeyboardLayouts.symbolKeys){
			swipeTrailEnabled=false;
		}
		else if (kb==KeyboardLayouts.emoticonKeys){
			swipeTrailEnabled=false;
		}
		else if (kb==KeyboardLayouts.keypadKeys){
			swipeTrailEnabled=false;
		}
		
		// Suggestions are enabled according to input type
		switch(inputType&EditorInfo.TYPE_MASK_CLASS){
		case EditorInfo.TYPE_CLASS_TEXT:
			// Modify keyboard layout and other settings if the field is set to plain text
			letterKeyboard=true;
			suggestionsEnabled=(inputType&EditorInfo.TYPE_MASK_VARIATION)!=EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		// Number, date-time and phone fields disable two-finger swiping. suggestionsEnabled is
		// kept from before.
		case EditorInfo.TYPE_CLASS_NUMBER:
			letterKeyboard	=false;
			break;	
		case EditorInfo.TYPE_CLASS_DATETIME:
			letterKeyboard=false;
			break;
		case EditorInfo.TYPE_CLASS_PHONE:
			letterKeyboard=false;
			break;	
		default:
			// Modify keyboard layout and other settings if the field is set to something other than specified above
			letterKeyboard=true;
			suggestionsEnabled=(inputType&EditorInfo.TYPE_MASK_VARIATION)!=EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		}
	}
	
	// Set the colours for the given keyboard
	private void setKeyboardColoursForCurrentKB(KeyButton keys[][])
	{
		// Set colours for dark mode if required
		if (darkMode == true){
			keyColour = DARK_RED;
			accentColour = DARK_RED_BORDER;
			keyBorderColour = DARK_MAROON;
			candidateColour = DARKEST_RED;		
			backgroundColour = BLACK;
		}
		else
		{
			// Change the keycolour etc according to which keyboard is showing
			if (keys==KeyboardLayouts.symbolKeys)
			{
				keyColour=ScribbleSettings.getSymbolLightColor();
				accentColour=SYMBOL_ACCENT;
				keyBorderColour=ScribbleSettings.getSymbolDarkColor();
			}
			else if (keys==KeyboardLayouts.emoticonKeys)
			{
				keyColour=ScribbleSettings.getEmoticonLightColor();
				accentColour=EMOTICON_ACCENT;
				keyBorderColour=ScribbleSettings.getEmoticonDarkColor();
			}
			else if (keys==KeyboardLayouts.keypadKeys)
			{
				keyColour=ScribbleSettings.getKeypadLightColor();
				accentColour=KEYPAD_ACCENT;
				keyBorderColour=ScribbleSettings.getKeypadDarkColor();
			}
				
			else
			{
				keyColour=ScribbleSettings.getLetterLightColor();
				accentColour=DEFAULT_ACCENT;
				keyBorderColour=ScribbleSettings.getLetterDarkColor();
			}
			candidateColour = ScribbleSettings.getPenColor();
			backgroundColour = ScribbleSettings.getBackgroundColor();
		}		
	}

	public void clearCandidates() {
		candidateOffsets=null;
		candidates=null;
		candidateScroll=0;	
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
		// Force reload of bitmaps
		if (needsBitmapRefresh == true)
		{
			loadKeyIcons(KeyboardLayouts.letterKeys);
			loadKeyIcons(KeyboardLayouts.symbolKeys);
			loadKeyIcons(KeyboardLayouts.emoticonKeys);
			loadKeyIcons(KeyboardLayouts.keypadKeys);
			needsBitmapRefresh = false;
		}
		
		// Colours are recomputed every frame, because swiping overwrites them.
		setKeyboardColoursForCurrentKB(currentKeyboard);
		
		// Make sure keyboardBitmap is the correct size
		if (keyboardBitmap==null || (canvas.getWidth()!=keyboardBitmap.getWidth() || canvas.getHeight()!=keyboardBitmap.getHeight()))
		{
			keyboardBitmap=Bitmap.createBitmap(canvas.getWidth(),canvas.getHeight(),Bitmap.Config.ARGB_8888);
			keyboardCanvas=new Canvas(keyboardBitmap);
		}
		
		// Draw current keyboard in whatever state it is in
		drawCandidates(canvas);
		
		// While swiping, the current keyboard is not redrawn. The bitmap from the last frame is
		// shifted by swipeOffset instead.
		if (swiping==false){
			drawKeyboard(currentKeyboard, keyboardCanvas, keyboardBitmap);
		}
		
		canvas.drawBitmap(keyboardBitmap,swipeOffset,0,paint);
		
		// If swiping is in progress, then show the next keyboard off screen
		if (swiping==true)
		{
			// This overwrites the shared colour fields with the incoming keyboard's colours. The
			// next onDraw resets them for currentKeyboard at its start.
			setKeyboardColoursForCurrentKB(nextKeyboard);
			
			// recreate off-screen canvas and bitmap if necessary
			if (nextKeyboardBitmap==null || (canvas.getWidth()!=nextKeyboardBitmap.getWidth() && canvas.getHeight()!=nextKeyboardBitmap.getHeight())) {
				nextKeyboardBitmap=Bitmap.createBitmap(canvas.getWidth(),canvas.getHeight(),Bitmap.Config.ARGB_8888);
				nextKeyboardCanvas=new Canvas(nextKeyboardBitmap);
				cachedNextKeyboard=null;
			}
			
			//Draw the next keyboard if necessary
			if (cachedNextKeyboard==null || cachedNextKeyboard!=nextKeyboard)
			{
				drawKeyboard(nextKeyboard, nextKeyboardCanvas, nextKeyboardBitmap);
				cachedNextKeyboard=nextKeyboard;
			}
			
			canvas.drawBitmap(nextKeyboardBitmap,nextOffset,0,paint);
		}
		else
		{
			cachedNextKeyboard=null;
		}
	}

	 @Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		layoutKeys(KeyboardLayouts.letterKeys);
		layoutKeys(KeyboardLayouts.symbolKeys);
		layoutKeys(KeyboardLayouts.emoticonKeys);
		layoutKeys(KeyboardLayouts.keypadKeys);
			
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//Fullscreen width
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Screen height
        int screenHeight =  MeasureSpec.getSize(heightMeasureSpec);
        
        // Work out the real measurements on this device
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        
       	// Set keyboard height from the screen width, capped by the screen height.  
		keyboardHeight=(int)(widthPixels/ScribbleSettings.getWidthPerHeight());
		if (keyboardHeight>(int)(heightPixels/2.4)) keyboardHeight=(int)(heightPixels/2.4);
		
		// Calculate widths and heights based on screen size and keyboard size
		this.screenWidth = widthPixels;
		// The screen is treated as 20 half-key columns and the keyboard as 8 half-key rows, which
		// is why keys span 2*keyHeight. For example, with widthPixels 720, keyWidth is 36, and
		// with keyboardHeight 240, keyHeight is 30.
		keyWidth=this.screenWidth/20;
		keyHeight=keyboardHeight/8;
		labelTextSize=keyHeight;
		hintTextSize=labelTextSize/2;
		
		candidateTextSize=(int)(labelTextSize/1.5);
		candidateInset=candidateTextSize*2;
		
		keyPadding = keyWidth/6;
		dotSize = keyWidth/6;
		
		// Padding is one sixth of a key width, capped at 6 px. dotSize keeps the uncapped value.
		if (keyPadding>6) keyPadding=6;
		
		// The top two keyHeights hold the candidate bar, so the measured height is keyboardHeight
		// plus keyAreaTop. With keyHeight 30 that is 240 + 60.
		keyAreaTop=2*keyHeight;
	
		swipeOffset=0;
        
		candidateTop=(int)(0.5*keyHeight);
		// This vertically centres a capital-height glyph between candidateTop and keyAreaTop,
		// measured at the candidates' text size.
		paint.setTextSize(candidateTextSize);
		candidateBaseline=candidateTop+(keyAreaTop-candidateTop+textHeight("W"))/2;
		
        setMeasuredDimension(widthPixels, keyboardHeight+keyAreaTop);
        
        // Offsets depend on candidateTextSize, so they are recomputed whenever the sizes change.
        if (candidates!=null) updateCandidateWidths();
	}

	@Override
	public boolean onTouch(View view, MotionEvent me) {
		// Respond to screen touches
		
		int x=(int)me.getX();
		int y=(int)me.getY();
		
		switch(me.getAction()&MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			// Finger first touches the screen
			swipeMode=false;
			candidateSuppressed=false;
			inCandidateBar=false;
			
			// Cancel pending clear task
			touchHandler.removeCallbacks(clearRunnable);
			
			// Initialise swipe trail
			swipePoints.clear();
			touchStartX=(int)me.getX();
		
			// Detect set press event depending on whether press was in candidate bar or not
			if (y<keyAreaTop)
			{
				inCandidateBar=true;
				scrollStartOffset=candidateScroll;
			}
			else
			{
				// A key was pressed...
				
				// Candidate row disappears
				candidates=null;
				candidateOffsets=null;
				
				// Vibrate the key if necessary
				if(ScribbleSettings.isVibrate())((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(45);
					
				
				long time=SystemClock.uptimeMillis();
				KeyButton touchedKey=keyAt(x, y);
				// Two touches on the same key within 250 ms count as a double tap. On the shift
				// key, a double tap locks caps.
				if (time-lastTapTime<250 && pressedKey==touchedKey) doubleTap=true;
				else doubleTap=false;

				lastTapTime=time;
				
				hintVisible=false;
				
				// undraw previously pressed key
				if (pressedKey!=null) pressedKey.pressed=false;
				pressedKey=touchedKey;
				// Touches on a disabled key are consumed but leave downKey and the pressed state
				// unchanged.
				if (pressedKey!=null && pressedKey.enabled==false) return true;
				downKey = pressedKey;
				if (pressedKey!=null) {
					pressedKey.pressed=true;
					if (pressedKey.visible){
						touchHandler.postDelayed(longPressRunnable, ScribbleSettings.getLongPressDelay());
					}
				}
				
				// If the shift key is down...
				if (pressedKey!=null && pressedKey.action==2) capsLock=false;
				
				// Draw the changed key
				invalidate();
				
				// Returning false on a miss gives up the gesture, so no further MOVE or UP events
				// reach this listener for this touch.
				if (pressedKey==null) return false;
			}
			
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (inCandidateBar==false && letterKeyboard==true){
				touchHandler.removeCallbacks(longPressRunnable);
				if (pressedKey!=null) pressedKey.pressed=false;
				swipePoints.clear();
				
				swipeMode=true;
				candidateSuppressed=false;
			}
			return true;
		// This case has no break. When the second finger lifts on the letter keyboard, control
		// falls through to ACTION_MOVE.
		case MotionEvent.ACTION_POINTER_UP:
			// Second finger lifted: end the keyboard swipe
			if (inCandidateBar==false && letterKeyboard==true)
			{
				swipePoints.clear();
				swipeMode=false;
				keyboardSwipeEnding=true;
				scheduleRefresh();
			}
			else
			{
				return true;
			}
			// Continue with the move handling
		case MotionEvent.ACTION_MOVE:
			if (inCandidateBar==true && candidateOffsets!=null){
				// Enable scrolling of candidate bar
				if (candidatesWidth>screenWidth-candidateInset*2){
					candidateScroll=scrollStartOffset + ((int)me.getX() - touchStartX);
					if (candidateScroll>0) candidateScroll=0;
					if (candidateScroll+candidatesWidth<screenWidth-candidateInset*2) candidateScroll=screenWidth-candidatesWidth-candidateInset*2;
					invalidate();
					return true;
				}
				// A candidate bar that can't scroll is handled like a release
			}
			else {
				KeyButton next=keyAt(x, y);
				
				// Cancel long press action if moved to another key
				if (next!=downKey){
					touchHandler.removeCallbacks(longPressRunnable);
					hintVisible=false;
					// Sliding off the first key on a trail-enabled keyboard, outside a two-finger
					// swipe, turns the touch into a stroke. Candidate drawing is suppressed, and
					// on release the trail is recognised as a word.
					if (keyboardSwipeEnding==false && swipeMode==false) if (swipeTrailEnabled==true) candidateSuppressed=true;
				}
				
				if (swipeMode==true){
					// Swipe motion...
					
					// Work out the state of the swipe
					swipeOffset=(int)me.getX()-touchStartX;
					// A leftward drag brings in the next keyboard from the right: letters lead to
					// symbols, symbols to emoticons, and anything else to letters. A rightward
					// drag runs the reverse cycle, with the incoming keyboard at
					// swipeOffset-screenWidth.
					if (swipeOffset<0){
						nextOffset=swipeOffset+screenWidth;
						if (currentKeyboard==KeyboardLayouts.letterKeys)
						{
							nextKeyboard=KeyboardLayouts.symbolKeys;
							keyColour=ScribbleSettings.getSymbolLightColor();
							accentColour=SYMBOL_ACCENT;
							keyBorderColour=ScribbleSettings.getSymbolDarkColor();
						}
						else if (currentKeyboard==KeyboardLayouts.symbolKeys)
						{
							nextKeyboard=KeyboardLayouts.emoticonKeys;
							keyColour=ScribbleSettings.getEmoticonLightColor();
							accentColour=EMOTICON_ACCENT;
							keyBorderColour=ScribbleSettings.getEmoticonDarkColor();

						}
						else
						{
							nextKeyboard=KeyboardLayouts.letterKeys;
							keyColour=ScribbleSettings.getLetterLightColor();
							accentColour=DEFAULT_ACCENT;
							keyBorderColour=ScribbleSettings.getLetterDarkColor();
						}
					}
					else{
						nextOffset=swipeOffset-screenWidth;
						
						if (currentKeyboard==KeyboardLayouts.symbolKeys)
						{
							nextKeyboard=KeyboardLayouts.letterKeys;
							keyColour=ScribbleSettings.getSymbolLightColor();
							accentColour=SYMBOL_ACCENT;
							keyBorderColour=ScribbleSettings.getSymbolDarkColor();
						}
						else if (currentKeyboard==KeyboardLayouts.letterKeys)
						{
							nextKeyboard=KeyboardLayouts.emoticonKeys;
							keyColour=ScribbleSettings.getEmoticonLightColor();
							accentColour=EMOTICON_ACCENT;
							keyBorderColour=ScribbleSettings.getEmoticonDarkColor();
						}
						else
						{
							nextKeyboard=KeyboardLayouts.symbolKeys;
							keyColour=ScribbleSettings.getLetterLightColor();
							accentColour=DEFAULT_ACCENT;
							keyBorderColour=ScribbleSettings.getLetterDarkColor();
						}

					}
					swiping=true;
					invalidate();
					return true;
				}
				else if (pressedKey!=null && pressedKey.enabled==false){
					// hang on if it's a disabled key
					return true;
				}
				else {
					// Draw over key
					if (pressedKey!=null) pressedKey.pressed=false;
					pressedKey=next;
					if (pressedKey!=null) pressedKey.pressed=true;
					
					// Add new point to make trail over suppressed candidates
					if (swipeTrailEnabled==true) {
						Vector2D v=new Vector2D(x,y);
						swipePoints.add(v);
					}
					invalidate();
					return true;
				}
			}
		case MotionEvent.ACTION_UP:
			if (inCandidateBar==true){

				// A movement of 10 px or more is treated as a scroll, not a tap, so nothing is
				// picked.
				if (candidates==null || candidates.length==0 || Math.abs(x-touchStartX)>=10) break;    		    	
				
				// pick the word selected
				int offsetX=-candidateScroll+x-candidateInset;
				selectedCandidate=0;
				// The selected index is the last offset at or before offsetX. A tap left of the
				// first offset gives i-1 = -1, which the >=0 check below skips.
				if (offsetX<candidateOffsets[candidateOffsets.length-1])
				{
					for (int i=0; i<candidateOffsets.length; i++){
						if (offsetX<candidateOffsets[i]){
							selectedCandidate=i-1;
							break;
						}
					}
				}
				else {
					selectedCandidate=candidateOffsets.length-1;
				}
				
				if (selectedCandidate>=0)
				{
					// Need to communicate with parent/listener...
					listener.showWord(candidates[selectedCandidate].word,true);
					
				}
			}
			else{
				if (pressedKey!=null && pressedKey.enabled==false) return true;
				touchHandler.removeCallbacks(longPressRunnable);
				deleteRepeating=false;
				
				// Undraw key if not picked over the keyboard
				if(pressedKey!=null) pressedKey.pressed=false;
				
				if (keyboardSwipeEnding==true){
					// End of a keyboard swipe: rub out trail

					swipePoints.clear();	
					keyboardSwipeEnding=false;
				}
				else if (candidateSuppressed==true){
					// Suppress the suggestion and trail when 'swiping'

					if (suggestionsEnabled==true)
					{
						// recognize the stroke
						candidateOffsets=null;
						candidateScroll=0;
						candidates=DictionaryManager.recognizeStroke(
								swipePoints,keyWidth,currentKeyboard);
						
						updateCandidateWidths();
						
						selectedCandidate=0;
						
						// recognizeStroke's result is used without a null check. The first
						// candidate is sent with the current shift or caps-lock casing applied.
						if (candidates.length>0){
							String word= candidates[selectedCandidate].word;
							if (capsLock) word=word.toUpperCase();
							else if (shifted){
								// capitalize first letter
								word=word.substring(0, 1).toUpperCase()+
										(word.length()>1?word.substring(1):"");
							}
							
							listener.showWord(word,false);
						}
					}
	    			
					candidateSuppressed=false;
    				// trigger timed task to rub out the trail
					touchHandler.postDelayed(clearRunnable, ScribbleSettings.getLineDelay());
    				
    				// Shift applies to one word or key only, unless caps lock is on.
    				if (shifted==true && capsLock==false) shifted=false;
				}
				else{
					// Tap on a key...
					
					swipePoints.clear();
					
					if (hintVisible==true && pressedKey!=null && pressedKey.altLabel!=null){
						hintVisible=false;

						// Repeat key enabled and alt label is showing. Pick the alt label.
						String word=pressedKey.altLabel;
						// Clear the suggestions before setting a new word
						candidateOffsets=null;
						candidates=null;
						listener.sendText(word);
					} 
					else if (pressedKey!=null && pressedKey.action==2){
						// Shift was pressed. 
						if (doubleTap==true){
							// When double tapped, lock
							shifted=true;
							capsLock=true;
						}
						else
						{
							// When first pressed, toggle
							shifted=!shifted;
							capsLock=false;
						}
					}
					else {
						if (listener!=null && pressedKey!=null)
						{
							if (pressedKey.action==4)
							{
								// Clear key
								listener.deleteText();
								
								if (suggestionsEnabled==true){
									String word = listener.getCurrentText();
									if (word!=null){
										candidates=DictionaryManager.findWordsWithPrefix(word);
										updateCandidateWidths();
									}
								}
							}
							else if (pressedKey!=null && pressedKey.action==8){
								// Gear key: open the preferences
								long time=SystemClock.uptimeMillis();
								// lastTapTime was set at ACTION_DOWN, so the gear key acts only
								// when it was held for more than 100 ms.
								if (time-lastTapTime>100)  listener.openPreferences();
							}
							else if (pressedKey.action==1){
								listener.sendKey(KeyEvent.KEYCODE_ENTER);
							}
							else {
								// Pressed normal key
							
								// Format the key
								String word=pressedKey.label;
								if (currentKeyboard==KeyboardLayouts.letterKeys){
									word=shifted?word.toUpperCase():word.toLowerCase();
								}
								
								// Assign the word
								if (!Pattern.matches("\\p{Alpha}", word)){
									//  picked non-alpha, commit if necessary
									candidateOffsets=null;
									candidates=null;
									listener.sendText(word);
								}
								else {
									// Candidates showing...
									listener.setText(word);
									word = listener.getCurrentText();
									if (word!=null && suggestionsEnabled==true){
										candidates=DictionaryManager.findWordsWithPrefix(word);
										updateCandidateWidths();
									}
								}
							}
						} 
						
							
    					if (shifted==true && capsLock==false) shifted=false;
    				}
				}
			}
			
			break;
		default:
			return false;
		}
		
		invalidate();
		
		return true;
	}
	
	public void setCandidateWord (String word){
		
		if (suggestionsEnabled==true)
		{
			candidates=DictionaryManager.findWordsWithPrefix(word);
			updateCandidateWidths();
			invalidate();
		}
	}
	
	public void setKeyboardInfo(EditorInfo info){
		inputType=info.inputType;
		imeOptions=info.imeOptions;
		// Enter-key labels depend on imeOptions, so they are refreshed after it is stored. This
		// also marks the icon bitmaps for reload in the next onDraw.
		refreshKeyLabels(KeyboardLayouts.letterKeys);
		refreshKeyLabels(KeyboardLayouts.symbolKeys);
		refreshKeyLabels(KeyboardLayouts.emoticonKeys);
		refreshKeyLabels(KeyboardLayouts.keypadKeys);

		// Reset current keyboard. Main keyboard type is set by the input type
		switch(inputType&EditorInfo.TYPE_MASK_CLASS){
		case EditorInfo.TYPE_CLASS_TEXT:
			// Modify keyboard layout and other settings if the field is set to plain text
			setCurrentKeyboard(KeyboardLayouts.letterKeys);
			break;
		case EditorInfo.TYPE_CLASS_NUMBER:
			setCurrentKeyboard(	KeyboardLayouts.symbolKeys);
			break;	
		case EditorInfo.TYPE_CLASS_DATETIME:
			setCurrentKeyboard(KeyboardLayouts.symbolKeys); 
			break;
		case EditorInfo.TYPE_CLASS_PHONE:
			setCurrentKeyboard(KeyboardLayouts.keypadKeys);
			break;	
		default:
			// Modify keyboard layout and other settings if the field is set to something other than specified above
			setCurrentKeyboard(KeyboardLayouts.letterKeys);
			break;
		}
		
		// Show or hide the emoticon keys depending whether subscription enabled or not
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		long eTime=prefs.getLong("eTime", 0);
		
		// The emoticon keyboard is enabled only while the stored "eTime" is not yet past the
		// current time. When the value is missing, it defaults to 0, which keeps it disabled.
		boolean enableState= (eTime>=(new Date().getTime()))?true:false;
		
		// Set disabled flag on emoticons keys according to the subscription.
		KeyboardLayouts.setEnabled(KeyboardLayouts.emoticonKeys, enableState);

		// Communicate it not enabled
		if (!enableState) {
			message="Please subscribe to activate this keyboard";
		}
		else {
			message=null;
		}
	}	
	
	public void setInputListener(ScribbleCallbacks listener){
		this.listener=listener;
	}
	
}
