package com.luciad.lucy.util.measure;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.model.ILcdModel;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.util.measure.ModelMeasureProvider;

import java.util.List;

/**
 * <p>A wrapper around a list of {@link ILcdModelMeasureProviderFactory}.</p>
 */
public class TLcyCompositeModelMeasureProviderFactory extends ElementList<ILcdModelMeasureProviderFactory>
    implements ILcdModelMeasureProviderFactory {

  /**
   * Creates a composite without an application environment.
   */
  public TLcyCompositeModelMeasureProviderFactory() {
  }

  /**
   * Creates a composite bound to the given application environment.
   *
   * @param aLucyEnv the application env.
   */
  public TLcyCompositeModelMeasureProviderFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ILcdModelMeasureProviderFactory.class);
  }

  /**
   * Delegates the request to the contained factories
   * and returns the first non-null provider.
   *
   * @return the first provider found, or null if no factory supplies one
   */
  @Override
  public ModelMeasureProvider createModelMeasureProvider(ILcdModel aModel) {
    // Order matters: factories are asked in list order, so a factory inserted earlier with
    // addFactoryAt shadows later ones for any model it accepts.
    for (ILcdModelMeasureProviderFactory factory : getList()) {
      // A factory that does not handle the model answers null, which passes the request on to the
      // next factory instead of ending the search.
      ModelMeasureProvider modelMectricProvider = factory.createModelMeasureProvider(aModel);
      if (modelMectricProvider != null) {
        return modelMectricProvider;
      }
    }
    // Also reached when the list is empty, so callers must handle a null provider.
    return null;
  }

  /**
   * Adds a factory at the end of the list.
   *
   * @param aFactory the factory to add
   */
  public void addFactory( ILcdModelMeasureProviderFactory aFactory ) {
    add(aFactory);
  }

  /**
   * Adds a factory at the given position in the list.
   *
   * @param aFactory the factory to add
   * @param aIndex the position to insert at
   */
  public void addFactoryAt( ILcdModelMeasureProviderFactory aFactory, int aIndex ) {
    add(aFactory, aIndex);
  }

  /**
   * Removes a factory from the list.
   *
   * @param aFactory the factory to remove
   */
  public void removeFactory( ILcdModelMeasureProviderFactory aFactory ) {
    remove(aFactory);
  }

  /**
   * Overridden only to make the inherited list accessible through this type; the iteration above
   * relies on its order.
   */
  @Override
  public List<ILcdModelMeasureProviderFactory> getList() {
    return super.getList();
  }
}
