/*
 * Combines several encoder libraries into one: configureEncoder hands the same encoder to each
 * library in list order, and an empty list leaves the encoder as it is.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;

import java.util.List;

public class CompositeEncoderLibrary implements com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary{

  private List<? extends com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary> encoders;

  /**
   * Stores the caller's list itself, so later changes to that list change which libraries run.
   */
  public CompositeEncoderLibrary( List<? extends com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary> encoders ) {
    this.encoders = encoders;
  }

  @Override
  public void configureEncoder( TLcdXMLSchemaBasedEncoder aEncoder ) {
    for ( int i = 0; i < encoders.size(); i++ ) {
      encoders.get( i ).configureEncoder(aEncoder);
    }

  }
}
