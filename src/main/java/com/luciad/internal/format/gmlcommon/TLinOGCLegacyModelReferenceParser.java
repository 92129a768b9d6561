/*
 * Turns an SRS code into a model reference. The two spellings of code 4326 go straight to a
 * default geodetic reference, and every other code goes to an EPSG parser, whose result or
 * ParseException is returned unchanged.
 */
package com.luciad.internal.format.gmlcommon;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.TLcdEPSGReferenceParser;

import java.text.ParseException;

/**
 * Parses the reference codes of older OGC documents, where EPSG:4326 (also written as
 * http://www.opengis.net/gml/srs/epsg.xml#4326) meant WGS 84 longitude, latitude in that axis order;
 * other codes are parsed as EPSG codes.
 */
public class TLinOGCLegacyModelReferenceParser implements ILcdModelReferenceParser {

  private final TLcdEPSGReferenceParser fEPSGParser = new TLcdEPSGReferenceParser();

  @Override
  public ILcdModelReference parseModelReference(String aCode) throws ParseException {
    // Exact, case-sensitive match: any other spelling of these codes goes to the EPSG parser
    // instead.
    if ("EPSG:4326".equals(aCode) || "http://www.opengis.net/gml/srs/epsg.xml#4326".equals(aCode)) {
      return new TLcdGeodeticReference();
    }
    return fEPSGParser.parseModelReference(aCode);
  }
}
