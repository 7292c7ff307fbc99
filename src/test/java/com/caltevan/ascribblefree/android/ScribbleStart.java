package com.caltevan.ascribblefree.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the program in its host, Robolectric (not a test; the README's start command runs it):
 * the launcher opens the setup guide, and the keyboard comes up on a text field, with the store
 * stand-in as the billing service. Prints what each shows and saves a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScribbleStart {

	private static void save(View view, String name) throws IOException {
		// createBitmap throws for a zero width or height, so the view must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// FileOutputStream does not create folders: the run must start in the project folder, with
		// target/ present.
		String file = System.getProperty("user.dir") + "/target/" + name;
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file);
	}

	@Test
	public void start() throws IOException {
		MainActivity guide = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("== Setup guide");
		for (int id : new int[] {R.id.txt1, R.id.button1, R.id.txt2, R.id.txt2d, R.id.button2, R.id.txt3, R.id.txt3d, R.id.button3}) {
			TextView line = guide.findViewById(id);
			if (line.getVisibility() == View.VISIBLE) {
				// The red line is the guide's current step (see SetupGuideTest).
				System.out.println((line.getCurrentTextColor() == Color.RED ? "[red] " : "") + line.getText());
			}
		}
		save(guide.getWindow().getDecorView(), "setup-guide.png");

		KeyboardHost host = new KeyboardHost();
		KeyboardView keyboard = host.start(InputType.TYPE_CLASS_TEXT, 0);
		System.out.println("== Keyboard on a text field");
		for (KeyButton[] row : host.keyboard()) {
			StringBuilder keys = new StringBuilder();
			for (KeyButton key : row) keys.append("[").append(key.label.toLowerCase()).append("] ");
			System.out.println(keys.toString().trim());
		}
		save(keyboard, "keyboard.png");
	}
}
