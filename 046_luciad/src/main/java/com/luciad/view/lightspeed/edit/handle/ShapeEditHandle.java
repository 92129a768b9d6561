/*
 * Base edit handle for shapes. It hit-tests by asking the layer whether a sensitivity query around
 * the pointer hits this handle. It styles projected-shape edit lines with one target that converts
 * the edited geometry through toProjectedShape. That conversion branches on the geometry's type:
 * wrappers are unwrapped recursively, and most shapes become geodetic or 2D equivalents depending
 * on the view's model reference. Unsupported geometry raises IllegalArgumentException, which
 * GeometryStyleTarget swallows, so such geometry simply gets no style target.
 */
package com.luciad.view.lightspeed.edit.handle;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.projection.ShapeProjector;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.Shape3D;
import com.luciad.shape.basic.Circle;
import com.luciad.shape.basic.Disk;
import com.luciad.shape.basic.Ellipse;
import com.luciad.shape.basic.PointPolygon;
import com.luciad.shape.basic.PointSequence;
import com.luciad.shape.basic.ShapeWrapper;
import com.luciad.shape.basic.WidePolyline;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape2D.Ellipse2D;
import com.luciad.shape.shape2D.GeodeticCircle;
import com.luciad.shape.shape2D.GeodeticEllipse;
import com.luciad.shape.shape2D.GeodeticPolygon;
import com.luciad.shape.shape2D.GeodeticPolyline;
import com.luciad.shape.shape2D.GeodeticRectangle;
import com.luciad.shape.shape2D.MutablePointShape2D;
import com.luciad.shape.shape2D.MutablePolyline2D;
import com.luciad.shape.shape2D.Polygon2D;
import com.luciad.shape.shape2D.Polyline2D;
import com.luciad.shape.shape2D.Rectangle2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.query.SensitivityPaintResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collections;
import java.util.List;

/**
 * <p>
 *   A base class for creating edit handle for shapes.
 * </p>
 */
public class ShapeEditHandle extends EditHandle {

  /**
   * Built once in the constructor and returned as the same list for each projected-shape request.
   */
  private final List<ALspStyleTargetProvider> styleTargetProviders;

  /**
   * Creates a shape edit handle.
   * @param aEditedObject the edited object
   */
  public ShapeEditHandle(Object aEditedObject) {
    super(aEditedObject);
    this.setPriority(30);
    this.styleTargetProviders = Collections.singletonList(new GeometryStyleTarget(this));
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aEditLineType) {
    // Other edit line types get an empty list, so only projected-shape lines are styled with the
    // geometry.
    if (aEditLineType == EditLineType.PROJECTED_SHAPE) {
      return styleTargetProviders;
    } else {
      return Collections.emptyList();
    }
  }

  @Override
  protected boolean isHit(int aLocX, int aLocY, TLspEditContext aInputContext) {
    // The cast assumes the layer in the edit context is a ILspInteractivePaintableLayer and fails with a
    // ClassCastException otherwise.
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aInputContext.getObjectContext().getLayer();
    // The pointer position becomes the hit shape, and the boolean result of the layer query is the
    // hit result.
    ILcd2DEditablePoint hitShape = new TLcdXYPoint(aLocX, aLocY);
    return layer.query(new SensitivityPaintResult(this, aInputContext.getPaintState(), hitShape, aInputContext.getSensitivity()), aInputContext.getObjectContext());
  }

