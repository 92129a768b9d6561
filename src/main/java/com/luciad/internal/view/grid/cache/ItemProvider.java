package com.luciad.internal.view.grid.cache;

/**
 * Provides an element with a part and axis
 */
public interface ItemProvider<T extends PartAxisSource> {
    /**
     * @return the element
     */
    T getElement();
}
