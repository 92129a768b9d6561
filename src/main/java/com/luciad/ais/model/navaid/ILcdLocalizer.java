package com.luciad.ais.model.navaid;

import com.luciad.shape.ILcdPoint;

/**
 * The localizer of an instrument landing system, at its antenna location.
 */
public interface ILcdLocalizer extends ILcdPoint {
}
