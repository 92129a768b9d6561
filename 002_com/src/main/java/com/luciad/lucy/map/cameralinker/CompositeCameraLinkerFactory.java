package com.luciad.lucy.map.cameralinker;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.ElementList;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.Collection;
import java.util.List;

/**
 * Factory class specialized in making {@link CameraLinker}s out of a collection of {@link CameraLinkerFactory}s.
 */
public class CompositeCameraLinkerFactory extends ElementList<CameraLinkerFactory> {

  /**
   * Builds a factory without an environment, relying on the superclass's no-argument constructor.
   */
  public CompositeCameraLinkerFactory() {
  }

  public CompositeCameraLinkerFactory( ILcyLucyEnv aLucyEnv ) {
    super(aLucyEnv, CameraLinkerFactory.class);
  }

  /**
   * Indicates whether one of the registered factories can create a camera linker for the combination of the given
   * map component, camera type and ordered lists of tracked objects and models.
   *
   * @param aMapComponent the map component in question.
   * @param aCameraType a type for the camera.
   * @param aTrackedObjects the objects to track.
   * @param aTrackedModels the list of models for the tracked objects.
   * @return true if a camera linker can be made out of the combination of the given map component and the points to track.
   */
  public boolean canLink( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, String aCameraType,
                          List<Object> aTrackedObjects, List<ILcdModel> aTrackedModels) {
    // Returns false when no factories are registered.
    return canLinkAny( getList(), aMapComponent, aCameraType, aTrackedObjects, aTrackedModels );
  }

  private boolean canLinkAny( Collection<CameraLinkerFactory> aCameraLinkerFactories, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, String aCameraType,
      List<Object> aTrackedObjects, List<ILcdModel> aTrackedModels ) {
    // Factories are asked in list order, and the first one that accepts ends the search.
    for ( CameraLinkerFactory cameraLinkerFactory : aCameraLinkerFactories ) {
      if (cameraLinkerFactory.canLink(aMapComponent, aCameraType, aTrackedObjects, aTrackedModels)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Creates a {@link CameraLinker} with the first registered factory that can link the combination of the given map
   * component, camera type and ordered lists of tracked objects and models.
   *
   * @param aMapComponent the map component in question.
   * @param aCameraType a type for the camera.
   * @param aTrackedObjects the objects to track.
   * @param aTrackedModels the list of models for the tracked objects.
   * @return a {@link CameraLinker} for the combination of the given map component the points to track.
   * @throws IllegalArgumentException in case no camera linker could be created. In this case, #canLink will return false.
   */
  public CameraLinker createLinker( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, String aCameraType, List<Object> aTrackedObjects, List<ILcdModel> aTrackedModels ) {
    // Uses the same first-match order as canLink(), so a true answer there means this call gets a
    // linker instead of an exception.
    return createLinkerFrom( getList(), aMapComponent, aCameraType, aTrackedObjects, aTrackedModels );
  }

  private CameraLinker createLinkerFrom( Collection<CameraLinkerFactory> aCameraLinkerFactories, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, String aCameraType,
      List<Object> aTrackedObjects, List<ILcdModel> aTrackedModels) {
    for ( CameraLinkerFactory cameraLinkerFactory : aCameraLinkerFactories ) {
      // canLink() is checked again here, so a factory's createLinker() is only called for
      // combinations it accepted.
      if (cameraLinkerFactory.canLink(aMapComponent, aCameraType, aTrackedObjects, aTrackedModels)) {
        return cameraLinkerFactory.createLinker(aMapComponent, aCameraType, aTrackedObjects, aTrackedModels);
      }
    }
    // Reached when the list is empty or no factory accepted the combination.
    throw new IllegalArgumentException("TLcyCompositeCameraLinkerFactory: all registered ALcyCameraLinkerFactory's[" + getFactoryCount() + "] could not create a ALcyCameraLinker for the combination: map component[" + aMapComponent + "] camera type[" + aCameraType + "] objects[" + aTrackedObjects + "] models[" + aTrackedModels + "]");
  }

  private int getFactoryCount() {
    return getList().size();
  }
}
