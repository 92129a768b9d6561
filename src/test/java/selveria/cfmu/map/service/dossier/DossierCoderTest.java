/*
 * Builds a map dossier with every setting set to a value that is not the default, encodes it into
 * a string map and decodes it with a coder created for a different user. The first test shows that
 * decoding keeps the stored identity, users and dates and ignores the user the coder was made for.
 * The second test shows that createMapDossier on the same stored map gives a new dossier owned by
 * the coder's user but with the stored objects and expiration date. The string map is the only
 * state passed between encoding and decoding.
 */
package selveria.cfmu.map.service.dossier;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.TLcdInterval;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.dossier.DefaultDossier;
import selveria.cfmu.map.model.dossier.DefaultMapDossier;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;

/**
 * A dossier saved through the map's DossierCoder (as MapApp makes it for the dossier service) and
 * read back keeps its objects and map settings; a dossier created from the stored content gets a
 * new id and the current user.
 */
class DossierCoderTest {

  /**
   * Identifiers come from the decoder factory, so getInternalId returns the string given here.
   */
  private static IUniqueIdentifier id(String aId, EnvObjectType aType) {
    return DomainObjectFactory.createUniqueIdentifier(false, aId, aType);
  }

  /**
   * The creation, last-modified and expiration instants are all different, so a swap between any
   * two of them makes an assertion fail.
   */
  private static DefaultMapDossier dossier() {
    DefaultMapDossier dossier = new DefaultMapDossier("alice-1", new DateTime(1_700_000_000_000L), "alice", new DefaultDossier());
    dossier.setName("Brussels");
    dossier.setDescription("sector work");
    dossier.setExpirationDate(new DateTime(1_710_000_000_000L));
    dossier.setLastModifiedDate(new DateTime(1_705_000_000_000L));
    dossier.setLastModifiedUser("bob");
    // The test reads 30 back as the start azimuth and 90 as the azimuth range.
    dossier.setAzimuthParameters(30, 90);
    // Read back as minimum flight level 100 and maximum 300.
    dossier.setFlightLevel(100, 300);
    dossier.setReferenceAirspaceDetailLevel(1);
    dossier.setDossierAirspaceDetailLevel(2);
    // The test reads this back as a location of lon 2 and lat 49, with a width of 5 and a height
    // of 3.
    dossier.setAreaOfInterest(new TLcdLonLatBounds(2, 49, 5, 3));
    dossier.setProjectionName("Mercator");
    dossier.setDisplayGrid(true);
    // Only ROUTE is hidden; AIRSPACE is left at its default, which the test expects to read back
    // as visible.
    dossier.setVisible(EnvObjectType.ROUTE, false);
    dossier.setScaleRange(EnvObjectType.AIRSPACE, new TLcdInterval(0.5, 8));
    // The dossier holds two points and one route, so ids of each type are kept under their own
    // type.
    dossier.addObjects(new IUniqueIdentifier[]{id("P1", EnvObjectType.POINT), id("P2", EnvObjectType.POINT)}, EnvObjectType.POINT);
    dossier.addObjects(new IUniqueIdentifier[]{id("UN1", EnvObjectType.ROUTE)}, EnvObjectType.ROUTE);
    return dossier;
  }

  private static String[] ids(MapDossier aDossier, EnvObjectType aType) {
    // The internal ids are sorted before comparison, so the test does not depend on the order in
    // which the decoded dossier returns them.
    return Arrays.stream(aDossier.getIds(aType)).map(aId -> "" + aId.getInternalId()).sorted().toArray(String[]::new);
  }

  @Test
  void savedDossierReadsBackWithItsObjectsAndSettings() {
    Map<String, String> stored = new HashMap<>();
    // The encoder writes all of the dossier's state into the given map; this map is all that the
    // decoder and createMapDossier see.
    new DossierCoder("alice").encodeMapDossier(dossier(), stored);

    // The decoding coder has its own user, which lets the next assertions check that decoding
    // keeps the stored users and ignores the coder's.
    MapDossier read = new DossierCoder("carol").decodeMapDossier(stored);

    assertEquals("alice-1", read.getId());
    assertEquals("alice", read.getCreationUser());
    assertEquals("bob", read.getLastModifiedUser());
    // Compared as epoch milliseconds, so the exact DateTime type returned does not matter.
    assertEquals(1_700_000_000_000L, read.getCreationDate().getTime());
    assertEquals(1_705_000_000_000L, read.getLastModifiedDate().getTime());
    assertEquals(1_710_000_000_000L, read.getExpirationDate().getTime());
    assertEquals("Brussels", read.getName());
    assertEquals("sector work", read.getDescription());
    assertEquals(30, read.getStartAzimuth());
    assertEquals(90, read.getAzimuthRange());
    assertEquals(100, read.getMinFlightLevel());
    assertEquals(300, read.getMaxFlightLevel());
    assertEquals(1, read.getReferenceAirspaceDetailLevel());
    assertEquals(2, read.getDossierAirspaceDetailLevel());
    assertEquals(2, read.getAreaOfInterest().getLocation().getX(), 1e-9);
    assertEquals(49, read.getAreaOfInterest().getLocation().getY(), 1e-9);
    assertEquals(5, read.getAreaOfInterest().getWidth(), 1e-9);
    assertEquals(3, read.getAreaOfInterest().getHeight(), 1e-9);
    assertEquals("Mercator", read.getProjectionName());
    assertTrue(read.isDisplayGrid());
    assertFalse(read.isVisible(EnvObjectType.ROUTE));
    // AIRSPACE was never set invisible, so it reads back as visible.
    assertTrue(read.isVisible(EnvObjectType.AIRSPACE));
    // A scale range is stored per object type; only AIRSPACE's is set, and both of its bounds
    // survive the round trip.
    assertEquals(0.5, read.getScaleRange(EnvObjectType.AIRSPACE).getMin());
    assertEquals(8, read.getScaleRange(EnvObjectType.AIRSPACE).getMax());
    assertArrayEquals(new String[]{"P1", "P2"}, ids(read, EnvObjectType.POINT));
    assertArrayEquals(new String[]{"UN1"}, ids(read, EnvObjectType.ROUTE));
  }

  @Test
  void dossierCreatedFromStoredContentIsNewAndOwnedByTheCurrentUser() {
    Map<String, String> stored = new HashMap<>();
    new DossierCoder("alice").encodeMapDossier(dossier(), stored);

    // The map was filled by the first coder's user, but createMapDossier is called on a coder
    // built for another user.
    MapDossier created = new DossierCoder("carol").createMapDossier(stored);

    // A created dossier never reuses the stored id.
    assertFalse("alice-1".equals(created.getId()));
    assertEquals("carol", created.getCreationUser());
    assertEquals("carol", created.getLastModifiedUser());
    // The created dossier is new, so its last-modified date equals its creation date.
    assertEquals(created.getCreationDate(), created.getLastModifiedDate());
    assertArrayEquals(new String[]{"P1", "P2"}, ids(created, EnvObjectType.POINT));
    // Unlike the id, users and dates, the expiration date is copied from the stored content.
    assertEquals(1_710_000_000_000L, created.getExpirationDate().getTime());
  }
}
