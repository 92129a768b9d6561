/*
 * Turns each Ndb feature into one NDB point at the position in its NdbUid, raised to its
 * elevation, with identifier, name, frequency, class and elevation as features; other features and
 * NDBs whose position doesn't place are skipped.
 */
package com.luciad.format.aixm.decoder;

import com.luciad.ais.model.navaid.TLcdFeaturedNDB;
import com.luciad.format.aixm.model.navaid.TLcdAIXMNDBModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

import org.w3c.dom.Element;

/**
 * Decodes the NDBs (Ndb features): identifier, position (in NdbUid), name, frequency, class and
 * elevation.
 */
public class TLcdAIXMNDBHandler extends ALcdAIXMHandler {

  /**
   * Parallel to FEATURE_CLASSES; Frequency at 2 and Elevation at 4 must stay Double to match the
   * values set below.
   */
  private static final String[] FEATURE_NAMES = {"Identifier", "Name", "Frequency", "Class", "Elevation"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, Double.class, String.class, Double.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdAIXMNDBModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleFeature(Element aFeature) {
    if (!aFeature.getTagName().equals("Ndb")) {
      return;
    }
    // Read once, so the height of the point and feature 4 are the same value.
    double elevation = height(aFeature, "valElev", "uomDistVer");
    TLcdFeaturedNDB point = new TLcdFeaturedNDB(FEATURE_NAMES.length);
    if (!place(point, child(aFeature, "NdbUid"), elevation)) {
      return;
    }
    point.setFeature(0, text(aFeature, "NdbUid", "codeId"));
    point.setFeature(1, text(aFeature, "txtName"));
    point.setFeature(2, number(aFeature, "valFreq"));
    point.setFeature(3, text(aFeature, "codeClass"));
    point.setFeature(4, elevation);
    addElement(point);
  }

  @Override
  public String getIdentifier(Element aFeature) {
    // Matches feature 0, which an update compares to replace an earlier NDB.
    return aFeature.getTagName().equals("Ndb") ? text(aFeature, "NdbUid", "codeId") : null;
  }
}
