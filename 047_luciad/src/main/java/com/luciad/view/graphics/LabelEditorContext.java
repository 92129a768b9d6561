/*
 * Gives the InteractiveLabelEditor its target component: the AWT component that the
 * InteractiveLabelPainter returns for its GXY view. It looks this up again on every call instead
 * of storing it.
 */
package com.luciad.view.graphics;

import com.luciad.internal.util.TargetProvider;

import java.awt.Component;

class LabelEditorContext implements TargetProvider {
    final InteractiveLabelPainter componentProvider;
    final InteractiveLabelController owner;

    LabelEditorContext(InteractiveLabelController controller, InteractiveLabelPainter theLayer) {
        owner = controller;
        componentProvider = theLayer;
    }

    @Override
    public Component getTargetComponent() {
        return componentProvider.getComponentForGXYView(componentProvider.getGXYView());
    }
}
