/*
 * Extends a measure list with setM, which overwrites one point's M value.
 */
package com.luciad.format.shp;

interface ILcdSHPEditableMeasureList extends ILcdSHPMeasureList {

  void setM(int aIndex, double aMValue) throws IndexOutOfBoundsException;
}
