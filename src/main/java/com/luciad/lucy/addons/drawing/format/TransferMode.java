/*
 * Six distinct constants; the private constructor prevents other instances, so modes are compared
 * by identity.
 */
package com.luciad.lucy.addons.drawing.format;

/**
 * Type-safe enumeration of the available transfer modes.
 */
public class TransferMode {

  private TransferMode() {
  }

  public static final TransferMode MODE_1 = new TransferMode();
  public static final TransferMode MODE_2 = new TransferMode();
  public static final TransferMode MODE_3 = new TransferMode();
  public static final TransferMode MODE_4 = new TransferMode();
  public static final TransferMode MODE_5 = new TransferMode();
  public static final TransferMode MODE_6 = new TransferMode();

}
