/*
 * Copies each property change of a watched map into the properties of the owning editor's
 * editedArea, so the preview follows the bound print area. The editor is held weakly; once it has
 * been collected, the next event unregisters this listener from the map that sent it.
 */
package com.luciad.internal.lucy.addons.print;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class PrintAreaEditorListener implements PropertyChangeListener {

  private WeakReference<PrintAreaEditor2> owner = null;

  public PrintAreaEditorListener(PrintAreaEditor2 owner) {
    super();
    this.owner = new WeakReference<PrintAreaEditor2>(owner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    PrintAreaEditor2 o = owner.get();
    if (o == null) {
      com.luciad.lucy.util.properties.TLcyStringProperties source = (com.luciad.lucy.util.properties.TLcyStringProperties) event.getSource();
      source.removePropertyChangeListener(this);
    } else {
      com.luciad.lucy.util.properties.TLcyStringProperties propertyMap = o.editedArea.getPrintAddOn().dAu();
      // A null new value removes the key instead of storing null.
      if (event.getNewValue() != null) {
        propertyMap.put(event.getPropertyName(), event.getNewValue());
      } else {
        propertyMap.remove(event.getPropertyName());
      }
    }
  }

}
