package com.luciad.lucy.addons.aixm51.lightspeed;

import com.luciad.lucy.addons.aixm51.TLcyAIXM51AddOn;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Filters models opened in Lucy for models of the AIXM format.
 */
class ModelFormatFilter implements ILcdFilter<ILcdModel> {

  /**
   * Used to match an AIXM format for controlling the accepted models
   */
  final TLcyAIXM51AddOn addOn;

  /**
   * Creates a new filter for the format of a given AIXM 5.1 add-on. Any model of that format will be accepted.
   *
   * @param aAddOn The AIXM 5.1 add-on.
   */
  ModelFormatFilter(TLcyAIXM51AddOn aAddOn) {
    // Must be non-null. accept dereferences it on every call.
    addOn = aAddOn;
  }

  @Override
  public boolean accept(ILcdModel key) {
    // Checks against the add-on's current format each time; the format is not cached.
    return addOn.getFormat().isModelOfFormat(key);
  }
}
