package com.luciad.view.gxy;

/**
 * Marks a GXY layer whose labels take no part in label deconfliction: they are painted where
 * the layer puts them (grid layers label their own lines) and are not moved or dropped to make
 * room for the labels of other layers.
 */
public interface ILcdNotLabelDeconflictableLayer {
}
