/*
 * Groups the textual identifiers, the single-character zone code and the X and Y origin of one
 * series. Every value is set once in the constructor and only read back through getters, since the
 * class has no method that changes them.
 */
package com.luciad.format.cadrg;

public class CadrgSeriesInfo {

  private String name;
  private String code;
  private String directory;
  private char zoneCode;
  private String fileName;
  private double originX;
  private double originY;

  public CadrgSeriesInfo(String aName, String aCode, String aDirectory, char aZoneCode, String aFileName, double aOriginX, double aOriginY) {
    super();
    name = aName;
    code = aCode;
    directory = aDirectory;
    zoneCode = aZoneCode;
    fileName = aFileName;
    originX = aOriginX;
    originY = aOriginY;
  }

  public String getName() {
    return name;
  }

  public String getCode() {
    return code;
  }

  public String getDirectory() {
    return directory;
  }

  public char getZoneCode() {
    return zoneCode;
  }

  public String getFileName() {
    return fileName;
  }

  public double getOriginX() {
    return originX;
  }

  public double getOriginY() {
    return originY;
  }
}
