package com.luciad.shape;

/**
 * <p>
 * An ordered list of 2D points that are part of some (domain) object.
 * Often these are linked directly to vertices of the geometry, which means that the object
 * can be changed directly by manipulating the points from the <code>ILcdPointList2</code>.
 * </p>
 *
 */
public interface ILcdPointList2 extends ILcdPointList {

}
