/*
 * Describes one GeoPackage extension record as a name, a definition and a scope, with shared
 * constants for the extensions this package knows. It also keeps two package-level sets:
 * supportedExtensions, which GpkgFeatureDatabase copies to check which geometry extensions it may
 * register, and metadataExtensions. Instances can be built from JSON through the annotated
 * constructor, and null fields are left out when serialized. Identity rests on the name alone, so
 * sets and lookups treat two records with the same name as one, whatever their definition or
 * scope.
 */
package com.luciad.format.sqlite.geopackage;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.internal.format.sqlite.tiledb.TileDatabaseExporter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Extension support for the GeoPackage specification, cfr. Compliance conformance 2.2.1.
 * <p/>
 * An {@link TLcdGeoPackageDataSource} encapsulates a list of GeoPackage extensions.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GpkgExtension {

  /**
   * Scope strings are stored verbatim; the constants use either "read-write" or "write-only".
   */
  public static final GpkgExtension WEBP = new GpkgExtension("gpkg_webp", "WebP tiles", "read-write");

  public static final GpkgExtension RTREE_INDEX = new GpkgExtension("gpkg_rtree_index", "R-Tree indices", "write-only");
  public static final GpkgExtension GEOMETRY_TYPE_TRIGGER = new GpkgExtension("gpkg_geometry_type_trigger", "Geometry type triggers", "write-only");
  public static final GpkgExtension SRS_ID_TRIGGER = new GpkgExtension("gpkg_srs_id_trigger", "SRS id triggers", "write-only");
  public static final GpkgExtension CIRCULARSTRING = new GpkgExtension("gpkg_geom_CIRCULARSTRING", "Circular string geometry", "read-write");
  public static final GpkgExtension MULTICURVE = new GpkgExtension("gpkg_geom_MULTICURVE", "Multi curve geometry", "read-write");
  public static final GpkgExtension MULTISURFACE = new GpkgExtension("gpkg_geom_MULTISURFACE", "Multi surface geometry", "read-write");
  public static final GpkgExtension CURVEPOLYGON = new GpkgExtension("gpkg_geom_CURVEPOLYGON", "Curve polygon geometry", "read-write");
  public static final GpkgExtension COMPOUNDCURVE = new GpkgExtension("gpkg_geom_COMPOUNDCURVE", "Compound curve geometry", "read-write");
  public static final GpkgExtension GRIDDED_COVERAGE_2D = new GpkgExtension("gpkg_2d_gridded_coverage", "http://docs.opengeospatial.org/is/17-066r1/17-066r1.html", "read-write");

  public static final GpkgExtension CIRCLE = new GpkgExtension("lcdx_geom_CIRCLE", "Luciad circle geometry", "read-write");
  public static final GpkgExtension ELLIPSE = new GpkgExtension("lcdx_geom_ELLIPSE", "Luciad ellipse geometry", "read-write");
  public static final GpkgExtension ELLIPTICAL_ARC = new GpkgExtension("lcdx_geom_ELLIPTICALARC", "Luciad elliptical arc geometry", "read-write");
  public static final GpkgExtension BUFFER = new GpkgExtension("lcdx_geom_BUFFER", "Luciad buffer geometry", "read-write");

  /**
   * These two are private, so outside this class they are reachable only as members of
   * metadataExtensions.
   */
  private static final GpkgExtension METADATA = new GpkgExtension("gpkg_metadata", "F.8 Metadata", "read-write");
  private static final GpkgExtension SCHEMA = new GpkgExtension("gpkg_schema", "F.9 Schema", "read-write");

  /**
   * Extensions that a data source may list and still be decoded, and the only ones that the feature
   * database (afterWrite) registers when a table comes to use them; copied per feature database.
   */
  static final Set<GpkgExtension> supportedExtensions;

  static {
    // Membership is decided by equals and hashCode, which compare names only, so an extension read
    // back with the same name but another definition still counts as supported.
    supportedExtensions = new HashSet<GpkgExtension>(Arrays.asList(
            RTREE_INDEX,
            SRS_ID_TRIGGER,
            GEOMETRY_TYPE_TRIGGER,
            CIRCULARSTRING,
            MULTICURVE,
            MULTISURFACE,
            CURVEPOLYGON,
            COMPOUNDCURVE,
            CIRCLE,
            ELLIPSE,
            BUFFER,
            ELLIPTICAL_ARC,
            GRIDDED_COVERAGE_2D
    ));
    // gpkg_webp joins the set only when the tile exporter's WebP flag is on; otherwise a data
    // source listing it is not treated as supported.
    if (TileDatabaseExporter.WEBP_ENABLED) {
      supportedExtensions.add(WEBP);
    }
  }

  static final Set<GpkgExtension> metadataExtensions = new HashSet<GpkgExtension>(Arrays.asList(
          METADATA,
          SCHEMA
  ));

  private String name;
  private String definition;
  private String scope;

  /**
   * Jackson uses this constructor, mapping the JSON keys name, definition and scope onto the three
   * parameters.
   */
  @JsonCreator
  public GpkgExtension(@JsonProperty("name") String aName,
                       @JsonProperty("definition") String aDefinition,
                       @JsonProperty("scope") String aScope) {
    name = aName;
    definition = aDefinition;
    scope = aScope;

    // Each of the three values must be non-null and non-empty. Otherwise an
    // IllegalArgumentException is thrown, naming the first field that fails, in the order name,
    // definition, scope.
    if (name == null || name.isEmpty()) {
      throw new IllegalArgumentException("Extension name cannot be empty");
    }
    if (definition == null || definition.isEmpty()) {
      throw new IllegalArgumentException("Extension definition cannot be empty");
    }
    if (scope == null || scope.isEmpty()) {
      throw new IllegalArgumentException("Extension scope cannot be empty");
    }
  }

  public String getDefinition() {
    return definition;
  }

  public String getName() {
    return name;
  }

  public String getScope() {
    return scope;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    GpkgExtension that = (GpkgExtension) o;

    // Only the name is compared. The constructor guarantees it is non-null, so calling name.equals
    // here cannot throw.
    if (!name.equals(that.name)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Kept consistent with equals: equal names give equal hash codes, whatever the definition or
    // scope.
    return name.hashCode();
  }
}
