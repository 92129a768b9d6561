/*
 * Provides hit testing, drag results and style targets for an edit handle on a single point.
 * Subclasses supply the point, its model reference and whether elevation is used. isHit takes the
 * position from getHandlePoint and moves it to world space with projectPoint. In 3D views it then
 * drapes the point, projects it to view pixels and compares the pixel distance with the
 * sensitivity. getEditResult turns a view position into a model point through toViewPoint and
 * wraps it in a TLspMoveDescriptor. The PointTargetProvider created here also reads
 * getHandlePoint, so the drawn handle and the hit-tested handle share one position.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.internal.view.lightspeed.util.WorldPointUtil;
import com.luciad.internal.view.immutable.VisibilityTests;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.MovablePoint;
import com.luciad.util.TransformationException;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.Collections;
import java.util.List;

public abstract class AbstractPointHandle {

  /**
   * Last non-null model point produced by getEditResult, reused when a later pick yields null so
   * the handle keeps its last position; it stays null until the first successful pick.
   */
  private ILcdPoint lastPoint;
  /**
   * Created once per handle and returned by getStyleTargetProviders for POINT lines; it calls back
   * into getHandlePoint each time targets are requested.
   */
  private final PointTargetProvider targetProvider = new PointTargetProvider(this);

  /**
   * A reference that ModelPointFactory.isNullReference accepts makes isHit, projectPoint and
   * getHandlePoint use the coordinates directly with no projection; toViewPoint instead tests for
   * a plain null.
   */
  protected abstract ILcdModelReference getPointReference();

  /**
   * Null means there is no handle: isHit returns false and no style target is produced.
   */
  protected abstract ILcdPoint getPoint();

  /**
   * When true in a view with a 3D transformation, getHandlePoint raises the point by the terrain
   * elevation; the flag is also passed to the pick in toViewPoint.
   */
  protected abstract boolean usesElevation();

  /**
   * Constraint placed in every descriptor built by createResult; XY unless overridden.
   */
  protected TLspMoveDescriptor.Constraints getEditHandleType() {
    return TLspMoveDescriptor.Constraints.XY;
  }

  public boolean isHit(ILcdPoint aPoint, double aSensitivity, TLspContext aViewContext) {
    // Null when there is no handle point or the model-to-world transform is out of bounds; either
    // way nothing can be hit.
    TLcdXYZPoint world = computeScreenPoint(aViewContext);
    if (world == null) {
      return false;
    }
    ALspViewXYZWorldTransformation viewToModelTransformation = aViewContext.getViewXYZWorldTransformation();

    TLcdXYZPoint handlePoint = new TLcdXYZPoint();

    // With a real reference the world point must be projected to view pixels; in a 3D view it is
    // first tested for occlusion and then draped.
    if (!ModelPointFactory.isNullReference(getPointReference())) {
      if (aViewContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
        TLspViewXYZWorldTransformation3D vxyzWXYZ = (TLspViewXYZWorldTransformation3D)aViewContext.getViewXYZWorldTransformation();
        // An occluded point in a geocentric world is not hit
        if (aViewContext.getXYZWorldReference() instanceof ILcdGeocentricReference) {
          ILcdGeocentricReference geoReference = (ILcdGeocentricReference) aViewContext.getXYZWorldReference();
          if (VisibilityTests.isOccluded(geoReference, vxyzWXYZ, world)) {
            return false;
          }
        }
        // Draping writes into a copy, so the occlusion test above uses the undraped point; world
        // is then replaced by the adjusted one.
        TLcdXYZPoint draped = new TLcdXYZPoint(world);
        WorldPointUtil.adjustWorldPoint(aViewContext, world, draped);
        world = draped;
      }
      // There is a reference so project it to the view.
      viewToModelTransformation.worldPoint2ViewSFCT(world, handlePoint);
    } else {
      // Without a reference the point is already in view coordinates and is copied unchanged, Z
      // included.
      handlePoint.move3D(world);
    }

    // If a point is projected to view space behind the camera it has a Z
    // coordinate less than 0 or bigger than 1
    // -> it should not be handled as if it were in front of the camera.
    if (handlePoint.getZ() < 0.0 || handlePoint.getZ() > 1.0) {
      return false;
    }
    // Hit means 2D pixel distance strictly below the sensitivity, e.g. handle at (100,100) and
    // mouse at (103,104) give distance 5: a hit for sensitivity 6 but not for 5.
    double d = aPoint.getX() - handlePoint.getX();
    double v = aPoint.getY() - handlePoint.getY();
    return Math.sqrt(d * d + v * v) < aSensitivity;
  }

  /**
   * If the pick through toViewPoint fails, the previous successful point is reused; with none yet,
   * the result is null.
   */
  public TLspMoveDescriptor getEditResult(int aX, int aY, TLspEditContext aViewContext) {
    ILcd2DEditablePoint shape2D = new TLcdXYPoint(aX, aY);
    TLspContext view = aViewContext.getObjectContext();
    ILcdPoint modelPoint = toViewPoint(view, shape2D);
    if (modelPoint == null) {
      modelPoint = lastPoint;
    }
    // Only non-null points are stored, so a failed pick never erases the fallback.
    if (modelPoint != null) {
      lastPoint = modelPoint;
    }
    return createResult(modelPoint);
  }

  /**
   * Returns null for a null point, so callers must handle a missing descriptor.
   */
  public TLspMoveDescriptor createResult(ILcdPoint aPoint) {
    if (aPoint != null) {
      return new TLspMoveDescriptor(getEditHandleType(), getPointReference(), null, aPoint);
    }
    return null;
  }

  /**
   * With a reference, PickGeometry.screenToModelFlattened picks using the usesElevation flag;
   * without one, the screen X and Y are returned as the model point.
   */
  protected ILcdPoint toViewPoint(TLspContext aViewRef, ILcdPoint aScreenPoint) {
    if (getPointReference() != null) {
      // check if we have a reference. if we do, we will do some 3D computations against the model.
      return PickGeometry.screenToModelFlattened(aScreenPoint.getX(), aScreenPoint.getY(), aViewRef, usesElevation(), false);
    } else {
      return new TLcdXYPoint(aScreenPoint);
    }
  }

  /**
   * Only POINT lines get a style target; other line types draw nothing for this handle.
   */
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aLineType) {
    if (aLineType == EditLineType.POINT) {
      return Collections.<ALspStyleTargetProvider>singletonList(targetProvider);
    } else {
      return Collections.<ALspStyleTargetProvider>emptyList();
    }
  }

  private TLcdXYZPoint computeScreenPoint(TLspContext aViewRef) {
    TLcdXYZPoint result = new TLcdXYZPoint();
    if (projectPoint(getHandlePoint(aViewRef), aViewRef, result)) {
      return result;
    } else {
      return null;
    }
  }

  /**
   * A null point fails, a null reference copies the point as is, and an out-of-bounds transform
   * returns false instead of throwing.
   */
  private boolean projectPoint(ILcdPoint aPoint, TLspContext aViewRef, TLcdXYZPoint aResult) {
    if (aPoint == null) {
      return false;
    }
    if (ModelPointFactory.isNullReference(getPointReference())) {
      aResult.move3D(aPoint);
      return true;
    } else {
      try {
        aViewRef.getModelXYZWorldTransformation().modelToWorld(aPoint, aResult);
        return true;
      } catch (TLcdOutOfBoundsException ex) {
        return false;
      }
    }
  }

  /**
   * Returns a 2D copy when there is no reference, an elevated copy when elevation applies, and the
   * point itself otherwise.
   */
  final ILcdPoint getHandlePoint(TLspContext aViewRef) {
    ILcdPoint handlePoint = getPoint();
    // Filter null points
    if (handlePoint == null) {
      return null;
    }
    // Points without a reference are used in 2D
    if (ModelPointFactory.isNullReference(getPointReference())) {
      return new TLcdXYPoint(handlePoint.getX(), handlePoint.getY());
    }
    // If we support elevation and are using the 3D transformation add some elevation
    if (usesElevation() && aViewRef.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      // Example: a point at Z 10 over terrain at elevation 250 is drawn at Z 260.
      return new TLcdXYZPoint(handlePoint.getX(), handlePoint.getY(), handlePoint.getZ() + computeElevationOffset(handlePoint, aViewRef));
    } else {
      return handlePoint;
    }
  }

  /**
   * Returns 0 when terrain is disabled, when the point cannot be projected, when the reference is
   * not geographic, or when the provider returns NaN.
   */
  private double computeElevationOffset(ILcdPoint aPoint, TLspContext aViewRef) {
    final ILspView lightspeedView = aViewRef.getView();
    if (!lightspeedView.getServices().getTerrainSupport().isTerrainEnabled()) {
      // Offset corresponding to the elevation value of the terrain. When we have no terrain, the offset will be 0.
      return 0;
    } else {
      double offset = 0;
      // The projection acts only as a bounds check; its result point is discarded.
      if (projectPoint(aPoint, aViewRef, new MovablePoint()) && getPointReference() instanceof ILcdGeoReference) {
        ILcdGeoReference reference = (ILcdGeoReference) getPointReference();
        offset = lightspeedView.getServices().getTerrainSupport()
                               .getElevationProvider(reference, false).getElevation(aPoint);
        // A NaN elevation becomes 0, so the handle stays at the point's own height.
        if (Double.isNaN(offset)) {
          offset = 0;
        }
      }
      return offset;
    }
  }

}
