/*
 * Chooses, for each pair of lon/lat sub-segments, a specialised intersector from a 5 by 5 table
 * indexed by the type strings of the first and second sub-segment. The constructor fills every one
 * of the 25 cells. Eight cells reuse the intersector written for the opposite order of types,
 * wrapped in TLinSwitchArgumentSubSegmentIntersector. Both public methods only look up the two
 * type indices and forward all six arguments unchanged to the chosen cell, so any bounds checks
 * happen inside the delegates.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdPoint;

import java.util.HashMap;
import java.util.Map;

/**
 * Delegates the intersection of two sub-segments in a lon/lat plane to the intersector
 * registered for the pair of sub-segment types.
 */
public class TLinLonLatCompositeSubSegmentIntersector extends ALinSubSegmentIntersector {

  /**
   * This is the table size; it must match the number of entries put into typeIndices, because the
   * map's values are used directly as array indices.
   */
  private final static int typeCount = 5;
  /**
   * The row is the type of the first edge's sub-segment and the column is the type of the second
   * edge's sub-segment, so the cell for (a, b) may differ from the cell for (b, a).
   */
  private ILinSubSegmentIntersector[][] intersectors = new ILinSubSegmentIntersector[typeCount][typeCount];
  /**
   * The map turns the string returned by ALinEdge.getSubSegmentType into a row or column number
   * from 0 to 4.
   */
  Map<String,Integer> typeIndices = new HashMap<>();

