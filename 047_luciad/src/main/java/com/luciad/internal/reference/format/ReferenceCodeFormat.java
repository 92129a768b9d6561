/*
 * Converts between authority codes such as "EPSG:4326" and model references in both directions,
 * using text resources under epsg/ that are loaded lazily and then kept. One shared instance holds
 * every store and map, and each is filled on first use by a synchronized getter that reads the
 * resource through readPairs, which expects an "AUTHORITY:code" line followed by a value line.
 * Parsing a code looks its key up through a fixed chain of stores. Formatting a reference scores
 * the stored candidates that share its hash code with matchScore, returns the best code, and
 * remembers that match in cachedReference so a repeated call can skip the search. Datum, ellipsoid
 * and vertical coordinate system lookups each use their own lazily built map.
 */
package com.luciad.internal.reference.format;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.TLcdJPLGeodeticDatumFactory;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.internal.io.QuietCloseable;
import com.luciad.internal.reference.ModelReferenceUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ReferenceMetadata;
import com.luciad.projection.TLcdMercator;
import com.luciad.reference.AxisDirection;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.GridAxis;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.format.ReferenceFormatFacade;
import com.luciad.util.KeyValuePair;
import com.luciad.util.TLcdInterval;
import com.luciad.util.NameTable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.BoundsSource;
import lombok.SneakyThrows;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is responsible for going from an EPSG code to an {@link com.luciad.model.ILcdModelReference} and back.
 */
public class ReferenceCodeFormat {

  /**
   * Default authority, used by parseKey when a code has no colon; ESRI entries are also relabelled
   * to it in their metadata when loaded.
   */
  private static final String epsgAuthority = "EPSG";
  private static final String esriAuthority = "ESRI";
  private static final Logger logger = LoggerFactory.getLogger(ReferenceCodeFormat.class.getName());
  /**
   * Created on the first getInstance call and shared from then on.
   */
  private static ReferenceCodeFormat instance = null;

  /**
   * Resource paths opened through TLcdInputStreamFactory; every file uses the header-line and
   * value-line layout that readPairs expects, and the value is WKT or a plain name depending on
   * the file.
   */
  private static final String extraCoordRefPath = "epsg/extra_coord_ref.txt";
  private static final String epsgCoordRefPath = "epsg/epsg_coord_ref.txt";
  private static final String epsgDeprecatedCoordRefPath = "epsg/epsg_coord_ref_deprecated.txt";
  private static final String epsgUnsupportedCoordRefPath = "epsg/epsg_coord_ref_unsupported.txt";
  private static final String epsgDatumPath = "epsg/epsg_datum.txt";
  private static final String epsgDatumAliasPath = "epsg/epsg_datum_alias.txt";
  private static final String epsgEllipsoidPath = "epsg/epsg_ellipsoid.txt";
  private static final String esriCoordRefPath = "epsg/esri_coord_ref.txt";
  private static final String srOrgCoordRefPath = "epsg/sr-org_coord_ref.txt";
  private static final String srOrgNamesPath = "epsg/sr-org_names.txt";

  private static final String epsgVerticalCsPath = "epsg/epsg_vertical_cs.txt";

  /**
   * matchScore starts both totals at BASE_SCORE and adds a bonus for each check that applies; with
   * every check applicable the maximum is 100 + 62 + 3 + 5 + 5 = 175, which matches PERFECT_SCORE.
   */
  private static final int BASE_SCORE = 100;
  private static final int VERTICAL_SCORE_LIMIT = 40;
  private static final int DATUM_SCORE = 20;
  private static final int NAME_MATCH_BONUS = 3;
  private static final int AXIS_MATCH_BONUS = 5;
  private static final int ALIAS_BONUS = 2;
  private static final int DEFAULT_BONUS = 5;
  private static final int PERFECT_SCORE = 175;

  /**
   * The five stores are filled together by loadCoordRefs the first time any of their getters runs.
   */
  private ReferenceStore epsgRefs;
  private ReferenceStore extraRefs;
  private ReferenceStore esriRefs;
  private ReferenceStore srOrgRefs;
  private ReferenceStore deprecatedRefs;

  /**
   * Best match from the last formatReference search; findReference also returns it directly when
   * its key equals the requested one.
   */
  private final AtomicReference<ILcdExtendedModelReference> cachedReference;

  /**
   * The three WGS84 forms are the first candidates formatReference tries; findReference returns
   * this exact instance for EPSG:4326, skipping every store.
   */
  private final TLcdGeodeticReference wgs84Geodetic = new TLcdGeodeticReference();
  private final TLcdGeodeticReference wgs84LonLatGeodetic;
  private final TLcdGridReference wgs84Grid;

  /**
   * Both maps are built together by initDatums; the name map is keyed by lowercase name variants,
   * and each array keeps keys in insertion order, so getDatumByName returns the first datum that
   * registered that name.
   */
  private Map<ReferenceKey, GeodeticDatum> datumsById;
  private Map<String, ReferenceKey[]> datumIdsByName;

  private Map<ReferenceKey, Ellipsoid> ellipsoidsById;

  private Map<String, String> srOrgNames;

  private Map<ReferenceKey, String> verticalCsById;

