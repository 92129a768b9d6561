/*
 * Builds one TACAN point per Tcn feature, reusing the DME handler's feature names, classes and
 * fillChannelNavaid, so TACANs and DMEs share one feature layout.
 */
package com.luciad.format.aixm.decoder;

import com.luciad.ais.model.navaid.TLcdFeaturedTACAN;
import com.luciad.format.aixm.model.navaid.TLcdAIXMTACANModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

import org.w3c.dom.Element;

/**
 * Decodes the TACANs (Tcn features): identifier, position (in TcnUid), name, channel and elevation, as
 * {@link TLcdAIXMDMEHandler} those of DMEs.
 */
public class TLcdAIXMTACANHandler extends ALcdAIXMHandler {

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdAIXMTACANModelDescriptor(aSourceName, TLcdAIXMDMEHandler.FEATURE_NAMES, TLcdAIXMDMEHandler.FEATURE_CLASSES);
  }

  @Override
  public void handleFeature(Element aFeature) {
    TLcdFeaturedTACAN point = new TLcdFeaturedTACAN(TLcdAIXMDMEHandler.FEATURE_NAMES.length);
    // A point is added only when the feature is a Tcn and fillChannelNavaid reports success. Other
    // tags and points it cannot fill are dropped.
    if (aFeature.getTagName().equals("Tcn") && TLcdAIXMDMEHandler.fillChannelNavaid(point, aFeature, "TcnUid")) {
      addElement(point);
    }
  }

  @Override
  public String getIdentifier(Element aFeature) {
    return aFeature.getTagName().equals("Tcn") ? text(aFeature, "TcnUid", "codeId") : null;
  }
}
