/*
 * Decorates a ShapePainter by converting shapes into the fixed coordinate space modelRef before
 * handing them on. Surfaces, polypoints and boxes are always converted. Composite surfaces are
 * split into converted parts painted one by one. Curves and closed curves are converted only when
 * they are polypoints in another coordinate space. Arcs, ellipses, circles, point lists and shape
 * lists pass through unchanged, and every overload forwards the same transformation it received.
 */
package com.luciad.internal.lightspeed.view.tessellation;

import com.luciad.internal.shape.CoordinateSpace;
import com.luciad.internal.shape.shape2D.ShapeConversions;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.Box;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ClosedCurve;
import com.luciad.shape.CompositeSurface;
import com.luciad.internal.lightspeed.view.tessellation.Curve;
import com.luciad.shape.Ellipse;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.Polypoint;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.Surface;
import com.luciad.transformation.ModelReferencedTransformation;

import java.util.List;

public class ModelReferenceShapeWrapper implements ShapePainter {

  private final ShapePainter delegate;
  /**
   * Target space for every converted shape; the curve overloads compare it by identity with the
   * shape's current space.
   */
  private final CoordinateSpace modelRef;

  public ModelReferenceShapeWrapper(ShapePainter aDelegate, CoordinateSpace aModelRef) {
    modelRef = aModelRef;
    delegate = aDelegate;
  }

  @Override
  public void paint(Surface aShape, ModelReferencedTransformation aModelReferencedTransformation, PolygonSource aShineContext, double aValue, int aRepresentation) {
    // The source space comes from the transformation's model reference, and the result is in
    // modelRef.
    Surface converted = ShapeConversions.convert(aShape, aModelReferencedTransformation.getModelReference(), modelRef);
    delegate.paint(converted, aModelReferencedTransformation, aShineContext, aValue, aRepresentation);
  }

  @Override
  public void paint(Polypoint aShape, ModelReferencedTransformation aModelReferencedTransformation, PolygonSource aPolygonFiller, double aReferenceScale, int aRepresentation) {
    // Same conversion as for surfaces; the converted polypoint goes to the delegate's matching
    // fill overload.
    Polypoint converted = ShapeConversions.convert(aShape, aModelReferencedTransformation.getModelReference(), modelRef);
    delegate.paint(converted, aModelReferencedTransformation, aPolygonFiller, aReferenceScale, aRepresentation);
  }

  @Override
  public void paint(Polypoint aShape, ModelReferencedTransformation aModelReferencedTransformation, PolygonSource aShineContext2D, boolean aIntoExterior, double aReferenceScale, int aRepresentation) {
    // The interior/exterior flag is passed on unchanged with the converted points.
    Polypoint converted = ShapeConversions.convert(aShape, aModelReferencedTransformation.getModelReference(), modelRef);
    delegate.paint(converted, aModelReferencedTransformation, aShineContext2D, aIntoExterior, aReferenceScale, aRepresentation);
  }

  @Override
  public void paint(Box aBox, ModelReferencedTransformation aModelReferencedTransformation, PolygonSource aPolygonFiller, double aReferenceScale, int aRepresentation) {
    // Box conversion takes only the target space, without the transformation's model reference.
    Box converted = ShapeConversions.convert(aBox, modelRef);
    delegate.paint(converted, aModelReferencedTransformation, aPolygonFiller, aReferenceScale, aRepresentation);
  }

  @Override
  public void paint(Box aBox, ModelReferencedTransformation aModelReferencedTransformation, PolygonSource aShineContext3D, boolean aIntoExterior, double aReferenceScale, int aRepresentation) {
    Box converted = ShapeConversions.convert(aBox, modelRef);
    delegate.paint(converted, aModelReferencedTransformation, aShineContext3D, aIntoExterior, aReferenceScale, aRepresentation);
  }

  @Override
  public void paint(CompositeSurface aShape, ModelReferencedTransformation aModelReferencedTransformation, PolygonSource aShineContext, double aReferenceScale, int aRepresentation) {
    // Converting a composite surface yields a list, cast without checks to CompositeSurface parts;
    // each part is painted with the same arguments, and an empty list paints nothing.
    List<CompositeSurface> parts = (List<CompositeSurface>) (List) ShapeConversions.convert(aShape, modelRef);
    for (CompositeSurface part : parts) {
      delegate.paint(part, aModelReferencedTransformation, aShineContext, aReferenceScale, aRepresentation);
    }
  }

