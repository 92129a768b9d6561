/*
 * Checks that MapIdDecoder.decode turns the host's id stream into IUniqueIdentifier objects. Each
 * object carries the object type, the internal id, and the modified flag exposed as isNew. The
 * stream helper takes the count apart from the id triples, so a test can announce more ids than it
 * writes.
 */
package selveria.cfmu.map.service.decoder;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.env.EnvObjectType;

/**
 * The map's id stream from the host: a count, then per id a type index, a UTF id and a
 * "modified since the last map query" flag.
 */
class MapIdDecoderTest {

  /**
   * The arguments are triples of type index, id and flag. The count is written as given, so
   * stream(1_000_000) writes only the header.
   */
  private static byte[] stream(int aCount, Object... aIds) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeInt(aCount);
      for (int i = 0; i < aIds.length; i += 3) {
        out.writeInt((Integer) aIds[i]);
        out.writeUTF((String) aIds[i + 1]);
        out.writeBoolean((Boolean) aIds[i + 2]);
      }
    }
    return bytes.toByteArray();
  }

  @Test
  void decodesTypesIdsAndModifiedFlag() throws IOException {
    IUniqueIdentifier[] ids = MapIdDecoder.decode(stream(2,
        EnvObjectType.ROUTE.ordinal(), "UN872", false,
        EnvObjectType.AERODROME.ordinal(), "EBBR", true));

    assertEquals(2, ids.length);
    assertEquals(EnvObjectType.ROUTE, ids[0].getObjectType());
    assertEquals("UN872", ids[0].getInternalId());
    // The flag maps straight to isNew: false reads back false, and true reads back true.
    assertFalse(ids[0].isNew());
    assertEquals(EnvObjectType.AERODROME, ids[1].getObjectType());
    assertEquals("EBBR", ids[1].getInternalId());
    assertTrue(ids[1].isNew());
  }

  @Test
  void emptyStreamGivesNoIds() throws IOException {
    // A zero count gives an empty array, not null, unlike decodeQueryResult in MapDecoderTest.
    assertArrayEquals(new IUniqueIdentifier[0], MapIdDecoder.decode(stream(0)));
  }

  @Test
  void corruptCountOrTypeIsRefused() throws IOException {
    // A million ids announced with nothing after them must fail with IOException, not return a
    // partial array.
    assertThrows(IOException.class, () -> MapIdDecoder.decode(stream(1_000_000)));
    // A type index of 14 must be refused as a type, even though the id and flag that follow are
    // well formed.
    assertThrows(IOException.class, () -> MapIdDecoder.decode(stream(1, 14, "X", false)));
  }
}
