package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.geometry.ELcdGeometryDimension;
import com.luciad.geometry.ELcdGeometryRegion;
import com.luciad.geometry.ILcdIntersectionMatrix;
import com.luciad.geometry.cartesian.TLcdCartesianAdvancedBinaryTopology;
import com.luciad.internal.earth.util.TLinEarthShapeTransformer;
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
  private final TLcdCartesianAdvancedBinaryTopology topology;
  private final TLinEarthShapeTransformer shapeTransformer;

  protected BoundsIntersectionFilter(ILcdShape aAOI, ILcdGeoReference aAOIGeoReference, ILcdGeoReference aGeoReference) {
    // The area of interest is transformed once into the tiles' reference, so each test needs no
    // further transformation.
    if (!TLinReferenceUtil.equalForTransformation(aAOIGeoReference, aGeoReference)) {
      ILcdXYWorldReference tileReference = TLinEarthShapeTransformer.getModelAndXYWorldReference(aGeoReference);
      this.shapeTransformer = new TLinEarthShapeTransformer();
      // The area of interest's reference must be a model reference here, or the cast fails.
      this.transformedAoi = shapeTransformer.transform(aAOI, (ILcdModelReference) aAOIGeoReference, tileReference);
    } else {
      this.shapeTransformer = null;
      this.transformedAoi = aAOI;
    }
    this.topology = new TLcdCartesianAdvancedBinaryTopology(0);
  }

  @Override
  public boolean accept(Object o) {
    // Only bounds can be tested; any other object fails the cast.
    return intersects((ILcdBounds) o);
  }

  public boolean intersects(ILcdBounds aBounds) {
    return intersectsShape(aBounds, transformedAoi);
  }

  private boolean intersectsShape(ILcdBounds aBounds, ILcdShape fAOI) {
    if (fAOI instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) fAOI;
      // A shape list intersects if any member does, and nested lists are handled by recursion.
      for (int i = 0, n = shapeList.getShapeCount(); i != n; ++i) {
        if (intersectsShape(aBounds, shapeList.getShape(i))) {
          return true;
        }
      }
      return false;
    } else if (fAOI instanceof ILcdSurface) { // only the exterior ring is tested, holes are ignored
      ILcdSurface surface = (ILcdSurface) fAOI;
      return intersectsShape(aBounds, surface.getExteriorRing());
    } else {
      ILcdIntersectionMatrix intersectionMatrix = topology.computeIntersectionMatrix(fAOI, aBounds);
      ELcdGeometryDimension dimension = intersectionMatrix.getDimension(ELcdGeometryRegion.INTERIOR, ELcdGeometryRegion.INTERIOR);
      // Only a shared interior area counts. Bounds that merely touch the area of interest along an
      // edge or at a point are rejected.
      return dimension == ELcdGeometryDimension.AREA;
    }
  }

}
