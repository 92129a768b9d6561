/*
 * Decorating GXY layer factory: the delegate factory builds the layer. For each non-null layer, an
 * S52PainterSettingsListener is registered on the S-52 display settings for the model's product
 * type. Later changes to those settings are therefore pushed into that layer's painter settings.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.S52DisplaySettings;
import com.luciad.internal.format.s57.S57ModelUtil;
import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyS57StyleSynchronizationFormatWrapper$StyleSynchronizationLayerFactory implements ILcdGXYLayerFactory {
  private final ILcdGXYLayerFactory delegateFactory;
  private final ILcyLucyEnv lucyEnv;

  TLcyS57StyleSynchronizationFormatWrapper$StyleSynchronizationLayerFactory(ILcdGXYLayerFactory delegateFactory, ILcyLucyEnv lucyEnv) {
    this.delegateFactory = delegateFactory;
    this.lucyEnv = lucyEnv;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel model) {
    ILcdGXYLayer gxyLayer = this.delegateFactory.createGXYLayer(model);
    // A null layer from the delegate is returned as is, with no settings lookup and no listener.
    if (gxyLayer != null) {
      S52DisplaySettings displaySettings = S52SettingsStore.getOrCreateDisplay(this.lucyEnv, S57ModelUtil.getProductType(model));
      // A new listener is added for every layer created; nothing in this class removes it.
      displaySettings.addPropertyChangeListener(new S52PainterSettingsListener(gxyLayer, this.lucyEnv));
    }

    return gxyLayer;
  }
}
