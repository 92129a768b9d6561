/*
 * Lazily loads geodetic datums from the EPSG resources and answers lookups by name and reverse
 * lookups of a datum's code. readEntries scans a resource for header lines matching entryPattern
 * and passes each header's authority, code and following line to an EntryCallback. populateDatums
 * uses this to fill datumsById from WKT definitions and a lowercase name index from datum names
 * and aliases. Both maps are built together on the first call to either synchronized getter, and
 * the shared instance comes from getInstance.
 */
package com.luciad.internal.reference.format;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.io.ILinQuietlyCloseable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.reference.TLcdAxisInformation;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.reference.format.TLcdWKTReferenceParser;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cache for EPSG datums.
 */
public class EpsgDatumCache {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(EpsgDatumCache.class.getName());
  private static EpsgDatumCache instance = null;

  private final TLcdGeodeticReference wgs84;
  /**
   * Same EPSG:4326 datum and name as wgs84, but with longitude listed before latitude.
   */
  private final TLcdGeodeticReference wgs84Swapped;
  private final TLcdGridReference gridReference;

  /**
   * Only entries of epsg_datum.txt whose WKT parses to a datum end up here; alias codes are not
   * added.
   */
  private Map<ReferenceId, ILcdGeodeticDatum> datumsById;
  /**
   * Keys are lowercased names; each value lists codes in reading order, with datum-file names
   * before aliases, and getDatum uses only the first code.
   */
  private Map<String, ReferenceId[]> datumCodesByName;
  private AtomicReference<ILcdExtendedModelReference> modelReference;

  private EpsgDatumCache() {
    wgs84 = new TLcdGeodeticReference();
    wgs84.setName("WGS_84");
    wgs84.setModelReferenceMetadata(
        new TLcdModelReferenceMetadata(
            "EPSG",
            "4326",
            new TLcdAxisInformation[]{
                new TLcdAxisInformation("Geodetic latitude", TLcdAxisInformation.Orientation.NORTH),
                new TLcdAxisInformation("Geodetic longitude", TLcdAxisInformation.Orientation.EAST)})
    );

    wgs84Swapped = new TLcdGeodeticReference();
    wgs84Swapped.setName("WGS_84");
    wgs84Swapped.setModelReferenceMetadata(
        new TLcdModelReferenceMetadata(
            "EPSG",
            "4326",
            new TLcdAxisInformation[]{
                new TLcdAxisInformation("Geodetic longitude", TLcdAxisInformation.Orientation.EAST),
                new TLcdAxisInformation("Geodetic latitude", TLcdAxisInformation.Orientation.NORTH)})
    );

    gridReference = (TLcdGridReference) TLinReferenceUtil.convertToXYWorldReference(wgs84);
    gridReference.setName(wgs84.getName());
    modelReference = new AtomicReference<ILcdExtendedModelReference>(null);
  }

  public static EpsgDatumCache getInstance() {
    // Reading the static field into a local lets the common path skip the lock; the second null
    // check inside the lock keeps two racing threads from each creating an instance.
    EpsgDatumCache instance = EpsgDatumCache.instance;
    if (instance == null) {
      synchronized (EpsgDatumCache.class) {
        if (EpsgDatumCache.instance == null) {
          EpsgDatumCache.instance = new EpsgDatumCache();
        }
      }
      instance = EpsgDatumCache.instance;
    }
    return instance;
  }

  /**
   * Returns the datum with the given name.
   *
   * @param aDatumName a known datum name
   *
   * @return a datum.
   *
   * @throws IllegalArgumentException for unknown datums
   */
  public ILcdGeodeticDatum getDatum(String aDatumName) {
    if (aDatumName == null) {
      throw new IllegalArgumentException("Datum name is null.");
    }

    Map<String, ReferenceId[]> datumNames = getDatumCodesByName();
    // Matching is case-insensitive because addCode stores keys lowercased, so "WGS_84" and
    // "wgs_84" reach the same entry.
    ReferenceId[] codes = datumNames.get(aDatumName.toLowerCase());
    ILcdGeodeticDatum datum = null;
    // Only the first code is tried; if it is an alias code with no entry in datumsById, datum
    // stays null and the exception below is thrown.
    if (codes != null && codes.length > 0) {
      Map<ReferenceId, ILcdGeodeticDatum> datums = getDatumsById();
      datum = datums.get(codes[0]);
    }

    if (datum == null) {
      throw new IllegalArgumentException("Unsupported datum: " + aDatumName);
    }

    return datum;
  }

  /**
   * Returns the code ("AUTHORITY:code") of a known datum equal to the given datum, or null if no
   * known datum equals it.
   *
   * @param aDatum a datum
   * @return the code of the datum, or null
   */
  public String findDatumCode(ILcdGeodeticDatum aDatum) {
    // Linear scan using the datum's equals; HashMap order is unspecified, so when several codes
    // hold equal datums, any one of them may be returned.
    for (Map.Entry<ReferenceId, ILcdGeodeticDatum> entry : getDatumsById().entrySet()) {
      if (entry.getValue().equals(aDatum)) {
        return entry.getKey().name + ':' + entry.getKey().code;
      }
    }
    return null;
  }

  /**
   * Either synchronized getter triggers loading of both maps, so a later call to the other getter
   * finds its map already present.
   */
  private synchronized Map<ReferenceId, ILcdGeodeticDatum> getDatumsById() {
    if (datumsById == null) {
      loadDatums();
    }

    return datumsById;
  }

