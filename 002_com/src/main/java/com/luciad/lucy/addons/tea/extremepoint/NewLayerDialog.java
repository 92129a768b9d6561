/*
 * Layer builder that, before a layer is created, stores a model reference in the layer properties
 * and shows them in a modal OK/Cancel dialog; putModelReference returns whether the user chose OK.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.tea.LayerPropertiesPanel;
import com.luciad.internal.lucy.addons.tea.TerrainAltitudeProviders;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelReference;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Dialog to create a new extreme point layer.
 */
class NewLayerDialog extends ExtremePointLayerBuilder {
    protected NewLayerDialog(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyExtremePointAddOn aAddOn) {
        super(aLucyEnv, aProperties, aAddOn);
    }

    @Override
    protected boolean putModelReference(ALcyProperties aProperties) {
        ILcdModelReference modelRef = getLucyEnv().getDefaultModelReference();
        if (modelRef == null) {
            // Falls back to the geodetic reference from TerrainAltitudeProviders when the
            // environment has no default model reference.
            modelRef = (ILcdModelReference) TerrainAltitudeProviders.geodeticReference;
        }

        // Stored before the dialog opens, so the LayerPropertiesPanel is built on properties that
        // already hold the reference.
        aProperties.put("modelReference", modelRef, Object.class);
        return showCreateLayerDialog(aProperties, TLcdAWTUtil.findParentFrame(getLayer()));
    }

    private boolean showCreateLayerDialog(ALcyProperties aProperties, Component aParent) {
        int i = JOptionPane.showOptionDialog(aParent,
                                             new LayerPropertiesPanel(getLucyEnv(), aProperties),
                                             Language.getString("Create layer"),
                                             JOptionPane.OK_CANCEL_OPTION,
                                             JOptionPane.PLAIN_MESSAGE,
                                             null,
                                             new Object[]{Language.getString("OK"), Language.getString("Cancel")},
                                             Language.getString("OK"));
        // OK is option index 0, which equals OK_OPTION; choosing Cancel gives 1 and closing the
        // dialog gives CLOSED_OPTION (-1), and both count as not confirmed.
        return i == JOptionPane.OK_OPTION;
    }

}
