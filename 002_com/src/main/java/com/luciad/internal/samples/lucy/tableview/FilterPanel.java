/*
 * Editor panel that splits a layer filter into one customizer row per sub-filter and joins the
 * rows back into a single value when changes are applied. The edited object is a g wrapping the
 * layer's filter: updateCustomizerPanelFromObject unpacks it through collectFilters and
 * addFilterRow. applyChangesImpl combines the rows, writes the result into that g and records a
 * FilterChangeEdit. The applying flag, shared with PendingChangesListener2, mutes pending-change
 * tracking while the panel rewrites holders itself. The filterTooComplex and noFiltersInstalled
 * properties report whether the filter could be shown as rows and whether any rows exist.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.internal.samples.common.SampleButtons;
import com.luciad.lucy.gui.propertyeditor.a_2;
import com.luciad.ogc.b.b_2;

import java.awt.Component;
import java.awt.FlowLayout;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.jdesktop.swingx.WrapLayout;

final class FilterPanel extends a_2 {

    /**
     * Handed to the superclass constructor; AddFilterAction later replaces it with the g through
     * setObject.
     */
    private static final com.luciad.util.ILcdFilter placeholderObject = new PlaceholderFilter();

    /**
     * When false, edits to row holders and customizers are not treated as user changes.
     * applyChangesImpl and rebuildPanels clear it while they work and restore the earlier value in
     * finally, so nested calls keep the outer setting.
     */
    boolean applying = true;
    final List<com.luciad.lucy.gui.customizer.ILcyCustomizerPanel> customizers = new ArrayList<>();
    /**
     * One g per shown row, in display order; applyChangesImpl reads their values to build the
     * combined filter.
     */
    final List<com.luciad.lucy.util.g<b_2>> filters = new ArrayList<>();
    final com.luciad.util.ILcdChangeListener changeListener = aAmChangeEvent -> {
        if (applying) {
            setChangesPending(true);
        }
    };
    final PropertyChangeListener customizerListener = new PendingChangesListener2(this);
    private final com.luciad.lucy.ILcyLucyEnv context;
    private final com.luciad.model.ILcdModel model;
    /**
     * Starts true, so a panel that has not yet loaded a filter reports itself unusable and
     * AddFilterAction stays disabled.
     */
    private boolean filterTooComplex = true;
    private boolean noFiltersInstalled = true;

    FilterPanel(com.luciad.model.ILcdModel aModel, com.luciad.lucy.ILcyLucyEnv context) {
        super(placeholderObject);
        model = aModel;
        this.context = context;
        setLayout(new WrapLayout(FlowLayout.LEFT));
    }

    @Override
    protected boolean applyChangesImpl() {
        boolean prev = applying;
        // Writing into holder below must not mark the panel as changed again.
        applying = false;
        try {
            Object object = getObject();
            if (object == null) {
                return false;
            }
            com.luciad.lucy.util.g<com.luciad.view.aK> holder = (com.luciad.lucy.util.g<com.luciad.view.aK>) object;
            com.luciad.view.aK oldFilter = holder.getObject();
            // When the filter could not be split into rows, the stored filter is left as it was,
            // but the call still returns true.
            if (!isFilterTooComplex()) {
                // Must run before the row values are read below, so each customizer's edits are
                // taken into account.
                customizers.forEach(c -> c.applyChanges());
                com.luciad.view.aK newFilter;
                // Zero rows give C(null) and one row is passed on as it is. Two or more rows go
                // into a c built with 1, the value collectFilters compares getType() against, so a
                // reload gives the same rows back. For example, rows A and B become one c(1)
                // holding A and then B.
                if (filters.isEmpty()) {
                    newFilter = com.luciad.view.aK.ggU().C(null).ggY();
                } else if (filters.size() == 1) {
                    newFilter = com.luciad.view.aK.ggU().C(filters.get(0).getObject()).ggY();
                } else {
                    com.luciad.ogc.b.b.c filter = new com.luciad.ogc.b.b.c(1);
                    filters.stream().map(com.luciad.lucy.util.g::getObject).forEach(filter::w);
                    newFilter = com.luciad.view.aK.ggU().C(filter).ggY();
                }
                holder.setObject(newFilter);
                // oldFilter was captured before setObject, so undoing this edit restores the
                // filter from before the apply.
                fireUndoableHappened(new FilterChangeEdit(holder, oldFilter, newFilter));
            }
            return true;
        } finally {
            applying = prev;
        }
    }

    @Override
    protected void updateCustomizerPanelFromObject() {
        Object object = getObject();
        if (object != null) {
            rebuildPanels((com.luciad.view.aK) ((com.luciad.lucy.util.g<com.luciad.view.aK>) object).getObject());
        } else {
            rebuildPanels(null);
        }
    }

    private void rebuildPanels(com.luciad.view.aK aCql) {
        boolean prev = applying;
        try {
            applying = false;
            // Old rows are dropped first, so every exit below leaves either no rows or a complete
            // new set.
            clearCustomizers();
            removeAll();
            // A null filter leaves the panel empty and leaves both flags as they were.
            if (aCql == null) {
                return;
            }

            // addFilter uses this same r.C result to seed a new row; when it is null, no rows can
            // be offered and the filter is reported as too complex.
            b_2 proto = com.luciad.lucy.gui.a.r.C(model.getModelDescriptor());
            if (proto == null) {
                setFilterTooComplex(true);
                return;
            }

            List<b_2> filters = collectFilters(aCql);
            if (filters == null) {
                setFilterTooComplex(true);
                return;
            }
            // An empty list is still a valid state: nothing to show, but the panel is not too
            // complex.
            if (filters.isEmpty()) {
                setNoFiltersInstalled(true);
                setFilterTooComplex(false);
                return;
            }
            for (b_2 filter : filters) {
                // If any row is rejected, all rows built so far are discarded, so the panel never
                // shows part of a filter.
                if (!addFilterRow(this, filter)) {
                    clearCustomizers();
                    removeAll();
                    setFilterTooComplex(true);
                    return;
                }
            }
            setNoFiltersInstalled(false);
            setFilterTooComplex(false);
        } finally {
            // Runs on every exit, including the early returns, so removed rows also disappear from
            // the screen.
            revalidate();
            repaint();
            applying = prev;
        }
    }

    /**
     * Listeners are detached before the lists are cleared, so discarded customizers and holders no
     * longer reach this panel.
     */
    private void clearCustomizers() {
        customizers.forEach(c -> {
            c.setObject(null);
            c.removePropertyChangeListener(customizerListener);
        });
        customizers.clear();
        filters.forEach(f -> f.removeChangeListener(changeListener));
        filters.clear();
    }

    private boolean addFilterRow(JPanel p, b_2 filter) {
        com.luciad.lucy.util.g<b_2> holder = new com.luciad.lucy.util.g<>(filter);
        // The holder is listed before r.a is consulted; when r.a rejects it, rebuildPanels
        // discards it through clearCustomizers.
        filters.add(holder);
        if (!com.luciad.lucy.gui.a.r.a(model.getModelDescriptor(), context, holder)) {
            return false;
        } else {
            JPanel c = new JPanel(); //dummy panel to group the customizer and the delete button
            com.luciad.lucy.gui.customizer.ILcyCustomizerPanel customizer = com.luciad.lucy.gui.a.r.b(model.getModelDescriptor(), context, holder);
            customizer.setObject(holder);
            customizer.addPropertyChangeListener(customizerListener);
            customizers.add(customizer);
            JButton deleteButton = new JButton(new com.luciad.gui.swing.af(com.luciad.gui.TLcdIconFactory.create("delete")));
            deleteButton.addActionListener(new DeleteFilterListener(this, holder, p, c, customizer));
            SampleButtons.makeSquare(deleteButton);

            // Column 1 grows with the customizer, column 3 keeps the delete button at its
            // preferred width, and columns 2 and 4 are fixed gaps of 2px and 10px.
            FormLayout layoutMain = new FormLayout(
                    "default:grow, 2px, left:pref:none, 10px",
                    "fill:default:none");
            CellConstraints ccMain = new CellConstraints();
            c.setLayout(layoutMain);
            c.add((Component) customizer, ccMain.xy(1, 1));
            c.add(deleteButton, ccMain.xy(3, 1));
            p.add(c);

            // Registered last, so setting up the row does not mark pending changes; later edits to
            // this g do, while applying is true.
            holder.addChangeListener(changeListener);
        }
        return true;
    }

    /**
     * Returns null for a filter that cannot be shown as rows, an empty list when there is no
     * filter, the parts of a type-1 c, or else the single root.
     */
    private List<b_2> collectFilters(com.luciad.view.aK aCql) {
        // A non-empty ggT() result makes the filter too complex to show as rows.
        if (!aCql.ggT().isEmpty()) {
            return null;
        }
        // The aH built from 1000.0 is passed to f; a result equal to VnC is treated as too
        // complex.
        b_2 root = aCql.f(new com.luciad.view.aH(1000.0));
        if (root == com.luciad.view.aK.VnC) {
            return null;
        } else if (root == null) {
            return Collections.emptyList();
        } else if (root instanceof com.luciad.ogc.b.b.c && ((com.luciad.ogc.b.b.c) root).getType() == 1) {
            com.luciad.ogc.b.b.c composite = (com.luciad.ogc.b.b.c) root;
            List<b_2> filters = new ArrayList<>();
            filters.addAll(composite.fPZ());
            return filters;
        }
        return Collections.singletonList(root);
    }

    /**
     * Seeds a new row from r.C, refreshes the layout and clears noFiltersInstalled, so the
     * container can show itself if the filter is not too complex.
     */
    void addFilter() {
        addFilterRow(this, com.luciad.lucy.gui.a.r.C(model.getModelDescriptor()));
        revalidate();
        repaint();
        setNoFiltersInstalled(false);
    }

    public boolean isFilterTooComplex() {
        return filterTooComplex;
    }

    /**
     * firePropertyChange stays silent when the old and new values are equal, so AddFilterAction
     * and VisibilityListener react only to real flips.
     */
    private void setFilterTooComplex(boolean aFilterTooComplex) {
        boolean oldVal = filterTooComplex;
        filterTooComplex = aFilterTooComplex;
        firePropertyChange("filterTooComplex", oldVal, filterTooComplex);
    }

    public boolean isNoFiltersInstalled() {
        return noFiltersInstalled;
    }

    final void setNoFiltersInstalled(boolean aNoFiltersInstalled) {
        boolean oldVal = this.noFiltersInstalled;
        this.noFiltersInstalled = aNoFiltersInstalled;
        firePropertyChange("noFiltersInstalled", oldVal, this.noFiltersInstalled);
    }

}
