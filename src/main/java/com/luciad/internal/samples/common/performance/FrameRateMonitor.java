/*
 * Measures frame timing and heap growth per frame: recordFrame, called once per frame after init,
 * stores each frame's instantaneous rate in a 500-entry ring buffer and, whenever a batch closes,
 * publishes the average frame rate plus the average, minimum and maximum bytes allocated per
 * frame.
 */
package com.luciad.internal.samples.common.performance;

/**
 * Monitors the frame rate and the heap allocation per frame.
 * <p>
 * The frame rate is updated every FRAME_BATCH_SIZE frames, or once per second, whichever occurs first.
 */
public class FrameRateMonitor {

  private static final int FRAME_BATCH_SIZE = 20;
  private long lastFrameTime;
  private int frameCount;
  private double frameDuration;
  private double accumulatedTime;
  private double frameRate;

  /**
   * NaN marks that init has not run yet.
   */
  public FrameRateMonitor() {
    frameRate = Double.NaN;
  }

  /**
   * Call before the first recordFrame, since it sets the reference time the first frame's duration
   * is measured from.
   */
  public void init() {
    frameRate = 1;
    accumulatedTime = 0;
    frameCount = 0;
    lastFrameTime = System.nanoTime();
    lastUsedMemory = Runtime.getRuntime().freeMemory();
  }

  public void recordFrame() {
    long now = System.nanoTime();
    // Nanoseconds times 1e-6 gives milliseconds, the unit that accumulatedTime and the 1000 ms
    // batch limit use.
    frameDuration = (now - lastFrameTime) * 1e-6;
    accumulatedTime += frameDuration;
    lastFrameTime = now;
    frameCount++;
    // Stores frames per second for this frame, e.g. a 16 ms frame gives 62.5; the index wraps to 0
    // after SAMPLE_COUNT entries.
    frameTimes[frameTimeIndex] = 1000.0f / (float) getFrameDuration();
    frameTimeIndex = (frameTimeIndex + 1) % frameTimes.length;

    //check memory allocation
    long freeMemory = Runtime.getRuntime().freeMemory();
    long totalMemory = Runtime.getRuntime().totalMemory();
    long usedMemory = totalMemory - freeMemory;
    long incrementalUsage = usedMemory - lastUsedMemory;
    if (incrementalUsage < 0) {
      //probably the GC kicked in
      incrementalUsage = 0;
    }
    windowAllocation += incrementalUsage;
    windowMinAllocation = Math.min(incrementalUsage, windowMinAllocation);
    windowMaxAllocation = Math.max(incrementalUsage, windowMaxAllocation);
    lastUsedMemory = usedMemory;

    // A batch closes after 20 frames or once more than 1000 ms has accumulated; e.g. 20 frames
    // totalling 400 ms give 1000 / (400 / 20) = 50 frames per second.
    if (frameCount == FRAME_BATCH_SIZE || accumulatedTime > 1000) {
      frameRate = 1000 / (accumulatedTime / frameCount);
      averageAllocation = (double) windowAllocation / (double) frameCount;
      minAllocation = windowMinAllocation;
      maxAllocation = windowMaxAllocation;

      frameCount = 0;
      accumulatedTime = 0;
      windowAllocation = 0;
      // Starting the minimum at the total heap size lets the next frame's smaller increment
      // replace it.
      windowMinAllocation = totalMemory;
      windowMaxAllocation = 0;
    }
  }

  public double getFrameRate() {
    return frameRate;
  }

  public double getFrameDuration() {
    return frameDuration;
  }

  public int getFrameTimeIndex() {
    return frameTimeIndex;
  }

  public float[] getFrameTimes() {
    return frameTimes;
  }

  private static final int SAMPLE_COUNT = 500;
  private final float[] frameTimes = new float[SAMPLE_COUNT];
  private int frameTimeIndex = 0;

  private long lastUsedMemory;
  private long windowAllocation;
  private long windowMaxAllocation;
  private long windowMinAllocation;
  private double averageAllocation;
  private double minAllocation;
  private double maxAllocation;

  public int getSampleCount() {
    return SAMPLE_COUNT;
  }

  public double getAverageAllocation() {
    return averageAllocation;
  }

  public double getMinAllocation() {
    return minAllocation;
  }

  public double getMaxAllocation() {
    return maxAllocation;
  }

}
