package com.luciad.view.gxy;

import com.luciad.view.labeling.algorithm.TLcdLabelObstacle;

/**
 * <p>
 * This class represents an obstacle that must be avoided when rendering labels.
 * </p>
 */
public class TLcdGXYLabelObstacle extends TLcdLabelObstacle {
}
