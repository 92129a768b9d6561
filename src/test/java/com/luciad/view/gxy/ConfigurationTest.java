/*
 * Checks that a numbered string array, read from a count key and index keys, gets the given prefix
 * and suffix added to each element.
 */
package com.luciad.view.gxy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class ConfigurationTest {

  @Test
  void numberedArrayKeepsPrefixAndSuffix() {
    Properties properties = new Properties();
    // The .nr key gives the count 2, so indexes 0 and 1 are read.
    properties.setProperty("icons.nr", "2");
    properties.setProperty("icons.0", "a");
    properties.setProperty("icons.1", "b");
    Configuration configuration = new Configuration(properties);
    assertArrayEquals(new String[]{"base/a.png", "base/b.png"},
                      configuration.getStringArrayAffixed("icons", "base/", ".png", null));
  }
}
