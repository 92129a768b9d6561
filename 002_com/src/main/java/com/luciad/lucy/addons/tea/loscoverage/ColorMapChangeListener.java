/*
 * Keeps the owner's remembered default color and opaque flag in step with its color map each time
 * the owner fires a property change.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.util.ColorMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ColorMapChangeListener implements PropertyChangeListener {
  final LosCoverageColorMapModel owner;

  ColorMapChangeListener(LosCoverageColorMapModel aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    ColorMap cm = owner.getColorMap();

    // Only a set first color is recorded, so defaultColor keeps the last set value for
    // setRasterOutput to restore.
    if (!cm.isFirstColorCleared()) {
      owner.defaultColor = cm.getColor(0);
    }

    if (owner.isRasterOutput()) {
      owner.opaqueMap = cm.isFirstColorCleared();
    }
  }
}
