package com.luciad.internal.lucy.addons.camerapath.realtime.model;

import com.luciad.internal.lucy.addons.camerapath.model.LayeredModelDescriptor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.realtime.ILcdSimulatorModel;

import java.text.MessageFormat;

/**
 * Track model of a {@link CameraPathSimulatorModel}.
 * It stores the camera views of the simulator model in a TLcdVectorModel.
 */
public class CameraPathSimulatorTrackModel extends TLcdVectorModel {

  /**
   * Owning simulator model; this track model holds one ContextualCameraView per camera path.
   */
  private CameraPathSimulatorModel simulatorModel;

  /**
   * Creates a track model for the given simulator model.
   *
   * @param aCameraPathSimulatorModel The simulator model this track model belongs to
   */
  public CameraPathSimulatorTrackModel(CameraPathSimulatorModel aCameraPathSimulatorModel) {
    simulatorModel = aCameraPathSimulatorModel;

    ILcdModel static_model = simulatorModel.getCameraPathModel();
    // Assumes the static model's descriptor is a LayeredModelDescriptor; any other type fails here
    // with a ClassCastException.
    String display_name = buildDisplayName((LayeredModelDescriptor) static_model.getModelDescriptor());

    setModelDescriptor(new CameraPathSimulatorModelDescriptor("", "Realtime", display_name));
    // Shares the static model's reference so track elements are in the same coordinate system.
    setModelReference(static_model.getModelReference());
  }

  /**
   * Returns the simulator model this track model belongs to.
   * @return the simulator model this track model belongs to
   */
  public ILcdSimulatorModel getSimulatorModel() {
    return simulatorModel;
  }

  private static String buildDisplayName(LayeredModelDescriptor aDescriptor) {
    String display_name = aDescriptor.getDisplayName();
    if (display_name != null && !display_name.isEmpty()) {
      // An empty or null display name falls through to the layer id form, e.g. "Camera (3)" for
      // layer id 3.
      return TLcyLang.getString(display_name + " camera");
    } else {
      return MessageFormat.format(TLcyLang.getString("Camera ({0})"), aDescriptor.getLayerId());
    }
  }
}
