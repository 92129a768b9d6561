package com.luciad.internal.fusion.filter;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.fusion.tilestore.a.F;
import com.luciad.util.b_2;

/**
 * Accepts or rejects objects based on a filter chain.<br>
 * Allows filters to move inward or outward as the user zooms in or out.
 */
public class ScaleDenominatorFilter extends b_2<Object> {

  private final com.luciad.reference.a referenceSystem;
  /**
   * Starts at a scale denominator of 1,000,000 until setScaleDenominator is called, so accept
   * works before any zoom event arrives.
   */
  private int scaleDenominator = 1000000;
  private final FilterChain chain;

  /**
   * Creates an instance of {@link ScaleDenominatorFilter} using the given input.
   *
   * @param aFilterTable     the filter table to take the filter string from for every filter
   * @param aReferenceSystem the {@link com.luciad.reference.a} to which the filters apply
   */
  public ScaleDenominatorFilter(F aFilterTable, com.luciad.reference.a aReferenceSystem) {
    referenceSystem = aReferenceSystem;
    chain = new FilterChain(aFilterTable, FilterMode.SCALE_DENOMINATOR_BASED);
  }

  @Override
  public boolean accept(Object aObject) {
    // Objects that are not data objects cannot be evaluated by the chain and are always accepted.
    if (aObject instanceof ILcdDataObject) {
      return chain.accept((ILcdDataObject) aObject, scaleDenominator, referenceSystem);
    }
    return true;
  }

  /**
   * Sets the scale denominator for this filter. Filters that are associated with a scale level that
   * accepts this scale will come inward, exactly as filters that are associated with a scale level
   * that does not accept this scale will move outward.
   * <p>
   * A change event will be fired as soon as filters come inward or outward as a result of this
   * change.
   * </p>
   *
   * @param aScaleDenominator the new scale denominator
   */
  public void setScaleDenominator(int aScaleDenominator) {
    // The old value is kept so the chain can tell whether any entry crossed its threshold; no
    // event fires when nothing visible changes.
    int oldScaleDenominator = scaleDenominator;
    scaleDenominator = aScaleDenominator;
    if (chain.isScaleChangeVisible(oldScaleDenominator, aScaleDenominator)) {
      fireChangeEvent();
    }
  }

}
