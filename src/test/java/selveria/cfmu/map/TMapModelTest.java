package selveria.cfmu.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The map of a data release as MapApp builds it, with its popup, overview and countries layer; a
 * feature shown through Show Feature; a dossier's projection changed and saved. The map's views
 * make mouse cursors, which needs a display: the checks (TMapModelOnDisplay) run in a JVM of their
 * own with one, here under xvfb-run (.ci/run), and are skipped where there is no display.
 */
class TMapModelTest {

  @TempDir
  Path fDir;

  @Test
  void mapOfADataReleaseShowsAFeatureAndSavesTheProjectionOfItsDossier() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display: run the tests under xvfb-run");
    Path output = fDir.resolve("output.txt");
    Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-Djava.awt.headless=false", "-cp", System.getProperty("java.class.path"), TMapModelOnDisplay.class.getName())
        .redirectErrorStream(true).redirectOutput(output.toFile()).start();
    boolean ended = process.waitFor(3, TimeUnit.MINUTES);
    if (!ended) {
      process.destroyForcibly().waitFor();
    }
    assertTrue(ended, Files.readString(output));
    assertEquals(0, process.exitValue(), Files.readString(output));
  }
}
