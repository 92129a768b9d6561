/*
 * Forwards AWT events from the interactive label overlay to the LabelTemplate, which does the
 * dispatching. InteractiveLabelEditor creates one of these for each target it is asked about.
 */
package com.luciad.view.graphics;

import com.luciad.internal.util.EventDispatcher;

import java.awt.AWTEvent;
import java.awt.Component;

class EventDispatchAdapter implements EventDispatcher {
    final LabelTemplate labelProvider;
    final InteractiveLabelEditor owner;

    EventDispatchAdapter(InteractiveLabelEditor interactiveLabelEditor, LabelTemplate theProvider) {
        owner = interactiveLabelEditor;
        labelProvider = theProvider;
    }

    @Override
    public void dispatchAWTEvent(AWTEvent evt, Component aContainer, Component aLabelComponent) {
        labelProvider.dispatchAWTEvent(evt, aContainer, aLabelComponent);
    }

}
