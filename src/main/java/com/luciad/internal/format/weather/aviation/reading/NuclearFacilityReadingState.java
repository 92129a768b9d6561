package com.luciad.internal.format.weather.aviation.reading;

/**
 * State used by {@link NuclearFacilityReader}
 */
enum NuclearFacilityReadingState {
  /**
   * The reader returns to READING_FACILITY_INVOLVED each time a facility is added.
   */
  READING_FACILITY_INVOLVED,
  READING_DIMENSION,
  READING_RADIATION
}
