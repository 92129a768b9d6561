package com.luciad.util;

/**
 * Interface for classes that have a set of type they support, and can thus decide
 * whether or not they support some type.
 */
public interface TypeAware extends ClassProvider{
  /**
   * Return whether or not this set of classes supports the given class.
   *
   * @param aClass the class to query for
   *
   * @return <code>true</code> if it is a supported class,
   *         <code>false</code> otherwise.
   */
  public boolean supports(Class aClass);
}
