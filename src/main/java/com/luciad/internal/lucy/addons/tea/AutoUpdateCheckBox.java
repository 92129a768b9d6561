package com.luciad.internal.lucy.addons.tea;

import com.luciad.beans.TLcdPropertyChangeEvent;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.properties.ClampedCheckBox;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * This checkbox controls a boolean property.
 * Additionally, when it is selected, it observes changes to other properties in the same
 * ALcyProperties and invokes the specified action when a change is detected.
 */
public class AutoUpdateCheckBox extends ClampedCheckBox {

  private final String propertyName;
  private final ILcdAction updateAction;
  /**
   * The checkbox holds the listener strongly, while the listener holds only a weak reference back.
   * Registering it on the properties therefore does not keep the checkbox alive.
   */
  private AutoUpdateListener listener = new AutoUpdateListener(this);

  public AutoUpdateCheckBox(ILcdAction aUpdateAction, ALcyProperties aProperties, String aPropertyName, boolean aDefaultValue) {
    super(aProperties, aPropertyName, aDefaultValue);
    setText(TLcyLang.getString("Auto-update"));
    propertyName = aPropertyName;
    updateAction = aUpdateAction;
  }

  @Override
  protected void selectionChanged() {
    // Updates the listener registration first, then runs the action once right away.
    onPropertyChanged();
    if (updateAction != null) {
      updateAction.actionPerformed(null);
    }
  }

  @Override
  protected void onPropertyChanged() {
    // Removing before adding means repeated calls leave at most the one registration made here.
    getProperties().removePropertyChangeListener(listener);
    if (isSelected()) {
      getProperties().addPropertyChangeListener(listener);
    }
    if (updateAction != null) {
      // The manual update action is disabled while auto-update is on.
      updateAction.setEnabled(!isSelected());
    }
  }

  /**
   * Property change listener that will invoke the checkbox's update action whenever a property different from
   * its own controlled property changes. This change listener is intended to be added to an ALcyProperties
   * instance.
   */
  private static class AutoUpdateListener implements PropertyChangeListener {

    private WeakReference<AutoUpdateCheckBox> owner = null;
    private boolean wasAdjusting = false;

    public AutoUpdateListener(AutoUpdateCheckBox aObject) {
      owner = new WeakReference<>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      AutoUpdateCheckBox object = owner.get();
      // The checkbox has been collected, so the listener unregisters itself from the event source.
      // This assumes the source is an ALcyProperties.
      if (object == null) {
        // checkbox is gone
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(this);
      } else {
        // Invoke the checkbox action, if the 'adjusting' state changed from true to false,
        // or if another property than the controlled property is changed, provided that the
        // value actually changed.
        boolean is_adjusting = (aEvent instanceof TLcdPropertyChangeEvent) && ((TLcdPropertyChangeEvent) aEvent).isAdjusting();
        // No update is run while a change is still adjusting. When adjusting ends, one update
        // runs, even for the checkbox's own property. Otherwise, changes to its own property are
        // ignored. Values that CacheUtils.arraysEqual reports equal never trigger an update.
        if (!is_adjusting && (wasAdjusting || !object.propertyName.equals(aEvent.getPropertyName()))
            && !(CacheUtils.arraysEqual(aEvent.getNewValue(), aEvent.getOldValue()))) {
          object.updateAction.actionPerformed(null);
        }
        // Remembered so that the first non-adjusting event after a run of adjusting events
        // triggers an update.
        wasAdjusting = is_adjusting;
      }
    }
  }
}
