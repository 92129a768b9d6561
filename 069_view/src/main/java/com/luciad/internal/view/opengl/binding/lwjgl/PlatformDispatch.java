/*
 * Picks one of three callbacks based on the running platform type. Every Windows variant,
 * including x86 and ARM64, goes to the first; every macOS variant goes to the second; the two
 * Linux variants go to the third. Any other platform type raises UnsupportedOperationException
 * before a callback runs. runByPlatform reuses the same switch by wrapping each Runnable as a
 * supplier that returns null.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.internal.os.PlatformType;

import java.util.function.Supplier;

public class PlatformDispatch {

  private PlatformDispatch() {
  }

  public static <T> T dispatchByPlatform(
      Supplier<T> onWin64, Supplier<T> onMacOs, Supplier<T> onLinux
  ) {
    PlatformType platform = PlatformType.current();
    switch (platform) {
      case WINDOWS_X86:
      case WINDOWS_X64:
      case WINDOWS_ARM64:
        return onWin64.get();
      case MACOS_X86:
      case MACOS_X64:
      case MACOS_ARM64:
        return onMacOs.get();
      case LINUX_X64:
      case LINUX_ARM64:
        return onLinux.get();
      default:
        throw new UnsupportedOperationException("Unrecognized platform " + platform);
    }
  }

  public static void runByPlatform(Runnable onWin64, Runnable onMacOs, Runnable onLinux) {
    dispatchByPlatform(
        () -> {
          onWin64.run();
          return null;
        },
        () -> {
          onMacOs.run();
          return null;
        },
        () -> {
          onLinux.run();
          return null;
        });
  }
}
