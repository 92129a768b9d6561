/*
 * Exposes a toggle whose active state is stored as the HintPinned value of a customizer panel
 * rather than in a field. isActive and setActive go straight to the panel. A listener on the panel
 * re-fires HintPinned changes as this action's active property, so UI bound to the action follows
 * changes made on the panel.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LockAction extends ALcyActiveSettable {

  private static final ILcdIcon lockedIcon = TLcdIconFactory.create("locked");
  private static final ILcdIcon unlockedIcon = TLcdIconFactory.create("unlocked");

  private ILcyCustomizerPanel customizerPanel;

  public LockAction(ILcyCustomizerPanel aPanel) {
    super(TLcyLang.getString("Lock"));
    customizerPanel = aPanel;
    aPanel.addPropertyChangeListener(new HintPinnedListener());

    setShortDescription("Lock on the current layer");
    setIcon(isActive() ? lockedIcon : unlockedIcon);
  }

  @Override
  public boolean isActive() {
    Object value = customizerPanel.getValue("HintPinned");
    // A missing or non-Boolean HintPinned value counts as inactive.
    return value instanceof Boolean
        && ((Boolean) value);
  }

  @Override
  public void setActive(boolean aActive) {
    customizerPanel.putValue("HintPinned", aActive);
  }

  private class HintPinnedListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      if ("HintPinned".equals(aEvent.getPropertyName())) {
        // Old and new values are passed through unchanged, so listeners of the action see the same
        // values the panel stored.
        LockAction.this.firePropertyChange("active", aEvent.getOldValue(), aEvent.getNewValue());
      }
    }
  }
}
