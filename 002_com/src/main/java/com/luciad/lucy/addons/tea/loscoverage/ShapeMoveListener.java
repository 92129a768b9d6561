package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.DomainObjectShapes;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Translates changes in the location properties to a change in the origin of the coverage shape, through the domain object for that shape.
 */
class ShapeMoveListener implements PropertyChangeListener {
  /**
   * The owner is held weakly so that this listener, registered on the properties, does not keep
   * the binding alive.
   */
  private WeakReference ownerRef = null;

  public ShapeMoveListener(CoverageBinding aOwner) {
    ownerRef = new WeakReference(aOwner);
  }

  /**
   * Update location of coverage shape when origin property is updated.
   */
  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    CoverageBinding owner = (CoverageBinding) ownerRef.get();
    // Once the owner is collected, the listener removes itself from the event source on the next
    // event; the source must be an ALcyProperties.
    if (owner == null) {
      ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      return;
    }

    ShapeListEntry target = owner.getCurrentTarget();
    if (aEvent.getNewValue() != null &&
        target != null &&
        target.getLayer() != null && target.getLayer().isEditable()) {

      // check shape kind
      ILcdPoint tgtPoint = DomainObjectShapes.getDomainPoint(target);
      // Only editable 2D points can be moved; any other point kind leaves the event without
      // effect.
      if (tgtPoint instanceof ILcd2DEditablePoint) {
        // move the target point
        ((ILcd2DEditablePoint) tgtPoint).move2D((ILcdPoint) aEvent.getNewValue());

        // notify the model that the domain object has changed
        target.getModel().elementChanged(target.getDomainObject(), 0);
      }
    }
  }
}
