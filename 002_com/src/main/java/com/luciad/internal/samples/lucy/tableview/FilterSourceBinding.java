/*
 * Keeps a Consumer told of a layer's current filter holder without holding the Consumer strongly.
 * On creation it listens to the layer's property changes and, when the holder from getFilterHolder
 * is an A, to that holder's change events too. A change on the holder passes that holder to the
 * Consumer. A "filter" property change on the layer moves the change listener from the old holder
 * to the new one and passes the new one on. Once the Consumer has been garbage collected, the next
 * event of either kind removes this listener from its source.
 */
package com.luciad.internal.samples.lucy.tableview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.function.Consumer;

public final class FilterSourceBinding implements com.luciad.util.ILcdChangeListener, PropertyChangeListener {

    private final com.luciad.view.ILcdLayer view;
    private final FilterProvider provider;
    private com.luciad.util.ILcdFilter source;
    /**
     * Weak, so this binding, which the layer keeps reachable through its listener, does not keep
     * the Consumer alive.
     */
    private final WeakReference<Consumer<com.luciad.util.ILcdFilter<?>>> consumerRef;

    private FilterSourceBinding(com.luciad.view.ILcdLayer aView, FilterProvider fp, Consumer<com.luciad.util.ILcdFilter<?>> aConsumer) {
        view = aView;
        provider = fp;
        consumerRef = new WeakReference<>(aConsumer);
        view.addPropertyChangeListener(this);
        source = fp.getFilterHolder(view);
        // A holder that is not an A gets no change listener; for it, only the layer's "filter"
        // events reach the Consumer.
        if (source instanceof com.luciad.util.A) {
            ((com.luciad.util.A) source).addChangeListener(this);
        }
    }

    @Override
    public void stateChanged(com.luciad.util.TLcdChangeEvent aAmChangeEvent) {
        Consumer consumer = consumerRef.get();
        com.luciad.util.A cfs = (com.luciad.util.A) aAmChangeEvent.getSource();
        if (consumer == null) {
            cfs.removeChangeListener(this);
            return;
        }
        consumer.accept(cfs);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
        Consumer consumer = consumerRef.get();
        if (consumer == null) {
            ((com.luciad.util.T) aPropertyChangeEvent.getSource()).removePropertyChangeListener(this);
            return;
        }
        if ("filter".equals(aPropertyChangeEvent.getPropertyName())) {
            if (source instanceof com.luciad.util.A) {
                ((com.luciad.util.A) source).removeChangeListener(this);
            }
            source = provider.getFilterHolder(view);
            if (source instanceof com.luciad.util.A) {
                ((com.luciad.util.A) source).addChangeListener(this);
            }
            consumer.accept(source);
        }
    }

    public static void bind(com.luciad.view.ILcdLayer aView, FilterProvider fp, Consumer<com.luciad.util.ILcdFilter<?>> aConsumer) {
        // the binding is kept alive only by the listeners it registers on the view and source filter
        new FilterSourceBinding(aView, fp, aConsumer);
    }


}
