/*
 * Turns each Mkr feature into one marker at the position in its MkrUid, raised to its elevation,
 * with identifier, name, ILS position code and frequency as features; other features and markers
 * whose position doesn't place are skipped.
 */
package com.luciad.format.aixm.decoder;

import com.luciad.ais.model.navaid.TLcdFeaturedMarker;
import com.luciad.format.aixm.model.navaid.TLcdAIXMMarkerModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

import org.w3c.dom.Element;

/**
 * Decodes the marker beacons (Mkr features): identifier, position (in MkrUid), name, position in the
 * ILS (O outer, M middle, I inner) and frequency.
 */
public class TLcdAIXMMarkerHandler extends ALcdAIXMHandler {

  private static final String[] FEATURE_NAMES = {"Identifier", "Name", "ILS Position", "Frequency"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, Double.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdAIXMMarkerModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleFeature(Element aFeature) {
    if (!aFeature.getTagName().equals("Mkr")) {
      return;
    }
    TLcdFeaturedMarker point = new TLcdFeaturedMarker(FEATURE_NAMES.length);
    // The height is read from the Mkr and passed to place, so the point carries the elevation even
    // though it is not among the features.
    if (!place(point, child(aFeature, "MkrUid"), height(aFeature, "valElev", "uomDistVer"))) {
      return;
    }
    point.setFeature(0, text(aFeature, "MkrUid", "codeId"));
    point.setFeature(1, text(aFeature, "txtName"));
    point.setFeature(2, text(aFeature, "codePsnIls"));
    point.setFeature(3, number(aFeature, "valFreq"));
    addElement(point);
  }

  @Override
  public String getIdentifier(Element aFeature) {
    // Feature 0 holds the same codeId, which an update compares to replace an earlier marker.
    return aFeature.getTagName().equals("Mkr") ? text(aFeature, "MkrUid", "codeId") : null;
  }
}
