/*
 * Builds a small repository of one point, two airblocks, and elementary and composed airspaces
 * through DomainObjectFactory. It round-trips that repository through CacheFiles.writtenAndRead
 * into a fresh one and checks what survives. Every object spans EPOCH to ETERNITY with one
 * all-week applicability, so validity never filters anything out. referenceData can leave airblock
 * AB2 out to show how the reader treats a missing dependency, and find looks airspaces up by
 * internal id in either repository. Each test writes into its own temporary directory and must
 * finish within 30 seconds.
 */
package selveria.cfmu.map.service.decoder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DayOfWeek;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.airblock.IAirblock;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.IAirSpaceBlock;
import selveria.cfmu.map.model.airspace.ISpaceBlock;
import selveria.cfmu.map.model.airspace.TAirSpace;
import selveria.cfmu.map.model.airspace.TAirSpaceBlock;
import selveria.cfmu.map.model.airspace.TConfigurableAirSpace;
import selveria.cfmu.map.model.geopoint.GeoPointDataObject;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.DefaultWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

/**
 * Airspaces as the map keeps them in its cache file: an elementary sector is a list of airblocks
 * with level bands, a composed airspace refers to other airspaces by id; reading them back builds
 * the elementary ones first so that composed ones find their parts.
 */
class AirSpaceDecoderTest {

  /**
   * JUnit supplies a fresh directory for each test, and CacheFiles writes the cache jar into it.
   */
  @TempDir
  Path fDir;

  /**
   * Returns a one-element array holding a compound of a single default applicability from EPOCH to
   * ETERNITY on every DayOfWeek. Callers pass the array, or its first element, wherever an
   * airspace or configuration needs an applicability.
   */
  private static WeeklyApplicability[] always() {
    return new WeeklyApplicability[]{new CompoundWeeklyApplicability(new WeeklyApplicability[]{
        new DefaultWeeklyApplicability(DateHelper.EPOCH, DateHelper.ETERNITY, DayOfWeek.values(), 0, 0, 0, 0)})};
  }

