/*
 * Holds one static method, touch, whose body is empty, and it cannot be instantiated.
 */
package com.luciad.internal.format.ows;

class ClassInitHelper {

  private ClassInitHelper() {
  }

  static void touch() {
  }

}
