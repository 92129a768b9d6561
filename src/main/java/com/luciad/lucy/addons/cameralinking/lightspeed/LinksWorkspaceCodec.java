/*
 * Saves each camera link of a manager as a workspace reference under numbered keys, followed by a
 * count, and reads them back. saveLinks skips links the workspace codec cannot reference and
 * numbers only the links it writes, so the numbers have no gaps. restoreLinks clears the manager
 * and then decodes the link for each number up to the count. Each decoded link is attached on the
 * AWT event thread through the add-on's link icon.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.cameralinking.CameraLinkingManager;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.List;

/**
 * Lightspeed codec for camera links that does most of the work for encoding/decoding links.
 * The CameraLinksCodecDelegate is designed to delegate here.
 */
class LinksWorkspaceCodec {
  private String prefix;
  private TLcyLspCameraLinkAddOn addOn;

  /**
   * With prefix "x.", the first link is stored under "x.link.0.cameraLink" and the count under
   * "x.linksCount".
   */
  private static String linkKey = "cameraLink";
  private static String linkPrefix = "link.";
  private static String linksCountKey = "linksCount";

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(LinksWorkspaceCodec.class.getName());

  public LinksWorkspaceCodec(String aPrefix, TLcyLspCameraLinkAddOn aAddon) {
    prefix = aPrefix;
    addOn = aAddon;
  }

  public void saveLinks(ALcyProperties aPropertiesSFCT, ALcyWorkspaceCodec aWSCodec, CameraLinksManager aManager) throws IOException {
    // With no workspace codec, not even the count is written, so a later restore finds no count
    // and restores nothing.
    if (aWSCodec == null) {
      return;
    }

    List<CameraLinkingManager.CameraLink<ILcyLspMapComponent>> links = aManager.getLinks();
    int encodedLinkCount = 0;
    for (CameraLinkingManager.CameraLink<ILcyLspMapComponent> link : links) {
      if (!aWSCodec.canEncodeReference(link)) {
        LOGGER.warn("No workspace codec found for ALcyLspCameraLinker " + link.getLinker());
        continue;
      }

      // The counter grows only for links that are written: with three links where the second
      // cannot be encoded, the keys use numbers 0 and 1 and the count is 2.
      String linkPrefixName = prefix + linkPrefix + encodedLinkCount++ + ".";
      String linkReference = aWSCodec.encodeReference(link);
      aPropertiesSFCT.putString(linkPrefixName + linkKey, linkReference);
    }
    aPropertiesSFCT.putInt(prefix + linksCountKey, encodedLinkCount);
  }

  public void restoreLinks(ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec, CameraLinksManager aManagerSFCT) throws IOException {
    // All existing links are removed before restoring, even when the properties hold no links.
    aManagerSFCT.unlinkAll();

    // With no stored count, -1 is used and nothing is restored.
    int linksCount = aProperties.getInt(prefix + linksCountKey, -1);
    for (int linkIndex = 0; linkIndex < linksCount; linkIndex++) {
      String linkPrefixName = prefix + linkPrefix + linkIndex + ".";
      // A link that fails is only logged; the other links are still restored.
      if (!restoreLink(linkPrefixName, aProperties, aWSCodec)) {
        LOGGER.warn("A camera link encoded in the workspace could not be found or could not be properly decoded; this link will not be restored");
      }
    }
  }

  private boolean restoreLink(String aLinkPrefix, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException {
    if (!aProperties.containsKey(aLinkPrefix + linkKey)) {
      return false;
    }
    Object object = aWSCodec.decodeReference(aProperties.getString(aLinkPrefix + linkKey, null));

    // Rejects both a null result and an object that is not a camera link.
    if (!(object instanceof CameraLinkingManager.CameraLink)) {
      return false;
    }

    final CameraLinkingManager.CameraLink<?> link = (CameraLinkingManager.CameraLink) object;
    // invokeAndWait blocks until the attach has run on the event thread. True is returned even
    // when the map is not a Lightspeed map and the attach was skipped.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        if (link.getMapComponent() instanceof ILcyLspMapComponent) {
          // The link is attached through the add-on's link icon rather than through the manager
          // passed to restoreLinks.
          addOn.getLinkIcon().attachLinker(link.getLinker(), link.getCameraType(), (ILcyLspMapComponent) link.getMapComponent());
        }
      }
    });

    return true;
  }
}
