/*
 * Lucy add-on for PostGIS models in GXY views. plugInto checks the PostgreSQL license option,
 * forces the PostGIS decoder class to resolve and then defers to the base add-on. createBaseFormat
 * supplies a PostGISVectorFormat built from the add-on's environment, prefixes and preferences.
 * createFormatWrapper wraps a given base format.
 */
package com.luciad.lucy.addons.postgresql;

import com.luciad.format.postgresql.TLcdPostGISModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * Loads support for PostGIS models.
 * <p>
 * This AddOn uses TLcdPostGISModelDecoder.
 * </p>
 */
public class TLcyPostGISDecoderAddOn extends ALcyFormatAddOn {

  public TLcyPostGISDecoderAddOn() {
    super(ALcyTool.getLongPrefix(TLcyPostGISDecoderAddOn.class), ALcyTool.getShortPrefix(TLcyPostGISDecoderAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check is the first step, before the decoder class is touched or the base add-on
    // plugs in.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.POSTGRESQL});

    loadDecoderClass();

    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    // The format reuses this add-on's prefixes and preferences, so its settings live under the
    // same keys.
    return new PostGISVectorFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // Declared final, so subclasses cannot change how the base format is wrapped.
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, false, false, null);
  }

  /**
   * Evaluating the class literal makes the JVM resolve the decoder class, so a missing PostGIS
   * library fails during plug-in; the returned name is discarded.
   */
  private void loadDecoderClass() {
    // Make sure the postgis decoder class is referenced:
    TLcdPostGISModelDecoder.class.getName();
  }
}
