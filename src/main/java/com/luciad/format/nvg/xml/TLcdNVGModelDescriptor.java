/*
 * Passes the source name, the fixed type name "NVG" and the display name on to
 * TLcdModelDescriptor, and holds no state of its own.
 */
package com.luciad.format.nvg.xml;

import com.luciad.model.TLcdModelDescriptor;

/**
 * The model descriptor of the models that {@link TLcdNVGModelDecoder} decodes from NVG (NATO Vector
 * Graphics) files; formats recognize NVG models by it.
 */
public class TLcdNVGModelDescriptor extends TLcdModelDescriptor {

  public TLcdNVGModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, "NVG", aDisplayName);
  }
}
