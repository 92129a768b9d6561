/*
 * Turns each Dme feature into one point, placed at the position in its DmeUid and raised to its
 * elevation; features of other kinds and Dmes whose position doesn't place are skipped. The
 * filling is a static helper that reads only its arguments and takes the uid child's name as a
 * parameter.
 */
package com.luciad.format.aixm.decoder;

import com.luciad.ais.model.TLcdAISPoint;
import com.luciad.ais.model.navaid.TLcdFeaturedDME;
import com.luciad.format.aixm.model.navaid.TLcdAIXMDMEModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

import org.w3c.dom.Element;

/**
 * Decodes the DMEs (Dme features): identifier, position (in DmeUid), name, channel and elevation.
 */
public class TLcdAIXMDMEHandler extends ALcdAIXMHandler {

  /**
   * Package visible and parallel to FEATURE_CLASSES; fillChannelNavaid writes indices 0 to 3 in
   * this order, with Elevation at 3 kept as Double.
   */
  static final String[] FEATURE_NAMES = {"Identifier", "Name", "Channel", "Elevation"};
  static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, Double.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdAIXMDMEModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleFeature(Element aFeature) {
    TLcdFeaturedDME point = new TLcdFeaturedDME(FEATURE_NAMES.length);
    // The point is created before the tag test but is added only when both checks pass.
    if (aFeature.getTagName().equals("Dme") && fillChannelNavaid(point, aFeature, "DmeUid")) {
      addElement(point);
    }
  }

  /**
   * Places aPoint at the position in child aUid of aFeature (a Dme or Tcn feature) and sets its
   * identifier, name, channel and elevation.
   *
   * @return false when aFeature holds no position that reads
   */
  static boolean fillChannelNavaid(TLcdAISPoint aPoint, Element aFeature, String aUid) {
    // Read before placing, so the same value is both the height of the point and the Elevation
    // feature.
    double elevation = height(aFeature, "valElev", "uomDistVer");
    if (!place(aPoint, child(aFeature, aUid), elevation)) {
      return false;
    }
    aPoint.setFeature(0, text(aFeature, aUid, "codeId"));
    aPoint.setFeature(1, text(aFeature, "txtName"));
    aPoint.setFeature(2, text(aFeature, "codeChannel"));
    aPoint.setFeature(3, elevation);
    return true;
  }

  @Override
  public String getIdentifier(Element aFeature) {
    // The identifier is the codeId alone, the same value stored as feature 0, which an update
    // compares to find the objects to replace.
    return aFeature.getTagName().equals("Dme") ? text(aFeature, "DmeUid", "codeId") : null;
  }
}
