package com.luciad.lucy.addons.osgb;

import com.luciad.format.tiled3d.osgb.TLcdOSGBModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * This class extends the ALcyAddOn base class and installs the OSGB tiled 3D format into
 * Lucy.
 */
public class TLcyOSGBAddOn extends ALcyFormatAddOn {

  public TLcyOSGBAddOn() {
    super(ALcyTool.getLongPrefix(TLcyOSGBAddOn.class), ALcyTool.getShortPrefix(TLcyOSGBAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Must precede super.plugInto so that a missing OSGB library aborts before the format is
    // registered.
    loadOSGBDecoderClass(); // This will throw an exception if the necessary jars or classes aren't available to Lucy.
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new OSGBFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // Final; the wrapper is built from the same preferences and short prefix as the base format.
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, getPreferences(), getShortPrefix(), false);
  }

  private void loadOSGBDecoderClass() {
    // Only the class reference matters here; its name is discarded.
    TLcdOSGBModelDecoder.class.getSimpleName();
  }
}
