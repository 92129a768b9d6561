package com.luciad.format.arinc.decoder;

import com.luciad.model.ILcdModel;

/**
 * Builds the model of one kind of ARINC 424 record. A decoder hands it every record of a file
 * between {@link #startDecoding} and {@link #endDecoding}; the handler keeps the records of its kind.
 */
public interface ILcdARINCHandler {

  /**
   * Starts a new model for the records of aSourceName.
   */
  void startDecoding(String aSourceName);

  /**
   * @param aRecord one fixed-width record (132 columns, shorter lines are padded with spaces)
   */
  void handleRecord(char[] aRecord);

  /**
   * @return the model of the records handled since {@link #startDecoding}
   */
  ILcdModel endDecoding();
}
