/*
 * Bridges the generic PointProvider to an ExtrudeHeightHandle. Every query, including the drag
 * computation, is forwarded to the owning handle, so the point edits it creates follow that
 * handle's vertical drag geometry.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.view.edit.support.handle.PointProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.edit.request.Gate;

/**
 * A <code>PointProvider</code> that transforms using the logic of the controlling <code>ExtrudeHeightHandle</code>.
 */
class HandlePointAdapter extends PointProvider {
  final ExtrudeHeightHandle owner;

  HandlePointAdapter(ExtrudeHeightHandle owner) {
    this.owner = owner;
  }

  @Override
  protected ILcdModelReference getPointReference() {
    return owner.getPointReference();
  }

  @Override
  protected ILcdPoint getPoint() {
    return owner.getPoint();
  }

  @Override
  protected Gate getGate() {
    return Gate.Z;
  }

  @Override
  protected boolean isPointEditable() {
    return owner.isPointEditable();
  }

  /**
   * May return null, as the owner does for unsupported views or for points out of bounds.
   */
  @Override
  protected ILcdPoint computeDragPoint(TLspContext layerViewRef, ILcdPoint whereQ) {
    return owner.computeDragPoint(layerViewRef, whereQ);
  }

}
