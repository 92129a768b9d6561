package com.luciad.view.gxy.interaction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
   * Listener for the properties of the GXYView that move the interactive label.
   * The label component is repositioned each time one of these properties changes.
   */
  class ViewPropertyListener implements PropertyChangeListener {

    final InteractiveLabelController controller;

    ViewPropertyListener(InteractiveLabelController controller) {
        this.controller = controller;
      }

      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        String n = aEvent.getPropertyName();
        // Only these four property names reposition the component, and other view changes leave it
        // in place.
        if ("XYWorldReference".equals(n)
            || "viewOrigin".equals(n)
            || "worldOrigin".equals(n)
            || "scale".equals(n)) {
          // This returns early when no label is active.
          controller.repositionLabelComponent();
        }
      }

    }
