/*
 * Callback set for the sensor menu: an action on a sensor, a learning step with its position and
 * over value, and the end of learning.
 */
package com.dormevo.cameraeyizco.camera;

import com.dormevo.cameraeyizco.bean.SersoralPos;

/**
 * Sensor menu actions of DialogCreator, handled by the sensor screens.
 */
public interface SensorMenuSetListener {
	public boolean onSensor(SersoralPos sensor, int type);

	public boolean onSensorLearn(SersoralPos sensor, int pos, int over);

	public boolean onSensorLearnFinish(int value);
}
