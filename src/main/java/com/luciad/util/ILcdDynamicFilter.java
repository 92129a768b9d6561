package com.luciad.util;

/**
 * An ILcdDynamicFilter is an ILcdFilter that can change over time. Changes are signaled to
 * {@link ILcdChangeListener}'s, which are added using the {@link #addChangeListener(ILcdChangeListener)} method.
 *
 * @param <T> the type of element this filter accepts or rejects.
 * @see ALcdDynamicFilter An abstract base class to simplify implementation.
 */
public interface ILcdDynamicFilter<T> extends ILcdChangeSource, ILcdFilter<T> {

}
