/*
 * Collects airspace and border features while handling them and joins them only at the end, so an
 * Ase and its Abd may come in either order in the file. A border is matched to its airspace
 * through the key of designator and type. The border's vertices become the polygon, and the Ase
 * feature supplies the attributes and vertical limits. Both maps are emptied when a model
 * descriptor is created and again after joining, so a reused handler carries nothing into the next
 * source.
 */
package com.luciad.format.aixm.decoder;

import com.luciad.ais.model.airspace.TLcdFeaturedAirspace;
import com.luciad.format.aixm.model.airspace.TLcdAIXMAirspaceModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Decodes the airspaces (Ase features: type and designator in AseUid, its identifier is both, such
 * as "EBBR CTR"; name, class, lower and upper limit) into polygons through the vertices (Avx
 * elements with geoLat and geoLong, arcs taken as their end points) of their border (the Abd
 * feature with the same AseUid). An airspace without a border of three vertices is left out.
 */
public class TLcdAIXMAirspaceHandler extends ALcdAIXMHandler {

  /**
   * Parallel to FEATURE_CLASSES: index i here is the index passed to setFeature, so Lower Limit
   * and Upper Limit at 4 and 5 must stay Double.
   */
  private static final String[] FEATURE_NAMES = {"Identifier", "Name", "Type", "Class", "Lower Limit", "Upper Limit"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, String.class, Double.class, Double.class};

  /**
   * Keyed by airspaceKey. A later Ase with the same key replaces the earlier one but keeps its
   * place in the iteration order, and fBorders behaves the same way for a repeated Abd.
   */
  private final Map<String, Element> fAirspaces = new LinkedHashMap<>();
  private final Map<String, Element> fBorders = new LinkedHashMap<>();

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    fAirspaces.clear();
    fBorders.clear();
    return new TLcdAIXMAirspaceModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleFeature(Element aFeature) {
    if (aFeature.getTagName().equals("Ase")) {
      fAirspaces.put(getIdentifier(aFeature), aFeature);
    } else if (aFeature.getTagName().equals("Abd")) {
      // A border is keyed by the AseUid inside its AbdUid, through the same airspaceKey that
      // getIdentifier uses, so both sides give the same text, such as "EBBR CTR".
      fBorders.put(airspaceKey(child(aFeature, "AbdUid", "AseUid")), aFeature);
    }
  }

  @Override
  protected void finishDecoding() {
    for (Map.Entry<String, Element> entry : fAirspaces.entrySet()) {
      Element border = fBorders.get(entry.getKey());
      TLcdFeaturedAirspace airspace = new TLcdFeaturedAirspace(FEATURE_NAMES.length);
      // Without a matching border the loop never runs, the point count stays 0 and the airspace is
      // skipped below.
      for (Node node = border == null ? null : border.getFirstChild(); node != null; node = node.getNextSibling()) {
        TLcdLonLatHeightPoint vertex = new TLcdLonLatHeightPoint();
        if (node instanceof Element element && element.getTagName().equals("Avx") && place(vertex, element, 0)) {
          // Appends in document order at height 0; the vertical extent is held by setLimits, not
          // by the points.
          airspace.insert3DPoint(airspace.getPointCount(), vertex.getX(), vertex.getY(), 0);
        }
      }
      // This also drops borders whose vertices mostly failed to place: five Avx elements of which
      // only two place give a count of 2 and no airspace.
      if (airspace.getPointCount() < 3) {
        continue;
      }
      Element feature = entry.getValue();
      double lower = height(feature, "valDistVerLower", "uomDistVerLower");
      double upper = height(feature, "valDistVerUpper", "uomDistVerUpper");
      airspace.setLimits(lower, upper);
      airspace.setFeature(0, entry.getKey());
      airspace.setFeature(1, text(feature, "txtName"));
      airspace.setFeature(2, text(feature, "AseUid", "codeType"));
      airspace.setFeature(3, text(feature, "codeClass"));
      airspace.setFeature(4, lower);
      airspace.setFeature(5, upper);
      addElement(airspace);
    }
    fAirspaces.clear();
    fBorders.clear();
  }

  @Override
  public String getIdentifier(Element aFeature) {
    return aFeature.getTagName().equals("Ase") ? airspaceKey(child(aFeature, "AseUid")) : null;
  }

  private static String airspaceKey(Element aAirspaceUid) {
    return text(aAirspaceUid, "codeId") + " " + text(aAirspaceUid, "codeType");
  }
}
