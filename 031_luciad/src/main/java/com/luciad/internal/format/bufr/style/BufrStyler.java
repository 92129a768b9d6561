/*
 * Picks a body styler from the element types in the model descriptor. It tests cloud, jet stream,
 * clear-air turbulence, then storm, volcano or radiation, and uses U.gDe().eUB() when none match.
 * Every style call goes straight to that delegate. Style change events from the delegate reach
 * this styler's own listeners through a StyleChangeForwarder, which rebuilds each event with this
 * styler as its first argument.
 */
package com.luciad.internal.format.bufr.style;

import com.luciad.view.lightspeed.k.U;
import com.luciad.view.lightspeed.k.c.B;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BufrStyler
extends com.luciad.view.lightspeed.k.c.a {
    private com.luciad.view.lightspeed.style.styler.ILspStyler delegate;
    /**
     * Copy-on-write, so listeners can be added or removed while notifyStyleChanged iterates; each
     * loop walks a snapshot.
     */
    private final CopyOnWriteArrayList<com.luciad.view.lightspeed.k.c.q> styleChangeListeners = new CopyOnWriteArrayList();

    public BufrStyler(com.luciad.model.ILcdModel model, com.luciad.format.bufr.style.BufrStyle styleSettings) {
        Objects.requireNonNull(styleSettings, "Style settings required");
        Objects.requireNonNull(model, "Model required");
        com.luciad.model.e modelDescriptor = (com.luciad.model.e)model.getModelDescriptor();
        Set modelElementTypes = modelDescriptor.getModelElementTypes();
        // There is no tropopause branch here, so a model listing only tropopause gets the default
        // delegate.
        if (modelElementTypes.contains(com.luciad.format.bufr.style.SigwxDataModel.cloudType)) {
            this.delegate = new BufrArrowPairStyler(styleSettings);
        } else if (modelElementTypes.contains(com.luciad.format.bufr.style.SigwxDataModel.jetStreamType)) {
            this.delegate = new BufrTrackStyler(styleSettings);
        } else if (modelElementTypes.contains(com.luciad.format.bufr.style.SigwxDataModel.clearAirTurbulenceType)) {
            this.delegate = new BufrSymbolStyler(styleSettings);
        } else if (modelElementTypes.contains(com.luciad.format.bufr.style.SigwxDataModel.stormType) || modelElementTypes.contains(com.luciad.format.bufr.style.SigwxDataModel.volcanoType) || modelElementTypes.contains(com.luciad.format.bufr.style.SigwxDataModel.radiationType)) {
            this.delegate = new BufrLabelStyler(styleSettings);
        } else {
            this.delegate = U.gDe().eUB();
        }
        // Registered once and not removed, so the delegate keeps a reference to this styler for as
        // long as it lives.
        this.delegate.addStyleChangeListener(new StyleChangeForwarder(this));
    }

    @Override
    public void style(Collection<?> collection, com.luciad.view.lightspeed.style.styler.ALspStyleCollector collector, com.luciad.view.lightspeed.TLspContext context) {
        this.delegate.style(collection, collector, context);
    }

    @Override
    public void addStyleChangeListener(com.luciad.view.lightspeed.k.c.q listener) {
        // Listeners are held here, not on the delegate; adding the same listener twice makes it
        // receive each event twice.
        this.styleChangeListeners.add(listener);
    }

    public void removeStyleChangeListener(com.luciad.view.lightspeed.k.c.q listener) {
        this.styleChangeListeners.remove(listener);
    }

    public Collection<com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle> getStyles() {
        // Returns the shared immutable empty list, so callers cannot add styles through it.
        return Collections.EMPTY_LIST;
    }

    /**
     * Called by the forwarder; listeners run in registration order on the calling thread.
     */
    final void notifyStyleChanged(B event) {
        for (com.luciad.view.lightspeed.k.c.q listener : this.styleChangeListeners) {
            listener.styleChanged(event);
        }
    }
}
