/*
 * Removes one filter row from a FilterPanel when its delete button is pressed. It undoes what
 * FilterPanel.addFilterRow set up for that row: the change listener on the g holder, the row
 * panel, the customizer's object and listener, and the row's entries in the owner's customizers
 * and filters lists.
 */
package com.luciad.internal.samples.lucy.tableview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class DeleteFilterListener implements ActionListener {

    final com.luciad.lucy.util.g filterHolder;
    final JPanel parentPanel;
    final JPanel rowPanel;
    final com.luciad.lucy.gui.customizer.ILcyCustomizerPanel customizer;
    final FilterPanel owner;

    DeleteFilterListener(FilterPanel aFilterPanel, com.luciad.lucy.util.g aFilter, JPanel aParentPanel, JPanel aFilterRowPanel, com.luciad.lucy.gui.customizer.ILcyCustomizerPanel aCustomizer) {
        owner = aFilterPanel;
        filterHolder = aFilter;
        parentPanel = aParentPanel;
        rowPanel = aFilterRowPanel;
        customizer = aCustomizer;
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
        filterHolder.removeChangeListener(owner.changeListener);
        parentPanel.remove(rowPanel);
        customizer.setObject(null);
        customizer.removePropertyChangeListener(owner.customizerListener);
        owner.customizers.remove(customizer);
        owner.filters.remove(filterHolder);
        // Deleting a row counts as an edit, so the panel is marked as having unapplied changes.
        // When the last row goes, noFiltersInstalled is raised, and FilterPanelContainer hides
        // itself.
        owner.setChangesPending(true);
        parentPanel.revalidate();
        parentPanel.repaint();
        if (owner.filters.isEmpty()) {
            owner.setNoFiltersInstalled(true);
        }
    }
}
