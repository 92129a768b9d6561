/*
 * Turns a reference description into a model reference: the exact string CRS84 gives a new
 * geodetic reference, and any other text goes to a fresh CrsCodeParser.
 */
package com.luciad.format.geojson;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceParser;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.CrsCodeParser;

import java.text.ParseException;

/**
 * Parses a reference description through the {@link CrsCodeParser};
 * {@code CRS84} gives a geodetic reference.
 */
class CrsReferenceResolver implements ModelReferenceParser {
  final TLcdGeoJsonModelDecoder decoder;

  CrsReferenceResolver(TLcdGeoJsonModelDecoder aDecoder) {
    decoder = aDecoder;
  }

  @Override
  public ILcdModelReference parseReference(String aReferenceDescription) throws ParseException {
    // The match is case-sensitive, so "crs84" goes to the parser, whose ParseException passes
    // through unchanged.
    return "CRS84".equals(aReferenceDescription) ?
           new TLcdGeodeticReference() :
           (ILcdModelReference) new CrsCodeParser().parse(aReferenceDescription);
  }
}
