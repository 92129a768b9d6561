package com.luciad.lucy.map.cameralinking;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.List;

/**
 * Factory for <code>ALcyCameraLinker</code> objects.
 *
 * Typically, a camera linker only supports linking of cameras from certain types. If the camera linker
 * is intended for cameras of these types only, the <code>ALcyCameraLinkerFactory</code>
 * <code>canCreateCameraLinker()</code> method should be implemented to indicate which combinations of cameras can be handled.
 *
 * @see ALcyCameraLinker
 */
public abstract class ALcyCameraLinkerFactory {

  /**
   * Indicates whether this factory can create a camera linker for the given arguments.
   *
   * @param aMapComponent the map component for which the camera linker is to be created.
   * @param aType the type of camera linker
   * @param aObjects the cameras that should be linked.
   * @param aModels the models of the layers associated with the given map component.
   * @return <code>true</code> if this factory can create a <code>ALcyCameraLinker</code> in which all of the
   * given cameras can be linked as a group, <code>false</code> otherwise.
   */
  public abstract boolean canCreateCameraLinker(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                                                String aType,
                                                List<Object> aObjects,
                                                List<ILcdModel> aModels );

  /**
   * Creates a camera linker.
   * This method will only be invoked to create a camera linker, if the factory returns <code>true</code>
   * for <code>ALcyCameraLinkerFactory#canCreateCameraLinker(com.luciad.lucy.map.ILcyGenericMapComponent,String,java.util.List,java.util.List)</code> using the same arguments.
   *
   * @param aMapComponent the map component for which the camera linker is to be created.
   * @param aType the type of camera linker
   * @param aObjects the cameras that should be linked.
   * @param aModels the models of the layers associated with the given map component.
   */
  public abstract ALcyCameraLinker createCameraLinker(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                                                      String aType,
                                                      List<Object> aObjects,
                                                      List<ILcdModel> aModels);

}
