/*
 * Reads a shader resource from the classpath with one define and checks where the define line
 * lands: straight after the full version line.
 */
package com.luciad.internal.lightspeed.view.resources.glsl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.util.TLcdPair;
import java.util.Collections;
import org.junit.jupiter.api.Test;

/**
 * Defines are added after the whole "#version" line of a shader, so a profile word stays on it.
 */
class TLinShaderUtilTest {

  @Test
  void definesFollowTheVersionLineWithItsProfile() throws Exception {
    String[] sources = TLinShaderUtil.readShaderSourceCodeWithDefines(
        Collections.singletonList(new TLcdPair<String, String>("FOO", "1")),
        "com/luciad/view/lightspeed/layer/plots/plotpainter_point_sprite.gp");
    // Only the first source is checked. Inserting the define after "#version 150" alone would push
    // the profile word onto a later line.
    assertTrue(sources[0].startsWith("#version 150 compatibility\n#define FOO 1\n"), sources[0]);
  }
}