  /**
   * Converts the given geometry to a projected shape.
   *
   * @param aGeometry the geometry to convert
   * @param aLayerViewRef The view reference of the LightSpeed layer
   *
   * @return the converted shape
   */
  protected ILcdShape toProjectedShape(Object aGeometry, TLspContext aLayerViewRef) {
    if (aGeometry instanceof ShapeWrapper) {
      // Nested wrappers recurse level by level. If an inner conversion throws
      // IllegalArgumentException, that level returns its own base shape unconverted.
      try {
        //try and unwrap the shape
        return toProjectedShape(((ShapeWrapper) aGeometry).getBaseShape(), aLayerViewRef);
      } catch (IllegalArgumentException e) {
        //the wrapped shape cannot be converted
        return ((ShapeWrapper) aGeometry).getBaseShape();
      }
    } else if (aGeometry instanceof Circle) {
      // Circles and disks require the view's model reference to be an ILcdGeodeticReference. The
      // cast fails with a ClassCastException otherwise, and the wrapper fallback does not catch
      // that.
      ILcdEllipsoid ellipsoid = ((ILcdGeodeticReference) aLayerViewRef.getModelReference()).getGeodeticDatum().getEllipsoid();
      Circle circle = (Circle) aGeometry;
      return new GeodeticCircle(circle.getCenter(), circle.getRadius(), ellipsoid);
    } else if (aGeometry instanceof Disk) {
      ILcdEllipsoid ellipsoid = ((ILcdGeodeticReference) aLayerViewRef.getModelReference()).getGeodeticDatum().getEllipsoid();
      Disk disk = (Disk) aGeometry;
      // A disk is converted exactly like a circle, from its center and radius.
      return new GeodeticCircle(disk.getCenter(), disk.getRadius(), ellipsoid);
    } else if (aGeometry instanceof ILcd3DEditableBounds) {
      ILcd3DEditableBounds rect = ((ILcd3DEditableBounds) aGeometry);
      // Only a GeodeticModelReference yields a geodetic rectangle; any other reference, including
      // a projected one, yields a 2D rectangle.
      if (aLayerViewRef.getModelReference() instanceof GeodeticModelReference) {
        return new GeodeticRectangle(rect.getLocation().getX(), rect.getLocation().getY(), rect.getWidth(), rect.getHeight());
      } else {
        return new Rectangle2D(rect.getLocation().getX(), rect.getLocation().getY(), rect.getWidth(), rect.getHeight());
      }
    } else if (aGeometry instanceof WidePolyline) {
      WidePolyline line = (WidePolyline) aGeometry;
      MutablePolyline2D result = new MutablePolyline2D();
      // Only x and y are copied, in order, into the 2D polyline.
      for (int io = 0; io < line.getPointCount(); ++io) {
        ILcdPoint p = line.getPoint(io);
        result.insert2DPoint(io, p.getX(), p.getY());
      }
      //keep information about the wide polyline!
      result.setWidth(line.getWidth());
      return result;
    } else if (aGeometry instanceof Shape3D) {
      Shape3D shape3D = (Shape3D) aGeometry;
      // Shape3D is the only branch that uses isGeodetic, so it also accepts projected references
      // with a geodetic projection; any other reference throws.
      if (isGeodetic(aLayerViewRef.getModelReference())) {
        ILcdEllipsoid ellipsoid = ((ILcdGeodeticReference) aLayerViewRef.getModelReference()).getGeodeticDatum().getEllipsoid();
        return ShapeProjector.project(shape3D, ellipsoid);
      } else {
        throw new IllegalArgumentException("Cannot retrieve projected shape for given object: " + aGeometry);
      }
    } else if (aGeometry instanceof PointPolygon) {
      PointSequence pointSequence = (PointSequence) aGeometry;
      MutablePointShape2D result;
      if (aLayerViewRef.getModelReference() instanceof GeodeticModelReference) {
        result = new GeodeticPolygon();
      } else {
        result = new Polygon2D();
      }
      // The points are copied in order using x and y only, into a geodetic polygon or a 2D
      // polygon.
      for (int io = 0; io < pointSequence.getPointCount(); ++io) {
        result.insert2DPoint(io, pointSequence.getPoint(io).getX(), pointSequence.getPoint(io).getY());
      }
      return (ILcdShape) result;
    } else if (aGeometry instanceof PointSequence) {
      PointSequence pointSequence = (PointSequence) aGeometry;
      MutablePointShape2D result;
      // Open point sequences follow the same rule and become a geodetic polyline or a 2D polyline.
      if (aLayerViewRef.getModelReference() instanceof GeodeticModelReference) {
        result = new GeodeticPolyline();
      } else {
        result = new Polyline2D();
      }
      for (int io = 0; io < pointSequence.getPointCount(); ++io) {
        result.insert2DPoint(io, pointSequence.getPoint(io).getX(), pointSequence.getPoint(io).getY());
      }
      return (ILcdShape) result;
    } else if (aGeometry instanceof Ellipse) {
      Ellipse ellipse = (Ellipse) aGeometry;
      // Both ellipse branches keep the semi-axes and arc angles. The geodetic branch also takes
      // the ellipsoid from the model reference's datum.
      if (aLayerViewRef.getModelReference() instanceof GeodeticModelReference) {
        GeodeticModelReference modelReference = (GeodeticModelReference) aLayerViewRef.getModelReference();
        return new GeodeticEllipse(
            ellipse.getCenter().cloneAs2DEditablePoint(),
            ellipse.getSemiMajor(),
            ellipse.getSemiMinor(),
            ellipse.getStartAngle(),
            ellipse.getAngleExtent(),
            modelReference.getDatum().getEllipsoid());
      } else {
        return new Ellipse2D(ellipse.getCenter().cloneAs2DEditablePoint(),
                             ellipse.getSemiMajor(),
                             ellipse.getSemiMinor(),
                             ellipse.getStartAngle(),
                             ellipse.getAngleExtent());
      }
    }
    // Any geometry that matches no branch, including null, ends here.
    throw new IllegalArgumentException("Cannot retrieve projected shape for given object: " + aGeometry);
  }

  private static boolean isGeodetic(ILcdModelReference aModelReference) {
    // True for a geodetic model reference, or for a projected reference whose projection is a
    // TLcdGeodetic. Because && binds tighter than ||, the projection check applies only to
    // projected references.
    return aModelReference instanceof GeodeticModelReference ||
           aModelReference instanceof ProjectedModelReference && ((ProjectedModelReference) aModelReference).getProjection() instanceof TLcdGeodetic;
  }
}
