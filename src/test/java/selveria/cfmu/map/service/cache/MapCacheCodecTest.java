/*
 * Writes a small repository to a jar in a fresh temporary directory with
 * MapCacheCodec.testEncodeRepository, then reads it back with testDecodeMapCacheFile into a
 * separate empty repository built the same way. The reference data uses one point twice: as an
 * object of the point model and as the first vertex of the airblock. This lets the round trip
 * check that the airblock keeps that point's identity, not only its position. The backup and
 * corruption tests encode twice onto the same path and inspect the files left beside it. The
 * version test builds a jar by hand.
 */
package selveria.cfmu.map.service.cache;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.StaticModelFactory;
import selveria.cfmu.map.model.aerodrome.Aerodrome;
import selveria.cfmu.map.model.airblock.IAirblock;
import selveria.cfmu.map.model.geopoint.GeoPointDataObject;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;
import selveria.cfmu.map.util.DataReleaseId;
import selveria.cfmu.map.util.IStatusListener;

/**
 * The map cache file: a jar holding one entry per object type, a manifest with the format version,
 * the data release and the last update, and a CRC file beside it; a rewrite keeps the previous
 * good file as a backup.
 */
class MapCacheCodecTest {

  /**
   * Discards every status change and message, so the codec can report progress with nothing
   * recorded.
   */
  private static final IStatusListener SILENT = new IStatusListener() {
    @Override
    public void statusChanged(Object aSource, int aType, String aMessage, double aProgress) {
    }

    @Override
    public void showMessage(short aType, String aMessage) {
    }
  };

  /**
   * JUnit gives each test its own directory, so no jar, CRC or backup file carries over between
   * tests.
   */
  @TempDir
  Path fDir;

  private static Repository repository() {
    // Each call returns a new empty repository, so the reading side starts with nothing from
    // referenceData.
    return new Repository("test", new StaticModelFactory(), 0);
  }

  private static Repository referenceData() {
    Repository repository = repository();
    // The aerodrome has fractional coordinates (4.5, 50.875) and a validity start of 1000 ms, all
    // checked again after the read.
    repository.addObject(DomainObjectFactory.createAerodrome(
        DomainObjectFactory.createUniqueIdentifier(false, "AD1", EnvObjectType.AERODROME), "EBBR",
        4.5, 50.875, AerodromeType.values()[0], new DateTime(1000L), DateHelper.ETERNITY), EnvObjectType.AERODROME, 1);
    // Kept in a local because the airblock below takes this same instance as its first vertex.
    ISignificantPoint point = DomainObjectFactory.createPoint(
        DomainObjectFactory.createUniqueIdentifier(false, "P1", EnvObjectType.POINT), "HELEN", "HELEN", "HELEN",
        4, 50, PointType.values()[0], PointNvaType.values()[0], new DateTime(1000L), DateHelper.ETERNITY, false);
    repository.addObject(point, EnvObjectType.POINT, 1);
    // The outline mixes the significant point with two plain GeoPointDataObject vertices, so
    // decoding must restore both kinds; the third vertex's latitude of 51 is asserted after the
    // read.
    repository.addObject(DomainObjectFactory.createAirblock(
        DomainObjectFactory.createUniqueIdentifier(false, "AB1", EnvObjectType.AIRBLOCK), "AB1",
        new ILcdPoint[]{point, new GeoPointDataObject(5, 50), new GeoPointDataObject(5, 51)},
        new DateTime(1000L), DateHelper.ETERNITY), EnvObjectType.AIRBLOCK, 1);
    // A distinct last total update lets the read check the exact value of 1_700_000_000_000 ms.
    repository.setLastTotalUpdate(new DateTime(1_700_000_000_000L));
    return repository;
  }

