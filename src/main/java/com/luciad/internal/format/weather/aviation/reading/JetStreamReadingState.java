package com.luciad.internal.format.weather.aviation.reading;

/**
 * State used by {@link JetStreamReader}
 */
enum JetStreamReadingState {
  /**
   * After the dimension, the reader alternates between wind speed and wind symbol until the data
   * stops being a jet stream.
   */
  READING_JET_STREAM_DIMENSION,
  READING_WIND_SPEED,
  READING_WIND_SYMBOL
}
