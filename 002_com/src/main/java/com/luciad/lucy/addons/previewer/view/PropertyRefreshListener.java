/*
 * Every property change on the add-on, whatever its name, makes the slider customizer reload the
 * current date and its enabled state from the add-on.
 */
package com.luciad.lucy.addons.previewer.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyRefreshListener
implements PropertyChangeListener {
    final TimeSliderCustomizer owner;

    PropertyRefreshListener(TimeSliderCustomizer timeSliderCustomizer) {
        this.owner = timeSliderCustomizer;
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        this.owner.refreshFromAddOn();
    }
}
