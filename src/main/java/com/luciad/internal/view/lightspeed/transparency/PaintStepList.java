package com.luciad.internal.view.lightspeed.transparency;

import com.luciad.view.lightspeed.ILspPaintingOrder;

import java.util.ArrayList;

/**
 * Type alias for an ArrayList of PaintSteps.
 */
public class PaintStepList extends ArrayList<ILspPaintingOrder.PaintStep> {
}
