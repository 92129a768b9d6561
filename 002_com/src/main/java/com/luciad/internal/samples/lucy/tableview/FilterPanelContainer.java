/*
 * Wraps a FilterPanel and is visible only while that panel can show the filter and has at least
 * one row. VisibilityListener calls updateVisibility whenever either of those properties changes.
 */
package com.luciad.internal.samples.lucy.tableview;

import java.awt.BorderLayout;

import javax.swing.JPanel;

final class FilterPanelContainer extends JPanel {
    private final FilterPanel filterPanel;

    FilterPanelContainer(FilterPanel aPanel) {
        filterPanel = aPanel;
        filterPanel.addPropertyChangeListener(new VisibilityListener(this));
        setLayout(new BorderLayout());
        add(filterPanel, BorderLayout.CENTER);
    }

    final void updateVisibility() {
        setVisible(!filterPanel.isFilterTooComplex() && !filterPanel.isNoFiltersInstalled());
    }

}
