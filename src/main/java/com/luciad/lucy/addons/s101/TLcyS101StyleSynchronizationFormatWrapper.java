/*
 * Wraps an ALcyFormat so that its GXY layers and their workspace codecs join S101 style
 * synchronization. The wrapped format's layer factory is decorated with
 * StyleSynchronizationLayerFactory. Each layer workspace codec is wrapped in a
 * StyleSynchronizationObjectCodec.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.ALcyFormatWrapper;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyS101StyleSynchronizationFormatWrapper extends ALcyFormatWrapper {

  TLcyS101StyleSynchronizationFormatWrapper(ALcyFormat aFormat) {
    super(aFormat);
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    ILcdGXYLayerFactory delegate = super.createGXYLayerFactory();
    // A null factory from the wrapped format comes back as null instead of being wrapped.
    return delegate == null ? null : new TLcyS101StyleSynchronizationFormatWrapper$StyleSynchronizationLayerFactory(delegate, getLucyEnv());
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] delegateCodecs = super.createGXYLayerWorkspaceCodecs();

    // The result keeps the delegate's length and order, one wrapper per codec; an empty array
    // gives an empty array.
    ALcyWorkspaceObjectCodec[] result = new ALcyWorkspaceObjectCodec[delegateCodecs.length];
    for (int i = 0; i < delegateCodecs.length; i++) {
      result[i] = new StyleSynchronizationObjectCodec(delegateCodecs[i], getLucyEnv());
    }
    return result;
  }

}
