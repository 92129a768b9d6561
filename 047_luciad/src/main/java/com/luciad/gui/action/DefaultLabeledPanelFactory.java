package com.luciad.gui.action;

import com.luciad.gui.ButtonBar;
import com.luciad.gui.IconFactory;

/**
 * Default factory class that creates a DialogButtonPanel.
 */
@Deprecated
public class DefaultLabeledPanelFactory implements IconFactory {

    @Override
    public ButtonBar create() {
        // Builds a new DialogButtonPanel on every call; nothing is cached.
        return new DialogButtonPanel();
    }
}
