/*
 * Names a run of consecutive primitives by its start index and its count.
 */
package com.luciad.format.object3d.obj;

class MeshGroup {

  String name;
  int firstPrimitiveIndex;
  int primitiveCount;

  public MeshGroup() {
    this.name = "group";
    this.firstPrimitiveIndex = 0;
    this.primitiveCount = 0;
  }
}
