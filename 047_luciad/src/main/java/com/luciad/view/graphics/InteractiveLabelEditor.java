package com.luciad.view.graphics;

import com.luciad.internal.util.EventDispatcher;
import com.luciad.internal.util.InteractiveOverlay;
import com.luciad.internal.util.TargetProvider;

/**
 * Overlay used by the {@link InteractiveLabelController} to show the interactive label;
 * its events are dispatched to the label provider.
 */
class InteractiveLabelEditor extends InteractiveOverlay {
    final InteractiveLabelController owner;

    /**
     * @param controller     the controller owning the new instance
     * @param labels         the {@link LabelTemplate} displayed and managed by this instance
     * @param targetProvider the {@link TargetProvider} used to get the target component
     */
    InteractiveLabelEditor(InteractiveLabelController controller,
                           LabelTemplate labels,
                           TargetProvider targetProvider) {
        super(labels, targetProvider);

        owner = controller;
    }

    /**
     * Each dispatcher forwards the overlay's events to the label provider.
     */
    protected EventDispatcher createDispatcher(LabelTemplate aTarget) {
        return new EventDispatchAdapter(this, aTarget);
    }

    @Override
    protected EventDispatcher createEventDispatcher(Object aTarget) {
        // The target must be a LabelTemplate. Any other type throws ClassCastException.
        return createDispatcher((LabelTemplate) aTarget);
    }
}
