/*
 * Checks that night vision recolours the keys from light-sensor readings and that the keyboard's
 * sensor listeners are released when its view is replaced or the service ends. The sensor, the
 * month subscription and the night_vision preference are all set before start, so the keyboard
 * starts with each of them in place. Each colour check renders the whole view into a bitmap and
 * reads one pixel of the Q key. Native graphics mode is needed so the pixel values are real.
 */
package com.caltevan.ascribblefree.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NightVisionTest {

	/** The colour drawn just inside the left edge of the Q key. */
	private static int keyColour(KeyboardHost host) {
		Bitmap bitmap = Bitmap.createBitmap(host.view.getWidth(), host.view.getHeight(), Bitmap.Config.ARGB_8888);
		host.view.draw(new Canvas(bitmap));
		KeyButton q = host.key("q");
		// The pixel is 8 pixels right of the key's left edge, at the height KeyboardHost.y gives
		// for the key, so it falls on the key's face.
		return bitmap.getPixel(q.pixelLeft + 8, (int) KeyboardHost.y(q));
	}

	@Test
	public void keysTurnDarkRedBelow60LuxWithNightVisionSubscribed() {
		KeyboardHost host = new KeyboardHost();
		SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
		Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		shadowOf(sensors).addSensor(light);
		host.store.addSubscription(SubscriptionSkus.monthSku, System.currentTimeMillis());
		host.preferences.edit().putBoolean("night_vision", true).commit();
		host.start(InputType.TYPE_CLASS_TEXT, 0);
		int normal = keyColour(host);
		assertEquals(ScribbleSettings.getLetterLightColor(), normal);

		// The shadow manager delivers the reading to every listener registered on it; a 10 lux
		// reading turns the keys dark red.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {10}).build());
		assertEquals(Color.rgb(100, 10, 10), keyColour(host));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {200}).build());
		// A 200 lux reading brings back the exact colour seen before any reading.
		assertEquals(normal, keyColour(host));

		// A new view (as on a configuration change) and the service's end release the old views.
		host.scribble.onInitializeInterface();
		// One listener, not two, shows that the new view registered and the old one unregistered.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		host.scribble.onDestroy();
		assertEquals(0, shadowOf(sensors).getListeners().size());
	}
}
