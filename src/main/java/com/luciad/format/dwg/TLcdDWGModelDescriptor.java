/*
 * Names a DWG or DXF source under the type DWG; the list decoder gives each layer model one titled
 * with the layer name.
 */
package com.luciad.format.dwg;

import com.luciad.model.TLcdModelDescriptor;

/**
 * The model descriptor of a DWG (or DXF) drawing, or of one layer of it.
 */
public class TLcdDWGModelDescriptor extends TLcdModelDescriptor {

  public static final String TYPE_NAME = "DWG";

  public TLcdDWGModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, TYPE_NAME, aDisplayName);
  }
}
