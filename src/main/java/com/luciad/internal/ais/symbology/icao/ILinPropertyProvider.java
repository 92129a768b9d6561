/*
 * A single lookup; the stamps treat a null result as empty text.
 */
package com.luciad.internal.ais.symbology.icao;

/**
 * Gives the value of a property of an object, for the label stamps.
 *
 * @param <K> the key of a property
 */
public interface ILinPropertyProvider<K> {

  Object getProperty(K aKey, Object aObject);
}
