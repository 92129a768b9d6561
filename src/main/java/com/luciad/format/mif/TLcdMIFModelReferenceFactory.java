package com.luciad.format.mif;

import com.luciad.model.ILcdModelReference;

public class TLcdMIFModelReferenceFactory
    extends TLcdMIFModelReferenceParser {

  /**
   * Creates a model reference from a MIF CoordSys string.
   * @param aCoordinateSystemString a MIF CoordSys string.
   * @return the created model reference.
   */
  public ILcdModelReference createModelReference(String aCoordinateSystemString) throws IllegalArgumentException {
    // Parsing, including the IllegalArgumentException on a bad string, is delegated to the parser
    // superclass.
    return parseModelReference(aCoordinateSystemString);
  }

}
