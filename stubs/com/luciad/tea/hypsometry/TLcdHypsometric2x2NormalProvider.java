package com.luciad.tea.hypsometry;

/**
 * Stand-in for the terrain-analysis module's normal provider that derives a terrain normal from a
 * 2 x 2 matrix of elevation samples (com.luciad.tea.hypsometry is not in the tree): the Lucy
 * hypsometry settings only choose, store and show it.
 */
public class TLcdHypsometric2x2NormalProvider implements ILcdHypsometricNormalProvider {

  @Override
  public String toString() {
    return "2x2 normal provider";
  }
}
