/*
 * Combines several model height provider factories into one factory. Its children sit in the
 * inherited composite list and are tried in list order. The first child that returns a non-null
 * provider supplies the result. A child that returns null, or throws a missing or unsupported
 * property exception, is skipped. The result is therefore null only when no child can handle the
 * model.
 */
package com.luciad.lucy.util.height;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.model.ILcdModel;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.height.TLcdMissingPropertyException;
import com.luciad.util.height.TLcdUnsupportedPropertyException;

import java.util.List;
import java.util.Map;

/**
 * ILcdModelHeightProviderFactory implementation that forwards calls to its children.
 * It's used to combine and prioritise multiple ILcdModelHeightProviderFactory instances.
 */
public class TLcyCompositeModelHeightProviderFactory extends TLcyGenericComposite<ILcdModelHeightProviderFactory> implements ILcdModelHeightProviderFactory {

  /**
   * Constructs a new, empty TLcyCompositeModelHeightProviderFactory.
   *
   * @see TLcyCompositeModelHeightProviderFactory#TLcyCompositeModelHeightProviderFactory(com.luciad.lucy.ILcyLucyEnv)
   */
  public TLcyCompositeModelHeightProviderFactory() {
  }

  /**
   * Constructs a new TLcyCompositeModelHeightProviderFactory for the given Lucy environment.
   *
   * @param aLucyEnv the Lucy environment
   */
  public TLcyCompositeModelHeightProviderFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ILcdModelHeightProviderFactory.class);
  }

  /**
   * Adds a {@link com.luciad.util.height.ILcdModelHeightProviderFactory} to this composite.
   */
  public void addModelHeightProviderFactory(ILcdModelHeightProviderFactory aModelHeightProviderFactory) {
    add(aModelHeightProviderFactory);
  }

  public void removeModelHeightProviderFactory(ILcdModelHeightProviderFactory aModelHeightProviderFactory) {
    remove(aModelHeightProviderFactory);
  }

  @Override
  public ILcdHeightProvider createHeightProvider(ILcdModel aModel, Map<String, Object> aRequiredPropertiesSFCT, Map<String, Object> aOptionalProperties) throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {
    // List order is the priority order: an earlier factory shadows any later one that could also
    // handle the same model.
    List<ILcdModelHeightProviderFactory> factories = getList();
    for (ILcdModelHeightProviderFactory factory : factories) {
      try {
        ILcdHeightProvider heightProvider = factory.createHeightProvider(aModel, aRequiredPropertiesSFCT, aOptionalProperties);
        if (heightProvider == null) {
          // A null result means this child cannot serve the model, so the next child is tried.
          continue;
        }
        return heightProvider;
      } catch (TLcdMissingPropertyException e) {
        // intentional
      } catch (TLcdUnsupportedPropertyException e) {
        // intentional
      }
    }
    // Reached when the list is empty or every child declined, so callers must check for null
    // rather than expect an exception.
    return null;
  }

  public int getModelHeightProviderFactoryCount() {
    return getList().size();
  }

  public ILcdModelHeightProviderFactory getModelHeightProviderFactory(int aIndex) {
    // The index follows the same getList() order that createHeightProvider walks, from 0 to
    // getModelHeightProviderFactoryCount() minus one.
    return getList().get(aIndex);
  }
}
