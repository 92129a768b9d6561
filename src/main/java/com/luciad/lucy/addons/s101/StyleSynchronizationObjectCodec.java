/*
 * Wraps a workspace object codec so that the GXY layers it restores keep following the shared S101
 * display settings. The delegate does all the decoding. This class only hooks a settings listener
 * onto the result, and that listener restyles the layer on each settings change.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.internal.lucy.addons.s101settings.S101SettingsStore;
import com.luciad.internal.lucy.workspace.DelegatingObjectCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.io.InputStream;

class StyleSynchronizationObjectCodec extends DelegatingObjectCodec {

  /**
   * Used to look up the settings and to build each listener.
   */
  private final ILcyLucyEnv lucy;

  StyleSynchronizationObjectCodec(ALcyWorkspaceObjectCodec aDelegate, ILcyLucyEnv aLucyEnv) {
    super(aDelegate);
    this.lucy = aLucyEnv;
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aContext, Object aObject, InputStream aInputStream) throws IOException, TLcyWorkspaceAbortedException {
    // The delegate reads the stream and builds the object. This method never reads aInputStream
    // itself.
    Object result = super.createObject(aContext, aObject, aInputStream);
    // Restored layers get the same listener that StyleSynchronizationLayerFactory adds to new
    // layers. Any other decoded object is returned untouched.
    if (result instanceof ILcdGXYLayer) {
      DisplaySettings settings = S101SettingsStore.getOrCreateSettings(lucy);
      settings.addPropertyChangeListener(new S101SettingsChangeListener((ILcdGXYLayer) result, lucy));
    }
    return result;
  }
}
