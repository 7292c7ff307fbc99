package com.caltevan.ascribblefree.android;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Passes each sensor reading on to the view it was made for.
 */
class LightSensorListener implements SensorEventListener {
    final KeyboardView view;

    LightSensorListener(KeyboardView view) {
        this.view = view;
    }

    /**
     * Required by the interface; an accuracy change alters nothing here.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The light sensor's reading (lux) is passed on; accuracy changes are ignored.
        this.view.onLightLevelChanged(event.values[0]);
    }
}
