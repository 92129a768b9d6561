package com.luciad.gui.awt;

import com.luciad.gui.ILcdGUIFactory;
import com.luciad.gui.ILcdOkCancelButtonPanel;

/**
 * An AWT implementation of the {@link com.luciad.gui.ILcdGUIFactory}
 * interface.
 * <p/>
 * As this is an AWT version, the component returned will also be an AWT component.
 * <p/>
 * For more information, look at {@link com.luciad.gui.ILcdGUIFactory}.
 *
 */

public class TLcdGUIFactoryAWT implements ILcdGUIFactory {

    /**
     * This implementation returns a new {@link TLcdOkCancelButtonPanel} as
     * the ILcdOkCancelButtonPanel.
     */
    @Override
    public ILcdOkCancelButtonPanel createOkCancelButtonPanel() {
        // Each call returns a new panel instance.
        return new TLcdOkCancelButtonPanel();
    }
}
