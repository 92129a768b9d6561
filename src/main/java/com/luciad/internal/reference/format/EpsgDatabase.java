/*
 * Serves a lazily created singleton that turns codes into model references and back, names into
 * codes, and datums and ellipsoids into codes. Each table is read from class-path resources on
 * first use by a synchronized getter and then kept. readEntries walks a resource two lines at a
 * time and hands each header and its value line to a callback. Reference lookups scan the stores
 * in COORD_REF_PATHS order and stop at the first hit; EPSG codes missing there fall back to
 * ESRI_AUTHORITY. Datum work is handed to EpsgDatumCache.
 */
package com.luciad.internal.reference.format;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.reference.format.TLcdWKTReferenceParser;
import com.luciad.view.ILcdXYWorldReference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * The EPSG database: model references by code (such as "EPSG:4326" or "4326"), read from the WKT
 * entries of the epsg coordinate reference resources, and geodetic datums by name.
 * Each resource holds a header line such as EPSG:4326 followed by one line with the WKT.
 */
public class EpsgDatabase {

  private static final String EPSG_AUTHORITY = "EPSG";
  private static final String ESRI_AUTHORITY = "ESRI";

  /**
   * The coordinate reference resources, in lookup order: when several hold the same key, the
   * first one wins.
   */
  private static final String[] COORD_REF_PATHS = {
      "epsg/epsg_coord_ref.txt",
      "epsg/esri_coord_ref.txt",
      "epsg/extra_coord_ref.txt",
      "epsg/epsg_coord_ref_deprecated.txt",
      "epsg/sr-org_coord_ref.txt"
  };

  /**
   * Names of coordinate reference systems with their code, as "AUTHORITY:code".
   */
  private static final String NAMES_PATH = "epsg/sr-org_names.txt";

  /**
   * The ellipsoids, as "AUTHORITY:code" and the line after it with the ellipsoid's WKT.
   */
  private static final String ELLIPSOID_PATH = "epsg/epsg_ellipsoid.txt";

  /**
   * Volatile, so the unsynchronized first read in getInstance sees a fully constructed database.
   */
  private static volatile EpsgDatabase instance;

  /**
   * Null until getStores first reads the resources; then one store per path, in COORD_REF_PATHS
   * order.
   */
  private List<ReferenceStore> stores;

  /**
   * Maps a name to an "AUTHORITY:code" string; null until getCodesByName first runs.
   */
  private Map<String, String> codesByName;

  /**
   * A LinkedHashMap keeps resource order, so formatEllipsoid returns the first equal entry; null
   * until first use.
   */
  private Map<String, ILcdEllipsoid> ellipsoidsByCode;

  private EpsgDatabase() {
  }

  public static EpsgDatabase getInstance() {
    // Double-checked locking: the common case reads the field once without a lock. Only the first
    // callers synchronize and re-check before creating the one instance.
    EpsgDatabase result = instance;
    if (result == null) {
      synchronized (EpsgDatabase.class) {
        result = instance;
        if (result == null) {
          instance = result = new EpsgDatabase();
        }
      }
    }
    return result;
  }

  /**
   * Returns the EPSG datum with the given name.
   *
   * @throws IllegalArgumentException for unknown datums
   */
  public ILcdGeodeticDatum getGeodeticDatumByName(String aName) {
    return EpsgDatumCache.getInstance().getDatum(aName);
  }

  /**
   * Returns the model reference with the given code. An EPSG code that no resource holds under
   * EPSG is looked up under ESRI with the same number.
   *
   * @throws ParseException if the code cannot be read or no resource holds it
   */
  public ILcdModelReference parseModelReference(String aCode) throws ParseException {
    // parseKey throws before any resource is read, so a malformed code never loads the stores.
    ReferenceKey key = parseKey(aCode);
    ILcdModelReference reference = findReference(key);
    // "EPSG:4326" that no store holds under EPSG is retried under ESRI_AUTHORITY with 4326. Other
    // authorities get no fallback.
    if (reference == null && key.authority.equals(EPSG_AUTHORITY)) {
      reference = findReference(new ReferenceKey(ESRI_AUTHORITY, key.code));
    }
    if (reference == null) {
      throw new ParseException("Unsupported reference code " + aCode, -1);
    }
    return reference;
  }

