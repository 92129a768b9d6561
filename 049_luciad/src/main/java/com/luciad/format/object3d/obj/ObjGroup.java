/*
 * Names a group and marks its primitive span by first index and count.
 */
package com.luciad.format.object3d.obj;

class ObjGroup {

  ObjGroup() {
  }

  String name = "group";
  int firstPrimitiveIndex = 0;
  int primitiveCount = 0;
}
