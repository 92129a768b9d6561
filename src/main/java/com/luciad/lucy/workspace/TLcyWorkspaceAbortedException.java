package com.luciad.lucy.workspace;

import java.io.IOException;

/**
 * <p/>
 * This exception can be used when, while encoding or decoding a workspace, a sub-operation is aborted.
 */
public class TLcyWorkspaceAbortedException extends IOException {

  public TLcyWorkspaceAbortedException() {
    super();
  }

  /**
   * IOException here takes only the message, so the cause is attached through initCause.
   */
  public TLcyWorkspaceAbortedException(String aMessage, Throwable aCause) {
    super(aMessage);
    initCause(aCause);
  }

  public TLcyWorkspaceAbortedException(String aMessage) {
    super(aMessage);
  }
}
