/*
 * Describes a tree node holding meshes, a transformation array and child nodes.
 */
package com.luciad.format.object3d;

import java.util.List;

public interface ILcd3DMeshNode {

  List<? extends ILcd3DMesh> getMeshes();

  double[] getTransformation();

  List<? extends ILcd3DMeshNode> getChildren();

}
