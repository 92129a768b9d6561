package com.luciad.tea.hypsometry;

/**
 * Normal provider that derives a terrain normal from a 2 x 2 matrix of elevation samples.
 */
public class TLcdHypsometric2x2NormalProvider implements ILcdHypsometricNormalProvider {

  @Override
  public String toString() {
    return "2x2 normal provider";
  }
}
