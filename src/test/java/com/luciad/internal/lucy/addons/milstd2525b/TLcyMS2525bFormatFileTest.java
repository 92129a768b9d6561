/*
 * Writes small binary files through a helper that stores a header and a symbology name as two
 * modified-UTF strings, then runs the decoder and encoder on them. The first test decodes a valid
 * file and exports it again. The second feeds files whose symbology is another standard or
 * unknown, and expects IOExceptions.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.model.ILcdModel;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MIL-STD 2525 add-on's file job, through the decoder and encoder its format makes: an *.ims
 * file that the test writes is recognized and decoded into a model of the format (named after the
 * file, unmodified), which the encoder saves again with the configured standard; a file of another
 * standard is refused. The files hold no symbols: creating a symbol starts the licence check.
 */
class TLcyMS2525bFormatFileTest {

  @TempDir
  Path fDirectory;

  /**
   * Writes exactly two writeUTF strings, the header first and then the symbology name: the layout
   * the decoder is fed and the encoder is expected to produce.
   */
  private Path write(String aName, String aHeader, String aSymbology) throws IOException {
    Path file = fDirectory.resolve(aName);
    try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
      out.writeUTF(aHeader);
      out.writeUTF(aSymbology);
    }
    return file;
  }

  @Test
  void decodesAndSavesAnImsFile() throws Exception {
    // The standard is looked up by the same name that the encoder later writes into the copy.
    ELcdMS2525Standard standard = TLinMS2525bFormatUtil.retrieveSymbology("ms2525b");
    TLcyMS2525bModelEncoder encoder = new TLcyMS2525bModelEncoder(standard);
    // The decoder gets the same encoder instance that later writes the copy.
    TLcyMS2525bModelDecoder decoder = new TLcyMS2525bModelDecoder(standard, encoder);
    // a 2525c file is read by a 2525b format
    Path file = write("plan.ims", "#MilStd2525DecoderEncoderV7.0", "ms2525c");
    assertTrue(decoder.canDecodeSource(file.toString()));
    // Recognition depends on the .ims extension: the same kind of content under plan.txt is
    // refused.
    assertFalse(decoder.canDecodeSource(write("plan.txt", "#MilStd2525DecoderEncoderV7.0", "ms2525b").toString()));

    ILcdModel model = decoder.decode(file.toString());
    // The display name is the file name without its extension, and the source name is the full
    // path.
    assertEquals("plan", model.getModelDescriptor().getDisplayName());
    assertEquals(file.toString(), model.getModelDescriptor().getSourceName());
    assertFalse(model.elements().hasMoreElements());
    assertFalse(((TLinMS2525bModel) model).isBoundsValid(), "a decoded model is unmodified");

    Path copy = fDirectory.resolve("copy.ims");
    assertTrue(encoder.canExport(model, copy.toString()));
    // Saving writes the configured standard's name, ms2525b, although the source file said
    // ms2525c.
    encoder.export(model, copy.toString());
    try (DataInputStream in = new DataInputStream(Files.newInputStream(copy))) {
      assertEquals("#MilStd2525DecoderEncoderV7.0", in.readUTF());
      assertEquals("ms2525b", in.readUTF());
    }
    // The copy decodes again and is named after its own file.
    assertEquals("copy", decoder.decode(copy.toString()).getModelDescriptor().getDisplayName());
  }

  @Test
  void refusesAFileOfAnotherStandard() throws Exception {
    TLcyMS2525bModelDecoder decoder = new TLcyMS2525bModelDecoder(ELcdMS2525Standard.MIL_STD_2525b, new TLcyMS2525bModelEncoder(ELcdMS2525Standard.MIL_STD_2525b));
    Path file2525d = write("d.ims", "#MilStd2525DecoderEncoderV7.0", "ms2525d");
    // A 2525b decoder refuses the 2525d file with an IOException; its message must name MIL-STD
    // 2525d and is passed as the assertion text.
    IOException mismatch = assertThrows(IOException.class, () -> decoder.decode(file2525d.toString()));
    assertTrue(mismatch.getMessage().contains("MIL-STD 2525d"), mismatch.getMessage());
    // A symbology name that is no 2525 standard fails as well; only the exception type is checked.
    Path unknown = write("x.ims", "#MilStd2525DecoderEncoderV7.0", "nato");
    assertThrows(IOException.class, () -> decoder.decode(unknown.toString()));
  }
}
