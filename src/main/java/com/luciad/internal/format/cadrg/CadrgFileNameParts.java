/*
 * Holds the raw name pieces as public mutable strings; the CadrgFileName constructor reads and
 * parses them.
 */
package com.luciad.internal.format.cadrg;

/**
 * Holds the parts of a CADRG file name.
 */
public class CadrgFileNameParts {

  public String fileName;
  public String rowCode;
  public String colCode;
  public String zoneCode;
  public String seriesCode;
  public String scaleCode;
}
