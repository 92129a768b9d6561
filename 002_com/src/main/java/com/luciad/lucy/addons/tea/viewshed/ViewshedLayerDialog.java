/*
 * Lets the user edit viewshed layer properties before a layer is created: editLayerProperties puts
 * a model reference into the properties and shows them in a modal option dialog, returning whether
 * the user confirmed.
 */
package com.luciad.lucy.addons.tea.viewshed;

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
 * @exclude
 */
class ViewshedLayerDialog extends ViewshedListLayer {

  protected ViewshedLayerDialog(ILcyLucyEnv aLucyEnv, ALcyProperties aLayerProperties, TLcyViewshedAddOn aOwner) {
    super(aLucyEnv, aLayerProperties, aOwner);
  }

  @Override
  protected boolean editLayerProperties(ALcyProperties aLayerProperties) {
    ILcdModelReference mr = getLucyEnv().getDefaultModelReference();
    // Fall back to a geodetic reference when no model reference is available.
    if (mr == null) {
      mr = (ILcdModelReference) TerrainAltitudeProviders.geodeticReference;
    }

    // The reference is stored in the same properties object before the dialog opens, so the panel
    // built from those properties sees it.
    aLayerProperties.put("modelReference", mr, Object.class);
    return showCreateLayerDialog(aLayerProperties, TLcdAWTUtil.findParentFrame(getEventSource()));
  }

  private boolean showCreateLayerDialog(ALcyProperties aProperties, Component aParentComponent) {
    LayerPropertiesPanel panel = new LayerPropertiesPanel(getLucyEnv(), aProperties);

    int option = JOptionPane.showOptionDialog(aParentComponent,
                                              panel,
                                              Language.getString("Create layer"),
                                              JOptionPane.OK_CANCEL_OPTION,
                                              JOptionPane.PLAIN_MESSAGE,
                                              null,
                                              new Object[]{Language.getString("OK"), Language.getString("Cancel")},
                                              Language.getString("OK"));

    // With custom options the return value is an index: OK at index 0 equals
    // JOptionPane.OK_OPTION, while Cancel (1) and closing the window (−1) both give false.
    return option == JOptionPane.OK_OPTION;
  }
}
