/*
 * Prepares the properties for a new line-of-sight layer and asks the user to confirm them. j
 * stores a model reference, then showCreateDialog shows a bF panel over the same properties in a
 * modal OK/Cancel dialog.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.az;
import com.luciad.internal.lucy.addons.tea.bF;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelReference;

import java.awt.Component;

import javax.swing.JOptionPane;

class CreateLosLayerDialog extends LosCoverageAddOnFactory {

  protected CreateLosLayerDialog(com.luciad.lucy.ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyLOSCoverageAddOn aAddOn) {
    super(aLucyEnv, aProperties, aAddOn);
  }

  @Override
  protected boolean j(ALcyProperties aProperties) {
    ILcdModelReference sourceReference = getLucyEnv().getDefaultModelReference();
    // Without a default reference in the environment, az.GGg is stored instead.
    if (sourceReference == null) {
      sourceReference = (ILcdModelReference) az.GGg;
    }

    aProperties.put("modelReference", sourceReference, Object.class);
    return showCreateDialog(aProperties, com.luciad.gui.TLcdAWTUtil.findParentFrame(getActiveMapComponent()));
  }

  private boolean showCreateDialog(ALcyProperties aProperties, Component aParent) {
    bF createLayerPropertiesPanel = new bF(getLucyEnv(), aProperties);
    // OK is the first option, index 0, which equals JOptionPane.OK_OPTION. Cancel returns 1 and
    // closing the window returns CLOSED_OPTION (-1), so only OK yields true.
    return JOptionPane.showOptionDialog(
            aParent,
            createLayerPropertiesPanel,
            com.luciad.lucy.util.language.TLcyLang.getString("Create layer"),
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE,
            null,
            new Object[]{com.luciad.lucy.util.language.TLcyLang.getString("OK"), com.luciad.lucy.util.language.TLcyLang.getString("Cancel")},
            com.luciad.lucy.util.language.TLcyLang.getString("OK"))==JOptionPane.OK_OPTION;
  }
}
