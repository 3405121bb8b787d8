/*
 * Copies the first three values of each sensor event into the target SensorState's valueX, valueY
 * and valueZ, replacing the previous sample; accuracy changes are ignored.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class SensorListener implements SensorEventListener {
    final SensorState target;

    SensorListener(SensorState target) {
        this.target = target;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorevent) {
        this.target.valueX = sensorevent.values[0];
        this.target.valueY = sensorevent.values[1];
        this.target.valueZ = sensorevent.values[2];
    }
}
