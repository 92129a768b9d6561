/*
 * Cannot be instantiated; its single static method touch has an empty body.
 */
package com.luciad.internal.ogc.wmts.datamodel;

class DataTypesInitializer {
  private DataTypesInitializer() {
  }

  static void touch() {
  }
}
