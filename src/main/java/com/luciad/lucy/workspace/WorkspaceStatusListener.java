package com.luciad.lucy.workspace;

import java.util.EventListener;

/**
 * Interface to receive workspace status changes.
 * <p>
 * The ID of the status describes the workspace action that has been reached.
 */
public interface WorkspaceStatusListener extends EventListener {

  /**
   * Notifies the listener.
   *
   * @param aMorphed status change.
   */
  void workspaceStatusChanged(WorkspaceStatus aMorphed);

  /**
   * Creates a WorkspaceStatusListener that executes the given Runnable
   * when the workspace status ID is 0.
   *
   * @return a WorkspaceStatusListener that executes the given Runnable
   * when the workspace status ID is 0.
   */
  static WorkspaceStatusListener onStatusZero(Runnable aRunnable) {
    return new StatusZeroListener(aRunnable);
  }

  /**
   * Creates a WorkspaceStatusListener that executes the given Runnable
   * when the workspace status ID is 1.
   *
   * @return a WorkspaceStatusListener that executes the given Runnable
   * when the workspace status ID is 1.
   */
  static WorkspaceStatusListener onStatusOne(Runnable aRunnable) {
    return new StatusOneListener(aRunnable);
  }

  /**
   * Creates a WorkspaceStatusListener that executes the given Runnable
   * when the workspace status ID is 2.
   *
   * @return a WorkspaceStatusListener that executes the given Runnable
   * when the workspace status ID is 2.
   */
  static WorkspaceStatusListener onStatusTwo(Runnable aRunnable) {
    return new StatusTwoListener(aRunnable);
  }

  /**
   * Creates a WorkspaceStatusListener that executes the given Runnable
   * when the workspace status ID is 3.
   *
   * @return a WorkspaceStatusListener that executes the given Runnable
   * when the workspace status ID is 3.
   */
  static WorkspaceStatusListener onStatusThree(Runnable aRunnable) {
    return new StatusThreeListener(aRunnable);
  }
}
