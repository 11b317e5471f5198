/*
 * Turns the orientation sensor's azimuth into a rotation for a map marker. The constructor looks
 * up the sensor, registerSensorListener starts readings when the sensor exists, setCurrentMarker
 * picks the marker, and unRegisterSensorListener stops the readings. Each reading adds the screen
 * rotation and sets the marker's angle.
 */
package com.elravo.lvyouyun.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps.model.Marker;

/**
 * 根据设备方向旋转定位marker
 */
public class SensorEventHelper implements SensorEventListener {
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private Context mContext;
    private Marker mMarker;

    public SensorEventHelper(Context context) {
        mContext = context;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null on a device without this sensor, and registerSensorListener then does nothing.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void registerSensorListener() {
        if (mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterSensorListener() {
        mSensorManager.unregisterListener(this, mSensor);
    }

    public void setCurrentMarker(Marker marker) {
        mMarker = marker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings that arrive before a marker is set are ignored.
        if (mMarker == null || event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
            return;
        }
        // 方位角加上屏幕的旋转角度, marker按逆时针方向旋转
        float x = (event.values[0] + getScreenRotationOnPhone()) % 360;
        // Example: azimuth 350 with the screen at 90 gives (350+90)%360 = 80, so the angle is 280.
        // With ROTATION_270, azimuth 30 gives -60, which Java's % keeps negative, so the angle is
        // 420, the same direction as 60.
        mMarker.setRotateAngle(360 - x);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Maps the display rotation constant to degrees, reporting 270 as -90, which points the same
     * way modulo 360.
     */
    private int getScreenRotationOnPhone() {
        switch (((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return -90;
            default:
                return 0;
        }
    }
}
