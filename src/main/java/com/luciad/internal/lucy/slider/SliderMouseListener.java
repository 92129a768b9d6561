package com.luciad.internal.lucy.slider;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Copies the slider position into the panel's value only when the mouse button is released, not
 * during dragging.
 */
class SliderMouseListener extends MouseAdapter {

    final SliderPanel panel;

    SliderMouseListener(SliderPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        panel.updateValueFromSlider();
    }
}
