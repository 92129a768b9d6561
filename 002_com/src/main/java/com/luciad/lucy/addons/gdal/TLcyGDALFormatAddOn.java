/*
 * Lucy add-on that registers the GDAL format. plugInto calls d_2.a with e.GDAL and loads the
 * TLcdGDALModelDecoder class before the superclass plug-in logic runs. The base format is a
 * TLcyGDALFormat built from the add-on's environment, prefixes and preferences, and
 * createFormatWrapper then wraps it according to two boolean preferences.
 */
package com.luciad.lucy.addons.gdal;

import com.luciad.format.gdal.TLcdGDALModelDecoder;
import com.luciad.internal.lucy.format.E;
import com.luciad.internal.lucy.util.e;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.B;
import com.luciad.lucy.format.TLcyAsynchronousFormatWrapper;
import com.luciad.lucy.format.TLcySafeGuardFormatWrapper;
import com.luciad.lucy.format.g;
import com.luciad.lucy.format.h;
import com.luciad.lucy.util.ALcyTool;

/**
 * <p>Lucy add-on that adds a format for GDAL data.</p>
 */
public class TLcyGDALFormatAddOn extends ALcyFormatAddOn {

  public TLcyGDALFormatAddOn() {
    super(d_2.getLongPrefix(TLcyGDALFormatAddOn.class),
          d_2.getShortPrefix(TLcyGDALFormatAddOn.class));
  }

  @Override
  public void plugInto(d aLucyEnv) {
    // Both steps run before super.plugInto, so they are complete before the superclass plug-in
    // logic starts.
    com.luciad.internal.lucy.util.d_2.a(new e[]{e.GDAL});
    ensureGdalLoaded();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected com.luciad.lucy.format.ALcyFormat createBaseFormat() {
    return new TLcyGDALFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final com.luciad.lucy.format.ALcyFormat createFormatWrapper(com.luciad.lucy.format.ALcyFormat aWrappedFormat) {
    g formatWrapper = new TLcySafeGuardFormatWrapper(aWrappedFormat);

    h preferencesWrapper = B.a(aWrappedFormat, h.class);
    // Both flags are read from the wrapped format's properties under its prefix plus
    // "asynchronous" or "sharedModels" and default to false, so with neither set only the
    // safe-guard wrapper is returned.
    boolean asynchronous = preferencesWrapper.getProperties().getBoolean(preferencesWrapper.getPropertyPrefix() + "asynchronous", false);
    boolean sharedModels = preferencesWrapper.getProperties().getBoolean(preferencesWrapper.getPropertyPrefix() + "sharedModels", false);

    // Wrapping order is fixed: safe guard innermost, then asynchronous, then E outermost; with
    // both flags on the result is E(asynchronous(safe guard(format))).
    if (asynchronous) {
      formatWrapper = new TLcyAsynchronousFormatWrapper(formatWrapper);
    }
    if (sharedModels) {
      formatWrapper = new E(formatWrapper);
    }
    return formatWrapper;
  }

  /**
   * Makes sure that the TLcdGDALModelDecoder class is loaded.
   */
  private void ensureGdalLoaded() {
    // Referencing the class literal makes the JVM load the class; the returned name is discarded.
    TLcdGDALModelDecoder.class.getName();
  }

}
