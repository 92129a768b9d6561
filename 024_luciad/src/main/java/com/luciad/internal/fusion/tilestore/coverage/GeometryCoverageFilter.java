/*
 * Tests whether bounds overlap a region in area. The region is reprojected once, at construction,
 * into the source reference when the two references differ. intersects then walks composite and
 * wrapped geometries down to simple shapes and tests each with a Cartesian topology, so bounds
 * that only touch the region along an edge or at a point are not accepted.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.geometry.topology.ELcdGeometryDimension;
import com.luciad.geometry.topology.ELcdGeometryRegion;
import com.luciad.geometry.topology.cartesian.TLcdCartesianAdvancedBinaryTopology;
import com.luciad.internal.earth.grid.ShapeReprojector;
import com.luciad.internal.reference.GridReferences;
import com.luciad.internal.reference.format.ReferenceEquality;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.SpatialReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.CompositeGeometry;
import com.luciad.shape.Geometry;
import com.luciad.shape.WrappedGeometry;
import com.luciad.util.ObjectFilter;
import com.luciad.view.GridReference;

public class GeometryCoverageFilter implements ObjectFilter<ILcdBounds> {

  private final Geometry region;
  private final TLcdCartesianAdvancedBinaryTopology topology;
  private final ShapeReprojector transformer;

  protected GeometryCoverageFilter(Geometry region, SpatialReference referenceCfoo, SpatialReference sourceCfoo) {
    // reproject the region to the source reference when the references differ
    if (!ReferenceEquality.isEqual(referenceCfoo, sourceCfoo)) {
      // A geodetic source without a grid reference gets one built from its datum; the region's
      // reference is cast to ILcdModelReference.
      Object grid = ShapeReprojector.getGridReference(sourceCfoo);
      if (grid == null && sourceCfoo instanceof ILcdGeodeticReference) {
        grid = GridReferences.createGeodeticGridReference(sourceCfoo.getGeodeticDatum());
      }
      transformer = new ShapeReprojector();
      this.region = transformer.transform(region, (ILcdModelReference) referenceCfoo, (GridReference) grid);
    } else {
      transformer = null;
      this.region = region;
    }
    // initialize the topology
    topology = new TLcdCartesianAdvancedBinaryTopology(0.0);
  }

  public boolean intersects(ILcdBounds foo) {
    return intersectsGeometry(foo, this.region);
  }

  /**
   * Returns true at the first composite member that intersects; an empty composite gives false.
   */
  private boolean intersectsGeometry(ILcdBounds cfoo, Geometry geometry) {
    if (geometry instanceof CompositeGeometry) {
      CompositeGeometry mc = (CompositeGeometry) geometry;
      int cn = mc.getGeometryCount();
      for (int i = 0; i != cn; ++i) {
        if (intersectsGeometry(cfoo, mc.getGeometry(i))) {
          return true;
        }
      }
      return false;
    }
    if (geometry instanceof WrappedGeometry) {
      WrappedGeometry cm = (WrappedGeometry) geometry;
      return intersectsGeometry(cfoo, cm.getBaseGeometry());
    }
    return topology.computeIntersectionMatrix(geometry, cfoo).getDimension(ELcdGeometryRegion.INTERIOR, ELcdGeometryRegion.INTERIOR) ==
           ELcdGeometryDimension.AREA;
  }

  @Override
  public boolean accept(Object ob) {
    return intersects((ILcdBounds) ob);
  }
}
