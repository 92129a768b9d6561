/*
 * Supplies the visual aid line of a BufferResizeEditHandle. Each time it is asked for targets, it
 * recomputes the handle's positions for the given view. It then adds one 3D line running from the
 * handle point to the handle's resizePoint, the end point of the shape in model space.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.shape.shape3d.EditablePointList3D;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class BufferResizeTargetProvider extends ALspStyleTargetProvider {
  final BufferResizeEditHandle handle;

  BufferResizeTargetProvider(BufferResizeEditHandle aHandle) {
    handle = aHandle;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObj, TLspContext aViewRef, List<Object> aList) {
    // Must run first, because it sets the resizePoint read below for the current view.
    handle.updatePositions(aViewRef);

    // A two-point line from the handle point to the unraised end point, added to aList.
    EditablePointList3D pointShape = PickGeometry.createModelPoint(handle.getPointReference());
    pointShape.move3DPoint(0, handle.getPoint().getX(), handle.getPoint().getY(), handle.getPoint().getZ());
    pointShape.move3DPoint(1, handle.resizePoint.getX(), handle.resizePoint.getY(), handle.resizePoint.getZ());
    aList.add(pointShape);
  }
}
