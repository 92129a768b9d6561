/*
 * Advanced section whose collapse and expand each empty the owning settings panel and rebuild it
 * through layoutComponents, so the separation fields appear only while expanded.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane;

class CollapsibleAdvancedPanel extends TLinTitledCollapsiblePane {
    final ExtremePointSettingsPanel owner;

    CollapsibleAdvancedPanel(ExtremePointSettingsPanel aOwner, String aString) {
        super(aString);
        owner = aOwner;
    }

    @Override
    public void setCollapsed(boolean aCollapsed) {
        owner.removeAll();
        owner.layoutComponents(aCollapsed);
        super.setCollapsed(aCollapsed);
        owner.doLayout();
        owner.repaint();
    }
}
