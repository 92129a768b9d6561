/*
 * Linker factory for c map components that knows four linker types: NorthUp, TrackUp, LookAt and
 * LookFrom. The a() method decides whether a type fits the current view mode, and b() builds the
 * matching linker from the tracked objects and models. Only LookAt linkers receive the configured
 * minimum distance.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.lucy.map.b.a_2;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.l_2;

import java.util.List;

class LinkerFactory extends com.luciad.lucy.map.b.b {

  /**
   * The add-on reads this from preferences with a default of 300.0.
   */
  private final double lookAtMinDistance;

  LinkerFactory(double aLookAtMinDistance) {
    lookAtMinDistance = aLookAtMinDistance;
  }

  /**
   * NorthUp and TrackUp require the main view's dgb() to equal l_2.Wer, and LookAt and LookFrom
   * require l_2.Wes. For example, a LookAt request on a view in Wer mode returns false.
   */
  @Override
  public boolean a(ILcyGenericMapComponent<? extends ILcdView, ? extends com.luciad.view.ILcdLayer> aMapComponent, String aLinkerType, List<Object> aTrackedObjects, List<ILcdModel> aTrackedModels) {
    if (aMapComponent instanceof com.luciad.lucy.map.lightspeed.c) {
      if ("NorthUp".equals(aLinkerType)) {
        return isRotationMode(aMapComponent);
      } else if ("TrackUp".equals(aLinkerType)) {
        return isRotationMode(aMapComponent);
      } else if ("LookAt".equals(aLinkerType)) {
        return isViewMode(aMapComponent);
      } else if ("LookFrom".equals(aLinkerType)) {
        return isViewMode(aMapComponent);
      }
    }
    // This covers map components of other types and unknown type strings.
    return false;
  }

  /**
   * b() does not call a() itself and casts the component to c directly, so callers must check a()
   * first or a ClassCastException can follow.
   */
  @Override
  public a_2 b(ILcyGenericMapComponent<? extends ILcdView, ? extends com.luciad.view.ILcdLayer> aMapComponent, String aLinkerType, List<Object> aTrackedObjectsList, List<ILcdModel> aTrackedModelsList) {
    if ("NorthUp".equals(aLinkerType)) {
      // The object list and the model list become arrays of the same length and order, which keeps
      // them index-aligned.
      return new NorthUpLinker((com.luciad.lucy.map.lightspeed.c) aMapComponent, aTrackedObjectsList.toArray(), aTrackedModelsList.toArray(new ILcdModel[aTrackedModelsList.size()]));
    } else if ("TrackUp".equals(aLinkerType)) {
      return new TrackUpLinker((com.luciad.lucy.map.lightspeed.c) aMapComponent, aTrackedObjectsList.toArray(), aTrackedModelsList.toArray(new ILcdModel[aTrackedModelsList.size()]));
    } else if ("LookAt".equals(aLinkerType)) {
      // Only LookAt receives lookAtMinDistance; the other three linker types are built without it.
      return new LookAtLinker((com.luciad.lucy.map.lightspeed.c) aMapComponent, aTrackedObjectsList.toArray(), aTrackedModelsList.toArray(new ILcdModel[aTrackedModelsList.size()]),  lookAtMinDistance);
    } else if ("LookFrom".equals(aLinkerType)) {
      return new LookFromLinker((com.luciad.lucy.map.lightspeed.c) aMapComponent, aTrackedObjectsList.toArray(), aTrackedModelsList.toArray(new ILcdModel[aTrackedModelsList.size()]));
    }

    // Unknown types yield null, which createLinker in the workspace codec passes through
    // unchanged.
    return null;
  }

  /**
   * The instanceof guard lets this helper run on any component, even though a() has already
   * checked the type.
   */
  private boolean isRotationMode(ILcyGenericMapComponent<? extends ILcdView, ? extends com.luciad.view.ILcdLayer> aMapComponent) {
    return (aMapComponent instanceof com.luciad.lucy.map.lightspeed.c) && (((com.luciad.lucy.map.lightspeed.c) aMapComponent).getMainView().dgb() == l_2.Wer);
  }

  private boolean isViewMode(ILcyGenericMapComponent<? extends ILcdView, ? extends com.luciad.view.ILcdLayer> aMapComponent) {
    return (aMapComponent instanceof com.luciad.lucy.map.lightspeed.c) && (((com.luciad.lucy.map.lightspeed.c) aMapComponent).getMainView().dgb() == l_2.Wes);
  }

}
