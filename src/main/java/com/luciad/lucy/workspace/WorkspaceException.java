/*
 * Unchecked exception with a message and an optional cause; both constructors hand them unchanged
 * to RuntimeException, so getMessage and getCause return them as given.
 */
package com.luciad.lucy.workspace;

/**
 * Thrown when encoding or decoding a workspace is stopped: the user cancelled it, or a codec
 * could not write or read its part.
 * <p>
 * It is unchecked: {@link WorkspaceCodec} passes it on from its object codecs and delegates
 * through methods that only declare {@link java.io.IOException}.
 * </p>
 */
public class WorkspaceException extends RuntimeException {

  public WorkspaceException(String aMessage) {
    super(aMessage);
  }

  public WorkspaceException(String aMessage, Throwable aCause) {
    super(aMessage, aCause);
  }
}
