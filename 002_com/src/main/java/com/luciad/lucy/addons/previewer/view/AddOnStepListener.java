/*
 * Keeps the seek customizer in line with the add-on. A status change enables the customizer unless
 * the loop count is 1. When the add-on is not looping, a new timeStep value becomes the combo box
 * selection.
 */
package com.luciad.lucy.addons.previewer.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class AddOnStepListener
implements PropertyChangeListener {
    final TimeSeekCustomizer owner;

    AddOnStepListener(TimeSeekCustomizer timeSeekCustomizer) {
        this.owner = timeSeekCustomizer;
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        if ("status".equals(propertyChangeEvent.getPropertyName())) {
            this.owner.setEnabled(this.owner.fPreviewAddOn.getLoopCount() != 1);
        } else if ("timeStep".equals(propertyChangeEvent.getPropertyName()) && !this.owner.fPreviewAddOn.isLooping()) {
            long l = ((Number)propertyChangeEvent.getNewValue()).longValue();
            // The item listener is detached during the selection, so this update is not sent back
            // to the add-on. A step of 0 falls back to the default, which is in seconds and so is
            // multiplied by 1000.
            this.owner.stepComboBox.removeItemListener(this.owner.itemListener);
            this.owner.stepComboBox.setSelectedItem(l != 0L ? l : (long)(this.owner.fDefaultValue * 1000));
            this.owner.stepComboBox.addItemListener(this.owner.itemListener);
        }
    }
}
