/*
 * Repaints the fill panel's stipple pattern combo when a color property change arrives; events
 * with any other property name are ignored.
 */
package com.luciad.internal.lucy.gui.labels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FillColorListener implements PropertyChangeListener {
    final FillStylePanel2 owner;

    FillColorListener(FillStylePanel2 fillStylePanel2) {
      owner = fillStylePanel2;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if ("color".equals(evt.getPropertyName())) {
        owner.stipplePatternEditor.repaint();
      }
    }
  }