  /**
   * Only the WGS84 references are built here; no resource is read until a lookup needs it.
   */
  private ReferenceCodeFormat() {
    // WGS84 GEOGRAPHIC (lat, lon)
    wgs84Geodetic.setName("WGS_84");
    // Latitude-first axes; the lon-first copy below has the same authority and code, so the two
    // differ only in the axis order that matchScore compares.
    wgs84Geodetic.setReferenceData(new ReferenceMetadata(
        epsgAuthority, "4326",
        new GridAxis[]{
            new GridAxis("Geodetic latitude", AxisDirection.NORTH),
            new GridAxis("Geodetic longitude", AxisDirection.EAST),
        }
    ));
    // WGS84 GEOGRAPHIC (lon, lat)
    wgs84LonLatGeodetic = new TLcdGeodeticReference();
    wgs84LonLatGeodetic.setName("WGS_84");
    wgs84LonLatGeodetic.setReferenceData(new ReferenceMetadata(
        epsgAuthority, "4326",
        new GridAxis[]{
            new GridAxis("Geodetic longitude", AxisDirection.EAST),
            new GridAxis("Geodetic latitude", AxisDirection.NORTH),
        }
    ));
    // The name is set explicitly so that compareNames also sees "WGS_84" on the grid form.
    wgs84Grid = (TLcdGridReference) ReferenceFormatUtil.toGridReference(wgs84Geodetic);
    wgs84Grid.setName(wgs84Geodetic.getName());
    this.cachedReference = new AtomicReference<>(null);
  }

  /**
   * Double-checked locking: the unsynchronized read avoids taking the lock once the instance
   * exists, and the second read inside the lock stops two threads from each creating one.
   */
  public static ReferenceCodeFormat getInstance() {
    ReferenceCodeFormat result = instance;
    if (result == null) {
      synchronized (ReferenceCodeFormat.class) {
        result = instance;
        if (result == null) {
          instance = result = new ReferenceCodeFormat();
        }
      }
    }
    return result;
  }

  /**
   * The authority is upper-cased so it matches keys from parseKey; a non-numeric authority code
   * makes Integer.parseInt throw NumberFormatException.
   */
  private ReferenceKey toKey(ILcdExtendedModelReference modelReference) {
    ReferenceMetadata metadata = modelReference.getReferenceData();
    String authority = metadata.getAuthorityName().toUpperCase();
    int code = toEpsgCode(modelReference);
    return new ReferenceKey(authority, code);
  }

  private int toEpsgCode(ILcdExtendedModelReference modelReference) {
    String authorityCode = modelReference.getReferenceData().getAuthorityCode();
    return Integer.parseInt(authorityCode);
  }

  private String formatKey(ILcdExtendedModelReference modelReference) {
    return toKey(modelReference).toString();
  }

  /**
   * Rewrites "EPSG:7033" and "7033" to "EPSG:4326"; every other string is returned unchanged.
   */
  private String normalizeCode(String code) {
    return "EPSG:7033".equals(code) || "7033".equals(code) ?
        epsgAuthority + ":" + 4326 :
        code;
  }

  /**
   * Returns null when no store has the key, and malformed codes throw IllegalArgumentException
   * from parseKey. An EPSG miss is retried under the ESRI authority with the same number, because
   * the ESRI store is keyed by the authority written in its file.
   */
  public ILcdModelReference resolveReference(String code) throws ParseException {
    ReferenceKey key = parseKey(code);
    ILcdModelReference reference = findReference(key);
    if (reference == null && key.authority.equals(epsgAuthority)) {
      reference = findReference(new ReferenceKey(esriAuthority, key.code));
    }
    return reference;
  }

  /**
   * The first hit wins, in this order: the WGS84 shortcut, the cache, then the EPSG, ESRI, extra,
   * deprecated and SR-ORG stores. A key present in an earlier store therefore hides the same key
   * in a later one.
   */
  private ILcdModelReference findReference(ReferenceKey key) throws ParseException {
    if (key.authority.equals(epsgAuthority) && key.code == 4326) {
      return wgs84Geodetic;
    }
    ILcdExtendedModelReference reference = cachedReference.get();
    if (reference != null && toKey(reference).equals(key)) {
      return reference;
    }
    reference = getEpsgRefs().getReference(key);
    if (reference == null) {
      reference = getEsriRefs().getReference(key);
    }
    if (reference == null) {
      reference = getExtraRefs().getReference(key);
    }
    if (reference == null) {
      reference = getDeprecatedRefs().getReference(key);
    }
    if (reference == null) {
      reference = getSrOrgRefs().getReference(key);
    }
    return reference;
  }

  /**
   * Turns parseKey's IllegalArgumentException into a ParseException with offset -1. An
   * approximated vertical reference is dropped when approximation is disallowed and only logged
   * when it is allowed with warnings. A null result from either path ends in the "Unsupported
   * reference code" exception.
   */
  public ILcdModelReference parseReference(String code, boolean allowApproximation, boolean warnOnApproximation) throws ParseException {
    ILcdModelReference modelReference;
    try {
      modelReference = resolveReference(code);
    } catch (IllegalArgumentException e) {
      throw new ParseException(e.getMessage(), -1);
    }
    if (ReferenceFormatUtil.isApproximatedVerticalReference(modelReference)) {
      // Approximated vertical references are unsupported when approximation is not allowed.
      if (!allowApproximation) {
        modelReference = null;
      } else if (warnOnApproximation) {
        logger.warn(
            String.format(
                "Using an approximated version for the vertical datum '%s' for '%s'. %s",
                ReferenceFormatUtil.getApproximatedVerticalDatumName(modelReference).orElse(""),
                code,
                "You can disallow the vertical reference approximation by passing the java system property '-Dcom.luciad.reference.format.allowApproximateVerticalReference=false'. When the vertical reference approximation is disabled the reference is not supported."
            )
        );
      }
    }
    if (modelReference == null) {
      throw new ParseException("Unsupported reference code " + code, -1);
    }
    return modelReference;
  }

  /**
   * The lookup is case-insensitive because the name map holds lowercase variants; when several
   * datums share a name, the first registered key is used. Both null and unknown names throw
   * IllegalArgumentException.
   */
  public GeodeticDatum getDatumByName(String name) {
    if (name == null) {
      throw new IllegalArgumentException("Datum name is null.");
    }

    ReferenceKey[] keys = getDatumIdsByName().get(name.toLowerCase());
    GeodeticDatum datum = null;

    if (keys != null && keys.length > 0) {
      datum = getDatumsById().get(keys[0]);
    }
    if (datum == null) {
      throw new IllegalArgumentException("Unsupported datum: " + name);
    }
    return datum;
  }

