/*
 * Turns each Ahp element into a TLcdFeaturedAerodrome with five features, positioned from geoLat
 * and geoLong at its elevation, and adds it to the model. Other elements are ignored, and an
 * aerodrome whose position does not read is dropped.
 */
package com.luciad.format.aixm.decoder;

import com.luciad.ais.model.aerodrome.TLcdFeaturedAerodrome;
import com.luciad.ais.model.aerodrome.type.TLcdAerodromeType;
import com.luciad.format.aixm.model.aerodrome.TLcdAIXMAerodromeModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

import org.w3c.dom.Element;

/**
 * Decodes the aerodromes and heliports (Ahp features): identifier (in AhpUid), name, ICAO location
 * indicator, type (AD aerodrome, HP heliport, AH both), position and elevation.
 */
public class TLcdAIXMAerodromeHandler extends ALcdAIXMHandler {

  /**
   * The two arrays are parallel: the feature at index i of handleFeature has the name and class at
   * index i.
   */
  private static final String[] FEATURE_NAMES = {"Identifier", "Name", "ICAO Code", "Type", "Elevation"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, String.class, Double.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdAIXMAerodromeModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleFeature(Element aFeature) {
    if (!aFeature.getTagName().equals("Ahp")) {
      return;
    }
    String type = text(aFeature, "codeType");
    double elevation = height(aFeature, "valElev", "uomDistVer");
    // Any codeType other than HP or AH, including an empty one, becomes AIRPORT.
    TLcdFeaturedAerodrome aerodrome = new TLcdFeaturedAerodrome(FEATURE_NAMES.length, switch (type) {
      case "HP" -> TLcdAerodromeType.HELIPORT;
      case "AH" -> TLcdAerodromeType.AIRPORT_HELIPORT;
      default -> TLcdAerodromeType.AIRPORT;
    });
    // A feature without a readable position is dropped before any of its features are set.
    if (!place(aerodrome, aFeature, elevation)) {
      return;
    }
    aerodrome.setFeature(0, getIdentifier(aFeature));
    aerodrome.setFeature(1, text(aFeature, "txtName"));
    aerodrome.setFeature(2, text(aFeature, "codeIcao"));
    aerodrome.setFeature(3, type);
    // Stored in metres and may be NaN when absent, while the point's height then falls back to 0.
    aerodrome.setFeature(4, elevation);
    addElement(aerodrome);
  }

  @Override
  public String getIdentifier(Element aFeature) {
    // Returns "" for an Ahp without AhpUid/codeId, and null only for other elements.
    return aFeature.getTagName().equals("Ahp") ? text(aFeature, "AhpUid", "codeId") : null;
  }
}
