package com.luciad.tea.hypsometry;

/**
 * Stand-in for the terrain-analysis module's normal provider that derives a terrain normal from a
 * 3 x 3 matrix of elevation samples (com.luciad.tea.hypsometry is not in the tree): the Lucy
 * hypsometry settings only choose, store and show it.
 */
public class TLcdHypsometric3x3NormalProvider implements ILcdHypsometricNormalProvider {

  @Override
  public String toString() {
    return "3x3 normal provider";
  }
}
