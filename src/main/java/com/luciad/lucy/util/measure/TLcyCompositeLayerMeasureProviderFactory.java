package com.luciad.lucy.util.measure;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.List;

/**
 * Creates a <code>TLcyCompositeLayerMeasureProviderFactory</code> that supports
 * one or more <code>ILcdLayerMeasureProviderFactory</code>s. The
 * <code>ILcdLayerMeasureProviderFactory</code>s can make the following assumptions:
 * <ol>
 * <li><code>createMeasureProvider()</code> will be called on the added factories. If the factory cannot handle the given parameters, <code>null</code> must be returned.</li>
 * </ol>
 */
public final class TLcyCompositeLayerMeasureProviderFactory extends TLcyGenericComposite<ILcdLayerMeasureProviderFactory> implements ILcdLayerMeasureProviderFactory {

  public TLcyCompositeLayerMeasureProviderFactory() {
  }

  /**
   * Creates a <code>TLcyCompositeLayerMeasureProviderFactory</code> that supports
   * one or more <code>ILcdLayerMeasureProviderFactory</code>s, using the given Lucy
   * environment for the <code>ILcdLayerMeasureProviderFactory</code> components.
   *
   * @param aLucyEnv Lucy environment to retrieve other <code>ILcdLayerMeasureProviderFactory</code> components.
   */
  public TLcyCompositeLayerMeasureProviderFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ILcdLayerMeasureProviderFactory.class);
  }

  /**
   * @return a <code>ALcdMeasureProvider</code> instance that can handle the specified <code>ILcdLayer</code> and <code>ILcdView</code>
   */
  @Override
  public ALcdMeasureProvider createMeasureProvider(ILcdLayer aLayer, ILcdView aView) {
    // Factories are asked in list order, which the priority given at add time can influence; the
    // first non-null provider wins and later factories are not consulted.
    for (ILcdLayerMeasureProviderFactory factory : getList()) {
      ALcdMeasureProvider provider = factory.createMeasureProvider(aLayer, aView);
      if (provider != null) {
        return provider;
      }
    }
    // Null when the composite is empty or no factory handles the layer and view, so callers must
    // check for null.
    return null;
  }

  /**
   * Add a <code>ILcdLayerMeasureProviderFactory</code> to this composite.
   *
   * @param aLayerMeasureProviderFactory the <code>ILcdLayerMeasureProviderFactory</code> to be added.
   */
  public void addLayerMeasureProviderFactory(ILcdLayerMeasureProviderFactory aLayerMeasureProviderFactory) {
    add(aLayerMeasureProviderFactory);
  }
  /**
   * Add a <code>ILcdLayerMeasureProviderFactory</code> to this composite with a given priority.
   *
   * @param aLayerMeasureProviderFactory the <code>ILcdLayerMeasureProviderFactory</code> to be added.
   * @param aPriority the priority with which the <code>ILcdLayerMeasureProviderFactory</code> is added.
   */
  public void addLayerMeasureProviderFactory(ILcdLayerMeasureProviderFactory aLayerMeasureProviderFactory, int aPriority) {
    // The priority is handed to the base composite, which decides where in the list the factory
    // goes and so whether it is asked before others.
    add(aLayerMeasureProviderFactory, aPriority);
  }

  /**
   * Removes a <code>ILcdLayerMeasureProviderFactory</code> from a composite.
   *
   * @param aLayerMeasureProviderFactory the <code>ILcdLayerMeasureProviderFactory</code> to be removed.
   */
  public void removeLayerMeasureProviderFactory(ILcdLayerMeasureProviderFactory aLayerMeasureProviderFactory) {
    remove(aLayerMeasureProviderFactory);
  }

  /**
   * Returns all <code>ILcdLayerMeasureProviderFactory</code>s registered with this composite.
   *
   * @return the list with <code>ILcdLayerMeasureProviderFactory</code>s registered with this composite.
   */
  @Override
  public List<ILcdLayerMeasureProviderFactory> getList() {
    // Overridden only to make the base class list public; it returns whatever the base class
    // returns.
    return super.getList();
  }
}
