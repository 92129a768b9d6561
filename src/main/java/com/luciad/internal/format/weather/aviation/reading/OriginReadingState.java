package com.luciad.internal.format.weather.aviation.reading;

/**
 * State used by {@link OriginAndTimeReader}
 */
enum OriginReadingState {
  /**
   * The constants are listed in the order OriginAndTimeReader moves through them; DONE is never
   * left.
   */
  READING_ORIGIN_CENTER,
  READING_DATES,
  READING_HEIGHT_RANGE,
  DONE
}
