package com.luciad.util.collection;

/**
 * Has no members, so implementing it adds no methods.
 */
interface Marker {
  // no methods
}
