/*
 * Hands the WMTS decoder and encoder libraries to the generic schema annotation factory, which
 * also keeps the namespace prefix and schema system ID. WmtsDataTypes registers one instance when
 * it builds its data model.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.format.xml.bind.schema.DecoderLibrary;
import com.luciad.format.xml.bind.schema.EncoderLibrary;
import com.luciad.internal.format.xml.bind.schema.support.AbstractSchemaAnnotationFactory;
import com.luciad.internal.ogc.xml.binding.WmtsDecoderLibrary;
import com.luciad.internal.ogc.xml.binding.WmtsEncoderLibrary;

class WmtsSchemaFactory extends AbstractSchemaAnnotationFactory {

  WmtsSchemaFactory(String prefix, String systemID) {
    super(prefix, systemID);
  }

  public DecoderLibrary createDecoderLibrary() {
    return new WmtsDecoderLibrary();
  }

  public EncoderLibrary createEncoderLibrary() {
    return new WmtsEncoderLibrary();
  }
}
