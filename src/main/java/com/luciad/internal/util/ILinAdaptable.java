/*
 * Lets an object return a view of itself as a requested type.
 */
package com.luciad.internal.util;

public interface ILinAdaptable {
  <T> T adapt(Class<T> aClass);
}
