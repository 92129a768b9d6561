package com.luciad.internal.view.labeling;

import com.luciad.view.lightspeed.style.composite.StyleChangeEvent;
import com.luciad.view.lightspeed.style.composite.StyleChangeListener;

class StyleChangeForwarder implements StyleChangeListener {
    final GridStyleProvider owner;

    StyleChangeForwarder(GridStyleProvider owner) {
        this.owner = owner;
    }

    @Override
    public void styleChanged(StyleChangeEvent e) {
        // Re-fires the engine's event with the same model, objects and styles through the owner's
        // dispatcher, so listeners receive it from the provider.
        owner.styleChanges.fireStyleChangeEvent(e.getModel(), e.getObjects(), e.getStyles());
    }
}
