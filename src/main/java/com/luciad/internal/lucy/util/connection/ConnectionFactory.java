/*
 * Recognizes and validates URL strings and builds a T from one.
 */
package com.luciad.internal.lucy.util.connection;

public interface ConnectionFactory<T> {

  boolean canHandle(String aUrl);

  T createSource(String aUrl);

  boolean isValidUrl(String aUrl);
}