  @Test
  void repositoryWrittenToCacheFileReadsBack() throws Exception {
    String jar = fDir.resolve("Oper452.jar").toString();
    new MapCacheCodec().testEncodeRepository(jar, new DataReleaseId("Oper452"), referenceData(), SILENT);

    Repository read = repository();
    DataReleaseId id = new MapCacheCodec().testDecodeMapCacheFile(jar, null, read, SILENT);

    // The release was written as "Oper452" and is compared here against the upper-case spelling.
    assertEquals(new DataReleaseId("OPER452"), id);
    assertEquals(1_700_000_000_000L, read.getLastTotalUpdate().getTime());
    IEnvironmentModel aerodromes = read.getModel(EnvObjectType.AERODROME);
    assertEquals(1, aerodromes.size());
    // The size check above guarantees exactly one element, so nextElement returns the aerodrome
    // written.
    Aerodrome aerodrome = (Aerodrome) aerodromes.elements().nextElement();
    assertEquals("EBBR", aerodrome.getBusinessId());
    assertEquals("AD1", aerodrome.getSystemId().getInternalId());
    assertEquals(4.5, aerodrome.getX(), 1e-6);
    assertEquals(50.875, aerodrome.getY(), 1e-6);
    // The lower date bound comes back as the validity start of 1000 ms given at creation.
    assertEquals(1000L, aerodrome.getBoundsMinDate().getTime());
    IAirblock airblock = (IAirblock) read.getModel(EnvObjectType.AIRBLOCK).elements().nextElement();
    assertEquals(3, airblock.getPointCount());
    // The first vertex must come back as a significant point carrying its business id, not as a
    // bare coordinate.
    assertEquals("HELEN", ((ISignificantPoint) airblock.getPoint(0)).getBusinessId());
    assertEquals(51, airblock.getPoint(2).getY(), 1e-6);
  }

  @Test
  void rewriteKeepsPreviousGoodFileAsBackup() throws Exception {
    String jar = fDir.resolve("Oper452.jar").toString();
    MapCacheCodec codec = new MapCacheCodec();
    codec.testEncodeRepository(jar, new DataReleaseId("Oper452"), referenceData(), SILENT);
    // The first file's bytes are captured before the rewrite, to compare against the backup.
    byte[] first = Files.readAllBytes(Path.of(jar));

    // A second encode with another release goes onto the same path.
    codec.testEncodeRepository(jar, new DataReleaseId("Oper453"), referenceData(), SILENT);

    // The backup is byte for byte the first file, and the CRC file has its own backup beside it.
    assertArrayEquals(first, Files.readAllBytes(Path.of(jar + ".bak")));
    assertTrue(new File(jar + ".crc.bak").exists());
    // The file name still says Oper452, yet the decode returns Oper453, so the release comes from
    // the file's contents.
    assertEquals(new DataReleaseId("Oper453"), codec.testDecodeMapCacheFile(jar, null, repository(), SILENT));
  }

  @Test
  void corruptFileIsDroppedWithoutBecomingBackup() throws Exception {
    String jar = fDir.resolve("Oper452.jar").toString();
    MapCacheCodec codec = new MapCacheCodec();
    codec.testEncodeRepository(jar, new DataReleaseId("Oper452"), referenceData(), SILENT);
    // The jar is replaced by three bytes that are not a valid jar; the CRC file is left as first
    // written.
    Files.write(Path.of(jar), new byte[]{1, 2, 3});

    codec.testEncodeRepository(jar, new DataReleaseId("Oper452"), referenceData(), SILENT);

    // After the rewrite, the broken file has not been kept as a backup.
    assertFalse(new File(jar + ".bak").exists());
  }

  @Test
  void fileOfAnotherVersionIsRefused() throws IOException {
    File jar = fDir.resolve("old.jar").toFile();
    // The manifest gets a per-entry section "repository" whose version attribute is "v10.0"; the
    // jar holds no entries at all.
    Manifest manifest = new Manifest();
    Attributes attributes = new Attributes();
    attributes.put(new Attributes.Name("version"), "v10.0");
    manifest.getEntries().put("repository", attributes);
    new JarOutputStream(new FileOutputStream(jar), manifest).close();

    // The decode throws rather than returning an id.
    assertThrows(InvalidCacheFileVersionException.class,
        () -> new MapCacheCodec().testDecodeMapCacheFile(jar.getPath(), null, repository(), SILENT));
  }
}
