/*
 * Moves the bound shape when a property change carries a new point. The binding is held only
 * through a weak reference, so registering this listener does not keep the binding alive. Once the
 * binding has been collected, the next event removes this listener from its source for that
 * property name. Otherwise the point obtained from the bound context is moved to the new value,
 * and the model is told that the domain object changed.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.ao;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class ShapeMoveListener implements PropertyChangeListener {
  private WeakReference reference = null;

  public ShapeMoveListener( ViewshedLayerBinding aViewshedLayerBinding ) {
    reference = new WeakReference( aViewshedLayerBinding );
  }

  public void propertyChange( PropertyChangeEvent aEvent ) {
    ViewshedLayerBinding viewshedLayerBinding = ( ViewshedLayerBinding ) reference.get();
    // Removal happens lazily on the first event after collection, and the event source must be an
    // a_2 for the cast to succeed.
    if ( viewshedLayerBinding == null ) {
      ( ( a_2 ) aEvent.getSource() ).removePropertyChangeListener(aEvent.getPropertyName(), this);
    }
    else {
      com.luciad.lucy.util.context.TLcyDomainObjectContext abstractSymbolAdapter = viewshedLayerBinding.findBoundLayer();
      // Each condition guards the next. A null new value, no bound context, a context without a
      // layer, or a non-editable layer leaves the shape untouched.
      if ( aEvent.getNewValue() != null && abstractSymbolAdapter != null && abstractSymbolAdapter.getLayer() != null && abstractSymbolAdapter.getLayer().isEditable() ) {
        com.luciad.shape.ILcdPoint newLocation = ao.e( abstractSymbolAdapter );
        // Only editable 2D points are moved; any other point type from ao.e is left as it is, and
        // no change is fired.
        if ( newLocation instanceof com.luciad.shape.shape2D.ILcd2DEditablePoint) {
          (( com.luciad.shape.shape2D.ILcd2DEditablePoint ) newLocation).move2D( ( com.luciad.shape.ILcdPoint ) aEvent.getNewValue() );
          // Notifies the model after the in-place move, using code 0, so the model's listeners see
          // the updated object.
          abstractSymbolAdapter.getModel().elementChanged( abstractSymbolAdapter.getDomainObject(), 0 );
        }
      }
    }
  }
}
