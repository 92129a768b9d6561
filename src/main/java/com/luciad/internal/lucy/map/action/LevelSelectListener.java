/*
 * Writes its fixed level into the panel's selectedLevel each time its radio button fires, so the
 * panel holds the last level clicked.
 */
package com.luciad.internal.lucy.map.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LevelSelectListener implements ActionListener {
    final int level;
    final LevelChooserPanel panel;

    LevelSelectListener(LevelChooserPanel panel, int level) {
        this.panel = panel;
        this.level = level;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.panel.selectedLevel = this.level;
    }
}
