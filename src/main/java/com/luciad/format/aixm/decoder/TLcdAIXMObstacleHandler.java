/*
 * Turns each Obs feature into one plain point at the position in its ObsUid, raised to the
 * elevation of its top, and keeps the height above ground as a separate feature. The identifier is
 * built from the coordinate texts of the ObsUid and is also stored as feature 0.
 */
package com.luciad.format.aixm.decoder;

import com.luciad.ais.model.TLcdAISPoint;
import com.luciad.format.aixm.model.obstacle.TLcdAIXMObstacleModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

import org.w3c.dom.Element;

/**
 * Decodes the obstacles (Obs features): position (in ObsUid, also their identifier), name, type,
 * elevation of the top and height above the ground.
 */
public class TLcdAIXMObstacleHandler extends ALcdAIXMHandler {

  private static final String[] FEATURE_NAMES = {"Identifier", "Name", "Type", "Elevation", "Height"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, Double.class, Double.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdAIXMObstacleModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleFeature(Element aFeature) {
    if (!aFeature.getTagName().equals("Obs")) {
      return;
    }
    // The elevation of the top becomes the point's height; valHgt below is only a feature. Both
    // are read with the unit in uomDistVer.
    double elevation = height(aFeature, "valElev", "uomDistVer");
    TLcdAISPoint point = new TLcdAISPoint(FEATURE_NAMES.length);
    if (!place(point, child(aFeature, "ObsUid"), elevation)) {
      return;
    }
    point.setFeature(0, getIdentifier(aFeature));
    point.setFeature(1, text(aFeature, "txtName"));
    point.setFeature(2, text(aFeature, "txtDescrType"));
    point.setFeature(3, elevation);
    point.setFeature(4, height(aFeature, "valHgt", "uomDistVer"));
    addElement(point);
  }

  @Override
  public String getIdentifier(Element aFeature) {
    // The texts are joined exactly as written, so two obstacles with identical geoLat and geoLong
    // texts share one identifier, and an update for either replaces both.
    return aFeature.getTagName().equals("Obs") ? text(aFeature, "ObsUid", "geoLat") + " " + text(aFeature, "ObsUid", "geoLong") : null;
  }
}
