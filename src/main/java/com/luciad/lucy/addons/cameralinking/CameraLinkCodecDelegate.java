/*
 * Turns camera tracking data found in a workspace into a LookFrom camera link. decode reads the
 * stream as string properties and resolves the tracked domain object and the layer holding it
 * through the workspace codec. It then pairs the object with that layer's model and hands both to
 * the add-on's link manager for the first GL map component. encode writes nothing, so only reading
 * a workspace has an effect.
 */
package com.luciad.lucy.addons.cameralinking;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.glmap.TLcyGLMapAddOn;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Workspace codec delegate that restores camera tracking data stored under the camera tracking add-on's keys
 * as a LookFrom camera link on the first GL map component.
 */
class CameraLinkCodecDelegate extends ALcyWorkspaceCodecDelegate {

  /**
   * The value returned by getUID; it is built on the camera tracking add-on's name rather than on
   * this package's.
   */
  private static String uid = "com.luciad.lucy.addons.cameratracking.TLcyCameraTrackingAddOn.codecDelegate";
  private ILcyLucyEnv lucyEnv;
  private TLcyCameraLinkAddOn cameraLinkAddOn;

  CameraLinkCodecDelegate(ILcyLucyEnv lucyEnv, TLcyCameraLinkAddOn cameraLinkAddOn) {
    this.lucyEnv = lucyEnv;
    this.cameraLinkAddOn = cameraLinkAddOn;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encode(ALcyWorkspaceCodec codec, OutputStream out) throws IOException, TLcyWorkspaceAbortedException {
    //nothing is encoded, this delegate only decodes
    return;
  }

  @Override
  public void decode(ALcyWorkspaceCodec codec, InputStream in) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(in);

    // Without the domain object key there is nothing to restore, and decode returns before any
    // reference is decoded or any map is touched.
    if (!configuration.containsKey("TLcyCameraTrackingAddOn.domainObject")) {
      //no camera tracking data in this workspace
      return;
    }

    final List<Object> domainObjects = new ArrayList<Object>();
    final List<ILcdModel> models = new ArrayList<ILcdModel>();
    Object domainObject = codec.decodeReference(
        configuration.getString("TLcyCameraTrackingAddOn.domainObject", null));

    Object ref = codec.decodeReference(configuration.getString("TLcyCameraTrackingAddOn.containingLayer", null));
    // A reference that doesn't resolve to a layer ends decode with an IllegalArgumentException, so
    // no link is made.
    if (ref instanceof ILcdLayer) {
      ILcdModel model = ((ILcdLayer) ref).getModel();
      domainObjects.add(domainObject);
      models.add(model);

      TLcyGLMapAddOn glmap = lucyEnv.retrieveAddOnByClass(TLcyGLMapAddOn.class);
      // Without the GL map add-on the object and model are collected but never linked.
      if (glmap != null) {
        // Ensure there is at least one GL map component
        if (glmap.getMapManager().getMapComponentCount() == 0) {
          glmap.getGLMapBackEnd().createMapComponent();
        }
        // Index 0 is always present here, because the step above creates a component when the
        // count is zero.
        final ILcyGLMapComponent mapComponent3D =
            (ILcyGLMapComponent) glmap.getMapManager().getMapComponent(0);
        // Linking runs on the AWT event thread and decode waits for it to finish; the lists and
        // the component are final so the anonymous Runnable can use them.
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            cameraLinkAddOn.getLinkManager().linkCameras(
                domainObjects,
                models,
                mapComponent3D,
                "LookFrom");
          }
        });
      }
    } else {
      throw new IllegalArgumentException("Layer in workspace is not a layer");
    }
  }
}
