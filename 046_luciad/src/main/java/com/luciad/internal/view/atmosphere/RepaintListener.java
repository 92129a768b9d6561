package com.luciad.internal.view.atmosphere;

import com.luciad.util.PropertyNotifier;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

// A property change listener that is registered to the view and its render
// style to detect changes which need an update of a repaintController.
class RepaintListener implements PropertyChangeListener {

  // Weak reference to the controller to update.
  private WeakReference<ViewRepaintController> viewRef;

  /**
   * Creates the listener against a repaint controller.
   * @param aRepaintController  the repaint controller.
   */
  RepaintListener( ViewRepaintController aRepaintController ) {
    viewRef = new WeakReference<ViewRepaintController>( aRepaintController );
  }

  /**
   * Updates the view repaint controller for certain events fired by the controller, the view
   * or the view's render style. Once the controller is gone, the listener removes itself.
   */
  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {
    ViewRepaintController repaintController = viewRef.get();
    // Once the controller has been collected, the listener detaches from the event source. Sources
    // that are not a PropertyNotifier keep it registered.
    if ( repaintController == null ) {
      if ( aEvent.getSource() instanceof PropertyNotifier ) {
        ( (PropertyNotifier) aEvent.getSource() ).removePropertyChangeListener(this);
      }
      return;
    }
    // Events fired by the controller itself repaint immediately instead of waiting for the next
    // render.
    if(aEvent.getSource() == repaintController){
      repaintController.needsRepaint = true;
      repaintController.repaintTarget.repaint();
    }
    // When the view swaps its render style, the listener moves from the old style to the new one
    // so that later style changes keep being tracked.
    if ( aEvent.getSource() == repaintController.view && "viewXYZWorldTransformation".equals( aEvent.getPropertyName() ) &&
         repaintController.view.getViewXYZWorldTransformation() != repaintController.viewTransformation ) {
       repaintController.viewTransformation.removePropertyChangeListener( this );
       repaintController.viewTransformation = repaintController.view.getViewXYZWorldTransformation();
       repaintController.viewTransformation.addPropertyChangeListener( this );
      repaintController.needsRepaint = true;
    }
    // Runs after the swap above, so the source is compared with the current style. Changes from
    // other style types do not mark a repaint.
    if ( aEvent.getSource() == repaintController.viewTransformation ) {
      if ( repaintController.viewTransformation instanceof ViewProjections ||
           repaintController.viewTransformation instanceof TLspViewXYZWorldTransformation3D ) {
        repaintController.needsRepaint = true;
      }
    }
  }
}
