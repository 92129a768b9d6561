package com.luciad.format.gml3.model.coverages;

/**
 * A GML 3 grid (gml:GridType): the grid of the cells of a coverage.
 */
public interface ILcdGML3Grid {
}