  /**
   * The airblock's unique identifier and its name are both aId. Its corners are the given points
   * in order, and it is valid from EPOCH to ETERNITY.
   */
  private static IAirblock airblock(String aId, ILcdPoint... aPoints) {
    return DomainObjectFactory.createAirblock(DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.AIRBLOCK),
        aId, aPoints, DateHelper.EPOCH, DateHelper.ETERNITY);
  }

  /**
   * An elementary SECTOR airspace with exactly one space block, on aAirblock between aLower and
   * aUpper; the tests read these bounds back as element 0's minimum and maximum altitude.
   */
  private static IAirSpace sector(String aId, IAirblock aAirblock, int aLower, int aUpper) {
    return DomainObjectFactory.createElementaryAirspace(
        DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.AIRSPACE), aId, DateHelper.EPOCH,
        DateHelper.ETERNITY, AirspaceType.SECTOR, new ISpaceBlock[]{DomainObjectFactory.createSpaceBlock(aAirblock, aLower, aUpper)},
        false, always());
  }

  /**
   * A composed airspace whose parts are airspace blocks referring to other airspaces. The read
   * side must resolve those references, which is why the write order in referenceData matters.
   */
  private static IAirSpace composed(String aId, AirspaceType aType, IAirSpaceBlock... aParts) {
    return DomainObjectFactory.createComposedAirspace(
        DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.AIRSPACE), aId, DateHelper.EPOCH,
        DateHelper.ETERNITY, aType, aParts, false, always());
  }

  /**
   * Airblocks AB1 and AB2 (AB1 starts at point HELEN), sectors EBBRLOW FL0-245 and EBBRUPP
   * FL245-460 on AB1, sector EBBRTMA on AB2, area EBBRALL of both EBBR sectors and region EBBRREG
   * holding EBBRUPP at FL300-400.
   */
  private static Repository referenceData(boolean aWithAirblock2) {
    Repository repository = CacheFiles.repository();
    // This significant point becomes AB1's first corner. After reading, the airblock must refer to
    // the read-back point instance itself, and the first test checks this with assertSame.
    ISignificantPoint point = DomainObjectFactory.createPoint(
        DomainObjectFactory.createUniqueIdentifier(false, "P1", EnvObjectType.POINT), "HELEN", "HELEN", "HELEN",
        4, 50, PointType.values()[0], PointNvaType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY, false);
    repository.addObject(point, EnvObjectType.POINT, 1);
    IAirblock ab1 = airblock("AB1", point, new GeoPointDataObject(5, 50), new GeoPointDataObject(5, 51));
    IAirblock ab2 = airblock("AB2", new GeoPointDataObject(6, 50), new GeoPointDataObject(7, 50), new GeoPointDataObject(7, 51));
    repository.addObject(ab1, EnvObjectType.AIRBLOCK, 1);
    // Without AB2, sector EBBRTMA refers to an airblock that is absent from the file, and TMAALL
    // in turn refers to EBBRTMA.
    if (aWithAirblock2) {
      repository.addObject(ab2, EnvObjectType.AIRBLOCK, 1);
    }
    IAirSpace low = sector("EBBRLOW", ab1, 0, 245);
    IAirSpace upper = sector("EBBRUPP", ab1, 245, 460);
    // EBBRTMA's band is FL0-95 on AB2, apart from both EBBR sectors.
    IAirSpace tma = sector("EBBRTMA", ab2, 0, 95);
    // Composed ones first, so the order written is not the order they can be built in.
    repository.addObject(composed("EBBRREG", AirspaceType.REGION, new TAirSpaceBlock(upper, 300, 400)), EnvObjectType.AIRSPACE, 1);
    // EBBRALL has two parts taken with their own bands, FL0-245 and FL245-460, while EBBRREG
    // narrows EBBRUPP to FL300-400.
    repository.addObject(composed("EBBRALL", AirspaceType.AREA, new TAirSpaceBlock(low), new TAirSpaceBlock(upper)),
        EnvObjectType.AIRSPACE, 1);
    repository.addObject(composed("TMAALL", AirspaceType.AREA, new TAirSpaceBlock(tma)), EnvObjectType.AIRSPACE, 1);
    repository.addObject(low, EnvObjectType.AIRSPACE, 1);
    repository.addObject(upper, EnvObjectType.AIRSPACE, 1);
    repository.addObject(tma, EnvObjectType.AIRSPACE, 1);
    return repository;
  }

  /**
   * Looks up any state of the airspace with that id. The result is null when the id is absent, and
   * the second test relies on this.
   */
  private static TAirSpace find(Repository aRepository, String aId) {
    return (TAirSpace) aRepository.getModel(EnvObjectType.AIRSPACE).getOneOfStates(
        DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.AIRSPACE));
  }

  @Test
  @Timeout(30)
  void airspacesWrittenToCacheFileReadBackWithBlocksBandsAndParts() throws Exception {
    Repository read = CacheFiles.writtenAndRead(fDir, referenceData(true));

    // All six airspaces come back: three elementary sectors and three composed airspaces.
    assertEquals(6, read.getModel(EnvObjectType.AIRSPACE).size());
    TAirSpace upper = find(read, "EBBRUPP");
    assertTrue(upper.isElementaryAirSpace());
    assertEquals(AirspaceType.SECTOR, upper.getAirSpaceType());
    assertEquals(245, upper.getAirSpaceElementMinAlt(0));
    assertEquals(460, upper.getAirSpaceElementMaxAlt(0));
    ISpaceBlock block = (ISpaceBlock) upper.getAirSpaceElement(0);
    // The block keeps AB1's three corners, and its first corner is the only point in the read
    // POINT model, so the point reference is resolved rather than copied.
    assertEquals(3, block.getPointCount());
    assertSame(read.getModel(EnvObjectType.POINT).elements().nextElement(), block.getPoint(0));
    assertEquals(1, upper.getWeeklyApplicabilityCount());

    TAirSpace area = find(read, "EBBRALL");
    assertFalse(area.isElementaryAirSpace());
    assertEquals(AirspaceType.AREA, area.getAirSpaceType());
    assertEquals(2, area.getAirSpaceElementCount());
    assertEquals("EBBRLOW", area.getAirSpaceElementId(0).getInternalId());
    // The composed area's level range follows from its parts: the minimum of 0 comes from EBBRLOW
    // and the maximum of 460 from EBBRUPP.
    assertEquals(0, area.getMinAltitude());
    assertEquals(460, area.getMaxAltitude());

    TAirSpace region = find(read, "EBBRREG");
    assertEquals(AirspaceType.REGION, region.getAirSpaceType());
    // The region keeps the band given on its part, FL300-400, not EBBRUPP's own FL245-460.
    assertEquals(300, region.getAirSpaceElementMinAlt(0));
    assertEquals(400, region.getAirSpaceElementMaxAlt(0));
  }

  @Test
  @Timeout(30)
  void airspaceWhoseAirblockIsMissingIsDroppedWithTheAirspacesBuiltOnIt() throws Exception {
    Repository read = CacheFiles.writtenAndRead(fDir, referenceData(false));

    // EBBRTMA is lost with its airblock, and TMAALL is lost because its only part is gone. That
    // leaves 6 - 2 = 4 airspaces.
    assertNull(find(read, "EBBRTMA"));
    assertNull(find(read, "TMAALL"));
    assertEquals(4, read.getModel(EnvObjectType.AIRSPACE).size());
  }
  @Test
  @Timeout(30)
  void auaConfigurationOnAnAirspaceMissingFromTheFileIsDroppedAndTheNextOneKept() throws Exception {
    Repository written = referenceData(true);
    TAirSpace low = find(written, "EBBRLOW");
    // GHOST is built on AB1 but never added to the repository, so the cache file holds no airspace
    // with that id.
    IAirSpace ghost = sector("GHOST", (IAirblock) written.getModel(EnvObjectType.AIRBLOCK).elements().nextElement(), 0, 95);
    TConfigurableAirSpace aua = (TConfigurableAirSpace) DomainObjectFactory.createConfigurableAirspace(
        DomainObjectFactory.createUniqueIdentifier(false, "EBAUA", EnvObjectType.AIRSPACE), "EBAUA", DateHelper.EPOCH,
        DateHelper.ETERNITY, AirspaceType.AUA, new IAirSpaceBlock[]{new TAirSpaceBlock(low)}, false, always());
    // Configuration GAP refers to EBBRLOW and to the absent GHOST, while LOW, added after it,
    // refers only to EBBRLOW.
    aua.addConfiguration("GAP", new IAirSpaceBlock[]{new TAirSpaceBlock(low), new TAirSpaceBlock(ghost)}, always()[0]);
    aua.addConfiguration("LOW", new IAirSpaceBlock[]{new TAirSpaceBlock(low)}, always()[0]);
    written.addObject(aua, EnvObjectType.AIRSPACE, 1);

    TConfigurableAirSpace read = (TConfigurableAirSpace) find(CacheFiles.writtenAndRead(fDir, written), "EBAUA");

    // Reading drops GAP yet keeps the configuration after it, so a single configuration remains
    // and index 0 is LOW.
    assertEquals(1, read.getConfigurationCount());
    assertEquals("LOW", read.getConfigurationId(0));
  }
}
