package com.luciad.internal.util;

/**
 * Marker interface.
 */
public interface ILinWeaklyReferenced {
}
