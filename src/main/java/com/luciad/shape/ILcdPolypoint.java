package com.luciad.shape;

/**
 * <p>Interface for a set of 3D points.</p>
 *
 */
public interface ILcdPolypoint extends ILcdPointList, ILcdShape {

}
