package com.luciad.lucy.addons.osgb;

import com.luciad.format.tiled3d.osgb.TLcdOSGBModelDecoder;
import com.luciad.internal.lucy.format.v;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * This add-on provides support for the OSGB file format.
 */
public class TLcyOSGBAddOn
    extends ALcyFormatAddOn {
  public TLcyOSGBAddOn() {
    super(ALcyTool.getLongPrefix(TLcyOSGBAddOn.class), ALcyTool.getShortPrefix(TLcyOSGBAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLookup) {
    // loads the decoder class early
    touchDecoderClass();

    super.plugInto(aLookup);
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new OSGBVectorFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aFormat) {
    return v.a(
        aFormat, getPreferences(), getShortPrefix(), false
    );
  }

  private void touchDecoderClass() {
    TLcdOSGBModelDecoder.class.getSimpleName(); // purely to make this class known early on
  }

}
