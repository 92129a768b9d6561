/*
 * Turns each Vor feature into one VOR point, placed at the position in its VorUid with its
 * elevation as height, and fills its six features. Any other tag, or a Vor that cannot be placed,
 * adds nothing.
 */
package com.luciad.format.aixm.decoder;

import com.luciad.ais.model.navaid.TLcdFeaturedVOR;
import com.luciad.format.aixm.model.navaid.TLcdAIXMVORModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

import org.w3c.dom.Element;

/**
 * Decodes the VORs (Vor features): identifier, position (in VorUid), name, type, frequency,
 * magnetic variation and elevation.
 */
public class TLcdAIXMVORHandler extends ALcdAIXMHandler {

  /**
   * The index order of these arrays is the order of the setFeature calls below, so the arrays and
   * those calls must change together.
   */
  private static final String[] FEATURE_NAMES = {"Identifier", "Name", "Type", "Frequency", "Magnetic Variation", "Elevation"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, Double.class, Double.class, Double.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdAIXMVORModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleFeature(Element aFeature) {
    if (!aFeature.getTagName().equals("Vor")) {
      return;
    }
    // Computed once, so the same value serves both as the point's height and as the Elevation
    // feature.
    double elevation = height(aFeature, "valElev", "uomDistVer");
    TLcdFeaturedVOR point = new TLcdFeaturedVOR(FEATURE_NAMES.length);
    if (!place(point, child(aFeature, "VorUid"), elevation)) {
      return;
    }
    point.setFeature(0, text(aFeature, "VorUid", "codeId"));
    point.setFeature(1, text(aFeature, "txtName"));
    point.setFeature(2, text(aFeature, "codeType"));
    // Frequency and magnetic variation are stored as read, with no unit conversion.
    point.setFeature(3, number(aFeature, "valFreq"));
    point.setFeature(4, number(aFeature, "valMagVar"));
    point.setFeature(5, elevation);
    addElement(point);
  }

  @Override
  public String getIdentifier(Element aFeature) {
    return aFeature.getTagName().equals("Vor") ? text(aFeature, "VorUid", "codeId") : null;
  }
}
