/*
 * Saves and restores the camera links held by the link icon as a workspace codec delegate. On
 * encode, CameraLinkPersistence writes the links into a fresh string properties set, which f then
 * serializes to the stream. On decode, f reads the properties back and the persistence object
 * rebuilds the links on the same link icon.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class CameraLinkCodec extends com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate {

  private final String uid;
  private CameraLinkPersistence persistence;
  private LinkIcon linkIcon;

  /**
   * The ID is returned unchanged by getUID and identifies this delegate within the workspace.
   */
  public CameraLinkCodec(String aID, CameraLinkPersistence aPersistence, LinkIcon aLinkIcon) {
    uid = aID;
    persistence = aPersistence;
    linkIcon = aLinkIcon;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncode(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec) {
    // When the link icon's ayE() collection is empty, nothing is written for this delegate.
    return linkIcon.ayE().size() != 0;
  }

  @Override
  public void encode(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, OutputStream anOutputStream) throws IOException {
    com.luciad.lucy.util.properties.TLcyStringProperties properties = new com.luciad.lucy.util.properties.TLcyStringProperties();
    persistence.writeLinks(properties, aWorkspaceCodec, linkIcon);
    // Serialization must come after writeLinks, or an empty property set would be written.
    new com.luciad.lucy.util.e.a.f().a(properties, anOutputStream);
  }

  @Override
  public void decode(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, InputStream anInputStream) throws IOException {
    a_2 properties = new com.luciad.lucy.util.e.a.f().aI(anInputStream);
    persistence.readLinks(properties, aWorkspaceCodec, linkIcon);
  }

}
