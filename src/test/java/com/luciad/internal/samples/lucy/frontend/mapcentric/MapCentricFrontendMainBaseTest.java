/*
 * Checks the argument list the front end builds, then the class path resources it names: every
 * add-on entry in its add-on list must point at a compiled class and an existing configuration
 * file, and its configuration must decode with a mode setting.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/**
 * The map-centric front end's start: its own add-on list and configuration file come first on the
 * command line, so that the user's options replace them; the add-on list it starts with names add-on
 * classes and configuration files that the program holds, and its configuration decodes.
 */
class MapCentricFrontendMainBaseTest {

  @Test
  void startsWithItsOwnFilesUnlessTheCommandLineNamesOthers() throws Exception {
    String[] arguments = MapCentricFrontendMainBase.createArguments(new String[]{"-addons", "my/addons.xml"},
                                                                   "lucy/frontend/mapcentric/addons.xml", "lucy/frontend/mapcentric/lucy.cfg");
    assertArrayEquals(new String[]{"-addons", "lucy/frontend/mapcentric/addons.xml", "-properties", "lucy/frontend/mapcentric/lucy.cfg",
                                   "-addons", "my/addons.xml"}, arguments);

    String addOns;
    // Read whole as UTF-8 text so that the regular expression below can scan it.
    try (InputStream in = getClass().getClassLoader().getResourceAsStream("lucy/frontend/mapcentric/addons.xml")) {
      addOns = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    List<String> classes = new ArrayList<>();
    // Each match pairs a class element with the configFile element that directly follows it, with
    // whitespace allowed between the two.
    Matcher matcher = Pattern.compile("<class>([^<]+)</class>\\s*<configFile>([^<]+)</configFile>").matcher(addOns);
    while (matcher.find()) {
      classes.add(matcher.group(1));
      // A class name becomes its resource path by turning dots into slashes and adding .class, so
      // a.b.C becomes a/b/C.class.
      assertNotNull(getClass().getClassLoader().getResource(matcher.group(1).replace('.', '/') + ".class"), matcher.group(1));
      assertNotNull(getClass().getClassLoader().getResource(matcher.group(2)), matcher.group(2));
    }
    // Guards against a pattern that matches nothing, which would let the loop pass without
    // checking anything.
    assertFalse(classes.isEmpty());

    TLcyStringProperties configuration = new TLcyStringProperties();
    new TLcyStringPropertiesCodec().decodeSFCT("lucy/frontend/mapcentric/lucy.cfg", configuration, false);
    assertNotNull(configuration.getString("mode", null));
  }
}
