package com.luciad.lucy.util.height;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.util.height.TLcdMissingPropertyException;
import com.luciad.util.height.TLcdUnsupportedPropertyException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.Iterator;
import java.util.Map;

/**
 * ILcdLayerHeightProviderFactory implementation that forwards calls to its children.
 * It's used to combine and prioritise multiple ILcdLayerHeightProviderFactory instances.
 */
public class TLcyCompositeLayerHeightProviderFactory extends TLcyGenericComposite<ILcdLayerHeightProviderFactory> implements ILcdLayerHeightProviderFactory {

  /**
   * Constructs a new, empty TLcyCompositeLayerHeightProviderFactory.
   *
   * @see TLcyCompositeLayerHeightProviderFactory#TLcyCompositeLayerHeightProviderFactory(com.luciad.lucy.ILcyLucyEnv)
   */
  public TLcyCompositeLayerHeightProviderFactory() {
  }

  /**
   * Constructs a new TLcyCompositeLayerHeightProviderFactory for the given Lucy environment.
   *
   * @param aLucyEnv the Lucy environment
   */
  public TLcyCompositeLayerHeightProviderFactory(ILcyLucyEnv aLucyEnv) {
    // Passing the interface class lets the generic composite gather matching factories from the
    // Lucy environment.
    super(aLucyEnv, ILcdLayerHeightProviderFactory.class);
  }

  @Override
  public ILcdHeightProvider createHeightProvider(
      ILcdLayer aLayer,
      ILcdView aView,
      Map<String, Object> aRequiredPropertiesSFCT,
      Map<String, Object> aOptionalProperties) throws
      TLcdMissingPropertyException,
      TLcdUnsupportedPropertyException {

    // in case multiple height providers can handle the input, return the first successful one.
    Iterator<ILcdLayerHeightProviderFactory> iterator = iterator();
    // Children are tried in iteration order, so order sets priority: the first factory to return a
    // non-null provider wins.
    while (iterator.hasNext()) {
      ILcdLayerHeightProviderFactory factory = iterator.next();
      // Property exceptions from one child are swallowed so a later child still gets a chance;
      // other runtime exceptions propagate and stop the search.
      try {
        ILcdHeightProvider heightProvider = factory.createHeightProvider(aLayer, aView, aRequiredPropertiesSFCT, aOptionalProperties);
        // A null result means this child cannot handle the layer; the search moves on instead of
        // returning null early.
        if (heightProvider == null) {
          continue;
        }
        return heightProvider;
      } catch (TLcdMissingPropertyException e) {
        // intentional
      } catch (TLcdUnsupportedPropertyException e) {
        // intentional
      }
    }

    // Null when no children exist or none produced a provider; the declared exceptions are never
    // thrown from here.
    return null;
  }
}
