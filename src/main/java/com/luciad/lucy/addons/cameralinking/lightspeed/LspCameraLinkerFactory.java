/*
 * Chooses a Lightspeed camera linker from a type string and the dimension of the map's main view.
 * "NorthUp" and "TrackUp" are accepted only for 2D views, and "LookAt" and "LookFrom" only for 3D
 * views. Any other type or non-Lightspeed component is rejected. createCameraLinker converts the
 * object and model lists to arrays. It does not repeat the view check, so callers rely on
 * canCreateCameraLinker first.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.cameralinking.ALcyCameraLinker;
import com.luciad.lucy.map.cameralinking.ALcyCameraLinkerFactory;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;

import java.util.List;

class LspCameraLinkerFactory extends ALcyCameraLinkerFactory {

  /**
   * Passed only to LookAtCameraLinker3D instances.
   */
  private final double minimumLookAtDistance;

  LspCameraLinkerFactory(double aMinimumLookAtDistance) {
    minimumLookAtDistance = aMinimumLookAtDistance;
  }

  @Override
  public boolean canCreateCameraLinker(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, String aType, List<Object> aObjects, List<ILcdModel> aModels) {
    // Example: "LookAt" on a 2D view gives false, while "TrackUp" on the same view gives true.
    // Type names are matched case-sensitively through equals.
    return (aMapComponent instanceof ILcyLspMapComponent) &&
           (("NorthUp".equals(aType) && is2DView(aMapComponent)) ||
            ("TrackUp".equals(aType) && is2DView(aMapComponent)) ||
            ("LookAt".equals(aType) && is3DView(aMapComponent)) ||
            ("LookFrom".equals(aType) && is3DView(aMapComponent)));
  }

  @Override
  public ALcyCameraLinker createCameraLinker(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, String aType, List<Object> aObjects, List<ILcdModel> aModels) {
    // The component is cast without an instanceof check, so a non-Lightspeed component here throws
    // ClassCastException.
    if ("NorthUp".equals(aType)) {
      // Objects become an Object[]; models use a sized typed array so the result is an
      // ILcdModel[].
      return new NorthUpCameraLinker2D((ILcyLspMapComponent) aMapComponent, aObjects.toArray(), aModels.toArray(new ILcdModel[aModels.size()]));
    } else if ("TrackUp".equals(aType)) {
      return new TrackUpCameraLinker2D((ILcyLspMapComponent) aMapComponent, aObjects.toArray(), aModels.toArray(new ILcdModel[aModels.size()]));
    } else if ("LookAt".equals(aType)) {
      return new LookAtCameraLinker3D((ILcyLspMapComponent) aMapComponent, aObjects.toArray(), aModels.toArray(new ILcdModel[aModels.size()]), minimumLookAtDistance);
    } else if ("LookFrom".equals(aType)) {
      return new LookFromCameraLinker3D((ILcyLspMapComponent) aMapComponent, aObjects.toArray(), aModels.toArray(new ILcdModel[aModels.size()]));
    }
    // Reached for any type other than the four names, including null.
    return null;
  }

  private boolean is2DView(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    // The instanceof check is repeated so this returns false instead of throwing for
    // non-Lightspeed components.
    return (aMapComponent instanceof ILcyLspMapComponent) && (((ILcyLspMapComponent) aMapComponent).getMainView().getViewType() == ILspView.ViewType.VIEW_2D);
  }

  private boolean is3DView(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    return (aMapComponent instanceof ILcyLspMapComponent) && (((ILcyLspMapComponent) aMapComponent).getMainView().getViewType() == ILspView.ViewType.VIEW_3D);
  }
}
