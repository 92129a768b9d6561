/*
 * Shows one collapsible sub-panel per curve of a selected CurveSequence and keeps neighbouring
 * curves joined when an end point is edited. setObject stores the selection, and
 * rebuildCustomizerPanels either reuses the existing sub-panels or creates one per curve with
 * "startPoint" and "endPoint" listeners. Those listeners record the edited curve and its direction
 * in pendingCurve and pendingForward. applyChanges then lets the group apply its sub-panels and,
 * if anything changed, calls moveCurve to reconnect the neighbour through the connection helper.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.CurveSequence;

import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;

public class CurveSequencePanel extends com.luciad.internal.lucy.gui.customizer.CustomizerGroupPanel {
    private com.luciad.lucy.addons.drawing.context.DrawingContext selectedObject;
    private com.luciad.internal.lucy.addons.drawing.format.SldFormat format;
    private com.luciad.internal.lucy.addons.drawing.interaction.CurveConnectionHelper curveEditor;

    // curve whose start or end point was edited; its neighbour is reconnected in applyChanges
    ILcdCurve pendingCurve;
    /**
     * True when a start point was edited, making the previous curve the neighbour; false for an
     * end point, which points to the next curve.
     */
    boolean pendingForward;

    public CurveSequencePanel( com.luciad.internal.lucy.addons.drawing.format.SldFormat sldShapeFormat ) {
        super(sldShapeFormat.getDisplayName(), false);
        format = sldShapeFormat;
        curveEditor = new com.luciad.internal.lucy.addons.drawing.interaction.CurveConnectionHelper(sldShapeFormat.getCurveConnectorProvider(), sldShapeFormat.createPainterProvider(), sldShapeFormat.createEditorProvider());
    }

    @Override
    protected Component createTitledPanel( final com.luciad.lucy.gui.customizer.ILcyCustomizerPanel panel ) {
        // The sub-panel's "Name" value becomes the title; the pane starts collapsed and is
        // indented 10 pixels on the left.
        TLinTitledCollapsiblePane collapsiblePanel = new TLinTitledCollapsiblePane((String) panel.getValue("Name"), (Component) panel);
        collapsiblePanel.setCollapsed(true);
        collapsiblePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

        return collapsiblePanel;
    }

    @Override
    public boolean canSetObject(  Object object ) {
        // Null is accepted so the panel can be cleared; otherwise only a DrawingContext whose
        // shape the format can handle passes.
        return (object == null) || (object instanceof com.luciad.lucy.addons.drawing.context.DrawingContext) && format.canHandle(((com.luciad.lucy.addons.drawing.context.DrawingContext) object).getShape());
    }

    @Override
    public void setObject(  Object object ) {
        // Any pending edit of the previous object is dropped, so it is never applied to the new
        // one.
        pendingCurve = null;
        selectedObject = (com.luciad.lucy.addons.drawing.context.DrawingContext) object;
        rebuildCustomizerPanels();
    }

    @Override
    public Object getObject() {
        return getSelectedObject();
    }

    @Override
    public boolean applyChanges() {
        // Reconnection happens only after the sub-panels applied something; if nothing changed,
        // pendingCurve stays set until a later apply, another selection event or setObject.
        boolean hasChanged = super.applyChanges();
        if (hasChanged && pendingCurve != null) {
            moveCurve(pendingCurve, pendingForward);
            pendingCurve = null;
        }
        return hasChanged;
    }

    private boolean moveCurve(  final ILcdCurve curve, final boolean forward ) {
        CurveSequence curveSequence = getCurveSequence();
        List<ILcdCurve> curves = curveSequence.getCurves();

        // If the edited curve is no longer found in the sequence, nothing is reconnected.
        int index = curves.indexOf(curve);
        if (index < 0) {
            return true;
        }

        // Example with four curves: an edited start point of curve 0 gives swap -1, which a closed
        // sequence wraps to 3; an edited end point of curve 3 gives 4, wrapped to 0. On an open
        // sequence both return without reconnecting.
        int swap = index + (forward ? -1 : 1);

        // past either end, only closed sequences wrap around
        if (swap < 0 || swap >= curves.size()) {
            if (!getCurveEditor().isClosed(curveSequence)) {
                return true;
            }
            if (swap < 0) {
                swap += curves.size();
            } else {
                swap -= curves.size();
            }
        }

        ILcdModelReference reference = getSelectedObject().getLayer().getModel().getModelReference();
        ILcdCurve neighbour = curves.get(swap);

        // The helper method is chosen by edit direction and always receives the neighbour's index,
        // not the edited curve's.
        if (forward) {
            curveEditor.connectToNextCurve(curveSequence, swap, reference);
        } else {
            curveEditor.connectToPreviousCurve(getCurveSequence(), swap, reference);
        }

        // Looks up the panel that edits the neighbour curve, if that curve received a panel in
        // rebuildCustomizerPanels.
        for (com.luciad.lucy.gui.customizer.ILcyCustomizerPanel swapped : getCustomizerPanels()) {
            Object swappedObject = swapped.getObject();
            if (swappedObject instanceof com.luciad.lucy.addons.drawing.context.DrawingContext && ((com.luciad.lucy.addons.drawing.context.DrawingContext) swappedObject).getShape() == neighbour) {
                // The matching panel, found by shape identity, is handed its current object again
                // after the helper changed that neighbour.
                swapped.setObject(swappedObject);
                break;
            }
        }
        return false;
    }

    private void rebuildCustomizerPanels() {
        com.luciad.lucy.addons.drawing.context.DrawingContext selected = getSelectedObject();
        CurveSequence curveSequence = getCurveSequence();
        List<com.luciad.lucy.gui.customizer.ILcyCustomizerPanel> panels = getCustomizerPanels();

        if (selected == null || curveSequence == null) {
            clearCustomizerPanels();
        } else {
            List<ILcdCurve> curves = curveSequence.getCurves();
            // Sub-panels are reused only when their count equals the curve count and each one
            // accepts a context for the curve at its index; the contexts share the selection's
            // view, layer and payload.
            boolean match = panels.size() == curveSequence.getCurves().size();

            if (match) {
                for (int i = 0; i < curves.size(); i++) {
                    ILcdCurve curve = curves.get(i);
                    match &= panels.get(i).canSetObject(new com.luciad.lucy.addons.drawing.context.DrawingContext(selected.getView(), selected.getLayer(), selected.getPayload(), curve));
                }
                if (match) {
                    for (int i = 0; i < curves.size(); i++) {
                        ILcdCurve curve = curves.get(i);
                        panels.get(i).setObject(new com.luciad.lucy.addons.drawing.context.DrawingContext(selected.getView(), selected.getLayer(), selected.getPayload(), curve));
                    }
                    return;
                }
            }

            // A mismatch clears every sub-panel and builds them all again.
            clearCustomizerPanels();

            for (final ILcdCurve curve : curves) {
                com.luciad.lucy.addons.drawing.context.DrawingContext curveSelected = new com.luciad.lucy.addons.drawing.context.DrawingContext(selected.getView(), selected.getLayer(), selected.getPayload(), curve);

                com.luciad.lucy.gui.customizer.ILcyCustomizerPanel panel = null;

                // The first factory panel that can be created for the curve and implements
                // LinePropertyNames is used; any created panel that does not implement it is
                // discarded.
                for (com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory actionProvider : format.findFormat(curve).createShapeCustomizerPanelFactories()) {
                    if (actionProvider.canCreateCustomizerPanel(curveSelected)) {
                        com.luciad.lucy.gui.customizer.ILcyCustomizerPanel panel2 = actionProvider.createCustomizerPanel(curveSelected);
                        if (panel2 instanceof LinePropertyNames) {
                            panel = panel2;
                            break;
                        }
                    }
                }

                // A curve without such a panel gets none, so the panel count falls below the curve
                // count and the next rebuild cannot reuse panels.
                if (panel != null) {
                    panel.addPropertyChangeListener("startPoint", new CurveSelectionListener(this, panel, true));
                    panel.addPropertyChangeListener("endPoint", new CurveSelectionListener(this, panel, false));

                    panel.setObject(curveSelected);
                    addCustomizerPanel(panel);
                }
            }
        }
    }

    private void clearCustomizerPanels() {
        List<com.luciad.lucy.gui.customizer.ILcyCustomizerPanel> panels = getCustomizerPanels();
        // The loop ends only because removeCustomizerPanel takes the panel out of the list that
        // getCustomizerPanels returned; each removed panel is then given null.
        while (!panels.isEmpty()) {
            com.luciad.lucy.gui.customizer.ILcyCustomizerPanel panel = panels.get(0);
            removeCustomizerPanel(panel);
            panel.setObject(null);
        }
    }

    private com.luciad.lucy.addons.drawing.context.DrawingContext getSelectedObject() {
        return selectedObject;
    }

    private CurveSequence getCurveSequence() {
        com.luciad.lucy.addons.drawing.context.DrawingContext selected = getSelectedObject();
        return selected != null ? (CurveSequence) selected.getShape() : null;
    }

    private com.luciad.internal.lucy.addons.drawing.interaction.CurveConnectionHelper getCurveEditor() {
        return curveEditor;
    }
}
