/*
 * Model descriptor for KML models, always tagged with the type name KML, with source and display
 * name given by the caller.
 */
package com.luciad.format.kml22.model;

import com.luciad.model.TLcdModelDescriptor;

/**
 * The model descriptor of KML 2.2 models (documents, their containers and the models views paint).
 */
public class TLcdKML22ModelDescriptor extends TLcdModelDescriptor {

  public static final String TYPE_NAME = "KML";

  public TLcdKML22ModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, TYPE_NAME, aDisplayName);
  }
}
