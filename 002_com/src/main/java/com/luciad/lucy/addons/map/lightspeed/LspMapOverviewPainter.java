package com.luciad.lucy.addons.map.lightspeed;

import com.luciad.internal.lucy.addons.areaofinterest.painter.AbstractAreaOfInterestPainter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ReadOnlyPoint;
import com.luciad.shape.point.EditablePoint;
import com.luciad.shape.point.ModelPoint;
import com.luciad.shape.point.XYZPoint;
import com.luciad.shape.shape2D.ComplexPolygon;
import com.luciad.shape.shape2D.Polygon;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.PerspectiveCamera;

import java.awt.Point;

/**
 * Draws on a GXY map the area seen by a Lightspeed view with a perspective camera, and re-centres
 * that camera when the shape is edited.
 */
class LspMapOverviewPainter extends AbstractAreaOfInterestPainter {
  private static final Logger logger5 = LoggerFactory.getLogger(LspMapOverviewPainter.class.getName());

  /**
   * Scratch points reused on every call; getAnchorPoint and getShape return these shared
   * instances, so the next call overwrites a previous result.
   */
  private EditablePoint shapeTarget = new ModelPoint();
  private EditablePoint viewPoint = new XYZPoint();
  private EditablePoint worldPoint = new XYZPoint();
  private final Point screenPoint = new Point();

  /**
   * A single transformation whose references are set again on each call, because the direction
   * changes between methods.
   */
  private final ReferenceTransformation transformer = new ReferenceTransformation();


  LspMapOverviewPainter(ILcyLucyEnv aLucy) {
    super(aLucy);
  }

  /**
   * Returns the eye point of the iso view.
   *
   * @param aIsometricView the iso view to draw
   * @return the eye point of the iso view
   */
  protected ReadOnlyPoint getEyePoint(ILspView aIsometricView) {
    // Callers must have checked isSupportedObject first; any other camera type throws
    // ClassCastException here and in the getters below.
    return ((PerspectiveCamera)(Object)aIsometricView.getViewXYZWorldTransformation()).getEyePoint();
  }

  /**
   * Returns the look point of the iso view.
   *
   * @param aIsometricView the iso view to draw
   * @return the look point of the iso view
   */
  protected ReadOnlyPoint getLookPoint(ILspView aIsometricView) {
    return ((PerspectiveCamera)(Object)aIsometricView.getViewXYZWorldTransformation()).getLookPoint();
  }

  /**
   * Returns the up point of the iso view.
   *
   * @param aIsometricView the iso view to draw
   * @return the up point of the iso view
   */
  protected ReadOnlyPoint getUpPoint(ILspView aIsometricView) {
    return ((PerspectiveCamera)(Object)aIsometricView.getViewXYZWorldTransformation()).getUpPoint();
  }

  /**
   * Returns the field of view value of the iso view.
   *
   * @param aIsometricView the iso view to draw
   * @return the field of view value of the iso view
   */
  protected double getRollValue(ILspView aIsometricView) {
    return ((PerspectiveCamera)(Object)aIsometricView.getViewXYZWorldTransformation()).getFieldOfView();
  }

  /**
   * Returns the aspect ratio of the iso view.
   *
   * @param aIsometricView the iso view to draw
   * @return the aspect ratio of the iso view
   */
  protected double getAspectRatioValue(ILspView aIsometricView) {
    return ((PerspectiveCamera)(Object)aIsometricView.getViewXYZWorldTransformation()).getAspectRatio();
  }

  /**
   * Returns the far value of the iso view.
   *
   * @param aIsometricView the iso view to draw
   * @return the far value of the iso view
   */
  protected double getFarValue(ILspView aIsometricView) {
    return ((PerspectiveCamera)(Object)aIsometricView.getViewXYZWorldTransformation()).getFar();
  }

  /**
   * Returns the world reference of the iso view.
   *
   * @param aIsometricView the iso view to draw
   * @return the world reference of the iso view
   */
  protected ILcdXYZWorldReference getWorldReference(ILspView aIsometricView) {
    return aIsometricView.getXYZWorldReference();
  }

  @Override
  protected boolean isSupportedObject(ILcdView aMapView) {
    // Only perspective cameras are supported; for anything else the painter methods return null or
    // do nothing.
    return aMapView instanceof LspView && (Object)((LspView)aMapView).getCamera() instanceof PerspectiveCamera;
  }

  @Override
  protected Point getAnchorPoint(ILcdGXYContext gxyContext) {
    // Returns null when the object is not a supported view or the look point cannot be
    // transformed.
    if (getObject() instanceof ILcdView && isSupportedObject((ILcdView)getObject())) {
      ReadOnlyPoint lookPoint = ((PerspectiveCamera)(Object)((LspView)getObject()).getCamera()).getLookPoint();
      try {
        // The direction is iso view world to map world, the reverse of createPaintShape and
        // applyEdit.
        transformer.setSourceReference((ILcdGeoReference)((LspView)getObject()).getXYZWorldReference());
        transformer.setDestinationReference((ILcdGeoReference)gxyContext.getGXYView().getXYWorldReference());

        // Transform the look point to the world reference of the map
        transformer.sourceToDestination(lookPoint, viewPoint);

        // Transform world -> view
        gxyContext.getGXYViewXYWorldTransformation().worldToView(viewPoint, screenPoint);

        // The same Point instance is returned each time.
        return screenPoint;
      } catch (NotVisibleException e) {
        logger5.log(() -> "Exception", e);
      }
    }
    return null;
  }

