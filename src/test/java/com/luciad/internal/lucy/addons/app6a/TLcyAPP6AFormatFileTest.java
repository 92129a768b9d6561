/*
 * Writes a small *.ims file by hand and runs it through an APP-6A decoder and encoder made for the
 * same standard. The decoder must recognize and decode the file into an empty, unmodified model,
 * and the encoder must write it back with its own standard. A decoder for APP-6C must refuse the
 * result. A second test shows that recognition reads through a set input stream factory instead of
 * the file system.
 */
package com.luciad.internal.lucy.addons.app6a;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.model.ILcdModel;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The APP-6 add-on's file job, through the decoder and encoder its format makes: an *.ims file that
 * the test writes is recognized and decoded into a model of the format, which the encoder saves
 * again with the configured standard; an APP-6C file is refused by an APP-6A format. The files hold
 * no symbols: creating a symbol starts the licence check.
 */
class TLcyAPP6AFormatFileTest {

  @TempDir
  Path fDirectory;

  @Test
  void decodesAndSavesAnImsFile() throws Exception {
    ELcdAPP6Standard standard = TLinAPP6AFormatUtil.retrieveSymbology("app6a");
    TLcyAPP6AModelEncoder encoder = new TLcyAPP6AModelEncoder(standard);
    TLcyAPP6AModelDecoder decoder = new TLcyAPP6AModelDecoder(standard, encoder);
    Path file = fDirectory.resolve("units.ims");
    // writeUTF writes a two-byte length followed by the characters, so the file holds only the
    // header and a standard name, with no symbols.
    try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
      out.writeUTF("#APP6ADecoderEncoderV4.0");
      // The file names a different standard from the decoder's own.
      out.writeUTF("app6b");
    }
    assertTrue(decoder.canDecodeSource(file.toString()));

    ILcdModel model = decoder.decode(file.toString());
    // The display name is the file name without its .ims extension.
    assertEquals("units", model.getModelDescriptor().getDisplayName());
    assertFalse(model.elements().hasMoreElements());
    assertFalse(((App6aModel) model).isBoundsValid(), "a decoded model is unmodified");

    Path copy = fDirectory.resolve("copy.ims");
    // The encoder writes its own standard, app6a, rather than the app6b read from the source.
    encoder.export(model, copy.toString());
    try (DataInputStream in = new DataInputStream(Files.newInputStream(copy))) {
      assertEquals("#APP6ADecoderEncoderV4.0", in.readUTF());
      assertEquals("app6a", in.readUTF());
    }

    TLcyAPP6AModelDecoder app6c = new TLcyAPP6AModelDecoder(ELcdAPP6Standard.APP_6C, new TLcyAPP6AModelEncoder(ELcdAPP6Standard.APP_6C));
    // A decoder for APP-6C refuses the app6a file with an IOException.
    assertThrows(IOException.class, () -> app6c.decode(copy.toString()));
  }

  @Test
  void recognizesAFileOfTheSetInputStreamFactory() throws Exception {
    ELcdAPP6Standard standard = TLinAPP6AFormatUtil.retrieveSymbology("app6a");
    TLcyAPP6AModelDecoder decoder = new TLcyAPP6AModelDecoder(standard, new TLcyAPP6AModelEncoder(standard));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (DataOutputStream out = new DataOutputStream(bytes)) {
      out.writeUTF("#APP6ADecoderEncoderV4.0");
      out.writeUTF("app6a");
    }
    // Each call gets a new stream over a copy of the bytes, so every read starts at the header.
    // memory/units.ims need not exist on disk, since the factory supplies the bytes.
    decoder.setInputStreamFactory(aSourceName -> new ByteArrayInputStream(bytes.toByteArray()));
    assertTrue(decoder.canDecodeSource("memory/units.ims"));
  }
}
