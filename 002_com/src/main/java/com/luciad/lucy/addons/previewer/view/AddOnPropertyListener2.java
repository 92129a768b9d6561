/*
 * Passes property changes from the preview add-on to the range customizer, matching names without
 * regard to case. A change of the overall begin or end date reloads the slider bounds. A change of
 * the filter dates reloads the selection. A status change enables the slider unless the loop count
 * is 1.
 */
package com.luciad.lucy.addons.previewer.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class AddOnPropertyListener2
implements PropertyChangeListener {
    final TimeRangeCustomizer owner;

    AddOnPropertyListener2(TimeRangeCustomizer timeRangeCustomizer) {
        this.owner = timeRangeCustomizer;
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        String string = propertyChangeEvent.getPropertyName();
        if (string.equalsIgnoreCase("beginDate") || string.equalsIgnoreCase("endDate")) {
            this.owner.updateRange();
        } else if (string.equalsIgnoreCase("filterBeginDate") || string.equalsIgnoreCase("filterEndDate")) {
            this.owner.updateSelection();
        } else if (string.equalsIgnoreCase("status")) {
            this.owner.rangeSlider.setEnabled(this.owner.fPreviewAddOn.getLoopCount() != 1);
        }
    }
}
