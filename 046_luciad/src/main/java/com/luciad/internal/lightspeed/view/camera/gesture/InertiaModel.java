/*
 * Turns a fling velocity into a decelerating pan. launch derives a duration and a total
 * displacement from the fling speed. Each advance call then maps the elapsed time onto that
 * displacement through an ease curve that is sampled once into a static table. After each advance,
 * the caller reads the movement for that frame from getDeltaX and getDeltaY. Calls go launch
 * first, then advance with rising elapsed milliseconds counted from the launch; a launch made
 * during motion can add the current speed to the new fling.
 */
package com.luciad.internal.lightspeed.view.camera.gesture;

import com.luciad.internal.samples.common.SettingKey;
import com.luciad.internal.samples.common.Settings;

/**
 * Decelerating motion after a fling, eased along a precomputed Bezier curve.
 */
class InertiaModel {
    /**
     * Both logarithms are negative and the first has the larger magnitude, so this exponent is
     * above 1 and the dampingExponent - 1 denominators in computeDuration and computeDistance are
     * positive.
     */
    private static final float dampingExponent = (float) (Math.log(0.78d) / Math.log(0.9d));
    private static final float kineticFactor = 0.15f;

    private static final float bezierX2 = 0.5f;
    private static final float bezierY2 = 1f;
    private static final float bezierX1 = 0.075f;
    private static final float bezierY1 = 0.14999998f;
    public static final float standardGravity = 9.80665f;

    private static final int tableSize = 200;
    private static final float[] easeTable;

    static {
        // Holds tableSize + 1 samples of the ease curve's y value at evenly spaced x values from 0
        // to 1.
        easeTable = new float[tableSize+1];
        float u0 = 0f; // Lower bound of the bisection, kept for the next entry
        // For each target x of i/200, this bisects the curve parameter u until the curve's x is
        // within 1e-5 of the target, then stores y. The targets rise with i, so the previous lower
        // bound is still below the next answer.
        for (int i = 0; i < tableSize; i++) {
            float tTarget = i / (float) tableSize, u, t;
            float u1 = 1f; // Upper bound of the bisection
            do {
                u = u0 + ((u1 - u0) / 2.f);
                // t is the shared weight 3u(1-u). The x expansion uses bezierX1 and bezierY1 as
                // its control values and y uses bezierX2 and bezierY2, with both curve ends at
                // (0,0) and (1,1).
                t = 3.f * u * (1.f - u);
                float ux = (1.f - u) * bezierX1 + u * bezierY1;
                float ut = (1.f - u) * bezierX2 + u * bezierY2;
                float x = t * ux + u * u * u;
                if (Math.abs(x - tTarget) < 1.0e-5) {
                    easeTable[i] = t * ut + u * u * u;
                    break;
                }
                if (x > tTarget) {
                    u1 = u;
                } else {
                    u0 = u;
                }
            } while (true);
        }
        // The loop stops before the last entry, so it is pinned to 1 and a finished motion reaches
        // the full displacement.
        easeTable[tableSize] = 1f;
    }

    private float deltaX;
    private float deltaY;
    private float lastX;
    private float lastY;
    private float maxAcceleration;
    private float initialSpeed;
    private float friction = 0.04f;
    private int durationMs;
    private boolean stopped;
    private float displacementX;
    private float displacementY;
    private int travelDistance;

    public InertiaModel() {
        stopped = true;
        int frameRate = Settings.get(SettingKey.FRAME_RATE);
        // frameRate cancels out: for 60 the first argument is 0.1 and the product is 386.0878 × 60
        // × 0.1, the same as for any other rate.
        maxAcceleration = computeDeceleration(6f/frameRate, frameRate);
    }

    private float computeDeceleration(float maxPixelInFrame, float frameRate) {
        return 386.0878f * frameRate * maxPixelInFrame;
    }

    public void setFriction(float friction) {
        this.friction = friction;
    }

