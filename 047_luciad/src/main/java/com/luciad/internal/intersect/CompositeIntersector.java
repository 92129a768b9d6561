/*
 * Routes each segment pair to one of four testers by the pair's segment types. The constructor
 * maps the type strings "linear" and "elliptical" to 0 and 1 and fills a 2×2 handler table. Both
 * query methods look up the types of the two indexed segments and forward the unchanged arguments
 * to the chosen tester. The first segment's type picks the row and the second's picks the column.
 */
package com.luciad.internal.intersect;

import com.luciad.internal.relate.curve.segment.SegmentSequence;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.relate.engine.model.GeodesyModel;
import com.luciad.shape.ILcdPoint;

import java.util.HashMap;
import java.util.Map;

/**
 * Composite intersector implementation, dispatching various combinations of edge types to the
 * appropriate tester.
 */
public class CompositeIntersector extends AbstractIntersectionTester {

  /**
   * Number of distinct segment types; it fixes both dimensions of the handler table and must match
   * the number of entries put into typeIndex.
   */
  private static final int TYPE_COUNT = 2;
  /**
   * Indexed as [type of first segment][type of second segment]; every cell is filled in the
   * constructor.
   */
  private AbstractIntersectionTester[][] handlers = new AbstractIntersectionTester[TYPE_COUNT][TYPE_COUNT];
  /**
   * Maps the string from SegmentSequence.getSegmentType to a table index. A type string missing
   * from this map gives null, and unboxing that null as an array index throws
   * NullPointerException.
   */
  Map<String, Integer> typeIndex = new HashMap<String, Integer>();

  public CompositeIntersector(GeodesyModel geodesyModel, IntersectionCache intersectionCache) {
    super(intersectionCache);
    typeIndex.put("linear", 0);
    typeIndex.put("elliptical", 1);

    // The table is asymmetric: linear-then-elliptical and elliptical-then-linear go to different
    // tester classes, so argument order matters.
    handlers[typeIndex.get("linear")][typeIndex.get("linear")] = new PlanarIntersector(intersectionCache);
    handlers[typeIndex.get("linear")][typeIndex.get("elliptical")] = new LinearEllipticalIntersector(geodesyModel, intersectionCache);
    handlers[typeIndex.get("elliptical")][typeIndex.get("linear")] = new LinearSegmentTester(geodesyModel, intersectionCache);
    handlers[typeIndex.get("elliptical")][typeIndex.get("elliptical")] = new GeodesicEllipticalIntersector(geodesyModel, intersectionCache);
  }

  @Override
  public boolean intersects(int spatialRefA, SegmentSequence firstSequence, int firstElementIndex,
                            int spatialRefB, SegmentSequence secondSequence, int secondElementIndex) {

    // Both lookups run on every call; there is no caching of the resolved handler between calls.
    Integer typeA = typeIndex.get(firstSequence.getSegmentType(firstElementIndex));
    Integer typeB = typeIndex.get(secondSequence.getSegmentType(secondElementIndex));
    return handlers[typeA][typeB].intersects(
            spatialRefA, firstSequence, firstElementIndex,
            spatialRefB, secondSequence, secondElementIndex);
  }

  @Override
  public ILcdPoint[] getIntersections(int spatialRefA, SegmentSequence firstSequence, int firstElementIndex,
                                   int spatialRefB, SegmentSequence secondSequence, int secondElementIndex) {

    Integer typeA = typeIndex.get(firstSequence.getSegmentType(firstElementIndex));
    Integer typeB = typeIndex.get(secondSequence.getSegmentType(secondElementIndex));
    return handlers[typeA][typeB].getIntersections(
            spatialRefA, firstSequence, firstElementIndex,
            spatialRefB, secondSequence, secondElementIndex);
  }
}
