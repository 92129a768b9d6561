/*
 * Sends the step the user selects, in milliseconds, to the add-on's setCurrentTime, but only while
 * the add-on is not looping. State change 1 is ItemEvent.SELECTED, so deselection events are
 * ignored.
 */
package com.luciad.lucy.addons.previewer.view;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StepItemListener
implements ItemListener {
    final TimeSeekCustomizer owner;

    StepItemListener(TimeSeekCustomizer timeSeekCustomizer) {
        this.owner = timeSeekCustomizer;
    }

    @Override
    public void itemStateChanged(ItemEvent itemEvent) {
        if (itemEvent.getStateChange() == 1 && !this.owner.fPreviewAddOn.isLooping()) {
            // The add-on listener is detached during the call, so the add-on's resulting change is
            // not written back into this combo box.
            this.owner.fPreviewAddOn.removePropertyChangeListener(this.owner.propertyListener);
            this.owner.fPreviewAddOn.setCurrentTime(((Number)itemEvent.getItem()).longValue());
            this.owner.fPreviewAddOn.addPropertyChangeListener(this.owner.propertyListener);
        }
    }
}
