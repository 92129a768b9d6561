/*
 * Saves camera links into workspace properties and restores them from there, using a key prefix
 * given at construction. writeLinks stores each link that the workspace codec can encode as a
 * reference string under a numbered key, and then stores how many were written. readLinks clears
 * the context's linkers and reads that count back. For each index, loadLink decodes the reference
 * and, if it is a CameraLink, runs a CameraLinkRestorer on the AWT event thread and waits for it
 * to finish.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.internal.lucy.addons.cameralink.CameraLink;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

/**
 * Utility class used to persist links in the Lucy workspace.
 */
class CameraLinkPersistence {

  /**
   * Key suffix under which each link's encoded reference is stored.
   */
  private static String CAMERA_LINK_KEY = "cameraLink";
  /**
   * Segment placed before each link's index, giving keys such as prefix + "link.0.cameraLink".
   */
  private static String LINK_PREFIX = "link.";
  /**
   * Key suffix for the number of links written; readLinks uses it as the loop bound.
   */
  private static String LINKS_COUNT_KEY = "linksCount";

  private String prefix;
  /**
   * Package-visible so CameraLinkRestorer can reach the add-on's link icon.
   */
  TLcyLspCameraLinkAddOn addOn;

  private static final Logger LOGGER = LoggerFactory.getLogger(CameraLinkPersistence.class.getName());

  public CameraLinkPersistence(String aPrefix, TLcyLspCameraLinkAddOn aAddOn) {
    prefix = aPrefix;
    addOn = aAddOn;
  }

  public void writeLinks(ALcyProperties aProperties, ALcyWorkspaceCodec aWorkspaceCodec, LinkContext aContext) throws IOException {
    // With no codec nothing is written, not even the count, so a later read of the same properties
    // finds no count and restores nothing.
    if (aWorkspaceCodec == null) {
      return;
    }

    List<CameraLink> links = aContext.getLinkers();
    int linkIndex = 0;
    for (CameraLink link : links) {
      // Make sure we can encode this ALcyLspCameraLinker
      if (!aWorkspaceCodec.canEncodeReference(link)) {
        LOGGER.warn("No workspace codec found for ALcyLspCameraLinker " + link.getLinker());
        continue;
      }

      // The index only advances for links that are written, so keys stay dense. With three links
      // where the middle one cannot be encoded, keys 0 and 1 are written and the count is 2.
      String key = prefix + LINK_PREFIX + linkIndex++ + ".";
      // Write out the key
      String encodedReference = aWorkspaceCodec.encodeReference(link);
      aProperties.putString(key + CAMERA_LINK_KEY, encodedReference);
    }

    // Written after the loop so that it equals the number of keys actually stored.
    aProperties.putInt(prefix + LINKS_COUNT_KEY, linkIndex);
  }

  public void readLinks(ALcyProperties aProperties, ALcyWorkspaceCodec aWorkspaceCodec, LinkContext aContext) throws IOException {
    // Cleared first so restored links replace existing ones rather than being added to them.
    aContext.clearLinkers();

    // A missing count gives -1, so the loop body never runs.
    int nbLinks = aProperties.getInt(prefix + LINKS_COUNT_KEY, -1);

    // Indices run from 0 to count - 1, matching the dense numbering used by writeLinks; one failed
    // index is logged and skipped without stopping the rest.
    for (int i = 0; i < nbLinks; i++) {
      if (!loadLink(prefix + LINK_PREFIX + i + ".", aProperties, aWorkspaceCodec)) {
        LOGGER.warn("A camera link encoded in the workspace could not be found or could not be properly decoded; this link will not be restored");
      }
    }
  }

  /**
   * Returns false when the key is absent or the reference does not decode to a CameraLink. It
   * returns true only after the link has been re-added on the event thread.
   */
  private boolean loadLink(String aKey, ALcyProperties aProperties, ALcyWorkspaceCodec aWorkspaceCodec) throws IOException {
    String encodedRefKey = aKey + CAMERA_LINK_KEY;
    if (!aProperties.containsKey(encodedRefKey)) {
      return false;
    }

    String reference = aProperties.getString(encodedRefKey, null);

    Object decodedReference = aWorkspaceCodec.decodeReference(reference);
    if (!(decodedReference instanceof CameraLink)) {
      return false;
    }

    CameraLink cameraLink = (CameraLink) decodedReference;

    // Re-add the link and wait for it to finish
    TLcdAWTUtil.invokeAndWait(new CameraLinkRestorer(this, cameraLink));
    return true;
  }
}
