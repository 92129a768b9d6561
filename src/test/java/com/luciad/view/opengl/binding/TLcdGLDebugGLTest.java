/*
 * Wraps a recording proxy of ILcdGL in the debug GL and checks the calls that reach it. The proxy
 * logs every method name and answers glGetError with fPendingError, clearing it on read. Each test
 * sets fPendingError to make the next error query report an error.
 */
package com.luciad.view.opengl.binding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The debugging OpenGL of the OpenGL add-on: every call is handed on, and an OpenGL error is
 * reported with the call that caused it, except between glBegin and glEnd.
 */
class TLcdGLDebugGLTest {

  private final List<String> fCalls = new ArrayList<>();
  private int fPendingError;

  private ILcdGL recordingGL() {
    // Every ILcdGL call lands here; methods returning int give 0, those returning boolean give
    // false, and all others give null.
    return (ILcdGL) Proxy.newProxyInstance(ILcdGL.class.getClassLoader(), new Class<?>[]{ILcdGL.class}, (proxy, method, args) -> {
      fCalls.add(method.getName());
      if (method.getName().equals("glGetError")) {
        int error = fPendingError;
        // The error is cleared on read, so one set error is reported only once.
        fPendingError = 0;
        return error;
      }
      return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
    });
  }

  @Test
  void errorIsReportedWithTheCallThatCausedIt() {
    TLcdGLDebugGL gl = new TLcdGLDebugGL(recordingGL());
    gl.glBindTexture(0x0DE1, 7);
    // After a plain call, the debug GL queries the error exactly once.
    assertEquals(List.of("glBindTexture", "glGetError"), fCalls);

    fPendingError = 0x0502;
    IllegalStateException error = assertThrows(IllegalStateException.class, () -> gl.glBindTexture(0x0DE1, 8));
    assertTrue(error.getMessage().contains("glBindTexture"), error.getMessage());
    // The message must contain 502, the hex digits of the pending error value.
    assertTrue(error.getMessage().contains("502"), error.getMessage());
  }

  @Test
  void noErrorQueryBetweenBeginAndEnd() {
    TLcdGLDebugGL gl = new TLcdGLDebugGL(recordingGL());
    gl.glBegin(4);
    gl.glVertex3d(0, 0, 0);
    // No error query follows glBegin or glVertex3d. The pending error is first seen at glEnd,
    // which then throws.
    assertEquals(List.of("glBegin", "glVertex3d"), fCalls);
    fPendingError = 0x0500;
    assertThrows(IllegalStateException.class, gl::glEnd);
  }
}
