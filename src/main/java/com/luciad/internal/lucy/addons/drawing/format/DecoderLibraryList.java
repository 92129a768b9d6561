package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;

import java.util.List;

/**
 * An ILcdXMLSchemaBasedDecoderLibrary implementation that contains and configures a
 * list of other ILcdXMLSchemaBasedDecoderLibrary instances.
 */
public class DecoderLibraryList implements ILcdXMLSchemaBasedDecoderLibrary {

  /**
   * The list is kept as given, without a copy, so later changes to it show up here.
   */
  private List<? extends ILcdXMLSchemaBasedDecoderLibrary> libraries;

  /**
   * Creates a new instance.
   * @param aLibraries a list of ILcdXMLSchemaBasedDecoderLibrary instances.
   */
  public DecoderLibraryList(List<? extends ILcdXMLSchemaBasedDecoderLibrary> aLibraries) {
    libraries = aLibraries;
  }

  @Override
  public void configureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
    // Libraries configure the decoder in list order, so a later library can override what an
    // earlier one registered.
    for (int i = 0; i < libraries.size(); i++) {
      libraries.get(i).configureDecoder(aDecoder);
    }
  }
}
