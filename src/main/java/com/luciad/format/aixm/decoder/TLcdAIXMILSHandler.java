/*
 * Builds one ILS object per Ils feature from its localizer and glide path children. Each component
 * is placed on its own and attached only when placing succeeds. The localizer, the glide path and
 * the ILS all receive the same eight features from the Ils feature and differ only in the
 * component type.
 */
package com.luciad.format.aixm.decoder;

import com.luciad.ais.model.TLcdAISPoint;
import com.luciad.ais.model.navaid.TLcdFeaturedGlidePath;
import com.luciad.ais.model.navaid.TLcdFeaturedILS;
import com.luciad.ais.model.navaid.TLcdFeaturedLocalizer;
import com.luciad.format.aixm.model.navaid.TLcdAIXMILSModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

import org.w3c.dom.Element;

/**
 * Decodes the instrument landing systems (Ils features): the aerodrome and runway direction of its
 * IlsUid (its identifier is both, such as "EBBR 25L"), category, and its localizer (Ilz: position,
 * frequency, magnetic bearing) and glide path (Igp: position, elevation, slope). An ILS stands at
 * its localizer, or at its glide path when it has none.
 */
public class TLcdAIXMILSHandler extends ALcdAIXMHandler {

  /**
   * Parallel to FEATURE_CLASSES; all three objects are created with this length so that
   * setFeatures can fill indices 0 to 7 on each of them.
   */
  private static final String[] FEATURE_NAMES = {"Identifier", "Aerodrome", "Runway Direction", "Component Type", "Category", "Frequency",
                                                 "Localizer Bearing", "Glide path Angle"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, String.class, String.class, Double.class,
                                                  Double.class, Double.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdAIXMILSModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleFeature(Element aFeature) {
    if (!aFeature.getTagName().equals("Ils")) {
      return;
    }
    TLcdFeaturedILS ils = new TLcdFeaturedILS(FEATURE_NAMES.length);
    Element localizerElement = child(aFeature, "Ilz");
    TLcdFeaturedLocalizer localizer = new TLcdFeaturedLocalizer(FEATURE_NAMES.length);
    // The localizer stands at height 0, while the glide path below takes the elevation of its Igp.
    if (place(localizer, localizerElement, 0)) {
      setFeatures(localizer, aFeature, "LOC");
      ils.setLocalizer(localizer);
    }
    Element glidePathElement = child(aFeature, "Igp");
    TLcdFeaturedGlidePath glidePath = new TLcdFeaturedGlidePath(FEATURE_NAMES.length);
    if (place(glidePath, glidePathElement, height(glidePathElement, "valElev", "uomDistVer"))) {
      setFeatures(glidePath, aFeature, "GP");
      ils.setGlidePath(glidePath);
    }
    // Tests the getters rather than the place results, so the check sees exactly what was
    // attached.
    if (ils.getLocalizer() == null && ils.getGlidePath() == null) {
      return;
    }
    setFeatures(ils, aFeature, "ILS");
    addElement(ils);
  }

  /**
   * Frequency and bearing always come from the Ilz and the slope from the Igp, whatever aPoint is,
   * so a glide path also carries the localizer frequency.
   */
  private void setFeatures(TLcdAISPoint aPoint, Element aFeature, String aComponentType) {
    aPoint.setFeature(0, getIdentifier(aFeature));
    aPoint.setFeature(1, text(aFeature, "IlsUid", "RdnUid", "RwyUid", "AhpUid", "codeId"));
    aPoint.setFeature(2, text(aFeature, "IlsUid", "RdnUid", "txtDesig"));
    aPoint.setFeature(3, aComponentType);
    aPoint.setFeature(4, text(aFeature, "codeCat"));
    aPoint.setFeature(5, number(aFeature, "Ilz", "valFreq"));
    aPoint.setFeature(6, number(aFeature, "Ilz", "valMagBrg"));
    aPoint.setFeature(7, number(aFeature, "Igp", "valSlope"));
  }

  @Override
  public String getIdentifier(Element aFeature) {
    // The aerodrome codeId and the runway direction designator are joined with a space; the same
    // two paths feed features 1 and 2.
    return aFeature.getTagName().equals("Ils") ?
           text(aFeature, "IlsUid", "RdnUid", "RwyUid", "AhpUid", "codeId") + " " + text(aFeature, "IlsUid", "RdnUid", "txtDesig") : null;
  }
}
