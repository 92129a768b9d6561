/*
 * Aggregates camera linker factories registered in a generic composite and answers linker requests
 * on their behalf. Both public methods read the registered factories from `getList` and consult
 * them in list order. `canCreateCameraLinker` is true as soon as any factory accepts the
 * arguments. `createCameraLinker` delegates to the first factory that accepts them and throws
 * `IllegalArgumentException` when none does, so callers are expected to check
 * `canCreateCameraLinker` first.
 */
package com.luciad.lucy.map.cameralinking;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.Collection;
import java.util.List;

/**
 * Manages <code>ALcyCameraLinkerFactory</code> objects, by providing methods that forward the Camera Linker creation
 * calls to one of the registered <code>ALcyCameraLinkerFactory</code> objects.
 *
 * @see ALcyCameraLinkerFactory
 */
public class TLcyCompositeCameraLinkerFactory extends TLcyGenericComposite<ALcyCameraLinkerFactory> {

  /**
   * Constructs an empty composite camera linker factory.
   */
  public TLcyCompositeCameraLinkerFactory() {
  }

  /**
   * Constructs a composite camera linker factory for the given Lucy environment.
   */
  public TLcyCompositeCameraLinkerFactory(ILcyLucyEnv aLucyEnv) {
    // Passes the factory type to the generic composite base, which keeps the list that `getList`
    // returns.
    super(aLucyEnv, ALcyCameraLinkerFactory.class);
  }

  public boolean canCreateCameraLinker(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                                       String aType,
                                       List<Object> aObjects,
                                       List<ILcdModel> aModels) {
    // Evaluates the current registered factories each time it is called, so factories added later
    // are taken into account.
    return canCreateCameraLinkerFromAny(getList(), aMapComponent, aType, aObjects, aModels);
  }

  /**
   * Returns <code>true</code> if any of the linker factories in the given collection returned <code>true</code> from <code>canCreateCameraLinker</code>.
   */
  private boolean canCreateCameraLinkerFromAny(Collection<ALcyCameraLinkerFactory> aCollection,
                                               ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                                               String aType,
                                               List<Object> aObjects,
                                               List<ILcdModel> aModels) {
    // Stops at the first factory that accepts the arguments; an empty collection yields `false`.
    for (ALcyCameraLinkerFactory cameraLinkerFactory : aCollection) {
      if (cameraLinkerFactory.canCreateCameraLinker(aMapComponent, aType, aObjects, aModels)) {
        return true;
      }
    }
    return false;
  }

  public ALcyCameraLinker createCameraLinker(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                                             String aType,
                                             List<Object> aObjects,
                                             List<ILcdModel> aModels) {
    // Uses the same list and order as `canCreateCameraLinker`, so the factory found by that check
    // is the one asked to create the linker.
    return createFirstCameraLinker(getList(), aMapComponent, aType, aObjects, aModels);
  }

  /**
   * Returns the first camera linker that could process the request from the collection.
   */
  private ALcyCameraLinker createFirstCameraLinker(Collection<ALcyCameraLinkerFactory> aCollection,
                                                   ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                                                   String aType,
                                                   List<Object> aObjects,
                                                   List<ILcdModel> aModels) {
    for (ALcyCameraLinkerFactory cameraLinkerFactory : aCollection) {
      // `canCreateCameraLinker` is called again here even when the caller already checked it; when
      // several factories accept, the earliest in the list wins. For example, with factories A
      // (rejects) and B and C (both accept), B creates the linker.
      if (cameraLinkerFactory.canCreateCameraLinker(aMapComponent, aType, aObjects, aModels)) {
        return cameraLinkerFactory.createCameraLinker(aMapComponent, aType, aObjects, aModels);
      }
    }
    // Reached when no factory accepts, including when none are registered; the message reports the
    // factory count and every argument for diagnosis.
    throw new IllegalArgumentException("TLcyCompositeCameraLinkerFactory: all registered ALcyCameraLinkerFactory's[" + getFactoryCount() + "] could not create a ALcyCameraLinker" +
                                       " for the combination: map component[" + aMapComponent +"] camera type[" + aType + "] objects[" + aObjects + "] models[" + aModels + "]");
  }

  /**
   * Reads the size of the current list, so it reflects the factories registered at the time of the
   * failure.
   */
  private int getFactoryCount() {
    return getList().size();
  }

}
