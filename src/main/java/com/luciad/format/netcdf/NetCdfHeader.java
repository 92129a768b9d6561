package com.luciad.format.netcdf;

/**
 * <code>NetCdfHeader</code> contains the information of a header of a netCDF file.
 */
public class NetCdfHeader {

  /**
   * All fields are final and set once by the constructor, so a header never changes after
   * creation.
   */
  private final int version;
  private final int dimensionCount;
  private final int variableCount;
  private final int attributeCount;
  private final int numRecords;

  private final int groupCount;
  private final String groupName;

  private final int entryCount;
  private final String entryName;

  /**
   * The data offset and the checksum each keep a label beside them.
   */
  private final int dataOffset;
  private final String dataLabel;

  private final int checksum;
  private final String checksumLabel;

  /**
   * Stores every value as given, with no range or null checks: counts, offset and checksum may be
   * any int and the labels may be null.
   */
  NetCdfHeader(int aVersion, int aDimensionCount, int aVariableCount, int aAttributeCount, int aNumRecords, int aGroupCount, String aGroupName, int aEntryCount, String aEntryName, int aDataOffset, String aDataLabel, int aChecksum, String aChecksumLabel) {
    version = aVersion;
    dimensionCount = aDimensionCount;
    variableCount = aVariableCount;
    attributeCount = aAttributeCount;
    numRecords = aNumRecords;
    groupCount = aGroupCount;
    groupName = aGroupName;
    entryCount = aEntryCount;
    entryName = aEntryName;
    dataOffset = aDataOffset;
    dataLabel = aDataLabel;
    checksum = aChecksum;
    checksumLabel = aChecksumLabel;
  }

  /**
   * Returns the version.
   * @return the version.
   */
  public int getVersion() {
    return version;
  }

  /**
   * Returns the number of dimensions.
   * @return the number of dimensions.
   */
  public int getDimensionCount() {
    return dimensionCount;
  }

  /**
   * Returns the number of variables.
   * @return the number of variables.
   */
  public int getVariableCount() {
    return variableCount;
  }

  /**
   * Returns the number of attributes.
   * @return the number of attributes.
   */
  public int getAttributeCount() {
    return attributeCount;
  }

  /**
   * Returns the number of records.
   * @return the number of records.
   */
  public int getNumRecords() {
    return numRecords;
  }

  /**
   * Returns the number of entries in this group.
   * @return the number of entries in this group.
   */
  public int getEntryCount() {
    return entryCount;
  }

  /**
   * Returns the name of the entry.
   * @return the name of the entry.
   */
  public String getEntryName() {
    return entryName;
  }

  /**
   * Returns the number of groups in this file.
   * @return the number of groups in this file.
   */
  public int getGroupCount() {
    return groupCount;
  }

  /**
   * Returns the name of the group information.
   * @return the name of the group information.
   */
  public String getGroupName() {
    return groupName;
  }

  /**
   * Returns the data offset.
   * @return the data offset.
   */
  public int getDataOffset() {
    return dataOffset;
  }

  /**
   * Returns the name of the data offset.
   * @return the name of the data offset.
   */
  public String getDataLabel() {
    return dataLabel;
  }

  /**
   * Returns the checksum.
   * @return the checksum.
   */
  public int getChecksum() {
    return checksum;
  }

  /**
   * Returns the name of the checksum.
   * @return the name of the checksum.
   */
  public String getChecksumLabel() {
    return checksumLabel;
  }
}
