package com.luciad.internal.imaging;

import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.imaging.ILcdImageModelDescriptor;

/**
 * Hybrid model descriptor that derives from {@link com.luciad.earth.model.TLcdEarthModelDescriptor}
 * and implements the ILcdImageModelDescriptor interface.
 */
public class TLinHybridEarthImageModelDescriptor extends TLcdEarthModelDescriptor implements ILcdImageModelDescriptor {

  /**
   * Source, display and type names go to the earth descriptor in that order; this class declares
   * no fields of its own.
   */
  public TLinHybridEarthImageModelDescriptor(String aSourceName, String aDisplayName, String aTypeName) {
    super(aSourceName, aDisplayName, aTypeName);
  }

}
