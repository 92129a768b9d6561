package com.luciad.lucy.util.measure;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.model.ILcdModel;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;

import java.util.List;

/**
 * Creates a <code>TLcyCompositeModelMeasureProviderFactory</code> that supports
 * one or more <code>ILcdModelMeasureProviderFactory</code>s. The
 * <code>ILcdModelMeasureProviderFactory</code>s can make the following assumptions:
 * <ol>
 * <li><code>createMeasureProvider()</code> will be called on the added factories. If the factory cannot handle the given parameters, <code>null</code> must be returned.</li>
 * </ol>
 */
public class TLcyCompositeModelMeasureProviderFactory extends TLcyGenericComposite<ILcdModelMeasureProviderFactory> implements ILcdModelMeasureProviderFactory {

  public TLcyCompositeModelMeasureProviderFactory() {
  }

  /**
   * Creates a <code>TLcyCompositeModelMeasureProviderFactory</code> that supports
   * one or more <code>ILcdModelMeasureProviderFactory</code>s, using the given Lucy
   * environment for the <code>ILcdModelMeasureProviderFactory</code> components.
   *
   * @param aLucyEnv Lucy environment to retrieve other <code>ILcdModelMeasureProviderFactory</code> components.
   */
  public TLcyCompositeModelMeasureProviderFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ILcdModelMeasureProviderFactory.class);
  }

  /**
   * @return a <code>ALcdMeasureProvider</code> instance that can handle the specified <code>ILcdModel</code>.
   */
  @Override
  public ALcdMeasureProvider createMeasureProvider(ILcdModel aModel) {
    // Factories are tried in list order and the first non-null provider is returned, so an earlier
    // factory that accepts a model shadows all later ones.
    for (ILcdModelMeasureProviderFactory factory : getList()) {
      ALcdMeasureProvider provider = factory.createMeasureProvider(aModel);
      if (provider != null) {
        return provider;
      }
    }
    // Null when the list is empty or every factory declines the model; callers must handle that.
    return null;
  }

  /**
   * Add a <code>ILcdModelMeasureProviderFactory</code> to this composite.
   *
   * @param aModelMeasureProviderFactory the <code>ILcdModelMeasureProviderFactory</code> to be added.
   */
  public void addModelMeasureProviderFactory(ILcdModelMeasureProviderFactory aModelMeasureProviderFactory) {
    add(aModelMeasureProviderFactory);
  }
  /**
   * Add a <code>ILcdModelMeasureProviderFactory</code> to this composite with a given priority.
   *
   * @param aModelMeasureProviderFactory the <code>ILcdModelMeasureProviderFactory</code> to be added.
   * @param aPriority the priority with which the <code>ILcdModelMeasureProviderFactory</code> is added.
   */
  public void addModelMeasureProviderFactory(ILcdModelMeasureProviderFactory aModelMeasureProviderFactory, int aPriority) {
    // The priority is passed to the base composite, which uses it to place the factory in the list
    // and so decides its turn during lookup.
    add(aModelMeasureProviderFactory, aPriority);
  }

  /**
   * Removes a <code>ILcdModelMeasureProviderFactory</code> from a composite.
   *
   * @param aModelMeasureProviderFactory the <code>ILcdModelMeasureProviderFactory</code> to be removed.
   */
  public void removeModelMeasureProviderFactory(ILcdModelMeasureProviderFactory aModelMeasureProviderFactory) {
    remove(aModelMeasureProviderFactory);
  }

  /**
   * Returns all <code>ILcdModelMeasureProviderFactory</code>s registered with this composite.
   *
   * @return the list with <code>ILcdModelMeasureProviderFactory</code>s registered with this composite.
   */
  @Override
  public List<ILcdModelMeasureProviderFactory> getList() {
    // Overridden only to widen visibility to public; no other behaviour is added.
    return super.getList();
  }
}
