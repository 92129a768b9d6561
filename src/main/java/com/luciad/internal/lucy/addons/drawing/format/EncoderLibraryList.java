package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;

import java.util.List;

/**
 * An ILcdXMLSchemaBasedEncoderLibrary implementation that contains and configures a
 * list of other ILcdXMLSchemaBasedEncoderLibrary instances.
 */
public class EncoderLibraryList implements ILcdXMLSchemaBasedEncoderLibrary {

  /**
   * The list is kept as given, without a copy, so later changes to it show up here.
   */
  private List<? extends ILcdXMLSchemaBasedEncoderLibrary> libraries;


  /**
   * Creates a new instance.
   * @param aLibraries a list of ILcdXMLSchemaBasedEncoderLibrary instances.
   */
  public EncoderLibraryList(List<? extends ILcdXMLSchemaBasedEncoderLibrary> aLibraries) {
    libraries = aLibraries;
  }

  @Override
  public void configureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
    // Libraries configure the encoder in list order, so a later library can override what an
    // earlier one registered.
    for (int i = 0; i < libraries.size(); i++) {
      libraries.get(i).configureEncoder(aEncoder);
    }
  }
}
