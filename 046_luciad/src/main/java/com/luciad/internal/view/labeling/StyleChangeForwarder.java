/*
 * Relays style change events from the style engine to the owning provider's dispatcher, keeping
 * the affected model, objects and styles so listeners see the same scope.
 */
package com.luciad.internal.view.labeling;

import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

class StyleChangeForwarder implements ILspStyleChangeListener {
    final GridStyleProvider owner;

    StyleChangeForwarder(GridStyleProvider owner) {
        this.owner = owner;
    }

    @Override
    public void styleChanged(TLspStyleChangeEvent e) {
        owner.styleChanges.fireStyleChangeEvent(e.getAffectedModel(), e.getAffectedObjects(), e.getAffectedStyles());
    }
}
