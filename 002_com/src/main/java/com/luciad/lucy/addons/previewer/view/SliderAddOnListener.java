/*
 * Every simulator event from the add-on makes the time slider customizer reload the add-on's date
 * and loop state; the event's content is not read.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.PreviewAddOnListener;
import com.luciad.lucy.addons.previewer.SimulatorModelEvent;

class SliderAddOnListener
implements PreviewAddOnListener {
    final TimeSliderCustomizer owner;

    SliderAddOnListener(TimeSliderCustomizer timeSliderCustomizer) {
        this.owner = timeSliderCustomizer;
    }

    @Override
    public void onAddOnChanged(SimulatorModelEvent simulatorModelEvent) {
        this.owner.refreshFromAddOn();
    }
}
