package com.luciad.shape;

/**
 * <p>Interface for a 3D polyline.
 * It may describe a closed or an open shape.</p>
 *
 *
 */
public interface ILcdPolyline extends ILcdPointList, ILcdShape {

}
