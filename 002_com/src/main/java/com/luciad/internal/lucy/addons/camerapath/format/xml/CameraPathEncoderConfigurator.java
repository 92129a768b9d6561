package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.schema.ar;
import com.luciad.format.xml.bind.schema.d;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModel;
import com.luciad.internal.lucy.addons.camerapath.model.CameraViewModelProperty;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelFactory;
import com.luciad.internal.lucy.addons.camerapath.path.CameraView;

public class CameraPathEncoderConfigurator implements d {

  @Override
  public void configureEncoder(ar aEncodeSchema) {
    RootBindingRegistrar.configureRoot(aEncodeSchema.bdH().bdL());
    registerBindings(aEncodeSchema);

    // Fixes the prefixes written for each namespace; the camera path namespace uses the same
    // prefix as the file extension.
    aEncodeSchema.l(CameraPathNames.NAMESPACE, "lcp", null);
    aEncodeSchema.l("http://www.opengis.net/gml/3.2", "gml", null);
    aEncodeSchema.l("http://www.w3.org/1999/xlink", "xlink", null);
  }

  /**
   * Must register the same type and class pairs as the decoder configurator, or files written here
   * cannot be read back.
   */
  private void registerBindings(ar aEncodeSchema) {
    CameraPathModelListBinding cameraPathModelListBinding = new CameraPathModelListBinding(aEncodeSchema);
    aEncodeSchema.bdJ().a(CameraPathBindings.CAMERA_PATH_BINDING.bdW(), CameraPathModel.class, cameraPathModelListBinding);

    CameraPathBinding cameraPathBinding = new CameraPathBinding(aEncodeSchema);
    aEncodeSchema.bdJ().a(CameraPathBindings.VIEW_MODEL_PROPERTY_BINDING.bdW(), CameraViewModelProperty.class, cameraPathBinding);

    WaypointListBinding waypointListBinding = new WaypointListBinding(aEncodeSchema);
    aEncodeSchema.bdJ().a(CameraPathBindings.VIEW_MODEL_BINDING.bdW(), CameraPathModelFactory.class, waypointListBinding);

    WaypointBinding waypointBinding = new WaypointBinding(aEncodeSchema);
    aEncodeSchema.bdJ().a(CameraPathBindings.VIEW_BINDING.bdW(), CameraView.class, waypointBinding);
  }

}
