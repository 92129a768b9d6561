/*
 * Pushes changes of a check box's option property back into the check box, holding it weakly and
 * unregistering itself for that property once the check box has been collected.
 */
package com.luciad.internal.lucy.addons.print;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class PrintOptionPropertyListener implements PropertyChangeListener {
  private WeakReference<PrintOptionCheckBox> owner = null;

  public PrintOptionPropertyListener(PrintOptionCheckBox owner) {
    super();
    this.owner = new WeakReference<PrintOptionCheckBox>(owner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    PrintOptionCheckBox checkBox = owner.get();
    com.luciad.lucy.util.properties.TLcyStringProperties source = (com.luciad.lucy.util.properties.TLcyStringProperties) event.getSource();
    if (checkBox == null) {
      source.removePropertyChangeListener(event.getPropertyName(), this);
    } else {
      // The item listener is removed around setSelected so this update neither writes the value
      // back nor makes an undo entry; the current selection is the fallback when the property is
      // unset.
      checkBox.removeItemListener(checkBox.itemListener);
      checkBox.setSelected(source.getBoolean(event.getPropertyName(), checkBox.isSelected()));
      checkBox.addItemListener(checkBox.itemListener);
    }
  }

}
