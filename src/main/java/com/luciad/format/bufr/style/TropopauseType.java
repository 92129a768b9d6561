package com.luciad.format.bufr.style;

/**
 * Values of the tropopause type.
 */
public enum TropopauseType {
  /**
   * Instance class of the tropopause type property in SigwxDataModel.
   */
  HIGH,
  LOW,
  SPOT
}
