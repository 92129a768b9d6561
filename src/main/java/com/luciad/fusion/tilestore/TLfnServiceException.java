package com.luciad.fusion.tilestore;

/**
 * A TLfnServiceException represents an exception in the OGC Tile Store Open API.
 * <p>
 * The message of this exception is built from the response code, the response reason (if any)
 * and the given message (if any).
 * </p>
 */
public class TLfnServiceException extends Exception {

  private final String responseReason;
  private final int responseCode;

  public TLfnServiceException(String message, int responseCode, String responseReason, Throwable cause) {
    super(buildMessage(responseCode, responseReason, message), cause);
    this.responseCode = responseCode;
    this.responseReason = responseReason;
  }

  public String getResponseReason() {
    return responseReason;
  }

  public int getResponseCode() {
    return responseCode;
  }

  /**
   * For code 404, reason "Not Found" and message "no tile", the result is "404 Not Found: no
   * tile"; when either part is null it is left out with its separator.
   */
  private static String buildMessage(int responseCode, String responseReason, String message) {
    StringBuilder builder = new StringBuilder(100).append(responseCode);
    if (responseReason != null) {
      builder.append(' ').append(responseReason);
    }
    if (message != null) {
      builder.append(": ").append(message);
    }

    return builder.toString();
  }
}
