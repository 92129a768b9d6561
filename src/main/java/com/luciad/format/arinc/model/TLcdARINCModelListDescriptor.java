/*
 * Describes the model list of one decoded file. Its name is the file name without directories, so
 * data/world.pc gives world.pc, or ARINC when the source name is null.
 */
package com.luciad.format.arinc.model;

import com.luciad.model.TLcdEditableModelListDescriptor;

/**
 * Describes the list of models that one ARINC 424 file decodes into, one model a record type.
 */
public class TLcdARINCModelListDescriptor extends TLcdEditableModelListDescriptor {

  public TLcdARINCModelListDescriptor(String aSourceName) {
    super(aSourceName, aSourceName == null ? "ARINC" : new java.io.File(aSourceName).getName(), "ARINC");
  }
}
