package com.luciad.format.object3d.obj;

/**
 * The object data consists of a set of groups of faces.
 */
class ObjGroup {

  /**
   * Group name.
   */
  String name = "group";

  /**
   * Index of the first primitive part of this group.
   */
  int firstPrimitiveIndex = 0;

  /**
   * Number of primitives in this group.
   */
  int primitiveCount = 0;
}
