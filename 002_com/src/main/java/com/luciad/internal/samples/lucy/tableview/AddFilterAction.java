/*
 * Builds the action that adds a filter row to a FilterPanel editing a layer's current filter. The
 * constructor fetches the installed filter from the FilterProvider; when there is none or
 * isUnsupportedLayer rejects the layer, no panel is made and the action stays disabled. Otherwise
 * the filter is wrapped in a g that the panel edits, and each change on that g is sent back to the
 * layer with applyFilter. The panel's filterTooComplex property then drives the enabled state and
 * tooltip.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.samples.lucy.gui.CustomizerPanelListener;

import java.awt.event.ActionEvent;

final class AddFilterAction extends ALcdAction {

    /**
     * Null for layers that cannot be filtered; actionPerformed, updateEnabled and updateTooltip
     * all check for this case.
     */
    private final FilterPanel panel;

    AddFilterAction(com.luciad.view.ILcdLayer layer, com.luciad.view.ILcdView mapView, FilterProvider fp, com.luciad.lucy.ILcyLucyEnv context) {
        com.luciad.view.aK installed = fp.getFilter(layer);
        boolean unsupported = installed == null || isUnsupportedLayer(layer, context);
        if (unsupported) {
            panel = null;
        } else {
            panel = new FilterPanel(layer.getModel(), context);
            com.luciad.lucy.util.g<com.luciad.view.aK> holder = new com.luciad.lucy.util.g<>(installed);
            panel.setObject(holder);
            holder.addChangeListener(aAmChangeEvent ->
                fp.applyFilter(holder.getObject(), layer)
            );
            // A rebuild of the panel can flip filterTooComplex, so the enabled state and tooltip
            // are recomputed on each change.
            panel.addPropertyChangeListener("filterTooComplex", event -> {
                updateEnabled();
                updateTooltip();
            });
            panel.addPropertyChangeListener(new CustomizerPanelListener());
        }
        setIcon(com.luciad.gui.TLcdIconFactory.create("filter"));
        setName(com.luciad.lucy.util.language.TLcyLang.getString("Add filter"));
        // Run here as well, since the listener above only reacts to later changes.
        updateEnabled();
        updateTooltip();
    }

    @Override
    public void actionPerformed(ActionEvent aE) {
        if (panel != null) {
            panel.addFilter();
        }
    }

    private void updateEnabled() {
        setEnabled(panel != null && !panel.isFilterTooComplex());
    }

    private void updateTooltip() {
        String text;
        if (panel == null) {
            text = com.luciad.lucy.util.language.TLcyLang.getString("The layer does not support filtering");
        } else if (panel.isFilterTooComplex()) {
            text = com.luciad.lucy.util.language.TLcyLang.getString("The installed filter is too complex to show in the UI.");
        } else {
            text = com.luciad.lucy.util.language.TLcyLang.getString("Add a filter to the layer.");
        }
        putValue("ShortDescription", text);
    }

    FilterPanel getPanel() {
        return panel;
    }

    // true when the layer's registered item is of the type that gets no filter panel
    private static boolean isUnsupportedLayer(com.luciad.view.ILcdLayer aLayer, com.luciad.lucy.ILcyLucyEnv aContext) {
        com.luciad.lucy.map.TLcyCompositeLayerStyleProvider lookup = new com.luciad.lucy.map.TLcyCompositeLayerStyleProvider(aContext);
        if (lookup.i(aLayer)) {
            return lookup.h(aLayer) instanceof com.luciad.lucy.map.e.a;
        }
        return false;
    }

}
