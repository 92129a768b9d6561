package com.luciad.internal.ogc.wfs.common;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.gml2.model.TLcdGML2DataTypes;
import com.luciad.format.gml2.transformation.TLcdGML2NameAnnotation;
import com.luciad.format.gml31.model.TLcdGML31DataTypes;
import com.luciad.format.gml31.transformation.TLcdGML31NameAnnotation;
import com.luciad.format.gml32.model.TLcdGML32DataTypes;
import com.luciad.format.gml32.transformation.TLcdGML32NameAnnotation;
import com.luciad.format.gmlcommon.transformation.ALcdGMLNameAnnotation;
import com.luciad.format.gmlcommon.transformation.TLcdGMLTransformer;
import com.luciad.format.gmlcommon.transformation.TLcdGMLTransformerBuilder;

import java.util.Set;
import java.util.regex.Pattern;

import static com.luciad.internal.ogc.wfs.common.TLinWFSCommonUtil.GML212_MIME_TYPE;
import static com.luciad.internal.ogc.wfs.common.TLinWFSCommonUtil.GML212_MIME_TYPE_URL_ENCODED;
import static com.luciad.internal.ogc.wfs.common.TLinWFSCommonUtil.GML311SFP_MIME_TYPE;
import static com.luciad.internal.ogc.wfs.common.TLinWFSCommonUtil.GML311SFP_MIME_TYPE_URL_ENCODED;
import static com.luciad.internal.ogc.wfs.common.TLinWFSCommonUtil.GML311_MIME_TYPE;
import static com.luciad.internal.ogc.wfs.common.TLinWFSCommonUtil.GML311_MIME_TYPE_URL_ENCODED;
import static com.luciad.internal.ogc.wfs.common.TLinWFSCommonUtil.GML32SFP_MIME_TYPE;
import static com.luciad.internal.ogc.wfs.common.TLinWFSCommonUtil.GML32SFP_MIME_TYPE_URL_ENCODED;
import static com.luciad.internal.ogc.wfs.common.TLinWFSCommonUtil.GML32_MIME_TYPE;
import static com.luciad.internal.ogc.wfs.common.TLinWFSCommonUtil.GML32_MIME_TYPE_URL_ENCODED;

/**
 * WFS output formats.
 */
public enum ELinWFSFormat {

  /**
   * Alias matching is a full match, exact in case except for the T in subtype, so "GML2" and
   * "text/xml; subtype=gml/2.1.2" match but "gml2" does not.
   */
  GML2(GML212_MIME_TYPE, GML212_MIME_TYPE_URL_ENCODED, "/gml/2.1",
       TLcdGML2DataTypes.getDataModel(),
       Pattern.compile("GML2|text/xml; sub[Tt]ype=gml/2(\\.\\d+)*"),
       TLcdGML2NameAnnotation.class,
       false),

  /**
   * "GML3" maps here, not to GML32, and versions 3.0 and 3.1 both land on this constant;
   * "text/xml; subtype=gml/3.1.1/profiles/gmlsf/1.0.0/0" does not match because the alternation
   * must cover the whole string.
   */
  GML31(GML311_MIME_TYPE, GML311_MIME_TYPE_URL_ENCODED, "/gml/3.1",
        TLcdGML31DataTypes.getDataModel(),
        Pattern.compile("GML3|GML31|text/xml; sub[Tt]ype=gml/3\\.[01](\\.\\d+)*|application/gml\\+xml; version=3\\.[01](\\.\\d+)*"),
        TLcdGML31NameAnnotation.class,
        false),

  // WFS 2.0 default
  GML32(GML32_MIME_TYPE, GML32_MIME_TYPE_URL_ENCODED, "/gml/3.2",
        TLcdGML32DataTypes.getDataModel(),
        Pattern.compile("GML32|text/xml; sub[Tt]ype=gml/3\\.2(\\.\\d+)*|application/gml\\+xml; version=3\\.2(\\.\\d+)*"),
        TLcdGML32NameAnnotation.class,
        false),

  /**
   * Same data model and name annotation as GML31; only the true flag differs, which turns on the
   * simple features profile in createTransformation.
   */
  GML31SFP(GML311SFP_MIME_TYPE, GML311SFP_MIME_TYPE_URL_ENCODED, "/gmlsf/3.1",
           TLcdGML31DataTypes.getDataModel(),
           Pattern.compile("text/xml; sub[Tt]ype=gml/3\\.1(\\.\\d+)*/profiles/gmlsf/1\\.0\\.0/[012]|application/gml\\+xml; sub[Tt]ype=gml/3\\.1(\\.\\d+)*/profiles/gmlsf"),
           TLcdGML31NameAnnotation.class,
           true),

