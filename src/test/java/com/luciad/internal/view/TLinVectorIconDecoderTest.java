/*
 * Writes vector icons to a temporary ims file with the encoder and reads them back with the
 * decoder, so each test is a round trip. The first test nests a 10 by 10 icon inside a 20 by 20
 * one and checks that both levels keep their own width and shape count. The second serves the
 * encoded bytes through a custom URL whose stream hands out one byte per read and reports nothing
 * available, and checks that the decoder still reads the whole icon.
 */
package com.luciad.internal.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Decoding of ims vector icons.
 */
class TLinVectorIconDecoderTest {

  /**
   * JUnit creates this directory for each test and deletes it afterwards, so every encoded file
   * gets a fresh location.
   */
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
    // The encoder takes a path string while the decoder takes a URL, so the same file is passed in
    // both forms.
    new TLinVectorIconEncoder().encode(icon, file.getPath());

    TLinVectorIcon decoded = new TLinVectorIconDecoder().decode(file.toURI().toURL());

    assertEquals(20, decoded.getIconWidth());
    assertEquals(1, decoded.getIconCount());
    // The parent's single child must come back as an icon of its own, with width 10 rather than
    // the parent's 20.
    assertTrue(decoded.getIcon(0) instanceof TLinVectorIcon);
    TLinVectorIcon decodedNested = (TLinVectorIcon) decoded.getIcon(0);
    assertEquals(10, decodedNested.getIconWidth());
    assertEquals(1, decodedNested.getIconCount());
  }

  @Test
  void streamDeliveredInChunksIsReadToTheEnd() throws Exception {
    TLinVectorIcon icon = new TLinVectorIcon();
    icon.setIconWidth(20);
    icon.setIconHeight(20);
    icon.addIcon(new TLinVectorIconOval(5, 5, 2, 2));
    File file = tempDir.resolve("oval.ims").toFile();
    new TLinVectorIconEncoder().encode(icon, file.getPath());
    // The encoded bytes are read into memory once, so the stream below can serve them without
    // going back to the file.
    byte[] bytes = Files.readAllBytes(file.toPath());
    // Like a network stream, this one hands out one byte per read and reports none as available.
    URL url = URL.of(URI.create("chunked:oval.ims"), new URLStreamHandler() {
      @Override
      protected URLConnection openConnection(URL aURL) {
        return new URLConnection(aURL) {
          @Override
          public void connect() {
          }

          @Override
          public InputStream getInputStream() {
            return new ByteArrayInputStream(bytes) {
              @Override
              public synchronized int read(byte[] aBuffer, int aOffset, int aLength) {
                // Capping the length at 1 makes every bulk read return at most one byte, so the
                // decoder must keep reading until the end of the stream instead of relying on one
                // large read.
                return super.read(aBuffer, aOffset, Math.min(aLength, 1));
              }

              @Override
              public synchronized int available() {
                // Reporting 0 means the decoder cannot use available() to judge how much data is
                // left.
                return 0;
              }
            };
          }
        };
      }
    });

    assertEquals(1, new TLinVectorIconDecoder().decode(url).getIconCount());
  }
}