  private synchronized Map<String, ReferenceId[]> getDatumCodesByName() {
    if (datumCodesByName == null) {
      loadDatums();
    }

    return datumCodesByName;
  }

  /**
   * Relies on being called from the synchronized getters. The fields are assigned before
   * populateDatums runs, so if reading throws, the exception reaches the caller and later calls
   * return the partly filled maps without loading again.
   */
  private void loadDatums() {
    // the first time, we have to load the datums from the EPSG resources
    datumsById = new HashMap<ReferenceId, ILcdGeodeticDatum>();
    datumCodesByName = new HashMap<String, ReferenceId[]>();

    populateDatums(datumsById, datumCodesByName);
  }

  private static void populateDatums(final Map<ReferenceId, ILcdGeodeticDatum> aDatums, final Map<String, ReferenceId[]> aDatumNames) {
    final TLcdWKTReferenceParser wktParser = new TLcdWKTReferenceParser();
    // The datum file is read before the alias file so that a datum's own name comes before its
    // aliases in each name's code list.
    readEntries("epsg/epsg_datum.txt", new EntryCallback() {
      @Override
      public void onEntry(String aAuthName, String aAuthCode, String aValue) throws IOException {
        try {
          ILcdGeodeticDatum datum = wktParser.parseGeodeticDatum(aValue);
          if (datum != null) {
            // entryPattern allows only digits here, so "06326" and "6326" become the same key; a
            // code too long for an int throws NumberFormatException, which this catch does not
            // handle.
            int code = Integer.parseInt(aAuthCode);
            ReferenceId referenceID = new ReferenceId(aAuthName, code);
            aDatums.put(referenceID, datum);
            // Indexed under the name from the parsed WKT, not under the header code.
            addCode(aDatumNames, datum.getName(), referenceID);
          }
        } catch (ParseException aE) {
          //silently ignored
        }
      }
    });


    final TLcdEPSGReferenceParser parser = new TLcdEPSGReferenceParser();
    readEntries("epsg/epsg_datum_alias.txt", new EntryCallback() {
      @Override
      public void onEntry(String aAuthName, String aAuthCode, String aValue) throws IOException {
        try {
          // The parse result is discarded; the call only checks that the alias's code resolves,
          // and a ParseException skips the alias.
          parser.parseGeodeticDatum(aAuthName + ":" + aAuthCode);
          addCode(aDatumNames, aValue, new ReferenceId(aAuthName, Integer.parseInt(aAuthCode)));
        } catch (ParseException aE) {
          //silently ignored
        }
      }
    });
  }

  private static void addCode(Map<String, ReferenceId[]> aNames, String aName, ReferenceId aCode) {
    String name = aName.toLowerCase();
    ReferenceId[] codes = aNames.get(name);
    if (codes == null) {
      codes = new ReferenceId[]{aCode};
    } else {
      // Grows the array by one and keeps duplicates, so adding EPSG:6326 twice to "wgs 84" gives
      // two entries.
      codes = Arrays.copyOf(codes, codes.length + 1);
      codes[codes.length - 1] = aCode;
    }
    aNames.put(name, codes);
  }


  private static void readFile(String aFile, LineReader aReader) {
    try {
      InputStream inputStream = new TLcdInputStreamFactory().createInputStream(aFile);
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
      try (ILinQuietlyCloseable ignored = ILinQuietlyCloseable.fromCloseable(reader)) {
        aReader.read(reader);
      }
    } catch (IOException ex) {
      throw new RuntimeException("Reading EPSG resources failed. Check if the EPSG resources jar is in the classpath.", ex);
    }
  }

  private interface LineReader {
    void read(BufferedReader aReader) throws IOException;
  }


  /**
   * Matches entry header lines like EPSG:6326; the line after such a header holds the entry's value.
   */
  public static final Pattern entryPattern = Pattern.compile("^([A-Z-]+):([0-9]+)");

  private static void readEntries(String aFile, final EntryCallback aKVReader) {
    readFile(aFile, new LineReader() {
      @Override
      public void read(BufferedReader aReader) throws IOException {
        String line;
        Matcher matcher = entryPattern.matcher("");
        while ((line = aReader.readLine()) != null) {
          matcher.reset(line);
          // The ^ anchor means only a header at the start of a line counts, e.g. "EPSG:6326" gives
          // authority "EPSG" and code "6326"; other lines are skipped.
          if (matcher.find()) {
            String authName = matcher.group(1);
            String authCode = matcher.group(2);
            // The value line is consumed here, so it is never tested as a header; a header on the
            // last line passes null.
            String value = aReader.readLine();
            aKVReader.onEntry(authName, authCode, value);
          }
        }
      }
    });
  }

  interface EntryCallback {
    void onEntry(String aAuthName, String aAuthCode, String aValue) throws IOException;
  }

  /**
   * Map key pairing an authority name with a numeric code; equals and hashCode use both fields, so
   * EPSG:6326 read from either resource is the same key.
   */
  private static class ReferenceId {

    public final String name;
    public final int code;

    private ReferenceId(String aName, int aCode) {
      name = aName;
      code = aCode;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      ReferenceId referenceID = (ReferenceId) o;
      if (code != referenceID.code) return false;
      if (!name.equals(referenceID.name)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      int result = name.hashCode();
      result = 31 * result + code;
      return result;
    }

    @Override
    public String toString() {
      return name + ":" + code;
    }
  }

}