  /**
   * The topology util and bounds computer are not kept here; they are only handed to each
   * delegate, so every cell gets its own instance.
   */
  public TLinLonLatCompositeSubSegmentIntersector(TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil, TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    // The map must be filled before the table, because every array index below is looked up in it;
    // a missing key would unbox null and throw NullPointerException.
    typeIndices.put("geodesic", 0);
    typeIndices.put("elliptical", 1);
    typeIndices.put("rhumb", 2);
    typeIndices.put("meridian", 3);
    typeIndices.put("parallel", 4);

    // The geodesic row has a dedicated class for each of the five column types.
    intersectors[typeIndices.get("geodesic")][typeIndices.get("geodesic")] = new TLinGeodesicGeodesicSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
    intersectors[typeIndices.get("geodesic")][typeIndices.get("elliptical")] = new TLinGeodesicEllipticalSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
    intersectors[typeIndices.get("geodesic")][typeIndices.get("parallel")] = new TLinGeodesicParallelSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
    intersectors[typeIndices.get("geodesic")][typeIndices.get("meridian")] = new TLinGeodesicMeridianSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
    intersectors[typeIndices.get("geodesic")][typeIndices.get("rhumb")] = new TLinGeodesicRhumbSubSegmentIntersector(aTopologyUtil, aBoundsComputer);

    intersectors[typeIndices.get("elliptical")][typeIndices.get("geodesic")] = new TLinEllipticalGeodesicSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
    intersectors[typeIndices.get("elliptical")][typeIndices.get("elliptical")] = new TLinLonLatEllipticalEllipticalSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
    intersectors[typeIndices.get("elliptical")][typeIndices.get("parallel")] = new TLinEllipticalParallelSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
    intersectors[typeIndices.get("elliptical")][typeIndices.get("meridian")] = new TLinEllipticalMeridianSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
    // The elliptical-then-rhumb cell reuses the rhumb-elliptical intersector inside the wrapper,
    // whereas elliptical-then-geodesic has its own class.
    intersectors[typeIndices.get("elliptical")][typeIndices.get("rhumb")] = new TLinSwitchArgumentSubSegmentIntersector(new TLinRhumbEllipticalSubSegmentIntersector(aTopologyUtil, aBoundsComputer));

    // In the rhumb row, the geodesic column is the only wrapped cell; the other four use their own
    // classes.
    intersectors[typeIndices.get("rhumb")][typeIndices.get("elliptical")] = new TLinRhumbEllipticalSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
    intersectors[typeIndices.get("rhumb")][typeIndices.get("rhumb")] = new TLinRhumbRhumbSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
    intersectors[typeIndices.get("rhumb")][typeIndices.get("geodesic")] = new TLinSwitchArgumentSubSegmentIntersector(new TLinGeodesicRhumbSubSegmentIntersector(aTopologyUtil, aBoundsComputer));
    intersectors[typeIndices.get("rhumb")][typeIndices.get("meridian")] = new TLinRhumbMeridianSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
    intersectors[typeIndices.get("rhumb")][typeIndices.get("parallel")] = new TLinRhumbParallelSubSegmentIntersector(aTopologyUtil, aBoundsComputer);

    // In the meridian row, only the meridian and parallel columns have their own classes; the
    // other three reuse reversed-order intersectors.
    intersectors[typeIndices.get("meridian")][typeIndices.get("meridian")] = new TLinMeridianMeridianSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
    intersectors[typeIndices.get("meridian")][typeIndices.get("parallel")] = new TLinMeridianParallelSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
    intersectors[typeIndices.get("meridian")][typeIndices.get("geodesic")] = new TLinSwitchArgumentSubSegmentIntersector(new TLinGeodesicMeridianSubSegmentIntersector(aTopologyUtil, aBoundsComputer));
    intersectors[typeIndices.get("meridian")][typeIndices.get("rhumb")] = new TLinSwitchArgumentSubSegmentIntersector(new TLinRhumbMeridianSubSegmentIntersector(aTopologyUtil,aBoundsComputer));
    intersectors[typeIndices.get("meridian")][typeIndices.get("elliptical")] = new TLinSwitchArgumentSubSegmentIntersector(new TLinEllipticalMeridianSubSegmentIntersector(aTopologyUtil, aBoundsComputer));

    // The parallel row is built the same way as the meridian row: two direct classes and three
    // wrapped reversed ones.
    intersectors[typeIndices.get("parallel")][typeIndices.get("parallel")] = new TLinParallelParallelSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
    intersectors[typeIndices.get("parallel")][typeIndices.get("meridian")] = new TLinParallelMeridianSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
    intersectors[typeIndices.get("parallel")][typeIndices.get("geodesic")] = new TLinSwitchArgumentSubSegmentIntersector(new TLinGeodesicParallelSubSegmentIntersector(aTopologyUtil, aBoundsComputer));
    intersectors[typeIndices.get("parallel")][typeIndices.get("rhumb")] = new TLinSwitchArgumentSubSegmentIntersector(new TLinRhumbParallelSubSegmentIntersector(aTopologyUtil, aBoundsComputer));
    intersectors[typeIndices.get("parallel")][typeIndices.get("elliptical")] = new TLinSwitchArgumentSubSegmentIntersector(new TLinEllipticalParallelSubSegmentIntersector(aTopologyUtil, aBoundsComputer));
  }

  @Override
  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {

    // A type string outside the five keys gives null here, and unboxing it in the array access
    // below throws NullPointerException.
    Integer i = typeIndices.get(aEdge0.getSubSegmentType(aSubSegmentIndex0));
    Integer j = typeIndices.get(aEdge1.getSubSegmentType(aSubSegmentIndex1));

    // The result is whatever the delegate returns, with no extra checks added.
    return intersectors[i][j].properIntersect(aEdgeIndex0,aEdge0, aSubSegmentIndex0, aEdgeIndex1, aEdge1, aSubSegmentIndex1);
  }

  @Override
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    Integer i = typeIndices.get(aEdge0.getSubSegmentType(aSubSegmentIndex0));
    // The lookup is repeated instead of cached, so the pair's types are read again for each call.
    Integer j = typeIndices.get(aEdge1.getSubSegmentType(aSubSegmentIndex1));

    // A null result comes from the chosen delegate; for example, the meridian-meridian cell always
    // returns null.
    return intersectors[i][j].computeProperIntersections(aEdgeIndex0,aEdge0, aSubSegmentIndex0, aEdgeIndex1, aEdge1, aSubSegmentIndex1);
  }
}
