package com.luciad.lucy.workspace;

/**
 * Thrown when encoding or decoding a workspace is stopped: the user cancelled it, or a codec
 * could not write or read its part.
 */
public class WorkspaceException extends Exception {

  public WorkspaceException(String aMessage) {
    super(aMessage);
  }

  public WorkspaceException(String aMessage, Throwable aCause) {
    super(aMessage, aCause);
  }
}
