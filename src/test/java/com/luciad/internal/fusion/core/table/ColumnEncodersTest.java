/*
 * Writes one cell of a multivalued string column through its encoder and reads it back through its
 * decoder, using an offsets index filled by hand to record that row 0 holds two values.
 */
package com.luciad.internal.fusion.core.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Table columns written by their encoders and read back by their decoders.
 */
class ColumnEncodersTest {

  @Test
  void multivaluedStringColumnWritesNullAsEmptyString() throws Exception {
    TLinTableColumnDescriptor column = new TLinTableColumnDescriptor("names", TableColumnType.STRING, true);
    TLinTableIndex index = column.createOffsetsContainer();
    index.newRow();
    // Each add counts one value in the current row, so two adds after newRow match the two list
    // entries handed to the encoder.
    index.add();
    index.add();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    column.createEncoder(Arrays.asList("a", null), index).encodeCell(0, new DataOutputStream(bytes));

    TLinTableColumnDescriptor.Decoder decoder = column.createDecoder(1, 2);
    decoder.decodeCell(0, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    // The null entry is written and read back as an empty string, so the decoded list is "a" and
    // "".
    assertEquals(List.of("a", ""), decoder.getData());
  }
}
