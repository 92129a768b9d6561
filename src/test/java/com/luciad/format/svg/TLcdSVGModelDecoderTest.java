/*
 * Checks that TLcdSVGModelDecoder, decoding MAP.SVG, picks up the geodetic reference stored in
 * MAP.ref beside it, with the upper-case extension replaced by .ref.
 */
package com.luciad.format.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdModelReferenceFactory;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TLcdSVGModelDecoderTest {

  @Test
  void upperCaseExtensionFindsTheReferenceFile(@TempDir Path aDirectory) throws Exception {
    Path svg = aDirectory.resolve("MAP.SVG");
    Files.writeString(svg, "<svg xmlns=\"http://www.w3.org/2000/svg\"><circle cx=\"1\" cy=\"2\" r=\"1\"/></svg>");
    Properties reference = new Properties();
    // Writes the reference's properties with an empty prefix, which are then stored as the .ref
    // file.
    TLcdModelReferenceFactory.writePropertiesSFCT(new TLcdGeodeticReference(), "", reference);
    try (OutputStream out = Files.newOutputStream(aDirectory.resolve("MAP.ref"))) {
      reference.store(out, null);
    }
    TLcdSVGModelDecoder decoder = new TLcdSVGModelDecoder();
    decoder.setModelReferenceDecoder(null);

    ILcdModel model = decoder.decode(svg.toString());

    // The class check shows that the reference came from the file as it was written.
    assertEquals(TLcdGeodeticReference.class, model.getModelReference().getClass());
  }
}
