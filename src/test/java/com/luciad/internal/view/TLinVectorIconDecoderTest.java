package com.luciad.internal.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Decoding of ims vector icons.
 */
class TLinVectorIconDecoderTest {

  @TempDir
  Path tempDir;

  @Test
  void nestedIconKeepsItsOwnSizeAndShapes() throws Exception {
    TLinVectorIcon nested = new TLinVectorIcon();
    nested.setIconWidth(10);
    nested.setIconHeight(10);
    nested.addIcon(new TLinVectorIconOval(5, 5, 2, 2));
    TLinVectorIcon icon = new TLinVectorIcon();
    icon.setIconWidth(20);
    icon.setIconHeight(20);
    icon.addIcon(nested);
    File file = tempDir.resolve("nested.ims").toFile();
    new TLinVectorIconEncoder().encode(icon, file.getPath());

    TLinVectorIcon decoded = new TLinVectorIconDecoder().decode(file.toURI().toURL());

    assertEquals(20, decoded.getIconWidth());
    assertEquals(1, decoded.getIconCount());
    assertTrue(decoded.getIcon(0) instanceof TLinVectorIcon);
    TLinVectorIcon decodedNested = (TLinVectorIcon) decoded.getIcon(0);
    assertEquals(10, decodedNested.getIconWidth());
    assertEquals(1, decodedNested.getIconCount());
  }
}