  @Override
  protected ComplexPolygon createPaintShape(ReadOnlyPoint aShape, ILcdGXYContext gxyContext) {
    if (getObject() instanceof ILcdView && isSupportedObject((ILcdView)getObject())) {
      // A copy of the camera is moved, so the live view stays as it is while the preview shape is
      // computed.
      PerspectiveCamera clone = (PerspectiveCamera)(Object)((LspView)getObject()).getCamera().copy();

      try {
        // Transform from model -> world
        gxyContext.getModelXYWorldTransformation().modelToWorld(aShape, worldPoint);

        transformer.setSourceReference((ILcdGeoReference)gxyContext.getGXYView().getXYWorldReference());

        ILcdXYZWorldReference target = ((LspView)getObject()).getXYZWorldReference();
        transformer.setDestinationReference((ILcdGeoReference)target);

        // Transform points, from the world reference of the map to the world reference of the iso view
        transformer.sourceToDestination(worldPoint, viewPoint);

        // Move the copied iso view to the new point and get the points of this view
        clone.lookAt(viewPoint, clone.getDistance(), clone.getYaw(), clone.getPitch(), clone.getRoll());
        // The copy keeps its distance, yaw, pitch and roll, so only the look point changes;
        // transformPoints may return null.
        EditablePoint[] points = transformPoints(clone.getEyePoint(), clone.getLookPoint(), clone.getUpPoint(),
                                                             clone.getFieldOfView(), clone.getAspectRatio(), clone.getFar(),
                                                             target, gxyContext.getGXYLayer().getModel().getModelReference());
        // When no points are available, no shape is produced.
        return points != null ? new ComplexPolygon(new Polygon(points, false)) : null;
      } catch (NotVisibleException e) {
        logger5.log(() -> "Exception", e);
        return null;
      }
    }
    return null;
  }

  @Override
  protected void applyEdit(ReadOnlyPoint aShape, ILcdGXYContext gxyContext) {
    if (getObject() instanceof ILcdView && isSupportedObject((ILcdView)getObject())) {
      // Unlike createPaintShape, this moves the live camera, so the view itself changes.
      PerspectiveCamera isometricView = (PerspectiveCamera)(Object)((LspView)getObject()).getCamera();

      try {
        // Transform from model -> world
        gxyContext.getModelXYWorldTransformation().modelToWorld(aShape, worldPoint);

        transformer.setSourceReference((ILcdGeoReference)gxyContext.getGXYView().getXYWorldReference());

        ILcdXYZWorldReference target = ((LspView)getObject()).getXYZWorldReference();
        transformer.setDestinationReference((ILcdGeoReference)target);

        // Transform points, from the world reference of the map to the world reference of the iso view
        transformer.sourceToDestination(worldPoint, viewPoint);

        // Only the look point changes; distance and orientation are kept.
        isometricView.lookAt(viewPoint,
                                isometricView.getDistance(),
                                isometricView.getYaw(),
                                isometricView.getPitch(),
                                isometricView.getRoll());
      } catch (NotVisibleException e) {
        logger5.log(() -> "Exception", e);
      }
    }
  }

  @Override
  protected ReadOnlyPoint getShape(ILcdGXYContext gxyContext) {
    if (getObject() instanceof ILcdView && isSupportedObject((ILcdView)getObject())) {
      ReadOnlyPoint lookPoint = ((PerspectiveCamera)(Object)((LspView)getObject()).getCamera()).getLookPoint();
      try {
        // Same direction as getAnchorPoint: iso view world to map world.
        transformer.setSourceReference((ILcdGeoReference)((LspView)getObject()).getXYZWorldReference());
        transformer.setDestinationReference((ILcdGeoReference)gxyContext.getGXYView().getXYWorldReference());

        // Transform the look point to the world reference of the map
        transformer.sourceToDestination(lookPoint, viewPoint);

        // Transform world -> view, apply the drag offset and transform back view -> world -> model
        gxyContext.getGXYViewXYWorldTransformation().worldToView(viewPoint, screenPoint);
        // The drag offset is applied in screen pixels; the int casts are exact because Point holds
        // whole numbers.
        screenPoint.move((int) screenPoint.getX() + gxyContext.getDeltaX(),
                         (int) screenPoint.getY() + gxyContext.getDeltaY());
        gxyContext.getGXYViewXYWorldTransformation().viewToWorld(screenPoint, viewPoint);
        gxyContext.getModelXYWorldTransformation().worldToModel(viewPoint, shapeTarget);
        // The returned point always has a height of 0, whatever the model reference gave.
        shapeTarget.move3D(shapeTarget.getX(), shapeTarget.getY(), 0.0);
        return shapeTarget;
      } catch (NotVisibleException e) {
        logger5.log(() -> "Exception", e);
        return null;
      }
    }
    return null;
  }

  @Override
  public String getDisplayName() {
    return "Lsp 3D map overview painter";
  }

  @Override
  protected ILcdXYZWorldReference getWorldReferenceOf(ILcdView aMapView) {
    return getWorldReference((LspView)aMapView);
  }

  @Override
  protected double getFarOf(ILcdView aMapView) {
    return getFarValue((LspView)aMapView);
  }

  @Override
  protected double getAspectRatioOf(ILcdView aMapView) {
    return getAspectRatioValue((LspView)aMapView);
  }

  @Override
  protected double getRollOf(ILcdView aMapView) {
    return getRollValue((LspView)aMapView);
  }

  @Override
  protected ReadOnlyPoint getOverviewPosition(ILcdView aMapView) {
    return getUpPoint((LspView)aMapView);
  }

  @Override
  protected ReadOnlyPoint getLookPointOf(ILcdView aMapView) {
    return getLookPoint((LspView)aMapView);
  }

  @Override
  protected ReadOnlyPoint getEyePointOf(ILcdView aMapView) {
    return getEyePoint((LspView)aMapView);
  }
}
