/*
 * Detects shakes from the accelerometer and reports each one to a single static OnShakeListener.
 * getInstance must be called first, since it looks up the SensorManager and sensor that onResume
 * registers with; pause unregisters. Readings are sampled at most every 100 ms and compared with
 * the previous sample.
 */
package org.jalbetor.app.MoAKey;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class MoAShakeListener implements SensorEventListener {
	private static final int SHAKE_THREDHOLD = 1000;
	public static MoAShakeListener instance = null;

	public static SensorManager sensorMgr;
	public static Sensor mAccelerometer;		

	private long lastUpdate = -1;
	private float x, y, z;
	private float last_x = -1.0f, last_y = -1.0f, last_z = -1.0f;
	public static Context mContext;

	/**
	 * The system service and sensor are fetched again and stored statically on each call, while
	 * the listener object itself is created only once.
	 */
	public static MoAShakeListener getInstance(Context context) {
		mContext = context;
		sensorMgr = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (instance == null) {
			instance = new MoAShakeListener();
		}//end if
		return instance;
	}//end getInstance
	
	public interface OnShakeListener {
		public void onShake();
	}	
	public static OnShakeListener mShakeListener;

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}
	
	public void onResume() {
		sensorMgr.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	public void pause() {
		if (sensorMgr != null) {
			sensorMgr.unregisterListener(this);
		}
	}
	
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;
	
		if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			long curTime = System.currentTimeMillis();
			// только разрешаем считать за shake только через 100 мс
			if ((curTime - lastUpdate) > 100) {
				// On the first event lastUpdate is -1, so this gap is the whole clock value and
				// the speed comes out near zero; that event only records the starting readings.
				long diffTime = (curTime - lastUpdate);
				lastUpdate = curTime;
				x = event.values[SensorManager.DATA_X];
				y = event.values[SensorManager.DATA_Y];
				z = event.values[SensorManager.DATA_Z];
				// Speed is the change in the summed axes per millisecond, times 10000: a sum
				// change of 25 over 200 ms gives 25 / 200 * 10000 = 1250, above the 1000
				// threshold, while a change of 15 gives 750 and no shake.
				float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;
				if (speed > SHAKE_THREDHOLD) { // Если speed больше трэшхолда, считается что был shake
					if (mShakeListener != null) mShakeListener.onShake(); // И кидаем эвент.
				}
				last_x = x;
				last_y = y;
				last_z = z;
			}
		}
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
