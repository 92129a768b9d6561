package com.luciad.ais.model.navaid;

import com.luciad.shape.ILcdPoint;

/**
 * The glide path of an instrument landing system, at its antenna location.
 */
public interface ILcdGlidePath extends ILcdPoint {
}