  /**
   * Shares the GML 3.2 data model with GML32 and differs only by the simple features flag, so
   * isModelOfFormat cannot tell the two apart.
   */
  GML32SFP(GML32SFP_MIME_TYPE, GML32SFP_MIME_TYPE_URL_ENCODED, "/gmlsf/3.2",
           TLcdGML32DataTypes.getDataModel(),
           Pattern.compile("text/xml; sub[Tt]ype=gml/3\\.2(\\.\\d+)*/profiles/gmlsf/1\\.0\\.0/[012]|application/gml\\+xml; sub[Tt]ype=gml/3\\.2(\\.\\d+)*/profiles/gmlsf"),
           TLcdGML32NameAnnotation.class,
           true);

  private String mimeType;
  private String mimeTypeUrlEncoded;
  private String namespaceSuffix;
  private Pattern aliases;
  private TLcdDataModel baseModel;
  private final boolean simpleFeatureProfile;
  private final Class<? extends ALcdGMLNameAnnotation> nameAnnotationClass;

  /**
   * Returns the GML format that corresponds to the given WFS output format name. If the name cannot be recognised, an {@code IllegalArgumentException} is thrown.
   * @param aOutputFormatName the WFS output format name to be parsed
   * @return the corresponding GML format
   * @throws IllegalArgumentException if the name cannot be recognised
   */
  public static ELinWFSFormat fromOutputFormatOrThrowIfUnknown(String aOutputFormatName) throws IllegalArgumentException {
    ELinWFSFormat format = fromOutputFormat(aOutputFormatName);
    if (format != null) {
      return format;
    } else {
      throw new IllegalArgumentException("Unknown output format: " + aOutputFormatName);
    }
  }

  /**
   * Returns the GML format that corresponds to the given WFS output format name. If the name cannot be recognised, {@code null} is returned instead.
   * @param aOutputFormatName the WFS output format name to be parsed
   * @return the corresponding GML format, or {@code null} if the name cannot be recognised
   */
  public static ELinWFSFormat fromOutputFormat(String aOutputFormatName) {
    // Search runs in declaration order and the first match wins, so reordering constants changes
    // results if two alias patterns ever overlap.
    ELinWFSFormat[] values = values();
    for (int i = 0; i < values.length; i++) {
      if (values[i].isFormat(aOutputFormatName)) {
        return values[i];
      }
    }
    // Null here means no alias matched; a null argument does not reach this line because isFormat
    // fails on it first.
    return null;
  }

  ELinWFSFormat(String aMimeType,
                String aMimeTypeUrlEncoded,
                String aNamespaceSuffix,
                TLcdDataModel aBaseModel,
                Pattern aAliases,
                Class<? extends ALcdGMLNameAnnotation> aNameAnnotationClass,
                boolean aIsSimpleFeature) {
    mimeType = aMimeType;
    mimeTypeUrlEncoded = aMimeTypeUrlEncoded;
    namespaceSuffix = aNamespaceSuffix;
    baseModel = aBaseModel;
    aliases = aAliases;
    nameAnnotationClass = aNameAnnotationClass;
    simpleFeatureProfile = aIsSimpleFeature;
  }

  public String getNamespaceSuffix() {
    return namespaceSuffix;
  }

  public String getMimeType() {
    return mimeType;
  }

  public String getMimeTypeUrlEncoded() {
    return mimeTypeUrlEncoded;
  }

  /**
   * Returns the name of this constant, for use as output format name in WFS 1.0.0 requests.
   */
  public String getWFS10SafeString() {
    return toString();
  }

  /**
   * Tells whether the given output format name matches one of the aliases of this format.
   * @param aOutputFormat the format to consider
   * @return {@code true} if this is the GML format corresponding to the given aOutputFormat, {@code false} otherwise
   */
  public boolean isFormat(String aOutputFormat) {
    // Throws NullPointerException for a null name, since Pattern.matcher is given it directly.
    return aliases.matcher(aOutputFormat).matches();
  }

  public TLcdDataModel getBaseModel() {
    return baseModel;
  }

  /**
   * True if the model is this format's GML base model itself or declares it as a dependency, so a
   * model built on GML 3.2 counts for both GML32 and GML32SFP.
   */
  public boolean isModelOfFormat(TLcdDataModel aDataModel) {
    Set<TLcdDataModel> dependencies = aDataModel.getDependencies();
    return dependencies.contains(baseModel) || aDataModel.equals(baseModel);
  }

  public Class<? extends ALcdGMLNameAnnotation> getNameAnnotationClass() {
    return nameAnnotationClass;
  }

  public TLcdGMLTransformer createTransformation(TLcdDataModel aNativeDataModel, String aTargetNamespace, TLcdGMLTransformerBuilder.IdFactory aIdFactory) {
    TLcdGMLTransformerBuilder builder = new TLcdGMLTransformerBuilder(aNativeDataModel);
        builder.gmlDataModel(getBaseModel())
               .idFactory(aIdFactory)
               .targetNamespaceURI(aTargetNamespace);

    // The flag comes from the constant alone, not from the requested alias.
    if (simpleFeatureProfile) {
      builder.useSimpleFeaturesProfile();
    }

    // Always produce linear geometries
    builder.forceUseOfLinearGmlElements();
    // The builder is new on each call, so transformers share no builder state.
    return builder.build();
  }
}
