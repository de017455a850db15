/*
 * Infers whether the device is held upright or sideways from accelerometer and magnetometer
 * readings. The constructor registers for both sensors, and onDestroy unregisters them. After one
 * reading of each type has arrived, onSensorChanged builds a rotation matrix, remaps it, and
 * derives azimuth, pitch and roll in degrees. When azimuth and pitch pass a filter, it hands roll
 * to tryChangeCurrentOrientation, which notifies the listener when the device moves between the
 * upright and sideways groups.
 */
package co.lorretia.mind.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class ScreenOrientationSensor implements SensorEventListener {

    private final SensorManager sManager;
    private boolean isCurrentOrientationVertical = true;
    private OnChangeOrientationListener listener;
    private float pitch, roll;
    private float azimuth;
    private float[] accels = new float[3];
    private float[] mags = new float[3];
    private float[] values = new float[3];
    private float[] gravity;
    private float[] magnetic;


    private float lastAngle = 0f;

    public ScreenOrientationSensor(Context context) {
        gravity = gravity;
        this.sManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Any exception during registration is ignored, so isVertical then stays at its initial
        // true.
        try {
            sManager.registerListener(this, sManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            sManager.registerListener(this, sManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e){
            //NO NEED TO DO THIS
        }
    }

    public boolean isVertical() {
        return isCurrentOrientationVertical;
    }

    public void setListener(OnChangeOrientationListener listener) {
        this.listener = listener;
    }

    public void onDestroy() {
        try {
            sManager.unregisterListener(this, sManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
            sManager.unregisterListener(this, sManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
        }catch (Exception e){
            //NO NEED TO DO THIS
        }

    }

    public void tryChangeCurrentOrientation(float rollDegrees)  {
        boolean isStart = false;
        int angle = 0;
        // Roll is bucketed into four ranges: within ±45 is upright with angle 0, 45 to 135 gives
        // -90, and -45 to -135 gives 90. Everything else, including exactly ±45 and ±135, gets
        // angle 180 and counts as upright.
        if (rollDegrees > -45 && rollDegrees < 45) {
            isStart = true;
            angle = 0;
        } else if (rollDegrees > 45 && rollDegrees < 135) {
            isStart = false;
            angle = -90;
        } else if (rollDegrees < -45 && rollDegrees > -135) {
            isStart = false;
            angle = 90;
        } else {
            isStart = true;
            angle = 180;
        }

        // A notification needs both the upright flag and the angle to change, so moving straight
        // from 90 to -90 or from 0 to 180 does not notify; the previous angle is passed before
        // lastAngle is updated.
        if (isCurrentOrientationVertical != isStart && lastAngle != angle) {
            isCurrentOrientationVertical = isStart;
            if (listener != null) {
                listener.onChangeOrientation(isStart, angle, lastAngle);
            }
            lastAngle = angle;
            Log.d("ScreenOrientationSensor", "On rotate" + angle);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        switch (se.sensor.getType()) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                mags = se.values.clone();
                break;
            case Sensor.TYPE_ACCELEROMETER:
                accels = se.values.clone();
                break;
        }

        // Both arrays are nulled after use, so a new orientation is computed only once both
        // sensors have reported again.
        if ((mags != null) && (accels != null)) {
            gravity = new float[9];
            magnetic = new float[9];
            SensorManager.getRotationMatrix(gravity, magnetic, accels, mags);
            float[] outGravity = new float[9];
            // Remapping with AXIS_X and AXIS_Z expresses the orientation for a device held upright
            // rather than lying flat.
            SensorManager.remapCoordinateSystem(gravity, SensorManager.AXIS_X, SensorManager.AXIS_Z, outGravity);
            SensorManager.getOrientation(outGravity, values);

            // getOrientation returns radians, and this factor converts them to degrees.
            azimuth = values[0] * 57.2957795f;
            pitch = values[1] * 57.2957795f;
            roll = values[2] * 57.2957795f;

            mags = null; // retrigger the loop when things are repopulated
            accels = null;


            // Only readings with azimuth above 20 and pitch below 60 degrees may change the
            // orientation; all others are dropped.
            if (azimuth > 20 && pitch < 60) {
                tryChangeCurrentOrientation(roll);
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public interface OnChangeOrientationListener {
        void onChangeOrientation(boolean isVertical, float angle, float previousAngle);
    }
}
