package com.luciad.internal.view.opengl.binding.lwjgl.window;

import org.lwjgl.system.windows.User32;
import org.lwjgl.system.windows.WindowProc;

/**
 * Window procedure that passes every message on to the default window procedure.
 */
class DefaultWindowProc extends WindowProc {
  /**
   * Invoked as a native callback for each message sent to the window, so it must return promptly.
   */
  @Override
  public long invoke(long hWnd, int msg, long wParam, long lParam) {
    // The result is returned unchanged, so callers see exactly what default processing produced.
    return User32.DefWindowProc(hWnd, msg, wParam, lParam);
  }
}
