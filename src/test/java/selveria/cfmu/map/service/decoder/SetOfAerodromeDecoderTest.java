/*
 * Writes an aerodrome and a set of aerodromes through CacheFiles and checks the set read back. The
 * set refers to one aerodrome that is stored and one that is not, plus two implicit ICAO prefixes.
 * This shows how explicit references that cannot be resolved are handled while implicit entries
 * are kept as they are.
 */
package selveria.cfmu.map.service.decoder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.az.ISetOfAerodrome;

/**
 * Sets of aerodromes as the map keeps them in its cache file: the explicit aerodromes by id, the
 * implicit ones as '|'-joined ICAO prefixes; reading them back resolves the ids on the aerodromes
 * read before them and leaves out the ones the file does not hold.
 */
class SetOfAerodromeDecoderTest {

  /**
   * A fresh directory for the cache file of each run.
   */
  @TempDir
  Path fDir;

  /**
   * Identifiers are created through the same factory as the objects; the test relies on an id
   * built again being equal to the stored one.
   */
  private static IUniqueIdentifier id(String aId, EnvObjectType aType) {
    return DomainObjectFactory.createUniqueIdentifier(false, aId, aType);
  }

  /**
   * Coordinates and validity are the same for every aerodrome; only the id and the ICAO code vary.
   */
  private static IAerodrome aerodrome(String aId, String aIcao) {
    return DomainObjectFactory.createAerodrome(id(aId, EnvObjectType.AERODROME), aIcao, 4.5, 50.9,
        AerodromeType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY);
  }

  /**
   * Fails the test if writing and reading take longer than 30 seconds.
   */
  @Test
  @Timeout(30)
  void setOfAerodromesWrittenToCacheFileReadBackOnTheAerodromesOfTheFile() throws Exception {
    // Only AD1 is added to the repository; AD9 exists only inside the set.
    Repository written = CacheFiles.repository();
    IAerodrome brussels = aerodrome("AD1", "EBBR");
    written.addObject(brussels, EnvObjectType.AERODROME, 1);
    // AD9 is not in the file.
    written.addObject(DomainObjectFactory.createSetOfAerodrome(id("AZ1", EnvObjectType.SETOFAERODROME), DateHelper.EPOCH,
        DateHelper.ETERNITY, new IAerodrome[]{brussels, aerodrome("AD9", "EBLG")},
        new IUniqueIdentifier[]{brussels.getSystemId(), id("AD9", EnvObjectType.AERODROME)}, new String[]{"LF", "ELLX"},
        "BRUSSELS"), EnvObjectType.SETOFAERODROME, 1);

    // Aerodromes are decoded before the set, so the set's ids can be resolved against them.
    Repository read = CacheFiles.writtenAndRead(fDir, written);

    // The set is looked up by an identifier built again, which works only because identifiers
    // compare by value.
    ISetOfAerodrome set = (ISetOfAerodrome) read.getModel(EnvObjectType.SETOFAERODROME)
        .getOneOfStates(id("AZ1", EnvObjectType.SETOFAERODROME));
    assertEquals("BRUSSELS", set.getBusinessId());
    // AD9 was never written, so only the stored aerodrome remains of the two given.
    assertEquals(1, set.getAerodromeCount());
    // The set holds the repository's own aerodrome instance, not a copy made from the written
    // object.
    assertSame(read.getModel(EnvObjectType.AERODROME).getOneOfStates(brussels.getSystemId()), set.getAerodrome(0));
    // AD9's explicit UID is dropped along with the aerodrome, leaving one.
    assertEquals(1, set.getExplicitAerodromeUIDCount());
    assertEquals(2, set.getImplicitAerodromeCount());
    // The implicit prefixes keep their written order: "LF" at 0 and "ELLX" at 1.
    assertEquals("ELLX", set.getImplicitAerodrome(1));
  }
}
