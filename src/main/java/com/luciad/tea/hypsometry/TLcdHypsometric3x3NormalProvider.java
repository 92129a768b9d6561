package com.luciad.tea.hypsometry;

/**
 * Normal provider that derives a terrain normal from a 3 x 3 matrix of elevation samples.
 */
public class TLcdHypsometric3x3NormalProvider implements ILcdHypsometricNormalProvider {

  @Override
  public String toString() {
    return "3x3 normal provider";
  }
}