    /**
     * ms is the time since launch. This returns false only when the motion was already stopped, so
     * the call that stops it still returns true with zero deltas.
     */
    public boolean advance(double ms) {
        if (stopped) {
            return false;
        }
        if (ms < durationMs) { // still running
            // Example with durationMs 1000 and ms 252.5: t is 0.2525, tScaled is 50.5 and left is
            // 50. ratio lies halfway between easeTable[50] and easeTable[51], and x is that
            // segment's slope.
            float t = (float) ms / durationMs;
            float tScaled = tableSize * t;
            int left = (int) tScaled;

            float ratio = 1.0f;
            float x = 0;
            if (left < tableSize) {
                float leftTime = left / (float) tableSize;
                float rightTime = (left + 1) / (float) tableSize;
                float leftValue = easeTable[left];
                float rightValue = easeTable[left + 1];
                float dt = t - leftTime;
                float dy = rightValue - leftValue;
                float dx = rightTime - leftTime;
                ratio = leftValue + dt * (dy / dx);
                x = dy / dx;
            }
            // Current speed in distance units per second, from the segment slope times
            // travelDistance over durationMs, scaled by 1000; launch reads it to carry momentum
            // over.
            initialSpeed = travelDistance * x / durationMs * 1000f;
            float currentX = ratio * displacementX;
            float currentY = ratio * displacementY;
            if (t >= 1f) {
                stopped = true;
                deltaX = 0;
                deltaY = 0;
            } else {
                // Each delta is the change in eased position since the previous call, so uneven
                // frame times still add up to the full displacement.
                deltaX = currentX - lastX;
                deltaY = currentY - lastY;
            }
            lastX = currentX;
            lastY = currentY;
        } else {
            deltaX = 0;
            deltaY = 0;
            stopped = true;
        }
        return true;
    }

    public long launch(float vX, float vY) {
        if (!stopped) {// still moving: add the current speed when flung in the same direction
            float speed = initialSpeed;
            float dx = displacementX;
            float dy = displacementY;
            float length = (float) Math.sqrt(dx * dx + dy * dy);

            float signX = dx / length;
            float signY = dy / length;
            float speedX = signX * speed;
            float speedY = signY * speed;

            // The speed is added only when both axis signs match, so a fling against the motion or
            // across it starts from its own velocity alone.
            if (Math.signum(vX) == Math.signum(speedX)
                    && Math.signum(vY) == Math.signum(speedY)) {
                vX += speedX;
                vY += speedY;
            }
        }
        stopped = false;
        float v0 = (float) Math.sqrt(vX * vX + vY * vY);
        durationMs = computeDuration(v0);
        float d0 = (float) computeDistance(v0);
        // v0 is a square root and never negative, so signum yields 1, or 0 for a zero fling.
        travelDistance = (int) (d0 * Math.signum(v0));
        float sx = v0 == 0 ? 1 : vX / v0;
        float sy = v0 == 0 ? 1 : vY / v0;
        // Zeroing the last position makes the first advance measure its delta from the launch
        // point.
        lastX = 0;
        lastY = 0;
        deltaX = 0;
        deltaY = 0;
        displacementX = d0 * sx;
        displacementY = d0 * sy;
        return durationMs;
    }

    /**
     * Shared by duration and distance: the log of the speed scaled by kineticFactor over friction
     * times maxAcceleration, so a higher friction shortens both.
     */
    private double logRatio(float v0) {
        return Math.log(kineticFactor * Math.abs(v0) / (friction * maxAcceleration));
    }

    /**
     * The duration in seconds is that ratio raised to 1/(dampingExponent - 1); the result is
     * converted to milliseconds and truncated.
     */
    private int computeDuration(float v0) {
        double ratio = logRatio(v0);
        double lnT = ratio / (dampingExponent - 1d);
        return (int) (1000 * Math.exp(lnT));
    }

    /**
     * The power dampingExponent/(dampingExponent - 1) is above 1, so the distance grows faster
     * than linearly with the fling speed.
     */
    private double computeDistance(float v0) {
        double ratio = logRatio(v0);
        double power = dampingExponent / (dampingExponent - 1d);
        double lnT = power * ratio;
        return friction * maxAcceleration * Math.exp(lnT);
    }

    public float getDeltaX() {
        return deltaX;
    }

    public float getDeltaY() {
        return deltaY;
    }

}
