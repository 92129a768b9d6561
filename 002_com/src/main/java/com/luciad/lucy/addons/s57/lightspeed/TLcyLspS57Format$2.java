/*
 * Builds a non-selectable S-52 Lightspeed layer for a model. The layer uses the display the
 * settings store returns for the S-57 model found in it, and the Lucy environment of the enclosing
 * TLcyLspS57Format.
 */
package com.luciad.lucy.addons.s57.lightspeed;

import com.luciad.internal.format.s57.S57ModelUtil;
import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.TLspLayer;

class TLcyLspS57Format$2 extends ALspSingleLayerFactory {
  final TLcyLspS57Format this$0;

  TLcyLspS57Format$2(TLcyLspS57Format this1) {
    this$0 = this1;
  }

  public TLspLayer createLayer(ILcdModel modelcontext) {
    return com.luciad.format.s52.lightspeed.S52LayerBuilder.newBuilder().display(S52SettingsStore.getOrCreateDisplay(this$0.getLucyEnv(), S57ModelUtil.findS57Model(modelcontext))).selectable(false).model(modelcontext).build();
  }

	@Override
	public boolean canCreateLayers(ILcdModel aModelContext) {
		// Claims every model; no check on S-57 content is made here.
		return true;
	}
}
