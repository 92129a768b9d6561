/*
 * Saves and loads every camera link as one block of string properties in the workspace. The
 * per-link work is handed to the LinksWorkspaceCodec and the CameraLinksManager given at
 * construction. encode fills a fresh properties set and then writes it out; decode reads the
 * properties first and then restores the links from them.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link ALcyWorkspaceCodecDelegate Workspace codec delegate} used to encode and decode all the
 * {@link com.luciad.internal.lucy.addons.cameralinking.CameraLinkingManager.CameraLink camera links} present in the application.
 * Most of the codec logic is present in {@link LinksWorkspaceCodec}
 */
class CameraLinksCodecDelegate extends ALcyWorkspaceCodecDelegate {

  private final String uid;
  private LinksWorkspaceCodec linksWorkspaceCodec;
  private CameraLinksManager cameraLinksManager;

  public CameraLinksCodecDelegate(String aUID, LinksWorkspaceCodec aLinksWorkspaceCodec, CameraLinksManager aCameraLinksManager) {
    uid = aUID;
    linksWorkspaceCodec = aLinksWorkspaceCodec;
    cameraLinksManager = aCameraLinksManager;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException {
    ALcyProperties configuration = new TLcyStringProperties();
    // If the workspace codec is null, saveLinks writes nothing, and the empty set is still written
    // out.
    linksWorkspaceCodec.saveLinks(configuration, aWSCodec, cameraLinksManager);
    new TLcyStringPropertiesCodec().encode(configuration, aOut);
  }

  @Override
  public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException {
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);
    // restoreLinks first removes all current links, so decoding replaces the existing links
    // instead of adding to them.
    linksWorkspaceCodec.restoreLinks(configuration, aWSCodec, cameraLinksManager);
  }
}
