package com.luciad.fusion.tilestore;

/**
 * This Exception is an error report for generic Tile Store operations on Tile
 * Store instances or resources contained in a Tile Store.
 */
public class TileStoreException extends Exception {

  private final String context;
  private final int errorCode;

  /**
   * The message becomes "code context: message". For example, code 12, context "store" and message
   * "missing" give "12 store: missing". A null context or message is left out, so code 12 alone
   * gives "12".
   */
  public TileStoreException(String message, int errorCode, String context, Throwable cause) {
    super(formatMessage(errorCode, context, message), cause);
    this.errorCode = errorCode;
    this.context = context;
  }

  public String getContext() {
    return this.context;
  }

  public int getErrorCode() {
    return this.errorCode;
  }

  private static String formatMessage(int aErrorCode, String aContext, String aMessage) {
    StringBuilder builder = new StringBuilder(100).append(aErrorCode);
    if (aContext != null) {
      builder.append(' ').append(aContext);
    }

    if (aMessage != null) {
      builder.append(": ").append(aMessage);
    }

    return builder.toString();
  }
}
