/*
 * Non-instantiable holder of a static register method whose body is empty.
 */
package com.luciad.internal.ogc.wfs.common.model;

class SchemaRegistrarV2 {
  private SchemaRegistrarV2() {
  }

  static void register() {
  }
}
