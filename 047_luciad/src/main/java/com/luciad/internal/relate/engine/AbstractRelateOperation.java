/*
 * Builds the shared machinery for relating two geometries: the constructor creates an
 * IntersectionCache over both geometries and a SegmentIndex over that cache. It then chooses an
 * EdgePredicate and an EdgeChecker from the pair of geometry types, first then second. Only the
 * line and area pairings ask the subclass for an IntersectionTester through createEdgePredicate,
 * and that call runs inside this constructor. Callers read the cache, index, predicate and checker
 * back through the getters.
 */
package com.luciad.internal.relate.engine;

import com.luciad.internal.relate.GeometryType;
import com.luciad.internal.relate.edge.graph.check.AreaAreaChecker;
import com.luciad.internal.relate.edge.graph.check.AreaLineChecker;
import com.luciad.internal.relate.edge.graph.check.EdgeChecker;
import com.luciad.internal.relate.edge.graph.check.LineAreaChecker;
import com.luciad.internal.relate.edge.graph.check.LineLineChecker;
import com.luciad.internal.relate.edge.graph.check.PointContainmentChecker;
import com.luciad.internal.relate.edge.graph.check.PointLineChecker;
import com.luciad.internal.relate.edge.graph.index.SegmentIndex;
import com.luciad.internal.intersect.IntersectionTester;
import com.luciad.internal.relate.edge.predicate.AreaAreaEdgePredicate;
import com.luciad.internal.relate.edge.predicate.AreaLineEdgePredicate;
import com.luciad.internal.relate.edge.predicate.EdgePredicate;
import com.luciad.internal.relate.edge.predicate.LineAreaEdgePredicate;
import com.luciad.internal.relate.edge.predicate.LineLineEdgePredicate;
import com.luciad.internal.relate.edge.predicate.PointEdgePredicate;
import com.luciad.internal.relate.edge.predicate.PointPointPredicate;
import com.luciad.internal.relate.geometry.RelateGeometry;

public abstract class AbstractRelateOperation {

  /**
   * Protected so that subclass implementations of createEdgePredicate can read the two geometries;
   * index 0 and index 1 are the first and second operand, and the array must hold at least two
   * elements.
   */
  protected RelateGeometry[] geometries;
  protected IntersectionCache intersectionCache;
  private SegmentIndex segmentIndex;
  private EdgePredicate matrixPredicate;
  private EdgeChecker checker;

  /**
   * The assignment order matters: createEdgePredicate is invoked further down from this
   * constructor, before any subclass field initialisers run, so geometries and intersectionCache
   * must already be set for an override that reads them, as RelateOperation does.
   */
  public AbstractRelateOperation( RelateGeometry[] geometries ) {
    this.geometries = geometries;
    this.intersectionCache = new IntersectionCache( geometries );
    // The index is built before the dispatch below because the line and area predicates take it as
    // a constructor argument.
    this.segmentIndex = new SegmentIndex( intersectionCache );

    // The point pairings need no edge intersection tester: P/P, P/A and A/P share
    // PointContainmentChecker, and P/L and L/P share PointLineChecker.
    if ( geometries[0].getGeometryType() == GeometryType.POINT ) {
      if ( geometries[1].getGeometryType() == GeometryType.POINT ) {
        // P/P
        matrixPredicate = new PointPointPredicate();
        checker = new PointContainmentChecker( geometries );
      }
      else if ( geometries[1].getGeometryType() == GeometryType.LINE ) {
        // P/L
        matrixPredicate = new PointEdgePredicate( geometries );
        checker = new PointLineChecker( geometries );
      }
      else if ( geometries[1].getGeometryType() == GeometryType.AREA ) {
        // P/A
        matrixPredicate = new PointEdgePredicate( geometries );
        checker = new PointContainmentChecker( geometries );
      }
    }
    else if ( geometries[0].getGeometryType() == GeometryType.LINE ) {
      if ( geometries[1].getGeometryType() == GeometryType.POINT ) {
        // L/P
        matrixPredicate = new PointEdgePredicate( geometries );
        checker = new PointLineChecker( geometries );
      }
      else if ( geometries[1].getGeometryType() == GeometryType.LINE ) {
        // L/L
        matrixPredicate = new LineLineEdgePredicate( geometries, createEdgePredicate(), segmentIndex );
        checker = new LineLineChecker( geometries, intersectionCache );
      }
      else if ( geometries[1].getGeometryType() == GeometryType.AREA ) {
        // L/A
        matrixPredicate = new LineAreaEdgePredicate( geometries, createEdgePredicate(), segmentIndex );
        checker = new LineAreaChecker( geometries, intersectionCache );
      }
    }
    else {
      // Any first geometry that is neither POINT nor LINE takes this branch and is handled as an
      // area.
      if ( geometries[1].getGeometryType() == GeometryType.POINT ) {
        // A/P
        matrixPredicate = new PointEdgePredicate( geometries );
        checker = new PointContainmentChecker( geometries );
      }
      else if ( geometries[1].getGeometryType() == GeometryType.LINE ) {
        // A/L
        matrixPredicate = new AreaLineEdgePredicate( geometries, createEdgePredicate(), segmentIndex );
        checker = new AreaLineChecker( geometries, intersectionCache );
      }
      else if ( geometries[1].getGeometryType() == GeometryType.AREA ) {
        // A/A
        matrixPredicate = new AreaAreaEdgePredicate( geometries, createEdgePredicate(), segmentIndex );
        checker = new AreaAreaChecker( geometries, intersectionCache );
      }
    }
  }

  public IntersectionCache getIntersectionCache() {
    return intersectionCache;
  }

  public SegmentIndex getSegmentIndex() {
    return segmentIndex;
  }

  public EdgePredicate getMatrixPredicate() {
    return matrixPredicate;
  }

  public EdgeChecker getChecker() {
    return checker;
  }

  /**
   * Called once per instance from the superclass constructor, and only when neither geometry is a
   * point; an override may use geometries and intersectionCache but no fields of its own subclass.
   */
  public abstract IntersectionTester createEdgePredicate();

}
