package com.luciad.lucy.map.labeling;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Composite implementation of the {@code ILcyGXYLabelPlacementHintProvider}. This implementation will ask the
 * {@link ILcyGXYLabelPlacementHintProvider ILcyGXYLabelPlacementHintProvider}s
 * that have been added to this composite to return a hint for a certain layer.
 * The first non-null hint will be returned. If all hint providers return {@code null} for a certain layer,
 * then <code>null</code> will be returned by this composite as well.
 */
public class TLcyGXYCompositeLabelPlacementHintProvider extends TLcyGenericComposite<ILcyGXYLabelPlacementHintProvider>
    implements ILcyGXYLabelPlacementHintProvider {

  /**
   * Constructor that does not initialize instance with Lucy environment.
   * @see #TLcyGXYCompositeLabelPlacementHintProvider(com.luciad.lucy.ILcyLucyEnv)
   */
  public TLcyGXYCompositeLabelPlacementHintProvider() {
  }

  /**
   * Constructor that initializes instance with the given Lucy environment.
   * @param aLucyEnv a Lucy environment.
   */
  public TLcyGXYCompositeLabelPlacementHintProvider(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ILcyGXYLabelPlacementHintProvider.class);
  }

  /**
   * Adds the given label placement hint provider with this composite. The label placement hint providers that have
   * been added first will be asked first to return a placement hint for a layer.
   * @param aLabelPlacementHintProvider a provider that provides a label placement hint.
   */
  public void addLabelPlacementHintProvider(ILcyGXYLabelPlacementHintProvider aLabelPlacementHintProvider) {
    // Insertion order is the priority order: providers added earlier are asked first in
    // getLabelPlacementHint.
    super.add(aLabelPlacementHintProvider);
  }

  /**
   * Removes the given label placement hint provider from this composite.
   * @param aLabelPlacementHintProvider a provider that provides a label placement hint.
   */
  public void removeLabelPlacementHintProvider(ILcyGXYLabelPlacementHintProvider aLabelPlacementHintProvider) {
    super.remove(aLabelPlacementHintProvider);
  }

  /**
   * This implementation returns a placement hint for a layer, by asking all the providers added to this composite
   * to return a hint for the layer. The <b>first</b> non-null hint will be returned. If all hint providers
   * return {@code null} for a certain layer, then <code>null</code> will be returned by this composite as well.
   * <p/>
   * @return the first non-null hint that is returned by all hint providers added to this composite.
   */
  @Override
  public TLcyGXYLabelPlacementHint getLabelPlacementHint(ILcdGXYLayer aGXYLayer) {
    // Providers are asked in list order and the first non-null hint ends the loop, so later
    // providers are never consulted for that layer. With no providers added, the result is null.
    for(ILcyGXYLabelPlacementHintProvider provider : getList()){
      TLcyGXYLabelPlacementHint hint = provider.getLabelPlacementHint(aGXYLayer);
      if(hint != null){
        return hint;
      }
    }
    return null;
  }

  /**
   * Returns the number of hint providers contained in this composite.
   * @return the number of hint providers contained in this composite.
   */
  public int getLabelPlacementHintProviderCount() {
    // The count and the indexes of getLabelPlacementHintProvider follow the same list, so index 0
    // is the provider asked first.
    return getList().size();
  }

  /**
   * Returns the provider at the given index.
   * @param aIndex an index
   * @return the provider at the given index.
   */
  public ILcyGXYLabelPlacementHintProvider getLabelPlacementHintProvider(int aIndex) {
    // aIndex must lie between 0 and getLabelPlacementHintProviderCount() - 1.
    return getList().get(aIndex);
  }
}
