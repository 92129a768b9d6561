/*
 * Runs a static test method in a child JVM with the same java executable and class path, and fails
 * the calling test when the child times out or exits with a nonzero code. Its output becomes the
 * failure message. main is the entry point of that child.
 */
package com.luciad.lucy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Runs a static check method of a test in a JVM of its own with a display: the map views make
 * mouse cursors, which a headless JVM cannot. Under xvfb-run (.ci/run); skipped where there is no
 * display. The check passes when the method returns without throwing.
 */
public final class OnDisplay {

  private OnDisplay() {
  }

  public static void run(Class<?> aTest, String aMethod) throws Exception {
    // Without DISPLAY the check is skipped, not failed.
    assumeTrue(System.getenv("DISPLAY") != null, "no display: run the tests under xvfb-run");
    // Collects the child's output and errors for the failure messages.
    File output = Files.createTempFile("ondisplay", ".txt").toFile();
    output.deleteOnExit();
    // The child gets the test class name and the method name as arguments to main.
    Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Djava.awt.headless=false",
        "-cp", System.getProperty("java.class.path"), OnDisplay.class.getName(), aTest.getName(), aMethod)
        .redirectErrorStream(true).redirectOutput(output).start();
    boolean ended = process.waitFor(3, TimeUnit.MINUTES);
    if (!ended) {
      // A child that hangs is killed and waited for, so that it is not left running.
      process.destroyForcibly().waitFor();
    }
    assertTrue(ended, Files.readString(output.toPath()));
    assertEquals(0, process.exitValue(), Files.readString(output.toPath()));
  }

  public static void main(String[] aArgs) {
    try {
      // The method must be static and take no parameters, since it is looked up without parameter
      // types and invoked on null.
      Method check = Class.forName(aArgs[0]).getDeclaredMethod(aArgs[1]);
      check.setAccessible(true);
      check.invoke(null);
      // An explicit exit ends the child even if threads started by the check, such as the AWT
      // event thread, are still alive.
      System.exit(0);
    } catch (Throwable e) {
      // Catching Throwable also catches the failure of the check, which comes wrapped in the
      // invocation exception; the stack trace goes to the output file.
      e.printStackTrace();
      System.exit(1);
    }
  }
}
