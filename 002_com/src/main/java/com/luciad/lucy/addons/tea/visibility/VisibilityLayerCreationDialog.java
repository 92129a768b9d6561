/*
 * Adds a confirmation step to layer creation. The model reference is filled in, and the user edits
 * the creation properties in a modal dialog. Creation goes on only if OK is chosen.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.tea.LayerPropertiesPanel;
import com.luciad.internal.lucy.addons.tea.TerrainAltitudeProviders;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelReference;

import java.awt.Component;

import javax.swing.JOptionPane;

class VisibilityLayerCreationDialog extends VisibilityLayerCreator {

  protected VisibilityLayerCreationDialog(ILcyLucyEnv lucyEnv, ALcyProperties aProperties, TLcyVisibilityAddOn addOn) {
    super(lucyEnv, aProperties, addOn);
  }

  @Override
  protected boolean putModelReference(ALcyProperties aProperties) {
    // Falls back to the geodetic reference from TerrainAltitudeProviders when the environment has
    // no default.
    ILcdModelReference modelReference = getLucyEnv().getDefaultModelReference();
    if (modelReference == null) {
      modelReference = (ILcdModelReference) TerrainAltitudeProviders.geodeticReference;
    }
    // The reference is stored before the dialog opens, so it stays in aProperties even if the user
    // cancels.
    aProperties.put("modelReference", modelReference, Object.class);
    return showCreateDialog(aProperties, TLcdAWTUtil.findParentFrame(getLayer()));
  }

  private boolean showCreateDialog(ALcyProperties aProperties, Component aParent) {
    LayerPropertiesPanel panel = new LayerPropertiesPanel(getLucyEnv(), aProperties);
    Object[] options = {Language.getString("OK"), Language.getString("Cancel")};
    int optionChosen = JOptionPane.showOptionDialog(aParent, panel, Language.getString("Create layer"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, Language.getString("OK"));
    // OK is option 0, which equals YES_OPTION; Cancel or closing the dialog gives false.
    return optionChosen == JOptionPane.YES_OPTION;
  }

}
