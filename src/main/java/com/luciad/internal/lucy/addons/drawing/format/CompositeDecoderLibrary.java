/*
 * Combines several decoder libraries into one: configureDecoder hands the same decoder to each
 * library in list order, and an empty list leaves the decoder as it is.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;

import java.util.List;

public class CompositeDecoderLibrary implements com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary {

  private List<? extends com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary> decoders;

  /**
   * Stores the caller's list itself, so later changes to that list change which libraries run.
   */
  public CompositeDecoderLibrary( List<? extends com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary> decoders ) {
    this.decoders = decoders;
  }

  @Override
  public void configureDecoder( TLcdXMLSchemaBasedDecoder aDecoder ) {
    for ( int i = 0; i < decoders.size(); i++ ) {
      decoders.get( i ).configureDecoder( aDecoder );
    }
  }
}
