/*
 * Supplies the edge intersection tester for the relate engine by choosing it from the edge
 * interpolation of both geometries. The superclass constructor calls createEdgePredicate once.
 */
package com.luciad.internal.relate.engine;

import com.luciad.internal.intersect.CompositeIntersector;
import com.luciad.internal.intersect.GeodesicEllipticalIntersector;
import com.luciad.internal.intersect.IntersectionTester;
import com.luciad.internal.relate.edge.intersect.LinearEllipticalIntersector;
import com.luciad.internal.intersect.LinearIntersector;
import com.luciad.internal.intersect.LinearSegmentTester;
import com.luciad.internal.relate.engine.index.GridIndexFactory;
import com.luciad.internal.relate.geometry.RelateGeometry;

public class RelateOperation extends AbstractRelateOperation {

  public RelateOperation( RelateGeometry[] geometries ) {
    super( geometries );
  }

  @Override
  public IntersectionTester createEdgePredicate() {
    // A "geodesic" interpolation is handled with the linear model. The comparisons use ==, so they
    // match only when getEdgeInterpolation returns the same String instance as the literal.
    String computationModel0 = geometries[0].getEdgeInterpolation() == "geodesic" ? "linear" : geometries[0].getEdgeInterpolation();
    String computationModel1 = geometries[1].getEdgeInterpolation() == "geodesic" ? "linear" : geometries[1].getEdgeInterpolation();
    if ( computationModel0 == "mixed" || computationModel1 == "mixed" ) {
      // Either side being "mixed" takes precedence over all other combinations. Every tester
      // except LinearIntersector casts geometry 0's index factory to GridIndexFactory, which
      // throws ClassCastException for any other factory.
      return new CompositeIntersector( (GridIndexFactory) geometries[0].getIndexFactory(), intersectionCache );
    }

    if ( computationModel0 == "linear" ) {
      if ( computationModel1 == "linear" ) {
        return new LinearIntersector();
      }

      if ( computationModel1 == "elliptical" ) {
        return new LinearEllipticalIntersector( (GridIndexFactory) geometries[0].getIndexFactory(), intersectionCache );
      }
      return null;
    }

    if ( computationModel0 == "elliptical" ) {
      if ( computationModel1 == "linear" ) {
        // For example, elliptical edges on geometry 0 and geodesic edges on geometry 1 give
        // "elliptical" and "linear", so this tester is chosen.
        return new LinearSegmentTester( (GridIndexFactory) geometries[0].getIndexFactory(), intersectionCache );
      }

      if ( computationModel1 == "elliptical" ) {
        return new GeodesicEllipticalIntersector( (GridIndexFactory) geometries[0].getIndexFactory(), intersectionCache );
      }
      return null;
    }

    // Reached when geometry 0's model is neither "mixed", "linear" nor "elliptical".
    throw new IllegalStateException( "No procedure for intersecting the specified combination of edges was found" );
  }

}
