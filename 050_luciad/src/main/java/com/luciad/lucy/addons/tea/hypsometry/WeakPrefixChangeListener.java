/*
 * Calls update on the component for any settings change whose name starts with the prefix. This
 * happens only while updating is true, so changes fired during an update are skipped.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.util.d_2;

import java.beans.PropertyChangeEvent;

class WeakPrefixChangeListener extends d_2<HypsometryComponent> {

  private final String prefix;

  WeakPrefixChangeListener(final HypsometryComponent aHypsometryComponent, final String aPrefix) {
    super(aHypsometryComponent);
    prefix = aPrefix;
  }

  protected void onPropertyChange(final HypsometryComponent aHypsometryComponent, final PropertyChangeEvent e) {
    // startsWith matches every key under the prefix, and also any longer key that merely begins
    // with the same text.
    if (aHypsometryComponent.updating && e.getPropertyName().startsWith(prefix)) {
      aHypsometryComponent.update();
    }
  }

  /**
   * The cast relies on the source being the HypsometryComponent given to the constructor.
   */
  protected void propertyChangeImpl(final Object aSource, final PropertyChangeEvent e) {
    onPropertyChange((HypsometryComponent) aSource, e);
  }
}
