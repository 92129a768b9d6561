package com.luciad.internal.lucy.addons.print;

import java.awt.Component;
import java.lang.ref.WeakReference;

import com.luciad.lucy.addons.print.ALcyPrintContext;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

/**
 * Change listener, holding weak references, that enables a component only
 * when the print covers more than one page. It removes itself once the
 * component or the owner is gone.
 */
class WeakEnableListener implements ILcdChangeListener {

  /**
   * Weak, so that registering on the model does not keep the checkbox or the owner reachable.
   */
  private final WeakReference<Component> component;
  private final WeakReference<PrintPreviewBase> owner;

  public WeakEnableListener(Component aCheckBox, PrintPreviewBase aOwner) {
    component = new WeakReference<Component>(aCheckBox);
    owner = new WeakReference<PrintPreviewBase>(aOwner);
  }

  @Override
  public void stateChanged(TLcdChangeEvent aEvent) {
    PrintPreviewBase o = owner.get();
    Component c = component.get();
    // Assumes the event source is the model this listener was registered on.
    ALcyPrintContext pm = (ALcyPrintContext) aEvent.getSource();
    if (o != null && c != null) {
      // Enabled unless the print is exactly one page by one page. For example, 2 by 1 pages
      // enables it.
      c.setEnabled(o.getPageRowCount(pm) != 1 || o.getPageColumnCount(pm) != 1);
    } else {
      // Removal happens on the first event after either referent is gone, not at the moment it is
      // collected.
      pm.removeChangeListener(this);
    }
  }
}
