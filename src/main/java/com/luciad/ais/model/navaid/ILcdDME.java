package com.luciad.ais.model.navaid;

import com.luciad.shape.ILcdPoint;

/**
 * A distance measuring equipment, at its location.
 */
public interface ILcdDME extends ILcdPoint {
}
