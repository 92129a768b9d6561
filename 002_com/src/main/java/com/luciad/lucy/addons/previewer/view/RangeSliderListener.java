/*
 * Writes the user's range-slider selection back to the add-on as its range begin and end dates.
 */
package com.luciad.lucy.addons.previewer.view;

import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RangeSliderListener
implements ChangeListener {
    final TimeRangeCustomizer owner;

    RangeSliderListener(TimeRangeCustomizer timeRangeCustomizer) {
        this.owner = timeRangeCustomizer;
    }

    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        // Nothing happens while a thumb is being dragged, so a drag produces one update when it
        // settles. Each date is written only when it differs from the add-on's value, so an
        // unchanged bound fires no change.
        if (!this.owner.rangeSlider.getValueIsAdjusting()) {
            long l2 = this.owner.fPreviewAddOn.getRangeBeginDate().getTime();
            long l3 = this.owner.getSelectedBegin();
            long l4 = this.owner.fPreviewAddOn.getRangeEndDate().getTime();
            long l = this.owner.getSelectedEnd();
            if (l2 != l3) {
                this.owner.fPreviewAddOn.setRangeBeginDate(new Date(l3));
            }
            if (l4 != l) {
                this.owner.fPreviewAddOn.setRangeEndDate(new Date(l));
            }
        }
    }
}
