package com.luciad.lucy.gui.balloon;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.view.swing.BalloonContext;
import com.luciad.view.swing.ILcdBalloonContentProvider;

import java.util.Collection;

import javax.swing.JComponent;

/**
 * <p>A composite implementation of <code>ILcdBalloonContentProvider</code></p>
 *
 * <p>This fa&ccedil;ade simply wraps a collection of other <code>ILcdBalloonContentProvider</code>s and
 * provides the same API.</p>
 *
 */
public class TLcyCompositeBalloonContentProvider extends ElementList<ILcdBalloonContentProvider> implements ILcdBalloonContentProvider {

  /**
   * Without an environment, providers are only those added to this list.
   */
  public TLcyCompositeBalloonContentProvider() {
  }

  /**
   * Indicates the {@link ILcyLucyEnv} to use in order to fetch the managed
   * ILcdBalloonContentProvider objects.
   * @param aLucyEnv the {@link ILcyLucyEnv} to use.
   */
  public TLcyCompositeBalloonContentProvider(ILcyLucyEnv aLucyEnv) {
    // The managed providers are fetched from the environment by the ILcdBalloonContentProvider
    // type.
    super(aLucyEnv, ILcdBalloonContentProvider.class);
  }

  @Override
  public boolean canGetContent(BalloonContext v) {
    // True as soon as one provider accepts the context; false for an empty list.
    return anyCanGetContent(getList(), v);
  }

  private boolean anyCanGetContent(Collection<ILcdBalloonContentProvider> aProviders, BalloonContext aContentContext) {
    for (ILcdBalloonContentProvider provider : aProviders) {
      if (provider.canGetContent(aContentContext)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public JComponent getContent(BalloonContext v) {
    return firstContent(getList(), v);
  }

  /**
   * Every provider that can get content is asked in order. The first non-null component wins, and
   * null means none produced content.
   */
  private JComponent firstContent(Collection<ILcdBalloonContentProvider> aProviders, BalloonContext aContentContext) {
    for (ILcdBalloonContentProvider provider : aProviders) {
      if (!provider.canGetContent(aContentContext)) {
        continue;
      }
      JComponent component = provider.getContent(aContentContext);
      if (component != null) {
        return component;
      }
    }
    return null;
  }


  /**
   * Adds the given <code>ILcdBalloonContentProvider</code> to the list of providers
   * @param aProvider the <code>ILcdBalloonContentProvider</code> to add
   */
  public void addProvider(ILcdBalloonContentProvider aProvider) {
    add(aProvider);
  }

  /**
   * Removes the given <code>ILcdBalloonContentProvider</code> from the list of providers
   * @param aProvider the <code>ILcdBalloonContentProvider</code> to remove
   */
  public void removeProvider(ILcdBalloonContentProvider aProvider) {
    remove(aProvider);
  }

  /**
   * @return the number of <code>ILcdBalloonContentProvider</code>s in the list
   */
  public int getProviderCount() {
    // Count and index both read getList afresh, so they can disagree if providers change between
    // calls.
    return getList().size();
  }

  /**
   * Get the <code>ILcdBalloonContentProvider</code> at the given index
   * @param aIndex the index of the <code>ILcdBalloonContentProvider</code> to get
   * @return the <code>ILcdBalloonContentProvider</code> at the given index
   */
  public ILcdBalloonContentProvider getProvider(int aIndex) {
    return getList().get(aIndex);
  }
}
