package com.luciad.format.aixm.decoder;

import com.luciad.ais.model.navaid.TLcdFeaturedTACAN;
import com.luciad.format.aixm.model.navaid.TLcdAIXMTACANModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

import org.w3c.dom.Element;

/**
 * Decodes the TACANs (Tcn features): identifier, position (in TcnUid), name, channel and elevation.
 */
public class TLcdAIXMTACANHandler extends ALcdAIXMHandler {

  private static final String[] FEATURE_NAMES = {"Identifier", "Name", "Channel", "Elevation"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, Double.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdAIXMTACANModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleFeature(Element aFeature) {
    if (!aFeature.getTagName().equals("Tcn")) {
      return;
    }
    double elevation = height(aFeature, "valElev", "uomDistVer");
    TLcdFeaturedTACAN point = new TLcdFeaturedTACAN(FEATURE_NAMES.length);
    if (!place(point, child(aFeature, "TcnUid"), elevation)) {
      return;
    }
    point.setFeature(0, text(aFeature, "TcnUid", "codeId"));
    point.setFeature(1, text(aFeature, "txtName"));
    point.setFeature(2, text(aFeature, "codeChannel"));
    point.setFeature(3, elevation);
    addElement(point);
  }

  @Override
  public String getIdentifier(Element aFeature) {
    return aFeature.getTagName().equals("Tcn") ? text(aFeature, "TcnUid", "codeId") : null;
  }
}
