/*
 * Joins each Rwy feature with the thresholds of its Rdn runway directions to build runway shapes.
 * handleFeature only stores: it keeps Rwy elements by runway key and keeps placed Rdn thresholds
 * in lists under the key of their RwyUid, so Rwy and Rdn features may come in either order.
 * finishDecoding then builds a runway for every stored Rwy with at least two thresholds, converts
 * its length and width, adds it, and empties both maps.
 */
package com.luciad.format.aixm.decoder;

import com.luciad.ais.model.aerodrome.TLcdFeaturedRunway;
import com.luciad.format.aixm.model.aerodrome.TLcdAIXMRunwayModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Decodes the runways (Rwy features: aerodrome and designator in RwyUid, its identifier is both,
 * such as "EBBR 07L/25R"; length and width in the unit of uomDimRwy) into the line between the
 * thresholds of its runway directions (the positions of the Rdn features of the runway). A runway
 * without two thresholds is left out.
 */
public class TLcdAIXMRunwayHandler extends ALcdAIXMHandler {

  private static final String[] FEATURE_NAMES = {"Identifier", "Aerodrome", "Designator", "Length", "Width", "Surface"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, Double.class, Double.class, String.class};

  private final Map<String, Element> fRunways = new LinkedHashMap<>();
  private final Map<String, List<TLcdLonLatHeightPoint>> fThresholds = new LinkedHashMap<>();

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    fRunways.clear();
    fThresholds.clear();
    return new TLcdAIXMRunwayModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleFeature(Element aFeature) {
    if (aFeature.getTagName().equals("Rwy")) {
      // A second Rwy with the same key replaces the first element but keeps the first one's
      // position in the map.
      fRunways.put(getIdentifier(aFeature), aFeature);
    } else if (aFeature.getTagName().equals("Rdn")) {
      TLcdLonLatHeightPoint threshold = new TLcdLonLatHeightPoint();
      // The touchdown zone elevation becomes the threshold's height, and an Rdn that cannot be
      // placed adds no threshold.
      if (place(threshold, aFeature, height(aFeature, "valElevTdz", "uomElevTdz"))) {
        // runwayKey on the Rdn's nested RwyUid yields the same text as getIdentifier on the Rwy,
        // and that shared text is what lets the two maps join.
        String runway = runwayKey(child(aFeature, "RdnUid", "RwyUid"));
        fThresholds.computeIfAbsent(runway, k -> new ArrayList<>()).add(threshold);
      }
    }
  }

  @Override
  protected void finishDecoding() {
    for (Map.Entry<String, Element> entry : fRunways.entrySet()) {
      List<TLcdLonLatHeightPoint> thresholds = fThresholds.get(entry.getKey());
      if (thresholds == null || thresholds.size() < 2) {
        continue;
      }
      Element feature = entry.getValue();
      // Any unit other than "FT" is used as is. With "FT", both length and width are multiplied by
      // FEET.
      double scale = text(feature, "uomDimRwy").equals("FT") ? FEET : 1;
      double width = number(feature, "valWid") * scale;
      // The runway shape gets a width of 0 when valWid gives NaN, while the Width feature below
      // still holds the NaN.
      TLcdFeaturedRunway runway = new TLcdFeaturedRunway(Double.isNaN(width) ? 0 : width, FEATURE_NAMES.length);
      for (TLcdLonLatHeightPoint threshold : thresholds) {
        // Every threshold is appended in the order its Rdn arrived, so a runway with three
        // directions gets a three-point line.
        runway.insert3DPoint(runway.getPointCount(), threshold.getX(), threshold.getY(), threshold.getZ());
      }
      runway.setFeature(0, entry.getKey());
      runway.setFeature(1, text(feature, "RwyUid", "AhpUid", "codeId"));
      runway.setFeature(2, text(feature, "RwyUid", "txtDesig"));
      runway.setFeature(3, number(feature, "valLen") * scale);
      runway.setFeature(4, width);
      runway.setFeature(5, text(feature, "codeComposition"));
      addElement(runway);
    }
    fRunways.clear();
    fThresholds.clear();
  }

  @Override
  public String getIdentifier(Element aFeature) {
    return aFeature.getTagName().equals("Rwy") ? runwayKey(child(aFeature, "RwyUid")) : null;
  }

  private static String runwayKey(Element aRunwayUid) {
    return text(aRunwayUid, "AhpUid", "codeId") + " " + text(aRunwayUid, "txtDesig");
  }
}
