/*
 * Provides a vertical (Z) edit handle for one vertex of a point list. RepresentationQuery creates
 * it only for geodetic references in views with a 3D world transformation. Screen hit-testing goes
 * to an EditHandleDelegate, which calls back into this handle for the point, reference and
 * projection. projectPoint turns a view-space proxy point into a model point that keeps the
 * vertex's x and y but takes a new height. A ReferenceLineTargetProvider supplies the visual-aid
 * line from the ground to the vertex. In ViewProjections views the handle neither activates nor
 * processes events, and projection yields null.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.view.lightspeed.edit.handle.EditResultFactory;
import com.luciad.internal.view.edit.handle.PickGeometry;
import com.luciad.internal.view.lightspeed.edit.handle.PointHandleBase;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.MovablePointList;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.request.EditEventContext;
import com.luciad.view.lightspeed.edit.request.EditResult;
import com.luciad.view.lightspeed.edit.request.FxEditResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.util.Collections;
import java.util.List;

import javafx.event.Event;

import org.hiranabe.vecmath.Vector3d;

class IndexedEditHandle extends PointEditHandle {

  /**
   * Built in a field initializer with this as owner, so it exists before the constructor body runs
   * and shares this handle's point and projection.
   */
  private PointHandleBase delegate = new EditHandleDelegate(this);

  public IndexedEditHandle(ILcdModelReference aReference, MovablePointList aShape, int aIndex) {
    super(aShape, new IndexedPointProvider(aShape, aIndex), aReference);
    setPriority(61);
    setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
    // These checks run after super() and after the IndexedPointProvider is built, so both have
    // already received the arguments; an index outside 0..count-1 is rejected, for example index 3
    // on a 3-point list.
    if (aShape == null) {
      throw new IllegalArgumentException("Please provide a non-null point list.");
    }
    if (aIndex < 0 || aIndex >= aShape.getPointCount()) {
      throw new IllegalArgumentException("Please provide a valid index");
    }
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aType) {
    // Only the visual-aid line is replaced, by the ground-to-vertex line; every other line type
    // keeps the base providers.
    if (aType == EditLineType.VISUAL_AID_LINE) {
      return Collections.singletonList((ALspStyleTargetProvider) new ReferenceLineTargetProvider(this));
    } else {
      return super.getStyleTargetProviders(aType);
    }
  }

  @Override
  protected boolean isPointEditable() {
    // The delegate forwards this call, so it reports the point as not editable as well.
    return false;
  }

  @Override
  protected boolean canActivate(AWTEvent aAwtEvent, TLspEditContext aEditContext) {
    // The same ViewProjections check guards all four activate/process overloads, so neither AWT
    // nor JavaFX events reach the base handle in such views.
    if (isSpecialView(aEditContext.getObjectContext().getView())) {
      return false;
    }
    return super.canActivate(aAwtEvent, aEditContext);
  }

  @Override
  protected boolean canActivate(Event aEventFX, TLspEditContext aEditContext) {
    if (isSpecialView(aEditContext.getObjectContext().getView())) {
      return false;
    }
    return super.canActivate(aEventFX, aEditContext);
  }

  @Override
  protected boolean canProcess(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (isSpecialView(aEditContext.getObjectContext().getView())) {
      return false;
    }
    return super.canProcess(aEvent, aEditContext);
  }

  @Override
  protected boolean canProcess(Event aEvent, TLspEditContext aEditContext) {
    if (isSpecialView(aEditContext.getObjectContext().getView())) {
      return false;
    }
    return super.canProcess(aEvent, aEditContext);
  }

  /**
   * A view counts as special when its world transformation is a ViewProjections; projectPoint and
   * ReferenceLineTargetProvider use the same test.
   */
  private boolean isSpecialView(ILspView aView) {
    return aView.getViewXYZWorldTransformation() instanceof ViewProjections;
  }

  @Override
  protected EditResult createEditHandleResult(com.luciad.shape.ILcdPoint screenLocation, AWTEvent awtEvent, EditEventContext aEditEventContext, TLspEditContext context) {
    // Screen coordinates are truncated to int for findHandle, for example 12.7 becomes 12; the
    // hit, possibly none, is dispatched with this handle as the source.
    return EditResultFactory.dispatch(this, delegate.findHandle((int) screenLocation.getX(), (int) screenLocation.getY(), context), awtEvent, aEditEventContext);
  }

  @Override
  protected FxEditResult createEditHandleResultFX(com.luciad.shape.ILcdPoint screenLocation, Event eventFX, EditEventContext aEditEventContext, TLspEditContext context) {
    return EditResultFactory.dispatch(this, delegate.findHandle((int) screenLocation.getX(), (int) screenLocation.getY(), context), eventFX, aEditEventContext);
  }

  /**
   * Returns null in a special view or when any world transformation fails; with a null model
   * reference the proxy comes back unchanged.
   */
  final ILcdPoint projectPoint(TLspContext layerView, ILcdPoint someProxy) {
    if (isSpecialView(layerView.getView())) {
      return null;
    }

    if (ModelPointFactory.isNullReference(layerView.getModelReference())) {
      return someProxy;
    }

    // The cast assumes a 3D view transformation, which holds where RepresentationQuery creates
    // this handle.
    TLspViewXYZWorldTransformation3D transformation = (TLspViewXYZWorldTransformation3D) layerView.getViewXYZWorldTransformation();

    // Convert the proxy from view to world coordinates.
    ILcd3DEditablePoint inView = someProxy.cloneAs3DEditablePoint();
    TLcdXYZPoint proxy = new TLcdXYZPoint();
    transformation.viewPoint2WorldSFCT(inView, proxy);

    // A null view gives scale 1; the vertex's z is multiplied by the view's scale factor before it
    // goes to world, and the result is divided by it at the end.
    double scaleFactor = layerView.getView() == null ? 1 : layerView.getView().getScaleFactor();
    ILcdPoint point = scaledPoint(scaleFactor);

    // Create a line from the point on the view along the vertical axis.
    ILcd3DEditablePoint point1InView = point.cloneAs3DEditablePoint();
    ILcd3DEditablePoint point2InView = point.cloneAs3DEditablePoint();

    // The second point lies 1000 units higher in model z, so the two world points span the
    // vertical line through the vertex; the length only needs to be nonzero.
    point2InView.translate3D(0, 0, 1000);

    TLcdXYZPoint point1 = toTransformedPoint(point1InView, layerView);
    TLcdXYZPoint point2 = toTransformedPoint(point2InView, layerView);
    if (point1 == null || point2 == null) {
      return null;
    }

    // The eye is projected onto the vertical line, giving the line point nearest to the eye.
    ILcdPoint eye = transformation.getEyePoint();

    // Project the eye onto the vertical line.
    ILcdPoint projected = PickGeometry.projectOntoLine(point1, point2, eye);

    // Create a view vertical and an eye vector
    Vector3d vector = new Vector3d(eye.getX() - projected.getX(), eye.getY() - projected.getY(), eye.getZ() - projected.getZ());
    // vector points from that line point to the eye and serves as the plane normal; eyeVector
    // points from the eye toward the world position of the proxy.
    Vector3d eyeVector = new Vector3d(proxy.getX() - eye.getX(), proxy.getY() - eye.getY(), proxy.getZ() - eye.getZ());

    vector.normalize();
    eyeVector.normalize();

    // Intersects the ray from the eye along eyeVector with the plane through the projected line
    // point whose normal faces the eye.
    var intersection = PickGeometry.intersectPlane(vector,
                                                   new Vector3d(projected.getX(), projected.getY(), projected.getZ()),
                                                   new Vector3d(eye.getX(), eye.getY(), eye.getZ()),
                                                   eyeVector);

    // Project the intersection onto the vertical line to get the point with the required height.
    ILcdPoint projectedPoint = PickGeometry.projectOntoLine(point1, point2, intersection);

    try {
      ILcdModelXYZWorldTransformation modelToWorld = layerView.getModelXYZWorldTransformation();
      ILcd3DEditablePoint newPoint = projectedPoint.cloneAs3DEditablePoint();
      modelToWorld.toModel(projectedPoint, newPoint);
      // Undoes the z scaling and skips a zero factor to avoid dividing by zero; for example, with
      // factor 2 a world-derived model z of 300 becomes 150.
      if (scaleFactor != 1d && scaleFactor != 0) {
        newPoint.move3D(newPoint.getX(), newPoint.getY(), newPoint.getZ() / scaleFactor);
      }
      return newPoint;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * Returns a copy, so getPoint's result is never changed; for example z 100 at scale 2 becomes
   * 200.
   */
  private ILcd3DEditablePoint scaledPoint(double aScale) {
    ILcd3DEditablePoint point = getPoint().cloneAs3DEditablePoint();
    double z = point.getZ();
    point.move3D(point.getX(), point.getY(), z * aScale);
    return point;
  }

  private TLcdXYZPoint toTransformedPoint(ILcdPoint point1, TLspContext layerView) {
    try {
      TLcdXYZPoint point = new TLcdXYZPoint();
      layerView.getModelXYZWorldTransformation().toWorld(point1, point);
      return point;
    } catch (TLcdOutOfBoundsException e) {
      // A failed transformation yields null, which projectPoint turns into a null result.
      return null;
    }
  }


}
