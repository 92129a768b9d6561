package com.luciad.format.aixm.decoder;

import com.luciad.ais.model.navaid.TLcdFeaturedDME;
import com.luciad.format.aixm.model.navaid.TLcdAIXMDMEModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

import org.w3c.dom.Element;

/**
 * Decodes the DMEs (Dme features): identifier, position (in DmeUid), name, channel and elevation.
 */
public class TLcdAIXMDMEHandler extends ALcdAIXMHandler {

  private static final String[] FEATURE_NAMES = {"Identifier", "Name", "Channel", "Elevation"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, Double.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdAIXMDMEModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleFeature(Element aFeature) {
    if (!aFeature.getTagName().equals("Dme")) {
      return;
    }
    double elevation = height(aFeature, "valElev", "uomDistVer");
    TLcdFeaturedDME point = new TLcdFeaturedDME(FEATURE_NAMES.length);
    if (!place(point, child(aFeature, "DmeUid"), elevation)) {
      return;
    }
    point.setFeature(0, text(aFeature, "DmeUid", "codeId"));
    point.setFeature(1, text(aFeature, "txtName"));
    point.setFeature(2, text(aFeature, "codeChannel"));
    point.setFeature(3, elevation);
    addElement(point);
  }

  @Override
  public String getIdentifier(Element aFeature) {
    return aFeature.getTagName().equals("Dme") ? text(aFeature, "DmeUid", "codeId") : null;
  }
}
