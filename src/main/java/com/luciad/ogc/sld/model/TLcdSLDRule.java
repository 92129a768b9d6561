/*
 * Holds a rule: an ordered symbolizer list that callers can edit directly, plus the conditions
 * under which it applies (an optional filter, an else flag and a scale denominator range). Nothing
 * here evaluates those conditions. The feature type style painter reads them for each object and
 * view scale to decide whether the rule's painter runs.
 */
package com.luciad.ogc.sld.model;

import com.luciad.ogc.filter.model.TLcdOGCFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule of a feature type style: the symbolizers that draw the features that pass its filter, at
 * map scales within its scale range.
 */
public class TLcdSLDRule {

  /**
   * Final and handed out by getSymbolizer(), so callers edit it in place. Duplicates and nulls are
   * not rejected.
   */
  private final List<ALcdSLDSymbolizer> fSymbolizers = new ArrayList<>();
  private TLcdOGCFilter fOGCFilter;
  private boolean fElseFilter;
  /**
   * The defaults give an open range: 0 as the inclusive lower bound and positive infinity as the
   * exclusive upper bound. Every non-negative denominator falls inside; for example, 50000 passes
   * because 0 <= 50000 < infinity.
   */
  private double fMinScaleDenominator = 0;
  private double fMaxScaleDenominator = Double.POSITIVE_INFINITY;

  /**
   * Creates a rule without symbolizers or filter, for all scales.
   */
  public TLcdSLDRule() {
  }

  /**
   * Returns the symbolizers of this rule, in drawing order. The list is the rule's own: changing it
   * changes the rule.
   */
  public List<ALcdSLDSymbolizer> getSymbolizer() {
    return fSymbolizers;
  }

  public int getSymbolizerCount() {
    return fSymbolizers.size();
  }

  public ALcdSLDSymbolizer getSymbolizer(int aIndex) {
    return fSymbolizers.get(aIndex);
  }

  /**
   * Appends a symbolizer.
   */
  public void addSymbolizer(ALcdSLDSymbolizer aSymbolizer) {
    fSymbolizers.add(aSymbolizer);
  }

  /**
   * Inserts a symbolizer at the given index.
   */
  public void insertSymbolizerAt(ALcdSLDSymbolizer aSymbolizer, int aIndex) {
    // The symbolizer at that index and all later ones move up one place. An index outside 0 to the
    // current count throws IndexOutOfBoundsException, as List.add does.
    fSymbolizers.add(aIndex, aSymbolizer);
  }

  /**
   * Removes the given symbolizer from this rule, if it holds it.
   */
  public void removeSymbolizer(ALcdSLDSymbolizer aSymbolizer) {
    // Removes only the first element that is equal to the argument.
    fSymbolizers.remove(aSymbolizer);
  }

  /**
   * Returns the filter that selects the features this rule draws, or {@code null} for all features.
   */
  public TLcdOGCFilter getOGCFilter() {
    return fOGCFilter;
  }

  public void setOGCFilter(TLcdOGCFilter aOGCFilter) {
    fOGCFilter = aOGCFilter;
  }

  /**
   * Returns whether this rule draws the features that no other rule of its style draws.
   */
  public boolean isElseFilter() {
    return fElseFilter;
  }

  public void setElseFilter(boolean aElseFilter) {
    fElseFilter = aElseFilter;
  }

  /**
   * Returns the smallest scale denominator (inclusive) at which this rule applies; 0 for no limit.
   */
  public double getMinScaleDenominator() {
    return fMinScaleDenominator;
  }

  public void setMinScaleDenominator(double aMinScaleDenominator) {
    fMinScaleDenominator = aMinScaleDenominator;
  }

  /**
   * Returns the largest scale denominator (exclusive) at which this rule applies; positive infinity
   * for no limit.
   */
  public double getMaxScaleDenominator() {
    return fMaxScaleDenominator;
  }

  public void setMaxScaleDenominator(double aMaxScaleDenominator) {
    fMaxScaleDenominator = aMaxScaleDenominator;
  }
}
