/*
 * Keeps a ChoicePanel's active toggle, radio buttons and scale combos in line with property
 * changes. It branches on whether the changed name is the active key, the scale ranges key or the
 * selected index key. The owner is held weakly; once it has been collected, the listener removes
 * itself from the properties that fired the event. Each widget update is wrapped in a detach and
 * attach of that widget's listener, so the change is not written back to the properties.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.format.ScaleRanges2;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class OptionPropertyListener implements PropertyChangeListener {

  private WeakReference<ChoicePanel> ownerRef;

  OptionPropertyListener(ChoicePanel aOwner) {
    super();
    ownerRef = new WeakReference<>(aOwner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    ChoicePanel owner = ownerRef.get();
    if (owner == null) {
      ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(this);
    } else {
      if (owner.activeKey.equals(aEvent.getPropertyName())) {
        // A missing active flag reads as false.
        boolean active = owner.properties.getBoolean(aEvent.getPropertyName(), false);
        owner.setActive(active);
        owner.detachToggleListener();
        if (active) {
          owner.activeButton.setSelected(true);
        } else {
          owner.inactiveButton.setSelected(true);
        }
        owner.attachToggleListener();
        // A change of the active flag also reapplies the stored radio index, -1 when absent, so
        // the radios follow the new active state.
        int index = owner.properties.getInt(owner.selectedIndexKey, -1);
        owner.detachRadioListener();
        owner.selectRadio(index, active);
        owner.attachRadioListener();
      } else if (owner.scaleRangesKey.equals(aEvent.getPropertyName())) {
        // Missing ranges fall back to the panel's default scale ranges.
        ScaleRanges2 val = (ScaleRanges2) owner.properties.getOrDefault(aEvent.getPropertyName(), owner.defaultScaleRanges);
        owner.detachComboListener();
        owner.setComboValues(val.getScaleValues());
        owner.attachComboListener();
      } else if (owner.selectedIndexKey.equals(aEvent.getPropertyName())) {
        int index = owner.properties.getInt(aEvent.getPropertyName(), -1);
        owner.detachRadioListener();
        owner.selectRadio(index, owner.activeButton.isSelected());
        owner.attachRadioListener();
      }
    }
  }

}
