package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.view.TLcdS101DisplaySettings;
import com.luciad.internal.lucy.p.s;
import com.luciad.view.gxy.A;

import java.io.IOException;
import java.io.InputStream;

class StyleSynchronizationObjectCodec extends s {

  private final com.luciad.lucy.d lucy;

  StyleSynchronizationObjectCodec(com.luciad.lucy.c.c aDelegate, com.luciad.lucy.d aLucyEnv) {
    super(aDelegate);
    this.lucy = aLucyEnv;
  }

  @Override
  public Object createObject(com.luciad.lucy.c.a aContext, Object aObject, InputStream aInputStream) throws IOException {
    Object result = super.createObject(aContext, aObject, aInputStream);
    // Restored layers get the same listener that StyleSynchronizationLayerFactory adds to new
    // layers. Any other decoded object is returned untouched.
    if (result instanceof A) {
      TLcdS101DisplaySettings settings = com.luciad.internal.lucy.addons.j.b.b.g(lucy);
      settings.addPropertyChangeListener(new S101SettingsChangeListener((A) result, lucy));
    }
    return result;
  }
}
