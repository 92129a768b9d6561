package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a GXY layer codec of the super method in order to add a listener to the
 * display settings of every decoded layer, so that its painter follows changes
 * in those settings.
 *
 * @see TLcyS57StyleSynchronizationFormatWrapper
 * @see TLcyS57StyleSynchronizationFormatWrapper#createGXYLayerWorkspaceCodecs()
 * @see StyleSynchronizationLayerFactory
 */
class StyleSynchronizationCodec extends com.luciad.internal.lucy.p.s {
  private final ILcyLucyEnv lucyEnv;

  StyleSynchronizationCodec(com.luciad.lucy.c.c aDelegate, ILcyLucyEnv lucyEnv) {
    super(aDelegate);
    this.lucyEnv = lucyEnv;
  }

  /**
   * This method uses the super method to create the object, and, if it is a GXY layer,
   * adds a LayerPainterSyncListener to synchronize the layer's painter with the display settings.
   *
   * @param aObject The parent object passed to the super method.
   * @param aStream The stream from which the data is retrieved.
   * @return The object created by the super method.
   */
  @Override
  public Object createObject(com.luciad.lucy.c.a aContext, Object aObject, InputStream aStream) throws IOException, com.luciad.lucy.c.p {
    // Objects that are not GXY layers are returned unchanged and get no listener.
    Object loadedObject = super.createObject(aContext, aObject, aStream);
    if (loadedObject instanceof ILcdGXYLayer) {
      ILcdModel model = ((ILcdGXYLayer)loadedObject).getModel();
      // This is the same lookup and listener setup as StyleSynchronizationLayerFactory, so layers
      // restored from a workspace follow the settings just like newly created ones.
      TLcdS52DisplaySettings displaySettings = com.luciad.internal.lucy.addons.i.q.a(lucyEnv, TLinS57Util.getProductType(model));
      LayerPainterSyncListener styleSettingsToPainterListener = new LayerPainterSyncListener(((ILcdGXYLayer)loadedObject), lucyEnv);
      displaySettings.addPropertyChangeListener(styleSettingsToPainterListener);
    }
    return loadedObject;
  }
}