  /**
   * Only EPSG keys are accepted; because parseKey defaults to EPSG, a bare number is accepted too.
   */
  public Ellipsoid getEllipsoid(String code) {
    ReferenceKey key = parseKey(code);

    if (!key.authority.equals(epsgAuthority)) {
      throw new IllegalArgumentException("Unsupported ellipsoid code : " + code);
    }

    Ellipsoid ellipsoid = getEllipsoids().get(key);
    if (ellipsoid != null) {
      return ellipsoid;
    }

    throw new IllegalArgumentException("Unsupported ellipsoid code : " + code);
  }

  /**
   * The input is upper-cased and trimmed, and text without a colon becomes an EPSG code. Example:
   * " epsg:3857 " gives authority "EPSG" and code 3857. The length check runs before trimming, so
   * an all-blank string reaches parseInt and fails there. The part after the colon is not trimmed,
   * so "EPSG: 4326" also fails, as does "EPSG:4326:1". Every such failure becomes
   * IllegalArgumentException.
   */
  private static ReferenceKey parseKey(String code) throws IllegalArgumentException {
    if (code == null) {
      throw new IllegalArgumentException("Cannot parse null.");
    }

    if (code.length() == 0) {
      throw new IllegalArgumentException("Cannot parse empty value.");
    }

    String normalizedCode = code.toUpperCase().trim();

    try {
      int colonIndex = normalizedCode.indexOf(":");
      if (colonIndex < 0) {
        return new ReferenceKey(epsgAuthority, Integer.parseInt(normalizedCode));
      } else {
        String authority = normalizedCode.substring(0, colonIndex);
        String substring = normalizedCode.substring(colonIndex + 1);
        return new ReferenceKey(authority, Integer.parseInt(substring));
      }
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("Unsupported reference code " + code);
    }
  }

  /**
   * Keys are the names read from the SR-ORG names file; the result is an "AUTHORITY:code" string,
   * or null when the name is unknown.
   */
  public String getSrOrgName(String textWithCode) {
    return getSrOrgNames().get(textWithCode);
  }

  private synchronized Map<String, String> getSrOrgNames() {
    if (srOrgNames == null) {
      srOrgNames = loadSrOrgNames();
    }
    return srOrgNames;
  }

  /**
   * Entries whose name contains lowercase "test" are skipped; when a name repeats, the later code
   * replaces the earlier one.
   */
  private static Map<String, String> loadSrOrgNames() {
    final Map<String, String> result = new HashMap<>();
    readPairs(srOrgNamesPath, (authority, code, name) -> {
      // Skip test entries
      if (!name.contains("test")) {
        try {
          result.put(name, authority + ':' + code);
        } catch (NumberFormatException nfe) {
        }
      }
    });
    return result;
  }

  /**
   * Rereads the resource on every call without caching; values are raw WKT strings keyed
   * "AUTHORITY:code" in file order.
   */
  public Map<String, String> getEpsgCoordRefs() {
    return loadNameMap(epsgCoordRefPath);
  }

  public Map<String, String> getDeprecatedCoordRefs() {
    return loadNameMap(epsgDeprecatedCoordRefPath);
  }

  /**
   * Each value line must have the form "error: name" and is split at its first colon, with both
   * sides trimmed. A value line without a colon stops the whole read with RuntimeException.
   */
  public List<ReferenceParts> getUnsupportedCoordRefs() {
    final List<ReferenceParts> output = new ArrayList<>();
    readPairs(epsgUnsupportedCoordRefPath, (authority, code, valueWithError) -> {
      String key = authority + ':' + code;

      int sepIndex = valueWithError.indexOf(':');
      if (sepIndex == -1) {
        throw new RuntimeException("Unexpected unsupported EPSG value: " + valueWithError);
      }

      String error = valueWithError.substring(0, sepIndex).trim();
      String name = valueWithError.substring(sepIndex + 1).trim();

      output.add(new ReferenceParts(key, error, name));
    });
    return output;
  }

  public Map<String, String> getDatumNames() {
    return loadNameMap(epsgDatumPath);
  }

  /**
   * Unlike loadNameMap this keeps every line, so a code with several aliases appears once per
   * alias.
   */
  public List<KeyValuePair<String, String>> getDatumAliases() {
    List<KeyValuePair<String, String>> output = new ArrayList<>();
    readPairs(epsgDatumAliasPath, (authority, code, name) -> {
      String key = authority + ':' + code;

      output.add(new KeyValuePair<>(key, name));
    });
    return output;
  }

  /**
   * LinkedHashMap keeps file order; a repeated key keeps its first position but takes the last
   * value.
   */
  private static Map<String, String> loadNameMap(String path) {
    final Map<String, String> result = new LinkedHashMap<>();
    readPairs(path, (authority, code, name) -> result.put(authority + ':' + code, name));
    return result;
  }

  /**
   * Lists stores in a different order from findReference and does not remove duplicates, so a code
   * present in two stores appears twice.
   */
  public List<ILcdModelReference> getAllReferences() {
    List<ILcdModelReference> output = new ArrayList<>();
    getEpsgRefs().streamReferences().forEach(output::add);
    getDeprecatedRefs().streamReferences().forEach(output::add);
    getEsriRefs().streamReferences().forEach(output::add);
    getSrOrgRefs().streamReferences().forEach(output::add);
    getExtraRefs().streamReferences().forEach(output::add);
    return output;
  }

