/*
 * Refreshes the preview layout of a weakly held print add-on on each property change, or
 * unregisters itself once the add-on can no longer create a printable.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.addons.print.PrintViewBase;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdPropertyChangeSource;

import java.beans.PropertyChangeEvent;

class AddOnChangeListener extends ALcdWeakPropertyChangeListener<PrintViewBase> {
  public AddOnChangeListener(final PrintViewBase aAddOn) {
    super(aAddOn);
  }

  @Override
  protected void propertyChangeImpl(final PrintViewBase object, final PropertyChangeEvent aE) {
    // Once no printable is produced, the listener detaches, so later changes trigger no refresh.
    if (object.createPrintable() == null) {
      ((ILcdPropertyChangeSource) aE.getSource()).removePropertyChangeListener(this);
    } else {
      PrintPreviewLayout.refreshAddOn(object);
    }
  }
}
