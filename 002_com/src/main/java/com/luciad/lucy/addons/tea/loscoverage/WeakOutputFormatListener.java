/*
 * Passes output-format changes to a LosCoverageColorMapModel held weakly, and unregisters itself
 * on the first event after that model is collected.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakOutputFormatListener implements PropertyChangeListener {
  private WeakReference owner = null;

  public WeakOutputFormatListener(LosCoverageColorMapModel anOwner) {
    owner = new WeakReference(anOwner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    LosCoverageColorMapModel target = (LosCoverageColorMapModel) owner.get();

    if (target == null) {
      ALcyProperties evtSource = (ALcyProperties) evt.getSource();
      evtSource.removePropertyChangeListener(evt.getPropertyName(), this);
    } else {
      // The new value must be a String or null; setOutputFormat treats null as raster.
      target.setOutputFormat((String) evt.getNewValue());
    }
  }
}
