package com.luciad.format.las;

/**
 * Represents a Variable Length Record in a LAS file.
 */
public final class VariableLengthRecord {
  private final String userId;
  private final int recordId;
  private final String description;
  private final byte[] data;

  /**
   * Creates a new VLR.
   *
   * @param aUserId      the user ID string.
   * @param aRecordId    the record ID identifier.
   * @param aDescription the description string.
   * @param aData        the VLR data.
   */
  VariableLengthRecord(String aUserId, int aRecordId, String aDescription, byte[] aData) {
    userId = aUserId;
    recordId = aRecordId;
    description = aDescription;
    // The array is stored as given, without a copy.
    data = aData;
  }

  /**
   * Returns the user ID string.
   *
   * @return the user ID string.
   */
  public String getUserId() {
    return userId;
  }

  /**
   * Returns the record ID identifier.
   *
   * @return the record ID identifier.
   */
  public int getRecordId() {
    return recordId;
  }

  /**
   * Returns the description string.
   *
   * @return the description string.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Returns the VLR data.
   *
   * @return the VLR data.
   */
  public byte[] getData() {
    // Returns the stored array itself, so changes to it alter this record.
    return data;
  }
}
