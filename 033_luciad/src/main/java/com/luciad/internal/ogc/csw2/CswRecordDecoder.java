package com.luciad.internal.ogc.csw2;

import com.luciad.format.xml.bind.schema.support.DataModelDecoderLibrary;
import com.luciad.ogc.csw.model.CswDataTypes;

/**
 * Decoder library for the CSW data types.
 */
public class CswRecordDecoder extends DataModelDecoderLibrary {

  /**
   * Decodes the CSW domain types directly, without any version transformer.
   */
  public CswRecordDecoder() {
    super(CswDataTypes.getDataModel());
  }
}
