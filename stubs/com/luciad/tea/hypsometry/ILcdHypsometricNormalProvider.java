package com.luciad.tea.hypsometry;

/**
 * Stand-in for the terrain-analysis module's hypsometric normal provider type
 * (com.luciad.tea.hypsometry is not in the tree): the strategy that derives terrain normals from a
 * matrix of neighbouring elevation samples. The Lucy hypsometry settings only choose, store and
 * show one of the providers; the computation that uses it belongs to the absent module, so no
 * member is called and none is declared.
 */
public interface ILcdHypsometricNormalProvider {
}
