package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.view.TLcdS101DisplaySettings;
import com.luciad.lucy.util.e.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class S101DisplaySettingsCodec extends com.luciad.lucy.c.b {

  private final String uid;
  private final String settingsKey;
  private final com.luciad.lucy.d lucy;

  S101DisplaySettingsCodec(String uid, String settingsKey, com.luciad.lucy.d lucy) {
    this.uid = uid;
    this.settingsKey = settingsKey;
    this.lucy = lucy;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encode(com.luciad.lucy.c.a aContext, OutputStream aOutputStream) throws IOException {
    // With a null lucy, encode writes nothing to the stream.
    if (lucy != null) {
      TLcdS101DisplaySettings settings = com.luciad.internal.lucy.addons.j.b.b.g(lucy);
      com.luciad.lucy.util.j properties = new com.luciad.lucy.util.j();
      // settingsKey prefixes every property key; decode reads them back under the same key.
      com.luciad.internal.lucy.addons.j.b.b.a(settings, settingsKey, properties);
      new com.luciad.lucy.util.e.a.f().a(properties, aOutputStream);
    }
  }

  @Override
  public void decode(com.luciad.lucy.c.a aContext, InputStream aInputStream) throws IOException {
    // The stream is read before the null check, so it is consumed even when lucy is null.
    a_2 properties = new com.luciad.lucy.util.e.a.f().av(aInputStream);
    if (lucy != null) {
      TLcdS101DisplaySettings settings = com.luciad.internal.lucy.addons.j.b.b.g(lucy);
      com.luciad.internal.lucy.addons.j.b.b.a(properties, settingsKey, settings);
    }
  }
}
