package com.luciad.internal.model;

import com.luciad.util.ILcdFunction;

/**
 * An object can support {@code ILinInteractable}'s by implementing this interface.
 * <p>
 * For instance, typically imagine a collection that consists of different {@link ILcdModel ILcdModel}s. Then the
 * applyOnElements of that collection would delegate the {@code applyOnElements} call to the individual
 * {@code ILcdModel}s within that collection, thereby supporting {@code ILinInteractable}
 * </p>
 *
 */
public interface ILinInteractable {
  /**
   * Applies the given {@link com.luciad.util.ILcdFunction ILcdFunction} to all elements in this
   * collection, as long as the function result is {@link com.luciad.util.ILcdFilter#accept accepted} by the
   * function.
   * @param aFunctionToApply the function that will be applied on each element.
   */
  public void applyOnElements(ILcdFunction aFunctionToApply);
}
