/*
 * Encoder library for the CSW 2.0.2 data model; doConfigureEncoder keeps the base setup and then
 * adds the GML 3.1, filter and extension metadata data models, one more model than the matching
 * decoder library registers.
 */
package com.luciad.internal.ogc.csw2;

import com.luciad.format.gml31.model.Gml31DataModel;
import com.luciad.format.metadata.extension.model.ExtensionMetadataDataModel;
import com.luciad.format.xml.bind.schema.XmlSchemaEncoder;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.ogc.csw.CswDataModel;
import com.luciad.internal.ogc.filter.binding.FilterDataModels;

/**
 * Encoder library for CSW 2.0.2 data.
 **/
public class Csw202Encoder extends ILcdXMLSchemaBasedEncoderLibrary {

  public Csw202Encoder() {
    // The "csw" string matches the prefix toPrefixedName uses for the 2.0.2 namespace.
    super(CswDataModel.getDataModel(), "csw");
  }

  @Override
  protected void doConfigureEncoder(XmlSchemaEncoder encoder) {
    super.doConfigureEncoder(encoder);
    encoder.addDataModel(Gml31DataModel.getDataModel());
    encoder.addDataModel(FilterDataModels.getFilterDataModel());
    encoder.addDataModel(ExtensionMetadataDataModel.getDataModel());
  }
}
