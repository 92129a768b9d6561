/*
 * Lucy add-on that registers the SpatiaLite 2D format. In plugInto it checks the SQLite license
 * option, makes the JVM load the SpatiaLite descriptor class, and only then hands off to the base
 * add-on. createBaseFormat builds the format from this add-on's environment, prefixes and
 * preferences, and createFormatWrapper supplies its wrapper.
 */
package com.luciad.lucy.addons.spatialite;

import com.luciad.format.sqlite.spatialite.TLcdSpatiaLiteModelDescriptor;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * Formatter which turns SpatiaLite databases into a layer on the 2D map.
 */
public class TLcySpatiaLiteDecoderAddOn extends ALcyFormatAddOn {

  public TLcySpatiaLiteDecoderAddOn() {
    super(ALcyTool.getLongPrefix(TLcySpatiaLiteDecoderAddOn.class),
          ALcyTool.getShortPrefix(TLcySpatiaLiteDecoderAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check comes first, before any class loading or format setup.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.SQLITE});

    //Make sure the SpatiaLite model descriptor class is loaded.
    loadSpatiaLiteDescriptor();
    // Called last, so the descriptor class is already loaded when the base add-on sets up the
    // format.
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new SpatiaLiteVectorFormat(
        getLucyEnv(),
        getLongPrefix(),
        getShortPrefix(),
        getPreferences()
    );
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // Final, so subclasses cannot replace the wrapping of the base format.
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, true, false, null);
  }

  private void loadSpatiaLiteDescriptor() {
    // Resolving the class literal makes the JVM load the descriptor class; the returned name is
    // thrown away.
    TLcdSpatiaLiteModelDescriptor.class.getName();
  }
}
