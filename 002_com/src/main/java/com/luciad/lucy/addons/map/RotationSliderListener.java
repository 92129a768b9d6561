/*
 * Applies slider value changes to the owning RotationPanel's rotation, except while the slider is
 * only echoing the dial.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RotationSliderListener implements PropertyChangeListener {
    final RotationPanel owner;

    RotationSliderListener(RotationPanel rotationPanel) {
        owner = rotationPanel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // DialMouseHandler sets this flag around its own slider update, so that echo does not
        // rotate the view.
        if (!owner.sliderShowsDial) {
            owner.setRotation(((Double)owner.slider.getValue()).doubleValue());
        }
    }
}
