package com.luciad.internal.earth.util;

import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.imaging.ILcdImageModelDescriptor;

/**
 * Hybrid model descriptor that derives from {@link com.luciad.earth.model.TLcdEarthModelDescriptor}
 * and implements the ILcdImageModelDescriptor interface.
 */
public class TLinImageEarthHybridModelDescriptor extends TLcdEarthModelDescriptor implements ILcdImageModelDescriptor {

  /**
   * The name is passed unchanged to the earth descriptor; this class declares no fields of its
   * own.
   */
  public TLinImageEarthHybridModelDescriptor(String aName) {
    super(aName);
  }

}
