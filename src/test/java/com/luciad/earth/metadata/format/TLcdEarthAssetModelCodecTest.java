/*
 * Checks that the asset model codec opens an Include entry by the exact name it holds when the
 * including source name has no directory part.
 */
package com.luciad.earth.metadata.format;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TLcdEarthAssetModelCodecTest {

  @Test
  void anIncludeInASourceWithoutDirectoryIsReadAsGiven() throws Exception {
    List<String> read = new ArrayList<>();
    TLcdEarthAssetModelCodec codec = new TLcdEarthAssetModelCodec();
    // The factory records every name the codec opens; only assets.xml includes another file, so
    // the expected list is that file followed by more.xml.
    codec.setInputStreamFactory(aName -> {
      read.add(aName);
      String xml = aName.equals("assets.xml") ? "<Metadata><Include>more.xml</Include></Metadata>" : "<Metadata/>";
      return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    });
    codec.decode("assets.xml");
    assertEquals(List.of("assets.xml", "more.xml"), read);
  }
}
