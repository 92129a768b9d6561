package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.b.m;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves and loads the shared S-101 display settings ({@link m}) in a workspace.
 * @see TLcyS101FormatAddOn
 */
class S101DisplaySettingsCodecDelegate extends com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate {

  private final String uid;
  private final String stylePrefix;
  private final com.luciad.lucy.ILcyLucyEnv lucy;

  S101DisplaySettingsCodecDelegate(String aUid, String aStylePrefix, com.luciad.lucy.ILcyLucyEnv aLucy) {
    uid = aUid;
    stylePrefix = aStylePrefix;
    lucy = aLucy;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encode(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, OutputStream aOutput) throws IOException {
    // Without a Lucy environment, nothing is written to the stream.
    if (lucy != null) {
      m lSettings = com.luciad.internal.lucy.addons.j.b.b.g(lucy);
      // Copy the display settings into the properties:
      com.luciad.lucy.util.properties.TLcyStringProperties lDisplaySettings = new com.luciad.lucy.util.properties.TLcyStringProperties();
      // Keys are written with stylePrefix, and decode must read them back with the same prefix.
      com.luciad.internal.lucy.addons.j.b.b.a(lSettings, stylePrefix, lDisplaySettings);
      // Write the content to a stream:
      new com.luciad.lucy.util.e.a.f().a(lDisplaySettings, aOutput);
    }
  }

  @Override
  public void decode(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, InputStream aInput) throws IOException {
    // The stream is read even without a Lucy environment, so the input is consumed either way.
    a_2 lDisplaySettings = new com.luciad.lucy.util.e.a.f().aI(aInput);

    if (lucy != null) {
      m lSettings = com.luciad.internal.lucy.addons.j.b.b.g(lucy);
      // Apply the properties to the display settings:
      com.luciad.internal.lucy.addons.j.b.b.a(lDisplaySettings, stylePrefix, lSettings);
    }
  }
}
