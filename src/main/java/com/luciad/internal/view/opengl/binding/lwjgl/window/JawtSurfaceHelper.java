package com.luciad.internal.view.opengl.binding.lwjgl.window;

import com.luciad.internal.view.opengl.binding.lwjgl.surface.AwtSurfaceBase;

import java.awt.Component;
import java.util.function.Consumer;

import org.lwjgl.system.jawt.JAWTWin32DrawingSurfaceInfo;

/**
 * Helper class that obtains the HWND of AWT components.
 */
class JawtSurfaceHelper extends AwtSurfaceBase {

  /**
   * Passes the Windows HWND of the given AWT component to the given consumer,
   * if the component has one.
   *
   * @param component  the component/canvas next to which the GL instance will be
   *                   created.
   * @param bbExecutor the consumer receiving the HWND
   */
  void fetchHwnd( Component component, Consumer<Long> bbExecutor ) {
    // The consumer runs inside withDrawingSurfaceInfo(), so the HWND is only guaranteed valid for the
    // duration of that call.
    withDrawingSurfaceInfo( component, ( info ) -> {
      long hwnd = JAWTWin32DrawingSurfaceInfo.create( info.platformInfo() ).hwnd();
      // A zero handle means the component has no native window yet; nothing is called in that
      // case.
      if ( hwnd != 0 ) {
        bbExecutor.accept( hwnd );
      }
    } );
  }

}
