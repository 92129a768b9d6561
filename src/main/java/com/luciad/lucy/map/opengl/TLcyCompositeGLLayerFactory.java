package com.luciad.lucy.map.opengl;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

import java.util.List;

/**
 * <p>Generic Composite of ILcdGLLayerFactories. Instances of this class manage a set of
 * (nested) factories that can create OpenGL layers from models. @see ILcdGLLayerFactory.
 * </p>
 */
public class TLcyCompositeGLLayerFactory extends TLcyGenericComposite<ILcdGLLayerFactory> implements ILcdGLLayerFactory {

  /**
   * Creates an empty composite GL layer factory.
   */
  public TLcyCompositeGLLayerFactory() {
  }

  /**
   * Creates a composite GL layer factory that iterates over the available GLLayerFactory instances.
   * @param aLucyEnv a non <code>null</code> Lucy environment instance.
   */
  public TLcyCompositeGLLayerFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ILcdGLLayerFactory.class);
  }


  ////////////////////////////////////////////////
  ////////////// ILcdFACTORY INTERFACE ///////////
  ////////////////////////////////////////////////

  /**
   * Add a GL layer factory
   *
   * @param aGLLayerFactory a non <code>null</code> GLLayerFactory
   */
  public void addGLLayerFactory(ILcdGLLayerFactory aGLLayerFactory) {
    add(aGLLayerFactory);
  }

  /**
   * Remove a GL layerfactory
   * @param aGLLayerFactory a in the composite contained
   */
  public void removeGLLayerFactory(ILcdGLLayerFactory aGLLayerFactory) {
    remove(aGLLayerFactory);
  }

  // Implementation of ILcdGLLayerFactory

  /**
   * Creates a layer and sets the given <code>aTargetView</code>.<p>
   * This implementation loops through the list of {@link ILcdGLLayerFactory contained} layer factories
   * and returns the first non-<code>null</code> layer created by one of them....
   */
  @Override
  public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aTargetView) {
    // The first factory in list order that returns a non-null layer wins, so later factories are
    // never tried once one succeeds.
    List<ILcdGLLayerFactory> layerFactories = getList();

    for (ILcdGLLayerFactory factory : layerFactories) {
      // Factories are not null-checked here, so a null element added to the composite would cause
      // a NullPointerException.
      ILcdGLLayer layer = factory.createLayer(aModel, aTargetView);
      if (layer != null) {
        return layer;
      }
    }
    // Returned when the composite is empty or every factory declines the model.
    return null;
  }

  /**
   * Indicates whether the given model can be interpreted by this factory.<p>
   * This implementation checks if one of the {@link ILcdGLLayerFactory contained} layer factories
   * can handle the model.
   */
  @Override
  public boolean isValidModel(ILcdModel aModel, ILcdGLView aTargetView) {
    List<ILcdGLLayerFactory> layerFactories = getList();

    for (ILcdGLLayerFactory layerFactory : layerFactories) {
      // This stops at the first factory that accepts the model, so an empty composite reports
      // false.
      if (layerFactory.isValidModel(aModel, aTargetView)) {
        return true;
      }
    }
    return false;
  }

  // Methods to help configure Lucy.

  /**
   * Get the number of GL layer factories
   *
   * @return the number of GL layer factories in the composite composite factory.
   */
  public int getGLLayerFactoryCount() {
    return getList().size();
  }

  /**
   * Get an OpenGL layer factory.
   *
   * @param aIndex Index of the GL layer factory to be returned.
   */
  public ILcdGLLayerFactory getGLLayerFactory(int aIndex) {
    // aIndex must be within 0 to getGLLayerFactoryCount() - 1, or List.get throws
    // IndexOutOfBoundsException.
    return getList().get(aIndex);
  }
}
