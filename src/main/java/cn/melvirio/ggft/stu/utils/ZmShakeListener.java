/*
 * Shake detector fed by the accelerometer. Each sample is compared with the last kept sample, and
 * samples closer than INTERVAL to it are dropped without replacing it. stop clears that baseline,
 * so the first sample after start only sets it.
 */
package cn.melvirio.ggft.stu.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：监听加速度传感器（创建时即开始监听），两次采样间加速度变化足够快时回调 onShake，
 * 1.5 秒内只回调一次；没有加速度传感器时什么也不做
 */
public class ZmShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/** 两次采样至少间隔的毫秒数 */
	private static final long INTERVAL = 50;
	/** 三个轴的变化量之和，折算到每 100 毫秒 */
	private static final float THRESHOLD = 25;
	/**
	 * Minimum milliseconds between two onShake calls.
	 */
	private static final long QUIET = 1500;

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private boolean hasLast;
	private float lastX, lastY, lastZ;
	/**
	 * Starting far below zero lets the first shake pass the QUIET check without the subtraction
	 * overflowing.
	 */
	private long lastTime, lastShake = Long.MIN_VALUE / 2;

	public ZmShakeListener(Context context) {
		sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		// Unregistering first keeps repeated start calls from registering the listener twice.
		stop();
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		hasLast = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Event timestamps are in nanoseconds; this turns them into milliseconds.
		long time = event.timestamp / 1000000;
		float x = event.values[0], y = event.values[1], z = event.values[2];
		if (hasLast) {
			long interval = time - lastTime;
			if (interval >= 0 && interval < INTERVAL) {
				return;
			}
			float delta = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
			// Example: a summed change of 15 over 60 ms scores 15*100/60 = 25, which reaches
			// THRESHOLD. A negative interval never counts as a shake but still moves the baseline.
			if (interval > 0 && delta * 100 / interval >= THRESHOLD && time - lastShake >= QUIET) {
				lastShake = time;
				if (onShakeListener != null) {
					onShakeListener.onShake();
				}
			}
		}
		hasLast = true;
		lastTime = time;
		lastX = x;
		lastY = y;
		lastZ = z;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
