/*
 * Non-instantiable holder of a static register method whose body is empty.
 */
package com.luciad.internal.ogc.wfs.common.model;

class SchemaRegistrarV1 {
  private SchemaRegistrarV1() {
  }

  static void register() {
  }
}