  public List<ILcdModelReference> getEpsgReferences() {
    List<ILcdModelReference> output = new ArrayList<>();
    getEpsgRefs().streamReferences().forEach(output::add);
    getDeprecatedRefs().streamReferences().forEach(output::add);
    return output;
  }


  /**
   * Codes come from each reference's metadata, which parseCoordRefFile overwrote with the header
   * authority and code.
   */
  public List<String> getReferenceCodes() {
    List<String> output = new ArrayList<>();
    getEpsgRefs().streamReferences().map(ReferenceCodeFormat::toCodeString).forEach(output::add);
    getDeprecatedRefs().streamReferences().map(ReferenceCodeFormat::toCodeString).forEach(output::add);
    return output;
  }

  /**
   * The key set is backed by the internal map rather than copied, and it holds the lowercase name
   * variants.
   */
  public Collection<String> getDatumLookupNames() {
    return getDatumIdsByName().keySet();
  }

  private static String toCodeString(ILcdExtendedModelReference modelReference) {
    ReferenceMetadata referenceData = modelReference.getReferenceData();
    return referenceData.getAuthorityName() + ":" + referenceData.getAuthorityCode();
  }

  /**
   * The first equal datum found is kept as a fallback, and a later one that also passes sameDatum
   * replaces it and ends the loop. HashMap iteration order is unspecified, so among several equal
   * datums the fallback choice is not fixed. Throws when no stored datum is equal.
   */
  public String getDatumKey(GeodeticDatum geodeticDatum) throws IllegalArgumentException {
    Map<ReferenceKey, GeodeticDatum> datums = getDatumsById();
    ReferenceKey result = null;
    for (Map.Entry<ReferenceKey, GeodeticDatum> entry : datums.entrySet()) {
      GeodeticDatum datumFromMap = entry.getValue();
      if (datumFromMap == geodeticDatum || datumFromMap.equals(geodeticDatum)) {
        if (result == null) {
          result = entry.getKey();
        }
        if (sameDatum(geodeticDatum, datumFromMap)) {
          result = entry.getKey();
          break;
        }
      }
    }

    if (result != null) {
      return result.toString();
    }

    throw new IllegalArgumentException("Unsupported datum " + geodeticDatum);
  }

  /**
   * Only TLcdGeodeticDatum inputs are searched. Each stored vertical WKT is reparsed and applied
   * to the datum; an entry matches when the result equals the datum and its unit equals uom
   * exactly. Entries that fail to parse are skipped, the first match in HashMap order is returned,
   * and IllegalArgumentException is thrown otherwise.
   */
  public String getVerticalCsKey(GeodeticDatum geodeticDatum, double uom) throws IllegalArgumentException {
    if (geodeticDatum instanceof TLcdGeodeticDatum) {
      TLcdGeodeticDatum datum = (TLcdGeodeticDatum) geodeticDatum;
      Map<ReferenceKey, String> verticalCsMap = getVerticalCsMap();

      TLinWKTReferenceParser parser = new TLinWKTReferenceParser();
      parser.setPivotParametersAllowed(true);

      for (Map.Entry<ReferenceKey, String> entry : verticalCsMap.entrySet()) {
        try {
          VerticalCoordinateSystem verticalCs = parser.parseVerticalCsWithName(entry.getValue(), "");
          if (parser.applyVerticalReference(datum, verticalCs, false).equals(datum) && uom == verticalCs.getUnitOfMeasure()) {
            return entry.getKey().toString();
          }
        } catch (ParseException e) {
          //Skip this entry
        }
      }
    }
    throw new IllegalArgumentException("Unsupported vertical CS " + geodeticDatum);
  }

  /**
   * Equal names count as the same datum; so do two names that each have a variant matching the
   * WGS84 catalog entry.
   */
  private boolean sameDatum(GeodeticDatum datum1, GeodeticDatum datum2) {
    String name1 = datum1.getName();
    String name2 = datum2.getName();
    if (name2.equals(name1)) {
      return true;
    }
    return hasKnownAlias(datum1) && hasKnownAlias(datum2);
  }

