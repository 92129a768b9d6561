/*
 * Plugs the LAS file format into Lucy. The LIDAR license option is checked and the LAS decoder
 * class is loaded before the base class registers a LasFormat. That format is wrapped by the
 * internal format tool.
 */
package com.luciad.lucy.addons.las;

import com.luciad.format.las.TLcdLASModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * <p><b> Internal use only! </b></p>
 * Plugs in the LAS functionality.
 */
public class TLcyLASAddOn extends ALcyFormatAddOn {



  public TLcyLASAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLASAddOn.class), ALcyTool.getShortPrefix(TLcyLASAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs before any class loading or registration happens.
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.LIDAR);
    loadLasClasses();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new LasFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aFormat) {
    return TLinInternalFormatTool.createFormatWrapper(aFormat, getPreferences(), getShortPrefix(), false);
  }

  private void loadLasClasses() {
    // Referencing the class literal makes the JVM load the decoder class at plug-in time rather
    // than at the first decode.
    TLcdLASModelDecoder.class.getName();
  }
}
