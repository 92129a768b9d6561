/*
 * Decoder library rooted in the CSW 3.0 data model; after the base setup it adds the schema-based
 * filter data model, not the binding one the 2.0.2 library uses, plus the extension metadata data
 * model.
 */
package com.luciad.internal.ogc.csw2;

import com.luciad.format.metadata.extension.model.ExtensionMetadataDataModel;
import com.luciad.format.xml.bind.schema.XmlSchemaDecoder;
import com.luciad.format.xml.bind.schema.support.SchemaDecoderLibrary;
import com.luciad.internal.ogc.csw.CswDataModel2;
import com.luciad.internal.ogc.filter.schema.FilterSchemaDataModel;

/**
 * Decoder library for CSW 3.0 data.
 */

public class Csw30Decoder extends SchemaDecoderLibrary {
  public Csw30Decoder(){
    super(CswDataModel2.getDataModel());
  }

  @Override
  public void configureDecoder(XmlSchemaDecoder decoder) {
    super.configureDecoder(decoder);
    decoder.addDataModel(FilterSchemaDataModel.getDataModel());
    decoder.addDataModel(ExtensionMetadataDataModel.getDataModel());
  }
}
