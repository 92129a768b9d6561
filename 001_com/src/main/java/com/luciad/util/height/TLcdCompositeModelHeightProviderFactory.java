package com.luciad.util.height;

import com.luciad.model.ILcdModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Composite implementation of the <code>ILcdModelHeightProviderFactory</code> interface.
 * All the model height provider factories in the given list will be tried in order, until one
 * of the factories returns a non-null height provider for the given model.
 */
public class TLcdCompositeModelHeightProviderFactory
    implements ILcdModelHeightProviderFactory {
  // the set of underlying elevation factories
  private List<ILcdModelHeightProviderFactory> factories;

  /**
   * Creates a new <code>TLcdCompositeModelHeightProviderFactory</code>
   * backed by a list of factories to be queried in the specified order.
   *
   * @param aFactories The factories for the new composite factory
   */
  public TLcdCompositeModelHeightProviderFactory(List<? extends ILcdModelHeightProviderFactory> aFactories) {
    // Copies the list so later changes to the caller's list do not change the query order.
    factories = new ArrayList<ILcdModelHeightProviderFactory>(aFactories);
  }

  // ILcdModelHeightProviderFactory
  public ILcdHeightProvider createHeightProvider(
      ILcdModel aModel,
      Map<String, Object> aRequiredPropertiesSFCT,
      Map<String, Object> aOptionalProperties)
      throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {
    for (ILcdModelHeightProviderFactory factory : factories) {
      try {
        // create a copy of the parameter map because the implementation of this factory can modify the map
        Map<String, Object> requiredProperties = TLcdModelHeightProviderFactoryUtil.copyProperties(aRequiredPropertiesSFCT);
        // try for the factory, create and return a height provider, before the
        // other factories are queried;
        ILcdHeightProvider provider = factory.createHeightProvider(aModel, requiredProperties, aOptionalProperties);
        // A null result passes the model on to the next factory in order.
        if (provider == null) {
          continue;
        }
        aRequiredPropertiesSFCT.keySet().retainAll(requiredProperties.keySet());
        return provider;
      } catch (TLcdMissingPropertyException e) {
      } catch (TLcdUnsupportedPropertyException e) {
      }
    }
    return null;
  }
}
