/*
 * Native status codes 0 to 8 as named errors; fromCode scans the constants in turn and returns
 * null for any other code.
 */
package com.luciad.internal.datakit.convert;

public enum ErrorMessages {
  NO_ERROR(0),
  UNKNOWN_DATAKIT_ERROR(1),
  UNKNOWN_ERROR(2),
  CRASH_DETECTED(3),
  INVALID_LICENSE(4),
  FILE_DOES_NOT_EXIST(5),
  FILE_VERSION_NOT_SUPPORTED(6),
  NO_ROOT_COMPONENT(7),
  DOCUMENT_INFO_NOT_FOUND(8);

  private final int code;

  ErrorMessages(int code) {
    this.code = code;
  }

  public static ErrorMessages fromCode(int code) {
    for (ErrorMessages msg : values()) {
      if (msg.code == code) {
        return msg;
      }
    }
    return null;
  }
}
