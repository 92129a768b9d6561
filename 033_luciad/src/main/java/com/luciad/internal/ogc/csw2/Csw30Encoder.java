/*
 * Encoder library for the CSW 3.0 data model, configured like the 2.0.2 encoder but with the
 * schema-based filter model and no GML 3.1 model.
 */
package com.luciad.internal.ogc.csw2;

import com.luciad.format.metadata.extension.model.ExtensionMetadataDataModel;
import com.luciad.format.xml.bind.schema.XmlSchemaEncoder;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.ogc.csw.CswDataModel2;
import com.luciad.internal.ogc.filter.schema.FilterSchemaDataModel;

/**
 * Encoder library for CSW 3.0 data.
 */
public class Csw30Encoder extends ILcdXMLSchemaBasedEncoderLibrary {
  public Csw30Encoder() {
    // The "csw30" string matches the prefix toPrefixedName uses for the 3.0 namespace.
    super(CswDataModel2.getDataModel(), "csw30");
  }

  @Override
  protected void doConfigureEncoder(XmlSchemaEncoder encoder) {
    super.doConfigureEncoder(encoder);
    encoder.addDataModel(FilterSchemaDataModel.getDataModel());
    encoder.addDataModel(ExtensionMetadataDataModel.getDataModel());
  }
}
