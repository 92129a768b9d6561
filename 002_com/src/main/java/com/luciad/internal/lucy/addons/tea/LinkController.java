/*
 * Follows the selected layer through SelectedLayerPlugin and links each reported layer, possibly
 * null, to the panel, which also stores it in the preferences.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.format.ALcyFormat;
import com.luciad.view.gxy.ILcdGXYLayer;

class LinkController extends SelectedLayerPlugin {

  final AbstractTeaPanel panel;

  public LinkController(AbstractTeaPanel panel, ALcyFormat context) {
    super(context);
    this.panel = panel;
  }

  @Override
  protected void onLayerChanged(ILcdGXYLayer layer) {
    this.panel.linkLayer(layer);
  }

}
