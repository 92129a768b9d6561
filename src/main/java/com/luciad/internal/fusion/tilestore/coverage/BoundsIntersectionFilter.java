/*
 * Decides whether bounds overlap an area of interest in a region with real area. The constructor
 * brings the area of interest into the target georeference once, so each later test compares
 * shapes in the same reference. Each test then walks the area of interest: for a shape list any
 * member may match, for a surface only its exterior ring counts, and any other shape is compared
 * with the bounds through an intersection matrix.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.earth.util.TLinEarthShapeTransformer;
import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.ILinIntersectionMatrix;
import com.luciad.internal.geometry2.TLinCartesianAdvancedBinaryTopology;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdXYWorldReference;

public class BoundsIntersectionFilter implements ILcdFilter<ILcdBounds> {

  private final ILcdShape transformedAoi;
  private final TLinCartesianAdvancedBinaryTopology topology;
  private final TLinEarthShapeTransformer shapeTransformer;

  protected BoundsIntersectionFilter(ILcdShape aAOI, ILcdGeoReference aAOIGeoReference, ILcdGeoReference aGeoReference) {
    // The area of interest is only transformed when the two references differ for transformation,
    // and its reference must be a model reference for the cast below.
    if (!TLinReferenceUtil.equalForTransformation(aAOIGeoReference, aGeoReference)) {
      ILcdXYWorldReference tileReference = TLinEarthShapeTransformer.getModelAndXYWorldReference(aGeoReference);
      this.shapeTransformer = new TLinEarthShapeTransformer();
      this.transformedAoi = shapeTransformer.transform(aAOI, (ILcdModelReference) aAOIGeoReference, tileReference);
    } else {
      this.shapeTransformer = null;
      this.transformedAoi = aAOI;
    }
    this.topology = new TLinCartesianAdvancedBinaryTopology(0);
  }

  @Override
  public boolean accept(ILcdBounds aBounds) {
    return intersects(aBounds);
  }

  public boolean intersects(ILcdBounds aBounds) {
    return intersectsShape(aBounds, transformedAoi);
  }

  private boolean intersectsShape(ILcdBounds aBounds, ILcdShape fAOI) {
    // The bounds are accepted as soon as one member of the list overlaps them, so an empty list
    // gives false.
    if (fAOI instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) fAOI;
      for (int i = 0, n = shapeList.getShapeCount(); i != n; ++i) {
        if (intersectsShape(aBounds, shapeList.getShape(i))) {
          return true;
        }
      }
      return false;
    } else if (fAOI instanceof ILcdSurface) { // only the exterior ring is tested, holes are ignored
      ILcdSurface surface = (ILcdSurface) fAOI;
      // A bounds lying wholly inside a hole still counts as overlapping, because the holes are not
      // tested.
      return intersectsShape(aBounds, surface.getExteriorRing());
    } else {
      ILinIntersectionMatrix intersectionMatrix;
      try {
        intersectionMatrix = topology.computeIntersectionMatrix(fAOI, aBounds);
      } catch (CloneNotSupportedException e) {
        // The checked clone failure is rethrown unchecked so that callers of accept need no
        // checked exception.
        throw new IllegalArgumentException("Cannot intersect the area of interest " + fAOI, e);
      }
      ELinGeometryDimension dimension = intersectionMatrix.getDimension(ELinGeometryRegion.INTERIOR, ELinGeometryRegion.INTERIOR);
      // Interiors that only touch along an edge or at a point give a lower dimension than an area,
      // so such bounds are rejected.
      return dimension == ELinGeometryDimension.AREA;
    }
  }

}
