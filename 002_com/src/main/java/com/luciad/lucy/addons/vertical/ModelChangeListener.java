package com.luciad.lucy.addons.vertical;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

/**
 * Listener for model changes.
 * <p/>
 * So it can be notified when some model changes the profile
 * layer will need to update itself.
 */
class ModelChangeListener implements ILcdModelListener {
  private final ProfileLayerController controller;
  private final VerticalViewBinding binding;

  /**
   * Constructor.
   *
   * @param aController The controller that handles changes and updates the state of the vertical view.
   * @param aBinding    The binding with the map view.
   */
  ModelChangeListener( ProfileLayerController aController, VerticalViewBinding aBinding ) {
    controller = aController;
    binding = aBinding;
  }

  @Override
  public void modelChanged( TLcdModelChangedEvent anEvent ) {
    if ( !controller.isViewAlive() ) {
      return;
    }

    // Only changes to the model of the layer currently shown matter; events from other models are
    // skipped.
    if ( controller.layer == null || anEvent.getModel() != controller.layer.getModel() ) {
      return;
    }
    int code = anEvent.getCode();
    // Bit 8 is checked first and takes precedence when both bits are set.
    if ( (code & 8 ) != 0 ) {
      // The view might need a refresh, for example when the selected object gets removed.
      binding.refresh();
    } else if ( (code & 4 ) != 0 ) {
      // Only one kind of change of the selected object requires an update.
      Object selectedObject = controller.getSelectedObject();
      if ( selectedObject != null ) {
        // A refresh happens only when the change reported for the shown object equals 3; any other
        // value leaves the view as it is.
        if ( anEvent.getChange( selectedObject ) == 3 ) {
          binding.refresh();
        }
      }
    }
  }
}
