/*
 * Formatted combo box tied to a seek customizer. Its inner combo box is a StepComboBox, which
 * layouts cannot grow beyond its preferred size.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.internal.lucy.gui.FormattedComboBox;
import com.luciad.lucy.ILcyLucyEnv;

import java.text.Format;

import javax.swing.JComboBox;

class StepSelector
extends FormattedComboBox {
    final TimeSeekCustomizer owner;

    StepSelector(TimeSeekCustomizer timeSeekCustomizer, Format format, ILcyLucyEnv d) {
        super(format, d);
        this.owner = timeSeekCustomizer;
    }

    @Override
    protected JComboBox createComboBox() {
        return new StepComboBox(this);
    }
}
