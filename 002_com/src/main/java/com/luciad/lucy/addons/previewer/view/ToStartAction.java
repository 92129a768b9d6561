/*
 * Moves the add-on date back by the step selected in the seek customizer, stopping at the range
 * begin date. For example, date 10000, step 5000 and begin 8000 give 5000, which is before 8000,
 * so the date becomes 8000.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdIconFactory;

import java.awt.event.ActionEvent;
import java.util.Date;

class ToStartAction
extends ALcdAction {
    final TimeSeekCustomizer owner;

    public ToStartAction(TimeSeekCustomizer timeSeekCustomizer) {
        this.owner = timeSeekCustomizer;
        // The name is left empty so that only the icon shows on the button.
        this.setName("");
        this.setIcon(TLcdIconFactory.create("to_start"));
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (this.owner.fPreviewAddOn != null) {
            Date date = new Date(this.owner.fPreviewAddOn.getDate().getTime() - this.owner.longValue());
            Date date2 = new Date(this.owner.fPreviewAddOn.getRangeBeginDate().getTime());
            if (date.before(date2)) {
                this.owner.fPreviewAddOn.setDate(date2);
            } else {
                this.owner.fPreviewAddOn.setDate(date);
            }
        }
    }
}
