package com.luciad.lucy.addons.vertical;

import com.luciad.lucy.util.context.ModelObjectContext;
import com.luciad.view.lightspeed.events.paintstate.PaintStateChangeType;
import com.luciad.view.lightspeed.events.paintstate.PaintStateEvent;
import com.luciad.view.lightspeed.events.paintstate.PaintStateListener;

/**
 * Listens for paint state changes of objects in a layer. If the object that is shown in
 * the vertical view changes, it is shown again; if the selected object loses its
 * highlight, the profile is reloaded.
 */
class LayerObjectListener implements PaintStateListener {

  private final ProfileLayerController owner;
  private final VerticalViewBinding callback;

  LayerObjectListener(ProfileLayerController aOwner, VerticalViewBinding aCallback) {
    owner = aOwner;
    callback = aCallback;
  }

  public void paintStateChanged(PaintStateEvent aEvent) {
    if(!owner.isViewAlive()) {
      return;
    }

    final com.luciad.view.ILcdLayer layer = (com.luciad.view.ILcdLayer) aEvent.getSource();
    for (Object object : aEvent.getObjects()) {
      // On OBJECTS_CHANGED, an object is shown again only if it is the one currently in the
      // profile.
      if (aEvent.getChangeType() == PaintStateChangeType.OBJECTS_CHANGED) {
        if (owner.showsObject(new ModelObjectContext(object, layer.getModel()))) {
          owner.showObject(object, layer, owner.getContext());
        }
      } else if (aEvent.getChangeType() == PaintStateChangeType.STATE_REMOVED) {
        Object selectedObject = owner.getSelectedObject();
        com.luciad.view.ILcdLayer selectedLayer = owner.getLayer();
        // Identity comparison on both the object and the layer.
        if (object == selectedObject && layer == selectedLayer) {
          // Returning ends the whole loop, so any remaining objects in this event are not
          // examined.
          if (ProfileLayerController.isHighlighted(selectedObject, selectedLayer)) {
            // highlight is still active, don't update;
            return;
          }
          callback.refresh(); // no transient highlight was applied, just reload the profile
        }
      }
    }
  }
}
