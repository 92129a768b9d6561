package com.luciad.gui.action;

import com.luciad.gui.ButtonBar;
import com.luciad.gui.TLcdIconFactory;

/**
 * Default factory class that creates a DialogButtonPanel.
 */
@Deprecated
public class DefaultLabeledPanelFactory implements TLcdIconFactory {

    @Override
    public ButtonBar create() {
        // Builds a new DialogButtonPanel on every call; nothing is cached.
        return new DialogButtonPanel();
    }
}
