/*
 * Gives one channel value as a short for a point index; implementations decide whether it varies
 * per point or is constant.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.pnts;

/**
 * One color channel of the points of a pnts tile: the value of the channel for the point at the
 * given index, read from the tile's feature table (per point) or from a constant.
 */
interface ColorSource {

  short getColor(int aIndex);
}
