package com.luciad.lucy.workspace;

import java.util.EventListener;

/**
 * Describes interface to get notified of workspace manager events. e.g. encoding and decoding of the workspace.
 *
 * @see TLcyWorkspaceManager TLcyWorkspaceManager
 */
public interface ILcyWorkspaceManagerListener extends EventListener {

  /**
   * Called to notify that the status of the workspace has changed. e.g. encoding started, decoding started, ...
   *
   * @param aEvent The event with the status.
   */
  void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent);

  /**
   * Returns an <code>ILcyWorkspaceManagerListener</code> which calls the given <code>aRunnable</code> whenever decoding starts.
   *
   * @param aRunnable The <code>Runnable</code> to invoke whenever decoding has started.
   * @return An <code>ILcyWorkspaceManagerListener</code> which calls the given <code>aRunnable</code> whenever decoding starts.
   */
  static ILcyWorkspaceManagerListener onDecodingStarted(Runnable aRunnable) {
    // The IDs in these factories are event IDs: 0 is decoding started, 1 is decoding ended, 2 is
    // encoding started and 3 is encoding ended.
    return new ILcyWorkspaceManagerListener() {
      @Override
      public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
        // decoding started
        if (aEvent.getID() == 0) {
          // Events with any other ID are ignored, so the runnable runs once for each decoding
          // start and for nothing else.
          aRunnable.run();
        }
      }
    };
  }

  /**
   * Returns an <code>ILcyWorkspaceManagerListener</code> which calls the given <code>aRunnable</code> whenever decoding ends.
   *
   * @param aRunnable The <code>Runnable</code> to invoke whenever decoding has ended.
   * @return An <code>ILcyWorkspaceManagerListener</code> which calls the given <code>aRunnable</code> whenever decoding ends.
   */
  static ILcyWorkspaceManagerListener onDecodingEnded(Runnable aRunnable) {
    return new ILcyWorkspaceManagerListener() {
      @Override
      public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
        // decoding ended
        if (aEvent.getID() == 1) {
          // This runs only for the decoding-ended ID. The other three status IDs are ignored.
          aRunnable.run();
        }
      }
    };
  }

  /**
   * Returns an <code>ILcyWorkspaceManagerListener</code> which calls the given <code>aRunnable</code> whenever encoding starts.
   *
   * @param aRunnable The <code>Runnable</code> to invoke whenever encoding has started.
   * @return An <code>ILcyWorkspaceManagerListener</code> which calls the given <code>aRunnable</code> whenever encoding starts.
   */
  static ILcyWorkspaceManagerListener onEncodingStarted(Runnable aRunnable) {
    return new ILcyWorkspaceManagerListener() {
      @Override
      public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
        // encoding started
        if (aEvent.getID() == 2) {
          // This runs only for the encoding-started ID. The other three status IDs are ignored.
          aRunnable.run();
        }
      }
    };
  }

  /**
   * Returns an <code>ILcyWorkspaceManagerListener</code> which calls the given <code>aRunnable</code> whenever encoding ends.
   *
   * @param aRunnable The <code>Runnable</code> to invoke whenever encoding has ended.
   * @return An <code>ILcyWorkspaceManagerListener</code> which calls the given <code>aRunnable</code> whenever encoding ends.
   */
  static ILcyWorkspaceManagerListener onEncodingEnded(Runnable aRunnable) {
    return new ILcyWorkspaceManagerListener() {
      @Override
      public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
        // encoding ended
        if (aEvent.getID() == 3) {
          // This runs only for the encoding-ended ID. The other three status IDs are ignored.
          aRunnable.run();
        }
      }
    };
  }

}
