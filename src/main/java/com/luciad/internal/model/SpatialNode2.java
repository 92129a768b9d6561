/*
 * Node contract of a spatial tree, implemented by BranchNode and LeafNode: add returns a new
 * sibling when the node splits, else null, and the apply methods return the count of elements
 * processed, negated if the function stopped the walk.
 */
package com.luciad.internal.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;

import java.io.Serializable;
import java.util.Enumeration;

interface SpatialNode2 extends ILcdBounded, Serializable {

  int getChildCount();

  Object getChild(int i);

  SpatialNode2 add(Object o, ILcd2DEditableBounds mutableBounds2D);

  boolean remove(Object o, boolean b);

  boolean contains(Object o);

  Enumeration elements();

  int applyOnElements(ILcdFunction function, double v, double v1, boolean b);

  int applyOnInteract2DBounds(ILcdBounds bounds, boolean b, ILcdFunction function, double v, double v1, double v2, double v3, boolean b2);

}
