/*
 * Exposes a string identifier through getId for implementing types.
 */
package com.luciad.internal.util;

public interface Identifiable {

  String getId();

}
