/*
 * Creates camera linkers for the three supported camera types on GL map components, and passes
 * every linker the same model monitor.
 */
package com.luciad.lucy.addons.cameralinking;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.cameralinking.ALcyCameraLinker;
import com.luciad.lucy.map.cameralinking.ALcyCameraLinkerFactory;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.List;

class CameraLinkerProvider extends ALcyCameraLinkerFactory {

  private AllLayersCameraLinkerFactory modelMonitor;

  CameraLinkerProvider(AllLayersCameraLinkerFactory modelMonitor) {
    this.modelMonitor = modelMonitor;
  }

  @Override
  public boolean canCreateCameraLinker(
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent,
      String type, List<Object> objects, List<ILcdModel> models) {
    // Only the type string and the kind of map component decide; objects and models are not
    // checked, so empty lists still pass.
    return ("LookAt".equals(type) ||
            "LookFrom".equals(type) ||
            "Follow".equals(type)) &&
           (mapComponent instanceof ILcyGLMapComponent);
  }

  @Override
  public ALcyCameraLinker createCameraLinker(
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent,
      String type,
      List<Object> objects,
      List<ILcdModel> models) {

    // The map component cast relies on canCreateCameraLinker having accepted it. The lists become
    // arrays in the same order, so objects[i] stays paired with models[i]; any other type yields
    // null.
    if ("LookAt".equals(type)) {
      return new LookAtCameraLink((ILcyGLMapComponent) mapComponent, objects.toArray(), models.toArray(new ILcdModel[models.size()]), modelMonitor);
    } else if ("LookFrom".equals(type)) {
      return new LookFromCameraLink((ILcyGLMapComponent) mapComponent, objects.toArray(), models.toArray(new ILcdModel[models.size()]), modelMonitor);
    } else if ("Follow".equals(type)) {
      return new FollowCameraLink((ILcyGLMapComponent) mapComponent, objects.toArray(), models.toArray(new ILcdModel[models.size()]), modelMonitor);
    } else {
      return null;
    }
  }
}
