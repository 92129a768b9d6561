/*
 * Builds a minimal OpenFlight byte stream in memory, writes it into a temporary directory together
 * with a sibling .ref file, and decodes it. The test then walks from the header node to the face
 * and on to its vertex list. It checks that the list's byte offsets pick palette vertices in list
 * order rather than palette order. triangle() lays the records out with the record() and id()
 * helpers. The offsets count from the start of the palette record, so changing the size of the
 * palette or of a vertex record shifts them.
 */
package com.luciad.format.object3d.openflight;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.object3d.openflight.model.TLcdOpenFlightFaceNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightHeaderNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightVertex;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightVertexNode;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdModelReferenceDecoder;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The decoder of the OpenFlight add-on (with the .ref reference decoder its format sets): a minimal
 * .flt of a header, a vertex palette of three vertices and one face with its vertex list decodes
 * into the header node holding the face, whose vertex list points into the palette by byte offset.
 */
class TLcdOpenFlightModelDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void faceVerticesAreFoundInThePaletteByOffset() throws Exception {
    Path flt = fDirectory.resolve("triangle.flt");
    Files.write(flt, triangle());
    Files.writeString(fDirectory.resolve("triangle.ref"), "ILcdModelReference.class = com.luciad.reference.TLcdGeodeticReference\n");

    TLcdOpenFlightModelDecoder decoder = new TLcdOpenFlightModelDecoder();
    // The reference decoder is given before canDecodeSource and decode, so both run with it in
    // place for triangle.ref beside the .flt.
    decoder.setModelReferenceDecoder(new TLcdModelReferenceDecoder());
    assertTrue(decoder.canDecodeSource(flt.toString()));
    ILcdModel model = decoder.decode(flt.toString());

    TLcdOpenFlightHeaderNode header = (TLcdOpenFlightHeaderNode) model.elements().nextElement();
    assertEquals("db", header.getID());
    assertEquals(1, header.getChildCount());
    TLcdOpenFlightFaceNode face = (TLcdOpenFlightFaceNode) header.getChild(0);
    assertEquals("f1", face.getID());
    TLcdOpenFlightVertex[] vertices = ((TLcdOpenFlightVertexNode) face.getChild(0)).getVertices();
    assertEquals(3, vertices.length);
    // The list names the vertices at offsets 88, 8 and 48: the third, first and second of the palette.
    assertArrayEquals(new double[]{0, 10, 2}, vertices[0].getPosition(), 1e-9);
    assertArrayEquals(new double[]{0, 0, 0}, vertices[1].getPosition(), 1e-9);
    assertArrayEquals(new double[]{10, 0, 1}, vertices[2].getPosition(), 1e-9);
  }

  /** Header (format revision 1560), vertex palette, push, face, push, vertex list, pop, pop. */
  private static byte[] triangle() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // Header: 4 bytes of opcode and length, an 8-byte id and two ints make 20 bytes; zeros fill
    // the rest of the 272 the length field claims.
    record(out, 1, 272);
    id(out, "db");
    out.writeInt(1560);
    out.writeInt(1);
    out.write(new byte[272 - 20]);

    double[][] positions = {{0, 0, 0}, {10, 0, 1}, {0, 10, 2}};
    // The palette record starts with 8 bytes: opcode, length, and an int holding the palette's
    // total size, 8 + 40 * 3 = 128. Its vertices therefore start at offsets 8, 48 and 88 from the
    // palette's start.
    record(out, 67, 8);
    out.writeInt(8 + 40 * positions.length);
    for (double[] position : positions) {
      // Each vertex record is 4 + 2 + 2 + 24 + 8 = 40 bytes, matching its length field and the
      // 40-byte step used for the offsets.
      record(out, 68, 40);
      out.writeShort(0);
      out.writeShort(0);
      for (double c : position) {
        out.writeDouble(c);
      }
      out.write(new byte[8]);
    }

    record(out, 10, 4);
    // The face record is 80 bytes: 4 of opcode and length, the 8-byte id, then 68 zeros.
    record(out, 5, 80);
    id(out, "f1");
    out.write(new byte[80 - 12]);
    record(out, 10, 4);
    // The vertex list's length is 4 bytes of opcode and length plus one 4-byte offset per vertex,
    // 16 for three.
    record(out, 72, 4 + 12);
    out.writeInt(88);
    out.writeInt(8);
    out.writeInt(48);
    // The two pops balance the two pushes written before the face and before the vertex list.
    record(out, 11, 4);
    record(out, 11, 4);
    return bytes.toByteArray();
  }

  /**
   * Writes the 4-byte prefix of every record; the length counts these 4 bytes, as the record sizes
   * above show.
   */
  private static void record(DataOutputStream aOut, int aOpcode, int aLength) throws IOException {
    aOut.writeShort(aOpcode);
    aOut.writeShort(aLength);
  }

  /**
   * Writes aId as an 8-byte field, zero-padded on the right. Copying aId.length() bytes assumes
   * one byte per character, and an id longer than 8 makes arraycopy throw.
   */
  private static void id(DataOutputStream aOut, String aId) throws IOException {
    byte[] id = new byte[8];
    System.arraycopy(aId.getBytes(), 0, id, 0, aId.length());
    aOut.write(id);
  }
}
