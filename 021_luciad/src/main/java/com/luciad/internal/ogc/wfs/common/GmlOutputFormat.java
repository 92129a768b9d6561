/*
 * Describes each GML output encoding a WFS can produce. Each constant pairs a MIME type and its
 * escaped form with a schema path, a target data model, a request-name pattern and a transformer
 * class. Callers resolve a requested format string with find or parse, which try each constant's
 * pattern in declaration order. They then use the chosen constant to check a source model with
 * isCompatible and to build a transformation with createTransformation. The two simple-features
 * constants share the data model and transformer class of GML31 and GML32, and differ in schema
 * path, pattern and the profile flag.
 */
package com.luciad.internal.ogc.wfs.common;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.gml2.xml.Gml2DataTypes;
import com.luciad.format.gml2.transformation.Gml2Transformer;
import com.luciad.format.gml31.model.Gml31DataTypes;
import com.luciad.format.gml32.model.Gml32DataTypes;
import com.luciad.format.gmlcommon.transformation.GmlTransformation;
import com.luciad.format.gmlcommon.transformation.GmlTransformationBuilder;
import com.luciad.format.gmlcommon.transformation.GmlTransformationOutput;

import java.util.regex.Pattern;

public enum GmlOutputFormat {

  GML2( WfsUtils.MIME_GML2,
        WfsUtils.MIME_GML2_ESCAPED,
        "/gml/2.1",
        Gml2DataTypes.getDataModel(),
        Pattern.compile(WfsUtils.NAME_GML2 + "|text/xml; sub[Tt]ype=gml/2(\\.\\d+)*"),
        Gml2Transformer.class,
        false
  ),
  GML31(WfsUtils.MIME_GML31,
        WfsUtils.MIME_GML31_ESCAPED,
        "/gml/3.1",
        Gml31DataTypes.getDataModel(),
        Pattern.compile(WfsUtils.NAME_GML3 + "|" + WfsUtils.NAME_GML31 + "|text/xml; sub[Tt]ype=gml/3\\.[01](\\.\\d+)*|application/gml\\+xml; version=3\\.[01](\\.\\d+)*"),
        com.luciad.format.gml31.transformation.Gml31Transformer.class,
        false
  ),
  GML32(WfsUtils.MIME_GML32,
        WfsUtils.MIME_GML32_ESCAPED,
        "/gml/3.2",
        Gml32DataTypes.getDataModel(),
        Pattern.compile(WfsUtils.NAME_GML32 + "|text/xml; sub[Tt]ype=gml/3\\.2(\\.\\d+)*|application/gml\\+xml; version=3\\.2(\\.\\d+)*"),
        com.luciad.format.gml32.transformation.Gml32Transformer.class,
        false
  ),
  /**
   * Both profile patterns need a "/profiles/gmlsf" part, which the plain GML31 and GML32 patterns
   * cannot match under the whole-string match in matches, so declaration order does not decide
   * between a version and its profile.
   */
  GML31SFP(WfsUtils.MIME_GMLSF31,
           WfsUtils.MIME_GMLSF31_ESCAPED,
           "/gmlsf/3.1",
           Gml31DataTypes.getDataModel(),
           Pattern.compile("text/xml; sub[Tt]ype=gml/3\\.1(\\.\\d+)*/profiles/gmlsf/1\\.0\\.0/[012]|application/gml\\+xml; sub[Tt]ype=gml/3\\.1(\\.\\d+)*/profiles/gmlsf"),
           com.luciad.format.gml31.transformation.Gml31Transformer.class,
           true
  ),
  GML32SFP(WfsUtils.MIME_GMLSF32,
           WfsUtils.MIME_GMLSF32_ESCAPED,
           "/gmlsf/3.2",
           Gml32DataTypes.getDataModel(),
           Pattern.compile("text/xml; sub[Tt]ype=gml/3\\.2(\\.\\d+)*/profiles/gmlsf/1\\.0\\.0/[012]|application/gml\\+xml; sub[Tt]ype=gml/3\\.2(\\.\\d+)*/profiles/gmlsf"),
           com.luciad.format.gml32.transformation.Gml32Transformer.class,
           true
  );

  private String mimeType;
  private String escapedMimeType;
  private String schemaPath;
  private Pattern pattern;
  private TLcdDataModel dataModel;
  /**
   * True only for GML31SFP and GML32SFP; createTransformation then switches the builder to the
   * simple features profile.
   */
  private final boolean profileOnly;
  private final Class<? extends com.luciad.format.gmlcommon.transformation.GmlTransformer> transformationClass;


  /**
   * Same lookup as find, but a miss becomes an IllegalArgumentException naming the rejected
   * string.
   */
  public static GmlOutputFormat parse( String gmlVersion ) throws IllegalArgumentException {
    GmlOutputFormat result = find( gmlVersion );
    if ( result != null ) {
      return result;
    }
    else {
      throw new IllegalArgumentException( "Unknown output format: " + gmlVersion );
    }
  }

  /**
   * Returns the first constant whose pattern matches the whole string, or null when none does; a
   * null argument throws NullPointerException inside matches. For example "GML3" and "text/xml;
   * subtype=gml/3.1.1" both resolve to GML31, while "gml3" resolves to nothing because only the
   * subtype letter is matched case-insensitively.
   */
  public static GmlOutputFormat find( String gmlVersion ) {
    for ( GmlOutputFormat outputFormat : GmlOutputFormat.values() ) {
      if ( outputFormat.matches( gmlVersion ) ) {
        return outputFormat;
      }
    }
    return null;
  }

  GmlOutputFormat(String mimeType,
                  String escapedMimeType,
                  String schemaPath,
                  TLcdDataModel dataModel,
                  Pattern pattern, Class<? extends com.luciad.format.gmlcommon.transformation.GmlTransformer> transformationClass,
                  boolean profileOnly) {
    this.mimeType = mimeType;
    this.escapedMimeType = escapedMimeType;
    this.schemaPath = schemaPath;
    this.dataModel = dataModel;
    this.pattern = pattern;
    this.transformationClass = transformationClass;
    this.profileOnly = profileOnly;
  }

  public String getSchemaPath() {
    return schemaPath;
  }

  public String getMimeType() {
    return mimeType;
  }

  public String getEscapedMimeType() {
    return escapedMimeType;
  }

  /**
   * Returns the enum constant name, e.g. "GML31SFP", since toString is not overridden here.
   */
  public String getName() {
    return toString();
  }

  public boolean matches( String gmlVersion ) {
    return pattern.matcher(gmlVersion).matches();
  }

  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * True when the given model is this format's model or lists it among its dependencies; a null
   * model throws NullPointerException.
   */
  public boolean isCompatible( TLcdDataModel dataModel ) {
    return dataModel.getDependencies().contains(this.dataModel) || dataModel.equals(this.dataModel);
  }

  public Class<? extends com.luciad.format.gmlcommon.transformation.GmlTransformer> getTransformationClass() {
    return transformationClass;
  }

  /**
   * Configures a builder from fromModel to this format's data model, writing to output with the
   * given SRS name. For profile constants it switches on the simple features profile before the
   * geometry rules and then the feature rules are added, and build is called last.
   */
  public GmlTransformation createTransformation( TLcdDataModel fromModel, String srsName, GmlTransformationOutput output ) {
    GmlTransformationBuilder builder = new GmlTransformationBuilder(fromModel);
    builder
        .targetDataModel(getDataModel())
        .output(output)
        .srsName(srsName);

    if (profileOnly) {
      builder.useSimpleFeaturesProfile();
    }

    builder.addGeometryRules();
    builder.addFeatureRules();

    return builder.build();
  }
}
