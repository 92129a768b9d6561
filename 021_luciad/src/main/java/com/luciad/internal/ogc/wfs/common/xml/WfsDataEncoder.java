/*
 * Supplies the WFS encoder base with an object transformer and an encoder setup for WFS 2.0 and
 * GML 3.2. transform hands each data object to a transformer from WfsTransformerFactory3.
 * configureEncoder registers both data models and then applies the GML 3.2 encoder settings.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.gml32.model.Gml32DataTypes;
import com.luciad.format.xml.bind.schema.EncoderConfiguration;
import com.luciad.internal.format.gml32.xml.Gml32EncoderConfigurator;
import com.luciad.internal.ogc.wfs.common.model.Wfs20DataTypes;
import com.luciad.ogc.common.encoding.OGCEncoderContext;

class WfsDataEncoder extends TLinWFSEncoder {

  public WfsDataEncoder() {
    //noinspection NullableProblems
    this(null);
  }

  public WfsDataEncoder(OGCEncoderContext pOGCEncoderContext) {
    super(pOGCEncoderContext);
  }

  @Override
  Object transform(ILcdDataObject sourceObject) {
    // Gets a transformer from the factory on every call and returns whatever it produces from the
    // source object.
    return WfsTransformerFactory3.createTransformer().transform(sourceObject);
  }

  @Override
  protected void configureEncoder(EncoderConfiguration encoderBuilder) {
    encoderBuilder.addDataModel(Wfs20DataTypes.getDataModel());
    encoderBuilder.addDataModel(Gml32DataTypes.getDataModel());
    // Runs after both data models have been added to the same configuration.
    new Gml32EncoderConfigurator().configureEncoder(encoderBuilder);
  }
}