  /**
   * Returns the code ("AUTHORITY:code") of the coordinate reference system with the given name, or
   * null if the name is unknown.
   */
  public String findEpsgCode(String aName) {
    return getCodesByName().get(aName);
  }

  /**
   * Formats the model reference as the code ("AUTHORITY:code") of an equal reference of the
   * resources (the first resource in lookup order that holds one).
   *
   * @throws IllegalArgumentException if no resource holds an equal reference
   */
  public String formatModelReference(ILcdModelReference aModelReference) throws IllegalArgumentException {
    if (aModelReference != null) {
      for (ReferenceStore store : getStores()) {
        // The search is narrowed by the reference's hashCode, and each candidate is confirmed with
        // equals. Equal references must therefore also hash alike to be matched.
        List<ILcdExtendedModelReference> candidates = store.getReferencesByHash(aModelReference.hashCode());
        if (candidates != null) {
          for (ILcdExtendedModelReference candidate : candidates) {
            TLcdModelReferenceMetadata metadata = candidate.getModelReferenceMetadata();
            // A match whose metadata lacks an authority name or code is passed over, and the
            // search goes on.
            if (candidate.equals(aModelReference) && metadata != null &&
                metadata.getAuthorityName() != null && metadata.getAuthorityCode() != null) {
              return metadata.getAuthorityName() + ':' + metadata.getAuthorityCode();
            }
          }
        }
      }
    }
    throw new IllegalArgumentException("No reference code known for " + aModelReference);
  }

  /**
   * Formats the world reference as {@link #formatModelReference} does.
   *
   * @throws IllegalArgumentException if the world reference is no model reference, or no resource
   *                                  holds an equal reference
   */
  public String formatXYWorldReference(ILcdXYWorldReference aXYWorldReference) throws IllegalArgumentException {
    if (!(aXYWorldReference instanceof ILcdModelReference)) {
      throw new IllegalArgumentException("No reference code known for " + aXYWorldReference);
    }
    return formatModelReference((ILcdModelReference) aXYWorldReference);
  }

  /**
   * Formats the datum as the code of an equal EPSG datum.
   *
   * @throws IllegalArgumentException if no known datum equals it
   */
  public String formatGeodeticDatum(ILcdGeodeticDatum aGeodeticDatum) throws IllegalArgumentException {
    // A null datum is not passed on; like an unknown one, it ends in the exception below.
    String code = aGeodeticDatum != null ? EpsgDatumCache.getInstance().findDatumCode(aGeodeticDatum) : null;
    if (code == null) {
      throw new IllegalArgumentException("No datum code known for " + aGeodeticDatum);
    }
    return code;
  }

  /**
   * Formats the ellipsoid as the code ("AUTHORITY:code") of an equal ellipsoid of the EPSG
   * ellipsoid resource.
   *
   * @throws IllegalArgumentException if no ellipsoid of the resource equals it
   */
  public String formatEllipsoid(ILcdEllipsoid aEllipsoid) throws IllegalArgumentException {
    if (aEllipsoid != null) {
      // A linear scan with equals, since ellipsoids are not indexed by hash.
      for (Map.Entry<String, ILcdEllipsoid> entry : getEllipsoidsByCode().entrySet()) {
        if (entry.getValue().equals(aEllipsoid)) {
          return entry.getKey();
        }
      }
    }
    throw new IllegalArgumentException("No ellipsoid code known for " + aEllipsoid);
  }

  private synchronized Map<String, ILcdEllipsoid> getEllipsoidsByCode() {
    if (ellipsoidsByCode == null) {
      final Map<String, ILcdEllipsoid> result = new LinkedHashMap<>();
      final TLcdWKTReferenceParser parser = new TLcdWKTReferenceParser();
      readEntries(ELLIPSOID_PATH, (authority, code, wkt) -> {
        try {
          result.put(authority + ':' + code, parser.parseEllipsoid(wkt));
        } catch (ParseException e) {
          // an entry that cannot be read has no code to give
        }
      });
      ellipsoidsByCode = result;
    }
    return ellipsoidsByCode;
  }

  private synchronized Map<String, String> getCodesByName() {
    if (codesByName == null) {
      final Map<String, String> result = new HashMap<>();
      // The third value is the line after the header, here a name. A name seen twice keeps the
      // code of its last entry, because HashMap.put overwrites.
      readEntries(NAMES_PATH, (authority, code, name) -> {
        // Test entries are skipped.
        if (name != null && !name.contains("test")) {
          result.put(name, authority + ':' + code);
        }
      });
      codesByName = result;
    }
    return codesByName;
  }

