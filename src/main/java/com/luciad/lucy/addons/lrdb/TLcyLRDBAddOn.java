/*
 * Registers the LRDB format with the application. Plugging in first checks the SQLite module
 * option, then forces the tile-set and decoder classes to load. Only then does the base add-on
 * install the format built by createBaseFormat and wrapped by createFormatWrapper.
 */
package com.luciad.lucy.addons.lrdb;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.format.sqlite.lrdb.TLcdLRDBModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * <p>
 * Add-On that provides support for the LRDB raster database file format.
 * </p>
 * <p>
 * This Add-On uses the following classes:
 * </p>
 * <ul>
 * <li>{@link TLcdLRDBModelDecoder}</li>
 * </ul>
 */
public class TLcyLRDBAddOn extends ALcyFormatAddOn {

  public TLcyLRDBAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLRDBAddOn.class), ALcyTool.getShortPrefix(TLcyLRDBAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.SQLITE});
    // Touching the class literals before registration makes a missing library fail here, at
    // plug-in time, instead of during later decoding.
    ensureClassesLoaded();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new LRDBFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, false, false, null);
  }

  private void ensureClassesLoaded() {
    ILcdEarthTileSet.class.getName();
    TLcdLRDBModelDecoder.class.getName();
  }
}
