/*
 * Configures the GeoSym styler for labels. The superclass is always built with text styling on,
 * and when geometries are not wanted, the four geometry target providers are cleared afterwards so
 * that only the text targets remain.
 */
package com.luciad.format.vpf.lightspeed;

import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Set;

/**
 * Label styler for VPF data with geo-symbology: styles the text features of the data, the labels
 * that {@link TLspVPFGeoSymStyler} leaves out when it is created without texts.
 */
public class TLspVPFGeoSymLabelStyler extends TLspVPFGeoSymStyler {

  /**
   * @param aVPFProductId         The VPF product ID.
   * @param aStyleTargetProviders Style target providers for the texts (and the other geometries) in the VPF data model.
   * @param aStyleGeometries      whether the points, lines and areas are styled as well, or only the texts.
   */
  public TLspVPFGeoSymLabelStyler(String aVPFProductId, Set<ALspStyleTargetProvider> aStyleTargetProviders, boolean aStyleGeometries) {
    // The third argument is always true, whatever aStyleGeometries is; that parameter only
    // controls the clearing below.
    super(aVPFProductId, aStyleTargetProviders, true);
    if (!aStyleGeometries) {
      pointTargetProvider = null;
      lineTargetProvider = null;
      areaOutlineTargetProvider = null;
      areaFillTargetProvider = null;
    }
  }
}
