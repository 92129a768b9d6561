package com.luciad.lucy.util.measure;

import com.luciad.lucy.ServiceLookup;
import com.luciad.lucy.util.CompositeFactoryList;
import com.luciad.model.ILcdModel;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.util.measure.MeasureProvider;

import java.util.List;

/**
 * A {@link CompositeFactoryList} implementation for {@code ILcdModelMeasureProviderFactory}.
 */
public class TLcyCompositeModelMeasureProviderFactory extends CompositeFactoryList<ILcdModelMeasureProviderFactory> implements ILcdModelMeasureProviderFactory {

  public TLcyCompositeModelMeasureProviderFactory() {
  }

  /**
   * Also collects every ILcdModelMeasureProviderFactory registered with the given service lookup.
   */
  public TLcyCompositeModelMeasureProviderFactory(ServiceLookup aServiceLookup) {
    super(aServiceLookup, ILcdModelMeasureProviderFactory.class);
  }

  /**
   * Factories are asked in list order and the first non-null provider is returned, so earlier
   * entries take precedence.
   */
  @Override
  public MeasureProvider createMeasureProvider(ILcdModel aModel) {
    for (ILcdModelMeasureProviderFactory factory : getList()) {
      MeasureProvider provider = factory.createMeasureProvider(aModel);
      if (provider != null) {
        return provider;
      }
    }
    // Reached when the list is empty or no factory handles the model.
    return null;
  }

  /**
   * Adds the given factory.
   * @param aFactory the factory to add
   */
  public void addFactory(ILcdModelMeasureProviderFactory aFactory) {
    add(aFactory);
  }

  /**
   * Adds the given factory at a certain position.
   * @param aFactory the factory to add
   * @param aIndex the index
   */
  public void addFactoryAt(ILcdModelMeasureProviderFactory aFactory, int aIndex) {
    // Position sets priority because lookup stops at the first match.
    add(aFactory, aIndex);
  }

  /**
   * Removes the given factory.
   * @param aFactory the factory to remove
   */
  public void removeFactory(ILcdModelMeasureProviderFactory aFactory) {
    remove(aFactory);
  }

  @Override
  public List<ILcdModelMeasureProviderFactory> getList() {
    return super.getList();
  }
}