  private ILcdModelReference findReference(ReferenceKey aKey) throws ParseException {
    for (ReferenceStore store : getStores()) {
      // Stores are asked in lookup order, so an earlier resource shadows a later one with the same
      // key.
      ILcdModelReference reference = store.getReference(aKey);
      if (reference != null) {
        return reference;
      }
    }
    return null;
  }

  private static ReferenceKey parseKey(String aCode) throws ParseException {
    // Blank input, including whitespace only, fails before any parsing.
    if (aCode == null || aCode.trim().length() == 0) {
      throw new ParseException("Cannot parse an empty reference code.", -1);
    }
    // Text before the first colon is the authority; without a colon the authority is EPSG.
    String normalizedCode = aCode.toUpperCase().trim();
    try {
      int colonIndex = normalizedCode.indexOf(':');
      if (colonIndex < 0) {
        return new ReferenceKey(EPSG_AUTHORITY, Integer.parseInt(normalizedCode));
      }
      // " epsg : 4326 " gives EPSG and 4326, as both parts are trimmed around the first colon.
      return new ReferenceKey(normalizedCode.substring(0, colonIndex).trim(),
                              Integer.parseInt(normalizedCode.substring(colonIndex + 1).trim()));
    } catch (NumberFormatException e) {
      // A non-numeric code such as "EPSG:abc" also becomes a ParseException, so callers see one
      // exception type.
      throw new ParseException("Unsupported reference code " + aCode, -1);
    }
  }

  private synchronized List<ReferenceStore> getStores() {
    // All five resources are parsed on the first call while the lock is held; later calls return
    // the same list.
    if (stores == null) {
      List<ReferenceStore> result = new ArrayList<>();
      for (String path : COORD_REF_PATHS) {
        result.add(readStore(path));
      }
      stores = result;
    }
    return stores;
  }

  /**
   * Reads one resource. An entry whose WKT cannot be parsed is recorded as a failure of its key.
   */
  private static ReferenceStore readStore(String aPath) {
    final ReferenceStore store = new ReferenceStore();
    final TLinWKTReferenceParser parser = new TLinWKTReferenceParser();
    readEntries(aPath, (authority, code, wkt) -> {
      ReferenceKey key = new ReferenceKey(authority, Integer.parseInt(code));
      try {
        ILcdModelReference reference = parser.parseModelReference(wkt);
        // References that are not ILcdExtendedModelReference are not stored, so they can never be
        // found or formatted.
        if (reference instanceof ILcdExtendedModelReference) {
          store.add(key, (ILcdExtendedModelReference) reference);
        }
      } catch (ParseException | RuntimeException e) {
        // Runtime exceptions from the parser are caught too, so one bad entry does not stop the
        // rest of the resource from being read.
        store.addFailure(key, e);
      }
    });
    return store;
  }

  /**
   * Passes each entry of a resource (a header line such as EPSG:4326 and the line after it) to the
   * reader. A resource that is not on the class path has no entries.
   */
  private static void readEntries(String aPath, StringTripleReader aReader) {
    InputStream inputStream;
    try {
      // An IOException on opening returns early, while a failure during reading is rethrown below.
      inputStream = new TLcdInputStreamFactory().createInputStream(aPath);
    } catch (IOException e) {
      return;
    }
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
      // One matcher is reused for all lines; reset points it at each new line.
      Matcher matcher = EpsgDatumCache.entryPattern.matcher("");
      String line;
      while ((line = reader.readLine()) != null) {
        matcher.reset(line);
        if (matcher.find()) {
          // The value is always the line right after a header, whatever it holds; it is not
          // matched against the pattern.
          String value = reader.readLine();
          if (value == null) {
            // A header on the last line has no value and ends the reading.
            break;
          }
          // Group 1 is passed as the authority and group 2 as the code.
          aReader.read(matcher.group(1), matcher.group(2), value);
        }
      }
    } catch (IOException e) {
      // A read error surfaces as an unchecked exception and leaves the lazy table unset, so the
      // next call reads the resource again.
      throw new RuntimeException("Reading EPSG resource " + aPath + " failed.", e);
    }
  }
}