  private boolean hasKnownAlias(GeodeticDatum datum) {
    for (String name : NameVariants.variantsOf(datum.getName())) {
      if (ProjectionCatalog.WGS84.matchesName(name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Unlike getDatumKey, each equal ellipsoid overwrites the result, and the loop stops early only
   * on an exact name match. Without a name match, the last equal entry in HashMap order is
   * returned.
   */
  public String getEllipsoidKey(Ellipsoid ellipsoid) throws IllegalArgumentException {
    Map<ReferenceKey, Ellipsoid> ellipsoids = getEllipsoids();
    ReferenceKey result = null;
    for (Map.Entry<ReferenceKey, Ellipsoid> entry : ellipsoids.entrySet()) {
      Ellipsoid ellipsoidFromMap = entry.getValue();
      if (ellipsoidFromMap == ellipsoid || ellipsoidFromMap.equals(ellipsoid)) {
        result = entry.getKey();
        if (ellipsoidFromMap.getName().equals(ellipsoid.getName())) {
          break;
        }
      }
    }

    if (result != null) {
      return result.toString();
    }
    throw new IllegalArgumentException("Unsupported ellipsoid " + ellipsoid);
  }

  private synchronized Map<ReferenceKey, Ellipsoid> getEllipsoids() {
    if (ellipsoidsById == null) {
      ellipsoidsById = createEllipsoids();
    }
    return ellipsoidsById;
  }

  /**
   * Formats the given reference as a reference code.
   *
   * @throws IllegalArgumentException if the given reference cannot be formatted
   */
  public String formatReference(ILcdModelReference reference) throws IllegalArgumentException {
    // Anything that is not a GeodeticModelReference is rejected first, because every scoring step
    // below casts to that type.
    if (!(reference instanceof GeodeticModelReference)) {
      throw new IllegalArgumentException("Unsupported reference " + reference);
    }
    // A projected reference whose unit is geodetic is rebuilt as a plain geodetic reference with
    // the same datum, grid name and metadata, so it is compared against geodetic store entries.
    if (reference instanceof ProjectedModelReference && ModelReferenceUtil.isUnitGeodetic((ProjectedModelReference) reference)) {
      TLcdGeodeticReference geod;
      geod = new TLcdGeodeticReference(((ProjectedModelReference) reference).getGeodeticDatum());
      if (reference instanceof TLcdGridReference) {
        geod.setName(((TLcdGridReference) reference).getName());
      }
      if (reference instanceof ILcdExtendedModelReference) {
        geod.setReferenceData(((ILcdExtendedModelReference) reference).getReferenceData());
      }
      reference = geod;
    }
    // Mercator latitude ranges are fixed before scoring so they compare the same way as the stored
    // entries.
    reference = normalizeMercatorBounds(reference);
    //First check a few well-known cases for faster execution
    if (matchScore(wgs84Geodetic, (GeodeticModelReference) reference) == 135 ||
        matchScore(wgs84LonLatGeodetic, (GeodeticModelReference) reference) == 135 ||
        matchScore(wgs84Grid, (GeodeticModelReference) reference) == 135
    ) {
      // Reached when one WGS84 form scores 135. That total only arises as 100 + 22 + 3 + 5 + 5:
      // the references are equal, both names contain WGS and 84 but differ, and datum names,
      // authority and axes all match.
      return formatKey(wgs84Geodetic);
    }
    ILcdExtendedModelReference lastRef = cachedReference.get();
    // Only a perfect match against the remembered reference skips the store search.
    if (lastRef != null && matchScore((GeodeticModelReference) lastRef, (GeodeticModelReference) reference) == PERFECT_SCORE) {
      return normalizeCode(formatKey(lastRef));
    }

    // Only the EPSG, deprecated and extra stores are searched, so ESRI and SR-ORG entries are
    // never candidates here.
    List<ReferenceStore> stores = new ArrayList<>();
    stores.add(getEpsgRefs());
    stores.add(getDeprecatedRefs());
    stores.add(getExtraRefs());

    // Stores group references by hash code, so only candidates with the same hash are scored;
    // matchScore's equals check still decides whether they count.
    int refHash = reference.hashCode();

    // Starting at 0 means only equal candidates, which score at least 100, can replace it, since
    // unequal ones score -1.
    KeyValuePair<ILcdExtendedModelReference, Integer> bestMatch = new KeyValuePair<>(null, 0);

    for (ReferenceStore store : stores) {
      // The best score carries over between stores and a later store wins only with a strictly
      // higher score, so ties keep the earlier store's entry.
      bestMatch = findBestMatch(reference, refHash, store, bestMatch);
      if (bestMatch.getValue() == PERFECT_SCORE) {
        break;
      }
    }

    ILcdExtendedModelReference bestMatchRef = bestMatch.getKey();
    if (bestMatchRef != null) {
      // Remembered for the next formatReference call and for findReference's cache check.
      cachedReference.set(bestMatchRef);
      return normalizeCode(formatKey(bestMatchRef));
    }

    throw new IllegalArgumentException("Unsupported reference " + reference);
  }

  /**
   * Returns initialMatch unchanged when the store has no references with this hash.
   */
  private KeyValuePair<ILcdExtendedModelReference, Integer> findBestMatch(ILcdModelReference reference, int refHash, ReferenceStore store, KeyValuePair<ILcdExtendedModelReference, Integer> initialMatch) {
    int currentScore = initialMatch.getValue();
    ILcdExtendedModelReference currentBestMatch = initialMatch.getKey();
    List<ILcdExtendedModelReference> coordRefs = store.getReferencesByHash(refHash);

    if (coordRefs != null) {
      for (ILcdExtendedModelReference coordRef : coordRefs) {
        int score = matchScore((GeodeticModelReference) coordRef, (GeodeticModelReference) reference);
        if (score > currentScore) {
          currentBestMatch = coordRef;
          currentScore = score;
          if (currentScore == PERFECT_SCORE) {
            break;
          }
        }
      }
    }

    return new KeyValuePair<>(currentBestMatch, currentScore);
  }

  /**
   * View references are formatted only when they are also model references.
   */
  public String formatViewReference(BoundsSource viewReference) throws IllegalArgumentException {
    if (!(viewReference instanceof ILcdModelReference)) {
      throw new IllegalArgumentException("Unsupported reference " + viewReference);
    }
    ILcdModelReference reference = (ILcdModelReference) viewReference;
    return formatReference(reference);
  }

  /**
   * Returns -1 for unequal references; otherwise returns the raw score, or PERFECT_SCORE when
   * every applicable check matched. Example: two named geodetic references with equal datum names,
   * codes and axes give perfect = actual = 175. If only the axes differ, the result is 170. If
   * ref2 has no name and no metadata, perfect is 103, and a datum name match turns that into 175.
   */
  private int matchScore(GeodeticModelReference ref1, GeodeticModelReference ref2) {
    if (!ref1.equals(ref2)) {
      return -1;
    }

    int perfectScore = BASE_SCORE;
    int actualScore = BASE_SCORE;

    // First: compare the model references themselves, checking for name and datum name

    if (getReferenceName(ref2) != null) {
      // The name check counts only when ref2 has a name, and compareNames gives 0 to 62.
      perfectScore += 62;
      actualScore += compareNames(ref1, ref2);
    }

    if (ref2.getGeodeticDatum().getName() != null) {
      perfectScore += NAME_MATCH_BONUS;
      actualScore += compareDatumNames(ref1, ref2);
    }

    // Second: compare their reference metadata. If the reference data is null, just skip this
    ReferenceMetadata rd1 = ref1 instanceof ILcdExtendedModelReference ? ((ILcdExtendedModelReference) ref1).getReferenceData() : null;
    // Metadata is available only from extended references; when either side lacks it, the
    // authority and axis checks add nothing to either total.
    ReferenceMetadata rd2 = ref2 instanceof ILcdExtendedModelReference ? ((ILcdExtendedModelReference) ref2).getReferenceData() : null;

    if (rd1 != null && rd2 != null) {
      // Check the reference data itself
      String authName1 = rd1.getAuthorityName();
      String authName2 = rd2.getAuthorityName();
      String authCode1 = rd1.getAuthorityCode();
      String authCode2 = rd2.getAuthorityCode();

      // The authority bonus applies only when all four strings are present, and both name and code
      // must match.
      if (authName1 != null && authName2 != null && authCode1 != null && authCode2 != null) {
        perfectScore += DEFAULT_BONUS;
        if (authName1.equals(authName2) && authCode1.equals(authCode2)) {
          actualScore += DEFAULT_BONUS;
        }
      }

      // Check the references axes
      GridAxis[] axes1 = rd1.getAxes();
      GridAxis[] axes2 = rd2.getAxes();

      // Axes always count once both references have metadata. Null on both sides counts as a
      // match, while null on one side or different lengths counts as a mismatch.
      perfectScore += AXIS_MATCH_BONUS;
      if (axes1 == null || axes2 == null) {
        if (axes1 == null && axes2 == null) {
          actualScore += AXIS_MATCH_BONUS;
        }
      } else if (axes1.length == axes2.length) {
        boolean allMatch = true;
        for (int i = 0; i < axes1.length; i++) {
          if (!axes1[i].equals(axes2[i])) {
            allMatch = false;
            break;
          }
        }
        if (allMatch) {
          actualScore += AXIS_MATCH_BONUS;
        }
      }
    }

    // All checks matched
    if (actualScore == perfectScore) {
      return PERFECT_SCORE;
    } else {
      return actualScore;
    }
  }

  @SneakyThrows
  private static ILcdModelReference normalizeMercatorBounds(ILcdModelReference reference) {
    // Any reference other than a Mercator projection is returned as is. A Mercator whose range is
    // already exactly [-89.5, 89.5] is also returned unchanged. Otherwise a clone gets that range,
    // and the caller's reference is not modified.
    if (!(reference instanceof ProjectedModelReference)) {
      return reference;
    }
    ProjectedModelReference refMap = (ProjectedModelReference) reference;
    if (refMap.getProjection() instanceof TLcdMercator) {
      TLcdMercator mercator = (TLcdMercator) refMap.getProjection();
      if (mercator.getLatitudeRange().getMin() == -89.5 && mercator.getLatitudeRange().getMax() == 89.5) {
        return reference;
      }
      ProjectedModelReference result = ((ProjectedModelReference) refMap.clone());
      ((TLcdMercator) result.getProjection()).setLatitudeRange(
          new TLcdInterval(-89.5, 89.5)
      );
      return (ILcdModelReference) result;
    }
    return reference;
  }

  private String getReferenceName(GeodeticModelReference ref) {
    if (ref instanceof TLcdGridReference) {
      return ((TLcdGridReference) ref).getName();
    } else if (ref instanceof TLcdGeodeticReference) {
      return ((TLcdGeodeticReference) ref).getName();
    } else {
      return null;
    }
  }

  /**
   * Names are compared only between two grid references or two geodetic references; mixed kinds
   * score 0. An exact match scores 62. When both names contain "WGS" and "84" the score is 22, or
   * 20 when name1 also contains "UPS" and "N,E", so such candidates lose ties. A null name2 scores
   * 62, or 60 for those UPS names.
   */
  private int compareNames(GeodeticModelReference ref1, GeodeticModelReference ref2) {
    String name1;
    String name2;

    if (ref1 instanceof TLcdGridReference && ref2 instanceof TLcdGridReference) {
      name1 = ((TLcdGridReference) ref1).getName();
      name2 = ((TLcdGridReference) ref2).getName();
    } else if (ref1 instanceof TLcdGeodeticReference && ref2 instanceof TLcdGeodeticReference) {
      name1 = ((TLcdGeodeticReference) ref1).getName();
      name2 = ((TLcdGeodeticReference) ref2).getName();
    } else {
      return 0;
    }

    if (name2 == null) {
      // Down-weight UPS references
      return name1.contains("UPS") && name1.contains("N,E") ? 60 : 62;
    }

    if (name1.equals(name2)) {
      return 62;
    }
    if (name2.contains("WGS") && name2.contains("84")) {
      if (name1.contains("WGS") && name1.contains("84")) {
        // Low score for references that only share the WGS84 name
        // Down-weight UPS references
        return name1.contains("UPS") && name1.contains("N,E") ? 20 : 22;
      }
    }
    return 0;
  }

  /**
   * Scores NAME_MATCH_BONUS for equal names, or for names in the same row of the NIMA table and
   * then the JPL table. Both factories and their entry lists are rebuilt on every call.
   */
  private int compareDatumNames(GeodeticModelReference ref1, GeodeticModelReference ref2) {
    String name1 = ref1.getGeodeticDatum().getName();
    String name2 = ref2.getGeodeticDatum().getName();

    if (name1.equals(name2)) {
      return NAME_MATCH_BONUS;
    }

    if (name2 != null) {
      // Prefer NIMA datums over JPL ones
      NameTable nimaTable = new TLcdNIMA8350GeodeticDatumFactory().getNameTable();
      int index1 = indexOfDatumName(nimaTable, name1);
      int index2 = indexOfDatumName(nimaTable, name2);
      if (index1 == index2 && index1 != -1) {
        return NAME_MATCH_BONUS;
      }

      // follow similar approach for JPL datums.
      NameTable jplTable = new TLcdJPLGeodeticDatumFactory().getNameTable();
      int j1 = indexOfDatumName(jplTable, name1);
      int j2 = indexOfDatumName(jplTable, name2);
      if (j1 == j2 && j1 != -1) {
        return NAME_MATCH_BONUS;
      }
    }
    return 0;
  }

  /**
   * Returns the index of the first row that matches the name, or -1; two names with the same index
   * are aliases of one datum.
   */
  public static int indexOfDatumName(NameTable nameTable, String name) {
    List<NameAliases> entries = buildDatumEntries(nameTable);
    for (int i = 0; i < entries.size(); i++) {
      NameAliases value = entries.get(i);
      if (value.matchesName(name) ) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Each row holds the raw name, its normalized form and the normalized forms of its paired
   * aliases; pairs is indexed in step with names.
   */
  private static List<NameAliases> buildDatumEntries(NameTable nameTable) {
    String[] names = nameTable.getNames();
    String[][] pairs = nameTable.getPairs();
    List<NameAliases> entries = new ArrayList<>();
    for (int i = 0; i < names.length; i++) {
      String name0 = names[i];
      String[] pair = pairs[i];
      List<String> entry = new ArrayList<>();
      entry.add(name0);
      entry.add(NameAliases.normalizeName(name0));
      for (String pairElement : pair) {
        entry.add(NameAliases.normalizeName(pairElement));
      }
      entries.add(new NameAliases(entry.toArray(new String[]{})));
    }
    return entries;
  }

  /**
   * Each of these five getters locks the instance and fills all five stores when its own store is
   * missing.
   */
  private synchronized ReferenceStore getEpsgRefs() {
    if (epsgRefs == null) {
      loadCoordRefs();
    }

    return epsgRefs;
  }

  private synchronized ReferenceStore getDeprecatedRefs() {
    if (deprecatedRefs == null) {
      loadCoordRefs();
    }

    return deprecatedRefs;
  }

  private synchronized ReferenceStore getEsriRefs() {
    if (esriRefs == null) {
      loadCoordRefs();
    }

    return esriRefs;
  }

  private synchronized ReferenceStore getExtraRefs() {
    if (extraRefs == null) {
      loadCoordRefs();
    }

    return extraRefs;
  }

  private synchronized ReferenceStore getSrOrgRefs() {
    if (srOrgRefs == null) {
      loadCoordRefs();
    }

    return srOrgRefs;
  }

  /**
   * If a resource fails, readResource throws part way through; the stores assigned before it stay
   * set, the rest stay null and are loaded again by a later getter.
   */
  private void loadCoordRefs() {
    epsgRefs = parseCoordRefFile(epsgCoordRefPath);
    deprecatedRefs = parseCoordRefFile(epsgDeprecatedCoordRefPath);
    extraRefs = parseCoordRefFile(extraCoordRefPath);
    srOrgRefs = parseCoordRefFile(srOrgCoordRefPath);
    esriRefs = parseCoordRefFile(esriCoordRefPath);
  }

  /**
   * Each entry's metadata is rewritten to the header authority and code, and ESRI entries are
   * labelled EPSG while keeping an ESRI store key. Entries that fail to parse are dropped, and
   * MissingResourceException is recorded in the store under its key.
   */
  private static ReferenceStore parseCoordRefFile(String path) {
    final TLinWKTReferenceParser parser = new TLinWKTReferenceParser();
    parser.setPivotParametersAllowed(true);

    final ReferenceStore refStore = new ReferenceStore();
    readPairs(path, (authority, code, wkt) -> {
      int intCode = Integer.parseInt(code);
      try {
        ILcdExtendedModelReference modelReference = (ILcdExtendedModelReference) parser.parseReference(wkt, false);
        // Update the metadata to include the EPSG authority/code
        ReferenceMetadata metaData = new ReferenceMetadata(modelReference.getReferenceData());
        // ESRI meta data is mapped to EPSG codes.
        metaData.setAuthorityName(authority.equalsIgnoreCase(esriAuthority) ? epsgAuthority : authority);
        metaData.setAuthorityCode(code);
        ReferenceFormatUtil.applyReferenceData(modelReference, metaData);
        refStore.addReference(new ReferenceKey(authority, intCode), modelReference);
      } catch (ParseException e) {
        // For the EPSG resources, we can safely ignore some of these parse errors.
      } catch (MissingResourceException e) {
        // Stored so the error can be reported when the reference is requested.
        refStore.addError(new ReferenceKey(authority, intCode), e);
      }
    });

    return refStore;
  }

  /**
   * Shares initDatums with getDatumIdsByName, so both maps always come from the same load.
   */
  private synchronized Map<ReferenceKey, GeodeticDatum> getDatumsById() {
    if (datumsById == null) {
      initDatums();
    }
    return datumsById;
  }

  private synchronized Map<String, ReferenceKey[]> getDatumIdsByName() {
    if (datumIdsByName == null) {
      initDatums();
    }
    return datumIdsByName;
  }

  private void initDatums() {
    this.datumsById = new HashMap<>();
    this.datumIdsByName = new HashMap<>();
    loadDatums(this.datumsById, this.datumIdsByName);
  }

  /**
   * The datum file is read first, then the alias file, so a datum's own name always comes before
   * any alias key under the same variant. Each alias code is checked by parsing it through
   * ReferenceFormatFacade, and codes that fail are skipped.
   */
  private static void loadDatums(Map<ReferenceKey, GeodeticDatum> datumsById, Map<String, ReferenceKey[]> datumIdsByName) {
    TLinWKTReferenceParser parser = new TLinWKTReferenceParser();
    parser.setPivotParametersAllowed(true);
    readPairs(epsgDatumPath, (authority, code, wkt) -> {
      try {
        GeodeticDatum datum = parser.parseDatum(wkt);
        if (datum != null) {
          int intCode = Integer.parseInt(code);
          ReferenceKey referenceKey = new ReferenceKey(authority, intCode);
          datumsById.put(referenceKey, datum);
          addDatumAlias(datumIdsByName, datum.getName(), referenceKey);
        }
      } catch (ParseException e) {
        // We can ignore these - the file contains some datums not yet supported
      }
    });

    ReferenceFormatFacade facade = new ReferenceFormatFacade();
    readPairs(epsgDatumAliasPath, (authority, code, alias) -> {
      try {
        // verify that the ID is valid
        facade.parseDatum(authority + ":" + code);
        addDatumAlias(datumIdsByName, alias, new ReferenceKey(authority, Integer.parseInt(code)));
      } catch (ParseException e) {
        // We can ignore these - the file contains some datums not yet supported
      }
    });
  }

  /**
   * Appends the key under every variant of the lowercased name by copying the array one longer;
   * repeated keys are not removed.
   */
  private static void addDatumAlias(Map<String, ReferenceKey[]> datumIdsByName, String name, ReferenceKey key) {
    NameVariants.variantsOf(name.toLowerCase())
                .forEach(k -> {
                  ReferenceKey[] keys = datumIdsByName.get(k);
                  ReferenceKey[] newKeys;
                  if (keys == null) {
                    newKeys = new ReferenceKey[]{key};
                  } else {
                    newKeys = Arrays.copyOf(keys, keys.length + 1);
                    newKeys[newKeys.length - 1] = key;
                  }
                  datumIdsByName.put(k, newKeys);
                });
  }

  private static Map<ReferenceKey, Ellipsoid> createEllipsoids() {
    Map<ReferenceKey, Ellipsoid> ellipsoids = new HashMap<>();
    loadEllipsoids(ellipsoids);
    return ellipsoids;
  }

  /**
   * Parse failures are logged and skipped, so a bad entry leaves only its own code missing.
   */
  private static void loadEllipsoids(Map<ReferenceKey, Ellipsoid> ellipsoids) {
    TLinWKTReferenceParser parser = new TLinWKTReferenceParser();
    parser.setPivotParametersAllowed(true);
    readPairs(epsgEllipsoidPath, (authority, code, wkt) -> {
      try {
        Ellipsoid ellipsoid = parser.parseEllipsoid(wkt);
        if (ellipsoid != null) {
          ellipsoids.put(new ReferenceKey(authority, Integer.parseInt(code)), ellipsoid);
        }
      } catch (ParseException e) {
        logger.error(e.getMessage(), e);
      }
    });
  }

  /**
   * Both methods treat the number as an EPSG code; getVerticalCs returns the stored WKT text, or
   * null when the code is absent.
   */
  public boolean hasVerticalCs(int epsgCode) {
    ReferenceKey key = new ReferenceKey(epsgAuthority, epsgCode);
    return getVerticalCsMap().containsKey(key);
  }

  public String getVerticalCs(int epsgCode) {
    ReferenceKey key = new ReferenceKey(epsgAuthority, epsgCode);
    return getVerticalCsMap().get(key);
  }

  private synchronized Map<ReferenceKey, String> getVerticalCsMap() {
    if (verticalCsById == null) {
      verticalCsById = createVerticalCsMap();
    }
    return verticalCsById;
  }

  private static Map<ReferenceKey, String> createVerticalCsMap() {
    Map<ReferenceKey, String> result = new HashMap<>();
    loadVerticalCs(result);
    return result;
  }

  /**
   * The WKT text is kept rather than the parsed object, and parse failures are logged and skipped;
   * getVerticalCsKey parses each entry again.
   */
  private static void loadVerticalCs(Map<ReferenceKey, String> verticalCsById) {
    TLinWKTReferenceParser parser = new TLinWKTReferenceParser();
    parser.setPivotParametersAllowed(true);
    readPairs(epsgVerticalCsPath, (authority, code, wkt) -> {
      try {
        if (parser.parseVerticalCsString(wkt) != null) {
          verticalCsById.put(new ReferenceKey(authority, Integer.parseInt(code)), wkt);
        }
      } catch (ParseException e) {
        logger.error(e.getMessage(), e);
      }
    });
  }

  /**
   * I/O errors from opening or reading, including readLine inside the callback, become
   * RuntimeException; QuietCloseable closes the reader once it exists.
   */
  private static void readResource(String epsgResourcePath, ReaderCallback consumer) {
    try {
      InputStream inputStream = new TLcdInputStreamFactory().createInputStream(epsgResourcePath);
      BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
      try (QuietCloseable ignored = QuietCloseable.of(br)) {
        consumer.read(br);
      }
    } catch (IOException e) {
      throw new RuntimeException("Reading EPSG resources failed. Check if the EPSG resources jar is in the classpath.", e);
    }
  }

  /**
   * Matches at line start one or more upper-case letters or hyphens, a colon and digits; text
   * after the digits is ignored.
   */
  public static final Pattern LINE_PATTERN = Pattern.compile("^([A-Z-]+):([0-9]+)");

  // Each entry is a "AUTHORITY:code" line followed by a value line
  private static void readPairs(String epsgFilePath, StringTripleReader consumer) {
    readResource(epsgFilePath, br -> {
      String line;
      Matcher firstLine = LINE_PATTERN.matcher("");
      while ((line = br.readLine()) != null) {
        firstLine.reset(line);
        if (firstLine.find()) {
          consumer.read(
              firstLine.group(1),
              firstLine.group(2),
              br.readLine()
          );
        }
      }
    });
  }

}
