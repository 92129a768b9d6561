/*
 * Gathers the point logic that handles share: hit testing a view location against a point, turning
 * a view location into a move descriptor, and giving the point as style target. Subclasses supply
 * the point, its model reference and whether moves follow the terrain. Moves land either on the
 * terrain or at the point's own height, and stay in the XY plane unless getMoveConstraints is
 * overridden. A null point turns every operation into no result: no move, no hit and no style
 * target.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.internal.view.lightspeed.style.TLinFixedStyleTargetProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collections;
import java.util.List;

/**
 * The point work of a point translation handle: whether a view location is on the point, the move
 * of the point to a view location, and the point as style target. Subclasses give the point, its
 * reference, and whether the point moves over the terrain.
 */
public abstract class MoveConstraintHandle {

  protected abstract ILcdModelReference getPointReference();

  protected abstract ILcdPoint getPoint();

  /**
   * Whether a moved point lands on the terrain; otherwise it keeps its height.
   */
  protected abstract boolean isMoveOnTerrain();

  /**
   * Returns the move of the point to the model location under the given view location, or null if
   * there is no model location there.
   */
  public TLspMoveDescriptor createMoveDescriptor(int aViewX, int aViewY, TLspEditContext aEditContext) {
    TLspContext context = aEditContext.getObjectContext();
    ILcdPoint point = getPoint();
    // A null point skips the view-to-model conversion. A null target, from either cause, gives no
    // move.
    ILcdPoint target = point == null ? null : viewPointToModelPoint(context, new TLcdXYPoint(aViewX, aViewY));
    if (target == null) {
      return null;
    }
    // The descriptor holds the point's reference, a 3D editable clone of the point as origin, and
    // the model location as target.
    return new TLspMoveDescriptor(getMoveConstraints(), getPointReference(), point.cloneAs3DEditablePoint(), target);
  }

  /**
   * The constraints of the moves this handle makes; by default moves in the XY plane.
   */
  protected TLspMoveDescriptor.Constraints getMoveConstraints() {
    return TLspMoveDescriptor.Constraints.XY;
  }

  /**
   * Returns the model point the point moves to for the given view point, or null if there is none.
   * By default the model point under the view point: on the terrain, or at the point's own height.
   */
  protected ILcdPoint viewPointToModelPoint(TLspContext aContext, ILcdPoint aViewPoint) {
    // View coordinates are truncated to whole pixels before the lookup, so 10.7 is looked up as
    // 10.
    ILcdPoint target = TLinHandleSupport.getAsModelPoint((int) aViewPoint.getX(), (int) aViewPoint.getY(), aContext, isMoveOnTerrain(), false);
    // Without terrain, the found X and Y are kept but Z is replaced by the current point's Z, so a
    // point at height 200 stays at 200.
    if (target != null && !isMoveOnTerrain()) {
      // The point is moved over its own height.
      target = new TLcdXYZPoint(target.getX(), target.getY(), getPoint().getZ());
    }
    return target;
  }

  /**
   * Whether the given view location lies within the sensitivity (in pixels) of the point.
   */
  public boolean isOnHandle(ILcdPoint aViewPoint, double aSensitivity, TLspContext aContext) {
    ILcdPoint point = getPoint();
    if (point == null || aContext.getView() == null) {
      return false;
    }
    ILcd3DEditablePoint worldPoint = new TLcdXYZPoint();
    ILcd3DEditablePoint viewPoint = new TLcdXYZPoint();
    try {
      ILcdModelXYZWorldTransformation modelToWorld = aContext.getModelXYZWorldTransformation();
      modelToWorld.modelPoint2worldSFCT(point, worldPoint);
    } catch (TLcdOutOfBoundsException e) {
      // A point that cannot be transformed into world coordinates counts as missed instead of
      // raising an exception.
      return false;
    }
    aContext.getViewXYZWorldTransformation().worldPoint2ViewSFCT(worldPoint, viewPoint);
    double dx = viewPoint.getX() - aViewPoint.getX();
    double dy = viewPoint.getY() - aViewPoint.getY();
    // Compares squared distances, so no square root is taken. With sensitivity 5, an offset of 3
    // by 4 pixels gives 25 and hits, while 4 by 4 gives 32 and misses.
    return dx * dx + dy * dy <= aSensitivity * aSensitivity;
  }

  /**
   * The point is the style target of the point geometry type; other types have none.
   */
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    ILcdPoint point = getPoint();
    if (aType != TLspHandleGeometryType.POINT || point == null) {
      return Collections.emptyList();
    }
    return Collections.<ALspStyleTargetProvider>singletonList(
        new TLinFixedStyleTargetProvider(Collections.<Object>singletonList(point), getPointReference()));
  }
}
