/*
 * Combines a library height handle with a point hit test. A MoveConstraintHandle built over
 * getHandlePoint decides whether a view location touches the handle, while the superclass produces
 * the height moves. The handle point is recomputed from the bounds and the focus point on every
 * call, so it follows edits to the bounds.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.internal.view.lightspeed.style.TLinFixedStyleTargetProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.handle.TLspObjectHeightTranslationHandle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collections;
import java.util.List;

/**
 * Height handle of 3D bounds, shown at the focus point of the bounds at their bottom (index 0) or at
 * their top (index 1). Dragging it changes the height of that side: the move descriptors it gives
 * carry the new height as target.
 */
public class FocusPointHandle extends TLspObjectHeightTranslationHandle {

  private final ILcd3DEditableBounds bounds;
  private final ILcdPoint focusPoint;
  private final int index;
  private final ILcdModelReference modelReference;
  /**
   * Uses the bounds' reference and keeps moves off the terrain. In this class it serves only for
   * the hit test.
   */
  private final MoveConstraintHandle pointSupport = new MoveConstraintHandle() {
    @Override
    protected ILcdModelReference getPointReference() {
      return modelReference;
    }

    @Override
    protected ILcdPoint getPoint() {
      return getHandlePoint();
    }

    @Override
    protected boolean isMoveOnTerrain() {
      return false;
    }
  };

  /**
   * @param aBounds         the bounds
   * @param aFocusPoint     the focus point of the bounds, read each time it is needed
   * @param aIndex          0 for the bottom, 1 for the top of the bounds
   * @param aModelReference the reference of the bounds
   */
  public FocusPointHandle(ILcd3DEditableBounds aBounds, ILcdPoint aFocusPoint, int aIndex, ILcdModelReference aModelReference) {
    super(aBounds);
    bounds = aBounds;
    focusPoint = aFocusPoint;
    index = aIndex;
    modelReference = aModelReference;
  }

  /**
   * Returns where the handle is: the focus point at the bottom or at the top of the bounds.
   */
  public ILcdPoint getHandlePoint() {
    // Bounds at z 100 with depth 50 put the point at z 100 for index 0 and at z 150 for index 1.
    // Any index other than 0 counts as the top.
    double z = bounds.getLocation().getZ() + (index == 0 ? 0 : bounds.getDepth());
    return new TLcdXYZPoint(focusPoint.getX(), focusPoint.getY(), z);
  }

  public int getIndex() {
    return index;
  }

  /**
   * The handle is touched near its point, not anywhere on the bounds.
   */
  @Override
  protected boolean isObjectTouched(int aX, int aY, TLspEditContext aEditContext) {
    // The mouse position becomes a view point at z 0. The helper projects the handle point to the
    // view and compares the distance with the context's sensitivity.
    return pointSupport.isOnHandle(new TLcdXYZPoint(aX, aY, 0), aEditContext.getSensitivity(), aEditContext.getObjectContext());
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    // Only the point geometry type has a style target: the handle point as it is at this call, in
    // the bounds' reference.
    if (aType == TLspHandleGeometryType.POINT) {
      return Collections.<ALspStyleTargetProvider>singletonList(
          new TLinFixedStyleTargetProvider(Collections.<Object>singletonList(getHandlePoint()), modelReference));
    }
    return Collections.emptyList();
  }
}
