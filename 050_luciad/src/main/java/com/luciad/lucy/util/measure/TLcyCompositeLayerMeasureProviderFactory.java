package com.luciad.lucy.util.measure;

import com.luciad.lucy.ServiceLookup;
import com.luciad.lucy.util.CompositeFactoryList;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.MeasureProvider;
import com.luciad.view.FXWindowFactory;
import com.luciad.view.ILcdLayer;

import java.util.List;

/**
 * A {@link CompositeFactoryList} implementation for {@code ILcdLayerMeasureProviderFactory}.
 *
 */
public final class TLcyCompositeLayerMeasureProviderFactory extends CompositeFactoryList<ILcdLayerMeasureProviderFactory> implements ILcdLayerMeasureProviderFactory {

  /**
   * No-argument form leaves the factory list to be filled only through the add methods.
   */
  public TLcyCompositeLayerMeasureProviderFactory() {
  }

  /**
   * Also collects every ILcdLayerMeasureProviderFactory registered with the given service lookup.
   */
  public TLcyCompositeLayerMeasureProviderFactory(ServiceLookup aServiceLookup) {
    super(aServiceLookup, ILcdLayerMeasureProviderFactory.class);
  }

  /**
   * First match wins: factories are asked in list order, so a factory added earlier shadows later
   * ones for the same layer.
   */
  @Override
  public MeasureProvider createMeasureProvider(ILcdLayer aLayer, FXWindowFactory aFXWindowFactory) {
    for (ILcdLayerMeasureProviderFactory factory : getList()) {
      MeasureProvider provider = factory.createMeasureProvider(aLayer, aFXWindowFactory);
      if (provider != null) {
        return provider;
      }
    }
    // Returned when the list is empty or every factory declined the layer.
    return null;
  }

  /**
   * Adds the given factory.
   * @param aFactory the factory to add
   */
  public void addFactory(ILcdLayerMeasureProviderFactory aFactory) {
    super.add(aFactory);
  }

  /**
   * Adds the given factory at a certain position.
   * @param aFactory the factory to add
   * @param aIndex the index
   */
  public void addFactoryAt(ILcdLayerMeasureProviderFactory aFactory, int aIndex) {
    // The index decides priority, since lookup stops at the first non-null provider.
    super.add(aFactory, aIndex);
  }

  /**
   * Removes the given factory.
   * @param aFactory the factory to remove
   */
  public void removeFactory(ILcdLayerMeasureProviderFactory aFactory) {
    super.remove(aFactory);
  }

  /**
   * Overridden only to make the inherited list public; its order is the query order.
   */
  @Override
  public List<ILcdLayerMeasureProviderFactory> getList() {
    return super.getList();
  }
}
