package com.luciad.internal.format.weather.aviation.reading;

/**
 * States for the {@link CloudReader}.
 */
enum CloudReadingState {
  /**
   * The cloud reader starts in this state and returns to it on every dimensional significance.
   */
  READING_CLOUD_DIMENSION,
  READING_AREA,
  READING_CLOUD
}
