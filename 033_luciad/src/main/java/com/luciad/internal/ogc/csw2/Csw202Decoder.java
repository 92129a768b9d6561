/*
 * Decoder library rooted in the CSW 2.0.2 data model: configureDecoder first applies the base
 * library setup, then registers the filter and extension metadata data models on the same decoder,
 * so all three models are available when decoding.
 */
package com.luciad.internal.ogc.csw2;

import com.luciad.format.metadata.extension.model.ExtensionMetadataDataModel;
import com.luciad.format.xml.bind.schema.XmlSchemaDecoder;
import com.luciad.format.xml.bind.schema.support.SchemaDecoderLibrary;
import com.luciad.internal.ogc.csw.CswDataModel;
import com.luciad.internal.ogc.filter.binding.FilterDataModels;

/**
 * Decoder library for CSW 2.0.2 data.
 **/
public class Csw202Decoder extends SchemaDecoderLibrary {

  public Csw202Decoder() {
    super(CswDataModel.getDataModel());
  }

  @Override
  public void configureDecoder(XmlSchemaDecoder decoder) {
    super.configureDecoder(decoder);
    decoder.addDataModel(FilterDataModels.getFilterDataModel());
    decoder.addDataModel(ExtensionMetadataDataModel.getDataModel());
  }
}
