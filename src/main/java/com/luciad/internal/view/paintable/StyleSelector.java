package com.luciad.internal.view.paintable;

import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collection;

/**
 * @param <T> the type of the style which is observed
 * @param <U> the type of the styles in the filtered collection
 */
public interface StyleSelector<T extends ALspStyle, U extends ALspStyle> {

  BatchResult merge(Collection<T> inProgress,
                    Collection<T> changedSubList);

  /**
   * The typed implementation returns null, not an empty collection, when no style matches.
   */
  Collection<U> filter2(
    Collection<ALspStyle> styles);

  /**
   * @param relevantStyles the single or multiple styles which must be taken into account
   * @return the descriptor, or null when none applies
   */
  LayerKey createDescriptor(
    Collection<U> relevantStyles);

  boolean accepts(Object shape);
}
