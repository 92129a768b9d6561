/*
 * Declares a single query for whether something is currently available.
 */
package com.luciad.view.graphics;

interface Availability {
  public boolean isAvailable();
}
