/*
 * Plugs ArcInfo ASCII Grid support into Lucy. It builds the base format from the add-on's
 * preferences, long and short prefixes and Lucy environment, then wraps that format through the
 * internal format tool.
 */
package com.luciad.lucy.addons.arcinfoasciigrid;

import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * The TLcyArcInfoASCIIGridFormatAddOn class is an add-on for ArcInfo ASCII Grid format support.
 */
public class TLcyArcInfoASCIIGridFormatAddOn extends ALcyFormatAddOn {

  public TLcyArcInfoASCIIGridFormatAddOn() {
    // Both prefixes come from this class.
    super(ALcyTool.getLongPrefix(TLcyArcInfoASCIIGridFormatAddOn.class), ALcyTool.getShortPrefix(TLcyArcInfoASCIIGridFormatAddOn.class));
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new ArcInfoASCIIGridBaseFormat(getPreferences(),
                                          getLongPrefix(),
                                          getShortPrefix(),
                                          getLucyEnv());
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // Final, so subclasses can replace the base format but not how it is wrapped.
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, true, false, null);
  }
}
