/*
 * Smooths a stream of readings with a one-dimensional Kalman filter. The first gain is about 0.67
 * and falls toward about 0.014. The estimate starts at 0, so early outputs lean toward 0.
 */
package com.telvaza.compasssingle.compassassistant;

public class SimpleKalmanFilter {
    private float Q = 0.0001f;
    private float R = 0.5f;
    private float estimate = 0f;
    private float errorEstimate = 1f;

    public float update(float newMeasurement){
        float priorErrorEstimate = errorEstimate + Q;
        float kalmanGain = priorErrorEstimate / (priorErrorEstimate + R);
        estimate = estimate + kalmanGain * (newMeasurement - estimate);
        errorEstimate = (1 - kalmanGain) * priorErrorEstimate;
        return estimate;
    }
}
