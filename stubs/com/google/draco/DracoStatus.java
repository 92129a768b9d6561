// Stand-in for the Draco Java binding (com.google.draco), which no registry serves: the result of
// a decoding call.
package com.google.draco;

public class DracoStatus {

  public enum Code {
    OK,
    DRACO_ERROR
  }

  private final Code fCode;
  private final String fMessage;

  public DracoStatus(Code aCode, String aMessage) {
    fCode = aCode;
    fMessage = aMessage;
  }

  public Code code() {
    return fCode;
  }

  public String getErrorMsg() {
    return fMessage;
  }
}
