/*
 * Opens the layer properties dialog for the selected layers. The action is enabled only when the
 * dialog can customize that selection. onLayersChanged works out the answer on the calling thread
 * and applies it through EnableActionTask via invokeNowOrLater.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.Settings;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;

import java.awt.event.ActionEvent;

/**
 * Tests whether a chart, ..., supports changing its properties and opens the
 * dialog for editing the layer properties.
 */
public class LayerPropertiesAction extends MapLayerAction {

  /**
   * Read once when the class loads and passed to the dialog's setAlwaysCustomizable in every
   * instance.
   */
  private static final boolean fallbackOnGeneratedCustomizers = Settings.getBoolean(
      "com.luciad.lucy.addons.map.TLcyMapAddOn.fallbackOnGeneratedCustomizers");

  private LayerCustomizerSupport dialog;

  public LayerPropertiesAction(ILcyLucyEnv app, ILcyMapComponent aMapComponent) {
    super(aMapComponent);
    dialog = new LayerPropertiesDialog(this, app, this, aMapComponent, ApplyMode.OK_CANCEL_APPLY_BUTTONS);
    setShortDescription(Language.getString("Layer properties"));
    setHelpId("layerproperties");
    setIcon(TLcdIconFactory.create("layer_properties"));

    dialog.setAlwaysCustomizable(fallbackOnGeneratedCustomizers);

    refresh();
  }

  @Override
  protected void onLayersChanged() {
    // If this runs while dialog is still null, the action is disabled.
    final boolean canCustomize = dialog != null && dialog.canCustomize();
    TLcdAWTUtil.invokeNowOrLater(new EnableActionTask(this, canCustomize));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (dialog != null) {
      // The event is handed to the dialog, which opens the editor.
      dialog.actionPerformed(e);
    }
  }
}
