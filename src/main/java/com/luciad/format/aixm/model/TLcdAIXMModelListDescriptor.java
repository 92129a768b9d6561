/*
 * Names a list of AIXM 4.5 models after the file name of its source. For example, "/data/ebbr.xml"
 * gives "ebbr.xml", and a null source name gives "AIXM".
 */
package com.luciad.format.aixm.model;

import com.luciad.model.TLcdEditableModelListDescriptor;

/**
 * Describes the list of models that one AIXM 4.5 snapshot decodes into, one model a feature kind.
 */
public class TLcdAIXMModelListDescriptor extends TLcdEditableModelListDescriptor {

  public TLcdAIXMModelListDescriptor(String aSourceName) {
    super(aSourceName, aSourceName == null ? "AIXM" : new java.io.File(aSourceName).getName(), "AIXM");
  }
}
