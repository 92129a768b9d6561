/*
 * Builds one route per route designator from the Rsg segment features of a decode. handleFeature
 * finds each segment's start and end point elements, places them, and appends the segment to the
 * route of its designator, creating that route on the first such segment. finishDecoding then
 * hands every collected route to addElement. The routes live in fRoutes between
 * createModelDescriptor and finishDecoding, so a decode must call these in that order around the
 * handleFeature calls.
 */
package com.luciad.format.aixm.decoder;

import com.luciad.ais.model.route.TLcdFeaturedATSRoute;
import com.luciad.ais.model.route.TLcdRouteSegment;
import com.luciad.format.aixm.model.route.TLcdAIXMRouteModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Decodes the route segments (Rsg features) into routes, one per route designator (the txtDesig of
 * the RteUid in RsgUid), with the segments in the order of the file. A segment runs from the point
 * of the {@code ...UidSta} element of its RsgUid (a DpnUidSta, VorUidSta, NdbUidSta, ... with
 * geoLat and geoLong) to that of its {@code ...UidEnd} element; it carries its upper and lower limit.
 */
public class TLcdAIXMRouteHandler extends ALcdAIXMHandler {

  private static final String[] FEATURE_NAMES = {"Identifier", "Location Designator"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class};
  private static final String[] SEGMENT_FEATURE_NAMES = {"Start", "End", "Upper Limit", "Lower Limit"};
  private static final Class[] SEGMENT_FEATURE_CLASSES = {String.class, String.class, Double.class, Double.class};

  /**
   * Keyed by route designator. Insertion order keeps the routes in the order their first segment
   * appeared, and a later segment with the same designator is appended to the existing route.
   */
  private final Map<String, TLcdFeaturedATSRoute> fRoutes = new LinkedHashMap<>();

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    // Clearing here discards any routes left by a decode that never reached finishDecoding.
    fRoutes.clear();
    return new TLcdAIXMRouteModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES,
                                            new TLcdFeaturedModelDescriptor(aSourceName, "AIXM", "Route segments", SEGMENT_FEATURE_NAMES, SEGMENT_FEATURE_CLASSES));
  }

  @Override
  public void handleFeature(Element aFeature) {
    if (!aFeature.getTagName().equals("Rsg")) {
      return;
    }
    Element uid = child(aFeature, "RsgUid");
    Element start = pointUid(uid, "UidSta");
    Element end = pointUid(uid, "UidEnd");
    TLcdLonLatHeightPoint startPoint = new TLcdLonLatHeightPoint();
    TLcdLonLatHeightPoint endPoint = new TLcdLonLatHeightPoint();
    // A segment whose start or end cannot be placed is dropped before the route lookup, so a route
    // is only created once one of its segments has two placed ends.
    if (!place(startPoint, start, 0) || !place(endPoint, end, 0)) {
      return;
    }
    TLcdFeaturedATSRoute route = fRoutes.computeIfAbsent(getIdentifier(aFeature), k -> {
      TLcdFeaturedATSRoute newRoute = new TLcdFeaturedATSRoute(FEATURE_NAMES.length);
      newRoute.setFeature(0, k);
      // The location designator is read only when the route is created, so it always comes from
      // the first placed segment of that designator.
      newRoute.setFeature(1, text(uid, "RteUid", "txtLocDesig"));
      return newRoute;
    });
    TLcdRouteSegment segment = new TLcdRouteSegment(startPoint, endPoint, SEGMENT_FEATURE_NAMES.length);
    segment.setFeature(0, text(start, "codeId"));
    segment.setFeature(1, text(end, "codeId"));
    segment.setFeature(2, height(aFeature, "valDistVerUpper", "uomDistVerUpper"));
    segment.setFeature(3, height(aFeature, "valDistVerLower", "uomDistVerLower"));
    route.addSegment(segment);
  }

  @Override
  protected void finishDecoding() {
    fRoutes.values().forEach(this::addElement);
    fRoutes.clear();
  }

  @Override
  public String getIdentifier(Element aFeature) {
    return aFeature.getTagName().equals("Rsg") ? text(aFeature, "RsgUid", "RteUid", "txtDesig") : null;
  }

  /**
   * @return the child of aUid whose name ends with aSuffix, or null
   */
  private static Element pointUid(Element aUid, String aSuffix) {
    for (Node node = aUid == null ? null : aUid.getFirstChild(); node != null; node = node.getNextSibling()) {
      // The first element child whose tag ends with the suffix wins, so "UidSta" matches
      // "DpnUidSta" and "VorUidSta" alike. A null aUid or no match gives null.
      if (node instanceof Element element && element.getTagName().endsWith(aSuffix)) {
        return element;
      }
    }
    return null;
  }
}
