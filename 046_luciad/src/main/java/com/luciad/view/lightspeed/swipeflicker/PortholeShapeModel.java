/*
 * Vector model with a single editable bounds that mirrors the porthole's shape. update copies the
 * porthole's bounds into it under the write lock, then fires the collected changes and invalidates
 * the model on the view. Changes to the porthole location or size trigger update.
 */
package com.luciad.view.lightspeed.swipeflicker;

import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.concurrent.WriteLock;
import com.luciad.view.lightspeed.ILspView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PortholeShapeModel
    extends TLcdVectorModel
    implements PropertyChangeListener {

  private ILcd2DEditableBounds shape = new TLcdXYBounds();
  final PortholeTool owner;

  PortholeShapeModel( PortholeTool portholeController ) {
    super(null, new TLcdModelDescriptor());
    this.owner = portholeController;
    addElement(shape, 2);
  }

  public void update() {
    ILspView view = owner.getView();
    // Without a view there is nothing to invalidate, so the bounds are left as they are.
    if (view == null) {
      return;
    }
    WriteLock.lock(this);
    try {
      ILcdBounds vb = owner.porthole.createPortholeShape();
      shape.move2D(vb.getLocation());
      shape.setHeight(vb.getHeight());
      shape.setWidth(vb.getWidth());
      elementChanged(shape, 1);
    } finally {
      // In finally, so the lock is always released. Changes are fired only after unlocking, so
      // listeners run outside the lock.
      WriteLock.unlock(this);
      fireCollectedModelChanges();
      view.invalidateModel(
          view.isAutoUpdate(), this, PortholeTool.class.getName());
    }
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    if ("portholeLocation".equals(evt.getPropertyName()) ||
        "portholeSize".equals(evt.getPropertyName())) {
      update();
    }
  }
}
