package com.luciad.ais.model.navaid;

import com.luciad.shape.ILcdPoint;

/**
 * A VHF omnidirectional range beacon, at its location.
 */
public interface ILcdVOR extends ILcdPoint {
}
