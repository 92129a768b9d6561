/*
 * Adapts a PointEditHandle3 to AbstractPointHandle: each hook forwards to the owner, so the
 * owner's point, reference and point computation drive the edit results it asks this delegate for.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Point handle that forwards its point, reference, elevation flag and point computation to its owning PointEditHandle3.
 */
class PointHandleDelegate extends AbstractPointHandle {
  final PointEditHandle3 owner;

  PointHandleDelegate(PointEditHandle3 aOwner) {
    owner = aOwner;
  }

  @Override
  protected ILcdModelReference getPointReference() {
    return owner.getPointReference();
  }

  @Override
  protected ILcdPoint getPoint() {
    // The owner's getPoint first refreshes its edit point from the sequence at its index, so the
    // value read here is current.
    return owner.getPoint();
  }

  @Override
  protected boolean usesElevation() {
    return owner.isPointEditable();
  }

  @Override
  protected ILcdPoint toViewPoint(TLspContext aViewContext, ILcdPoint aViewPoint) {
    // Yields the owner's model point, or null when a transformation fails.
    return owner.computeEditPoint(aViewContext, aViewPoint);
  }
}
