/*
 * Turns each Dpn feature into a waypoint at the position in its DpnUid, at height 0, with
 * identifier, name and type as features; other features and points whose position doesn't place
 * are left out.
 */
package com.luciad.format.aixm.decoder;

import com.luciad.ais.model.navaid.TLcdFeaturedWayPoint;
import com.luciad.format.aixm.model.navaid.TLcdAIXMDesignatedPointModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

import org.w3c.dom.Element;

/**
 * Decodes the designated points (Dpn features): identifier, position (in DpnUid), name and type
 * (ICAO, ADHP, COORD, ...).
 */
public class TLcdAIXMDesignatedPointHandler extends ALcdAIXMHandler {

  private static final String[] FEATURE_NAMES = {"Identifier", "Name", "Type"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdAIXMDesignatedPointModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleFeature(Element aFeature) {
    if (!aFeature.getTagName().equals("Dpn")) {
      return;
    }
    TLcdFeaturedWayPoint point = new TLcdFeaturedWayPoint(FEATURE_NAMES.length);
    // Returns before any feature is set, so a point without a position is never added half filled.
    if (!place(point, child(aFeature, "DpnUid"), 0)) {
      return;
    }
    point.setFeature(0, text(aFeature, "DpnUid", "codeId"));
    point.setFeature(1, text(aFeature, "txtName"));
    point.setFeature(2, text(aFeature, "codeType"));
    addElement(point);
  }

  @Override
  public String getIdentifier(Element aFeature) {
    // Gives the same codeId as feature 0 above, which an update relies on to replace the right
    // waypoint.
    return aFeature.getTagName().equals("Dpn") ? text(aFeature, "DpnUid", "codeId") : null;
  }
}
