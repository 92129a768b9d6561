package com.luciad.internal.format.weather.aviation.reading;

/**
 * States for the {@link TurbulenceReader}.
 */
enum TurbulenceReadingState {
  /**
   * Declaration order does not match the reading order; the reader sets each next state
   * explicitly.
   */
  READING_CAT_DIMENSION,
  READING_AREA,
  READING_HEIGHT,
  READING_TURBULENCE_DEGREE,
}
