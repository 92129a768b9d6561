package com.luciad.lucy.addons.cameralinking;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.cameralinking.CameraLinkingManager;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.cameralinking.ALcyCameraLinker;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ALcdGLTrackingCamera;

import java.io.IOException;
import java.util.List;

/**
 * Class that handles persisting map component camera link relations.
 * Keys in the properties file are prefixed with a given prefix. Each link is represented
 * by 3 different keys of the form: "link.[index].*" (with similar suffixes like .mapComponent, ...)
 */
class CameraLinkPersistence {

  private String linkPrefix;
  private TLcyCameraLinkAddOn cameraLinkAddOn;

  /**
   * Creates a new CameraLinkPersistence object.
   * @param linkPrefix The prefix to apply on each key in the properties file when storing a link.
   */
  public CameraLinkPersistence(String linkPrefix, TLcyCameraLinkAddOn cameraLinkAddOn) {
    this.linkPrefix = linkPrefix;
    this.cameraLinkAddOn = cameraLinkAddOn;
  }

  /**
   * Saves all current links to the given properties object
   * @param properties Properties to store the links in.
   * After calling this method the properties have the following keys: [linkPrefix]link.0.cameraLinker, [linkPrefix]link.0.cameraType, [linkPrefix]link.0.mapComponent, ...
   * @param codec Codec to encode camera linkers and map components
   * @param manager The link manager that manages all current camera links
   */
  public void saveLinks(ALcyProperties properties, ALcyWorkspaceCodec codec, MapComponentCameraLinks manager) {
    // Without a codec nothing is written, so a later restore finds no link keys and ends with no
    // links.
    if (codec == null) {
      return;
    }
    // encode the links
    List<CameraLinkingManager.CameraLink<ILcyGenericMapComponent<?, ?>>> links = manager.getLinks();
    try {
      for (int i = 0; i < links.size(); i++) {
        // Keys use the list index, so a skipped link leaves a gap, and restoreLinks stops at the
        // first missing index.
        String prefix = linkPrefix + "link." + i + ".";
        CameraLinkingManager.CameraLink link = links.get(i);
        // A null reference means no codec handles this linker; that link is skipped with a
        // warning.
        String linkReference = codec.encodeReference(link.getLinker(), null);
        if (linkReference == null) {
          sLogger.warn("No workspace codec found for ALcyCameraLinker " + link.getLinker());
        } else {
          properties.putString(prefix + "cameraLinker", linkReference);
          properties.putString(prefix + "cameraType", link.getCameraType());
          properties.putString(prefix + "mapComponent", codec.encodeReference(link.getMapComponent()));
        }
      }
    } catch (TLcyWorkspaceAbortedException e) {
      // an aborted encoding is ignored
    } catch (IOException e) {
      throw new IllegalArgumentException("the given ALcyWorkspaceCodec can't encode our camera link", e);
    }
  }

  /**
   * Restores the link with the given prefix.
   * @param prefix The prefix (link index) of the link to restore.
   * @param properties Properties to load the link properties from
   * @param codec Codec to decode camera linkers and map components
   * @param manager The link manager whose links are removed when decoding fails.
   * @return True when the link was loaded successfully, false otherwise
   */
  private boolean restoreLink(String prefix, ALcyProperties properties, ALcyWorkspaceCodec codec, MapComponentCameraLinks manager) {
    // All three keys must be present; a missing one marks the end of the stored links, not an
    // error.
    if (!properties.containsKey(prefix + "mapComponent")) {
      return false;
    }
    if (!properties.containsKey(prefix + "cameraType")) {
      return false;
    }
    if (!properties.containsKey(prefix + "cameraLinker")) {
      return false;
    }
    try {
      // The decoded map reference is cast straight to a GL map component, so another type fails
      // with a ClassCastException.
      final ILcyGLMapComponent map = (ILcyGLMapComponent) codec.decodeReference(properties.getString(prefix + "mapComponent", null));
      final String cameraType = properties.getString(prefix + "cameraType", "");
      Object ref = codec.decodeReference(properties.getString(prefix + "cameraLinker", null));
      final ALcyCameraLinker linker = ref instanceof ALcyCameraLinker ? (ALcyCameraLinker) ref : null;
      if (linker == null) {
        sLogger.debug("ALcyCameraLinker[" + ref + "] could not be restored from the workspace. " +
                      "This can for example happen when the camera path layer wasn't saved or could not be restored.");
      }
      // The link manager is changed on the AWT event thread, and this waits so each link is in
      // place before the next index is read.
      TLcdAWTUtil.invokeAndWait(
          new Runnable() {
            @Override
            public void run() {
              // Don't restore ALcyCameraLinker instances that could not be retrieved from the workspace.
              if (linker != null) {
                cameraLinkAddOn.getLinkManager().attachLinker(linker, cameraType, map);
              } else {
                cameraLinkAddOn.getLinkManager().unlink(map);
              }
            }
          }
      );
      return true;
    } catch (IOException e) {
      // On a decode failure every link restored so far is dropped before the exception is raised.
      manager.unlinkAll();
      throw new IllegalArgumentException("the given ALcyWorkspaceCodec can't decode our camera link", e);
    }
  }

  /**
   * Restores all the links and adds them to the given link manager.
   * @param properties Properties to load the link properties from.
   * @param codec Codec to decode camera linkers and map components.
   * @param manager The link manager to add the links to.
   */
  public void restoreLinks(ALcyProperties properties, ALcyWorkspaceCodec codec, MapComponentCameraLinks manager) {
    // Existing links are cleared first, so the workspace's links replace them rather than add to
    // them.
    manager.unlinkAll();
    boolean done = false;
    int i = 0;

    // Reads link.0., link.1., ... until the first index lacking one of its three keys.
    while (!done) {
      String prefix = linkPrefix + "link." + i + ".";
      if (!restoreLink(prefix, properties, codec, manager)) {
        done = true;
      }
      i++;
    }
  }

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdGLTrackingCamera.class.getName());
}
