/*
 * Every simulator event from the add-on makes the range customizer reload the add-on's overall
 * begin and end dates as slider bounds; the event's content is not read.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.PreviewAddOnListener;
import com.luciad.lucy.addons.previewer.SimulatorModelEvent;

class RangeAddOnListener
implements PreviewAddOnListener {
    final TimeRangeCustomizer owner;

    RangeAddOnListener(TimeRangeCustomizer timeRangeCustomizer) {
        this.owner = timeRangeCustomizer;
    }

    @Override
    public void onAddOnChanged(SimulatorModelEvent simulatorModelEvent) {
        this.owner.updateRange();
    }
}
