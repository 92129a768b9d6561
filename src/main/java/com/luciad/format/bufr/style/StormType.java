package com.luciad.format.bufr.style;

/**
 * Values of the storm type.
 */
public enum StormType {
  /**
   * Instance class of the storm type property in SigwxDataModel.
   */
  TROPICAL_STORM,
  DUST_OR_SANDSTORM
}
