package com.luciad.internal.format.weather.aviation.reading;

/**
 * State used by {@link JetStreamReader}
 */
enum JetStreamReadingState {
  /**
   * After the dimension, the reader alternates between wind speed and wind symbol until the line
   * closes (an empty dimensional significance) or the data stops being a jet stream; both return
   * to the dimension.
   */
  READING_JET_STREAM_DIMENSION,
  READING_WIND_SPEED,
  READING_WIND_SYMBOL
}
