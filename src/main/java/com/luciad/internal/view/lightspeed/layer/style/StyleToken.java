/*
 * Stateless class with nothing but a public no-argument constructor.
 */
package com.luciad.internal.view.lightspeed.layer.style;

class StyleToken {
  public StyleToken() {
  }
}
