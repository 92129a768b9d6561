/*
 * Builds host answer streams with ObjectOutputStream and feeds them to MapDecoder. The ids helper
 * writes the id records of a query result, and the aerodrome helper writes one record of a
 * retrieve result. The tests check three things: query ids are regrouped into one array per asked
 * type, retrieved aerodrome records become Aerodrome objects, and a stream whose header or length
 * does not match is refused.
 */
package selveria.cfmu.map.service.decoder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.aerodrome.Aerodrome;
import selveria.cfmu.map.util.ObjectType2DList;

/**
 * The host's answers as the map decodes them: a query result is a list of ids that the map
 * groups per asked type, and a retrieve result is a typed stream of records (id, validity dates or
 * -1 for none, then the object's own fields).
 */
class MapDecoderTest {

  private final MapDecoder fDecoder = new MapDecoder();

  /**
   * Takes alternating type and id arguments, so the count written is half the argument count (six
   * arguments give 3). Each id is written as the type's ordinal, the UTF id and a modified flag,
   * the same layout MapIdDecoderTest covers.
   */
  private static byte[] ids(Object... aIds) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeInt(aIds.length / 2);
      for (int i = 0; i < aIds.length; i += 2) {
        out.writeInt(((EnvObjectType) aIds[i]).ordinal());
        out.writeUTF((String) aIds[i + 1]);
        // The flag is always false here because the grouping assertions never look at it.
        out.writeBoolean(false);
      }
    }
    return bytes.toByteArray();
  }

  @Test
  void queryResultIdsAreGroupedInTheOrderOfTheAskedTypes() throws IOException {
    // Each asked type is its own row. The ids below arrive routes first, which shows that the
    // output follows the row order and not the stream order.
    ObjectType2DList types = new ObjectType2DList(new Enum[][]{
        {EnvObjectType.AERODROME}, {EnvObjectType.ROUTE}, {EnvObjectType.POINT}});

    IUniqueIdentifier[][] grouped = fDecoder.decodeQueryResult(
        ids(EnvObjectType.ROUTE, "UN872", EnvObjectType.ROUTE, "UL607", EnvObjectType.AERODROME, "EBBR"), types);

    // Trace: EBBR lands in row 0 (AERODROME), UN872 and UL607 land in row 1 in stream order, and
    // the POINT row matches nothing.
    assertEquals(3, grouped.length);
    assertEquals(1, grouped[0].length);
    assertEquals("EBBR", grouped[0][0].getInternalId());
    assertEquals(2, grouped[1].length);
    assertEquals("UN872", grouped[1][0].getInternalId());
    assertEquals("UL607", grouped[1][1].getInternalId());
    // A type that matched no id gives a null row, not an empty array.
    assertNull(grouped[2]);
    // A stream with a zero count gives null for the whole result, not an array of null rows.
    assertNull(fDecoder.decodeQueryResult(ids(), types));
  }

  /**
   * A record starts with the UTF id. A dateless record is only that id followed by -1, so the
   * decoder must read nothing further for it, or the next record would be read out of step. A
   * dated record carries min and max dates, business id, name, x, y and the type ordinal.
   */
  private static void aerodrome(ObjectOutputStream aOut, String aId, boolean aWithDates) throws IOException {
    aOut.writeUTF(aId);
    if (!aWithDates) {
      aOut.writeLong(-1);
      return;
    }
    aOut.writeLong(1000L);
    aOut.writeLong(5000L);
    aOut.writeUTF("EBBR");
    aOut.writeUTF("Brussels");
    aOut.writeDouble(4.5);
    aOut.writeDouble(50.875);
    // The second AerodromeType constant is used, so ordinal 1 is what gets compared at the end of
    // the next test.
    aOut.writeInt(AerodromeType.values()[1].ordinal());
  }

  @Test
  void retrievedAerodromesAreDecodedAndRecordsWithoutDatesSkipped() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      // The stream header is the object type ordinal, then the record count, here 2.
      out.writeInt(EnvObjectType.AERODROME.ordinal());
      out.writeInt(2);
      aerodrome(out, "AD0", false);
      aerodrome(out, "AD1", true);
    }

    IEnvironmentObject[] decoded = fDecoder.decodeRetrieveADResult(bytes.toByteArray(), null, null, null, null);

    // Two records go in and one comes out: AD0, written with -1, is dropped, and AD1 is kept.
    assertEquals(1, decoded.length);
    Aerodrome aerodrome = (Aerodrome) decoded[0];
    assertEquals("AD1", aerodrome.getSystemId().getInternalId());
    assertEquals("EBBR", aerodrome.getBusinessId());
    assertEquals("Brussels", aerodrome.getName());
    assertEquals(4.5, aerodrome.getX(), 1e-6);
    assertEquals(50.875, aerodrome.getY(), 1e-6);
    assertEquals(AerodromeType.values()[1], aerodrome.getType());
    // The dates come back as the millisecond values 1000 and 5000 exactly as written.
    assertEquals(1000L, aerodrome.getBoundsMinDate().getTime());
    assertEquals(5000L, aerodrome.getBoundsMaxDate().getTime());
  }

  @Test
  void streamOfAnotherTypeOrCutShortIsRefused() throws IOException {
    // The header announces POINT with zero records. The aerodrome decoder still refuses it, so the
    // type check does not depend on any records following.
    ByteArrayOutputStream other = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(other)) {
      out.writeInt(EnvObjectType.POINT.ordinal());
      out.writeInt(0);
    }
    assertThrows(IOException.class, () -> fDecoder.decodeRetrieveADResult(other.toByteArray(), null, null, null, null));

    // The count says 2 but only one record follows, so the second read runs past the data. An
    // IOException is expected, not a one-element result.
    ByteArrayOutputStream cut = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(cut)) {
      out.writeInt(EnvObjectType.AERODROME.ordinal());
      out.writeInt(2);
      aerodrome(out, "AD1", true);
    }
    assertThrows(IOException.class, () -> fDecoder.decodeRetrieveADResult(cut.toByteArray(), null, null, null, null));
  }
}
