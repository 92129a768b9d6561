/*
 * Turns each move of the time slider into a new add-on date, using the customizer's mapping from
 * slider value to time.
 */
package com.luciad.lucy.addons.previewer.view;

import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeHandler
implements ChangeListener {
    final TimeSliderCustomizer owner;

    SliderChangeHandler(TimeSliderCustomizer timeSliderCustomizer) {
        this.owner = timeSliderCustomizer;
    }

    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        if (this.owner.fPreviewAddOn != null) {
            // The customizer's property listener is removed around setDate. Otherwise the add-on's
            // resulting change event would call refreshFromAddOn and set the slider again while it
            // is moving.
            this.owner.fPreviewAddOn.removePropertyChangeListener(this.owner.addOnPropertyListener);
            this.owner.fPreviewAddOn.setDate(new Date(this.owner.getTime()));
            this.owner.fPreviewAddOn.addPropertyChangeListener(this.owner.addOnPropertyListener);
        }
    }
}