  @Override
  public void paint(Curve aStroke, ModelReferencedTransformation aModelReferencedTransformation, PolygonSource aShineContext, double aReferenceScale, int aRepresentation) {
    // Only polypoint curves can be converted; any other curve goes to the delegate as it is.
    if (aStroke instanceof Polypoint) {
      CoordinateSpace refWorld = ShapeConversions.getCoordinateSpace(aStroke, aModelReferencedTransformation.getModelReference());
      // If the curve is already in modelRef, conversion is skipped and the original curve is
      // forwarded below; otherwise the converted polypoint goes to the delegate's Polypoint
      // overload and the method returns.
      if (modelRef != refWorld) {
        Polypoint coords = ShapeConversions.convert((Polypoint) aStroke, aModelReferencedTransformation.getModelReference(), modelRef);
        delegate.paint(coords, aModelReferencedTransformation, aShineContext, aReferenceScale, aRepresentation);
        return;
      }
    }
    delegate.paint(aStroke, aModelReferencedTransformation, aShineContext, aReferenceScale, aRepresentation);
  }

  @Override
  public void paint(ClosedCurve aStroke, ModelReferencedTransformation aModelReferencedTransformation, PolygonSource aShineContext, double aReferenceScale, int aRepresentation) {
    // Same rule as for open curves: only polypoints in a different space are converted.
    if (aStroke instanceof Polypoint) {
      CoordinateSpace refWorld = ShapeConversions.getCoordinateSpace(aStroke, aModelReferencedTransformation.getModelReference());
      if (modelRef != refWorld) {
        Polypoint coords = ShapeConversions.convert((Polypoint) aStroke, aModelReferencedTransformation.getModelReference(), modelRef);
        delegate.paint(coords, aModelReferencedTransformation, aShineContext, aReferenceScale, aRepresentation);
        return;
      }
    }
    delegate.paint(aStroke, aModelReferencedTransformation, aShineContext, aReferenceScale, aRepresentation);
  }

  @Override
  public void paint(ILcdArc aShape, ModelReferencedTransformation aModelReferencedTransformation, PolygonSource aShineContext, double aReferenceScale, int aRepresentation) {
    // Arcs, like the overloads below, are forwarded without conversion.
    delegate.paint(aShape, aModelReferencedTransformation, aShineContext, aReferenceScale, aRepresentation);
  }

  @Override
  public void paint(Ellipse aShape, ModelReferencedTransformation aModelReferencedTransformation, PolygonSource aShineContext, double aReferenceScale, int aRepresentation) {
    delegate.paint(aShape, aModelReferencedTransformation, aShineContext, aReferenceScale, aRepresentation);
  }

  @Override
  public void paint(ILcdCircle aCircle, ModelReferencedTransformation aModelReferencedTransformation, PolygonSource aShineContext, double aReferenceScale, boolean aIntoExterior, int aRepresentation) {
    // This overload takes the reference scale before the exterior flag, and the order is kept when
    // forwarding.
    delegate.paint(aCircle, aModelReferencedTransformation, aShineContext, aReferenceScale, aIntoExterior, aRepresentation);
  }

  @Override
  public void paint(ILcdPointList aPath, ModelReferencedTransformation aModelReferencedTransformation, PolygonSource aShineContext, double aReferenceScale, int aRepresentation) {
    delegate.paint(aPath, aModelReferencedTransformation, aShineContext, aReferenceScale, aRepresentation);
  }

  @Override
  public void paint(ILcdPointList aPath, ModelReferencedTransformation aModelReferencedTransformation, PolygonSource aShineContext, boolean aIntoExterior, double aReferenceScale, int aRepresentation) {
    delegate.paint(aPath, aModelReferencedTransformation, aShineContext, aIntoExterior, aReferenceScale, aRepresentation);
  }

  @Override
  public void paint(ILcdShapeList aShapeList, ModelReferencedTransformation aModelReferencedTransformation, PolygonSource aShineContext, double aReferenceScale, int aRepresentation) {
    // The list is forwarded whole; its member shapes are not converted here.
    delegate.paint(aShapeList, aModelReferencedTransformation, aShineContext, aReferenceScale, aRepresentation);
  }
}
