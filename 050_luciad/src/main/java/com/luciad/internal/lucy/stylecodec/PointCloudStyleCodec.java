/*
 * Maps a point cloud style whose class is exactly al to and from a com.luciad.lucy.util.e.e map.
 * Keys are the caller's prefix, then this codec's key prefix, then a property name. writeStyle and
 * readStyle carry the icon type and scaling mode as enum names, the modulation color, scale and
 * visibility as encoded expressions, and four eye-dome lighting values. The internal pair handles
 * color-map and visibility settings through StyleCodecUtil and keeps separate world-sized and
 * pixel scale values, picked by the scaling mode. Reading starts from the builder createContext
 * returns, and the f-typed overloads cast it to am before delegating.
 */
package com.luciad.internal.lucy.stylecodec;

import com.luciad.lucy.map.f.a.a;
import com.luciad.view.lightspeed.k.F;
import com.luciad.view.lightspeed.k.al;
import com.luciad.view.lightspeed.k.am;
import com.luciad.view.lightspeed.k.an;
import com.luciad.view.lightspeed.k.ao;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.k.f;

/**
 * Customizable codec for point cloud styles.
 */
public final class PointCloudStyleCodec extends AbstractStyleCodec {

  public PointCloudStyleCodec() {
    this("pointCloudStyle.");
  }

  protected PointCloudStyleCodec(String aKeyPrefix) {
    super(aKeyPrefix);
  }

  /**
   * This codec is applicable if the style context represents a point cloud paint representation.
   *
   * @param aContext the style context to encode or decode
   * @return <code>true</code> if the style context represents a point cloud paint representation,
   * <code>false</code> otherwise
   */
  @Override
  public boolean accepts(a aContext) {
    // Class equality, not instanceof, so subclasses of al are rejected even when the base check
    // passes.
    return super.accepts(aContext) && al.class.equals(aContext.eMN().cru().getClass());
  }

  @Override
  protected void writeStyle(e aPaintRepresentation,
                            String aPrefix,
                            com.luciad.lucy.util.e.e aPropertiesMap,
                            a aContext) {
    super.writeStyle(aPaintRepresentation, aPrefix, aPropertiesMap, aContext);

    al representation = (al) aPaintRepresentation;

    // Both enums are stored by name() and restored with valueOf in readStyle, so an unknown
    // constant name in the map makes reading throw IllegalArgumentException.
    an iconType = representation.fFE();
    ao scalingMode = representation.fFF();

    aPropertiesMap.da(aPrefix + getKeyPrefix() + "iconType", iconType.name());
    aPropertiesMap.da(aPrefix + getKeyPrefix() + "scalingMode", scalingMode.name());

    //color map
    String colorMap = StyleCodecUtil.encodeColorExpression(representation.fFe());
    // Each of the three expressions is written only when its encoder returns non-null, so
    // modulationColor, scale and visibility may each be missing from the map.
    if (colorMap != null) {
      aPropertiesMap.da(aPrefix + getKeyPrefix() + "modulationColor", colorMap);
    }
    String scale = StyleCodecUtil.encodeScaleExpression(representation.ehF());
    if (scale != null) {
      aPropertiesMap.da(aPrefix + getKeyPrefix() + "scale", scale);
    }
    String visibility = StyleCodecUtil.encodeVisibilityExpression(representation.ehN());
    if (visibility != null) {
      aPropertiesMap.da(aPrefix + getKeyPrefix() + "visibility", visibility);
    }

    // The four eye-dome lighting values are written unconditionally as separate keys; readStyle
    // rebuilds one object from them.
    F eyeDomeLighting = representation.getEyeDomeLighting();
    aPropertiesMap.N(aPrefix + getKeyPrefix() + "eyeDomeLighting.enabled", eyeDomeLighting.isEnabled());
    aPropertiesMap.z(aPrefix + getKeyPrefix() + "eyeDomeLighting.window", eyeDomeLighting.fEs());
    aPropertiesMap.f(aPrefix + getKeyPrefix() + "eyeDomeLighting.strength", eyeDomeLighting.fEt());
    aPropertiesMap.g(aPrefix + getKeyPrefix() + "eyeDomeLighting.color", eyeDomeLighting.getColor());
  }

  @Override
  protected void writeInternalStyle(e aPaintRepresentation,
                              String aPrefix,
                              com.luciad.lucy.util.e.e aPropertiesMap,
                              a aContext) {
    super.writeInternalStyle(aPaintRepresentation, aPrefix, aPropertiesMap, aContext);

    al
        representation = (al) aPaintRepresentation;

    //color map
    StyleCodecUtil.writeColorMapProperties(aContext, representation.fFe(), aPropertiesMap,
                 aPrefix + getKeyPrefix(),
                 "colormap.ui.enabled.internal",
                 "colormap.internal.",
                 "colorMapDataProperty.internal",
                 "colorMapValidProperties.internal",
                 "colorMapValidProperties.displayNames.internal");

    //scale
    Float scale = StyleCodecUtil.getScaleValue(representation.ehF());
    // The flag records whether the scale expression yields a plain value; when it is false neither
    // scale key is touched, so values written earlier stay in the map.
    aPropertiesMap.N(aPrefix + getKeyPrefix() + "scale.enabled.internal", scale != null);
    if (scale != null) {
      // Each scaling mode has its own key, so the value kept for one mode is not overwritten while
      // the other is active. Example: mode TxA with scale 3.0 stores scaleWorldSized 3.0 and, if
      // no pixel value exists yet, scalePixels 12; any other mode with 3.0 stores scalePixels 3.0
      // and, if absent, scaleWorldSized 1.
      if (representation.fFF() == ao.TxA) {
        aPropertiesMap.f(aPrefix + getKeyPrefix() + "scaleWorldSized.internal",
                          scale.doubleValue());
        // initial value for the pixel scale
        if (!aPropertiesMap.containsKey(aPrefix + getKeyPrefix() + "scalePixels.internal")) {
          // Written only when absent, so a pixel size stored earlier survives while world-sized
          // mode is in use.
          aPropertiesMap.f(aPrefix + getKeyPrefix() + "scalePixels.internal", (double) 12);
        }
      } else {
        aPropertiesMap.f(aPrefix + getKeyPrefix() + "scalePixels.internal",
                          scale.doubleValue());
        if (!aPropertiesMap.containsKey(aPrefix + getKeyPrefix() + "scaleWorldSized.internal")) {
          aPropertiesMap.f(aPrefix + getKeyPrefix() + "scaleWorldSized.internal", 1d);
        }
      }
    }

    //visibility
    StyleCodecUtil.writeVisibilityProperties(aContext, representation.ehN(), aPropertiesMap,
                 aPrefix + getKeyPrefix(),
                 "visibility.ui.enabled.internal",
                 "visibility.minRangeValue.internal",
                 "visibility.maxRangeValue.internal",
                 "visibilityDataProperty.internal",
                 "visibilityValidProperties.internal",
                 "visibilityValidProperties.displayNames.internal");
  }

  protected void readStyle(String aPrefix,
                        com.luciad.lucy.util.e.e aPropertiesMap,
                        am aContext,
                        a aLucyStyleContext) {
    super.readStyle(aPrefix, aPropertiesMap, aContext, aLucyStyleContext);

    // Defaults for every key come from this builder's current values, so a key missing from the
    // map leaves that setting unchanged.
    al builder = aContext.fFH();

    //icon type / scaling mode
    aContext.a(an.valueOf(aPropertiesMap.aq(aPrefix + getKeyPrefix() + "iconType", builder.fFE().name())));
    aContext.a(ao.valueOf(aPropertiesMap.aq(aPrefix + getKeyPrefix() + "scalingMode", builder.fFF().name())));

    //color map
    com.luciad.util.d.a scale = StyleCodecUtil.decodeColorExpression(
            aPropertiesMap.aq(
                    aPrefix + getKeyPrefix() + "modulationColor", null),
            aLucyStyleContext);
    // The variable is reused for the color, scale and visibility expressions; each is applied only
    // when decoding yields non-null, otherwise the builder keeps its current expression.
    if (scale != null) {
      aContext.P(scale);
    }

    scale = StyleCodecUtil.decodeScaleExpression(
            aPropertiesMap.aq(
                    aPrefix + getKeyPrefix() + "scale", null),
            aLucyStyleContext);
    if (scale != null) {
      aContext.N(scale);
    }

    scale = StyleCodecUtil.decodeVisibilityExpression(
            aPropertiesMap.aq(
                    aPrefix + getKeyPrefix() + "visibility", null),
            aLucyStyleContext);
    if (scale != null) {
      aContext.O(scale);
    }


    F eyeDomeBuilder = builder.getEyeDomeLighting();
    // A new eye-dome lighting object is assembled from the four keys, each defaulting to the
    // current value, and replaces the old one as a whole.
    aContext.d(F.fEr()
            .tj(aPropertiesMap.r(aPrefix + getKeyPrefix() + "eyeDomeLighting.enabled", eyeDomeBuilder.isEnabled()))
            .QZ(aPropertiesMap.w(aPrefix + getKeyPrefix() + "eyeDomeLighting.window", eyeDomeBuilder.fEs()))
            .nZ(aPropertiesMap.d(aPrefix + getKeyPrefix() + "eyeDomeLighting.strength", eyeDomeBuilder.fEt()))
            .bG(aPropertiesMap.getColor(aPrefix + getKeyPrefix() + "eyeDomeLighting.color", eyeDomeBuilder.getColor()))
            .fEu());
  }

  protected void readInternalStyle(String aPrefix,
                                  com.luciad.lucy.util.e.e aPropertiesMap,
                                  am aContext,
                                  a aLucyStyleContext) {
    super.readInternalStyle(aPrefix, aPropertiesMap, aContext, aLucyStyleContext);

    al builder = aContext.fFH();

    // color map
    com.luciad.util.d.a scale = StyleCodecUtil.readColorMapExpression(
            aLucyStyleContext, aPropertiesMap, aPrefix + getKeyPrefix(),
            "colormap.internal.",
            "colorMapDataProperty.internal"
    );
    if (scale != null) {
      aContext.P(scale);
    }

    // scale
    Float gotScale = StyleCodecUtil.getScaleValue(builder.ehF());
    // The internal scale keys are used only when the builder already holds a scale with a plain
    // value; otherwise they are ignored.
    if (gotScale != null) {
      // Mirrors writeInternalStyle: the builder's current mode picks the key, TxA reading
      // scaleWorldSized and any other mode scalePixels, each defaulting to the current scale.
      // Example: current scale 3.0 in a non-TxA mode with scalePixels 8 becomes a scale expression
      // of 8.
      if (builder.fFF() == ao.TxA) {
        aContext.N(StyleCodecUtil.createScaleExpression((float) aPropertiesMap.d(aPrefix + getKeyPrefix() + "scaleWorldSized.internal",
                                               gotScale.doubleValue())));
      } else {
        aContext.N(StyleCodecUtil.createScaleExpression((float) aPropertiesMap.d(aPrefix + getKeyPrefix() + "scalePixels.internal",
                                               gotScale.doubleValue())));
      }
    }

    //visibility
    scale = StyleCodecUtil.readVisibilityExpression(
        aLucyStyleContext, aPropertiesMap, aPrefix + getKeyPrefix(),
        "visibility.minRangeValue.internal",
        "visibility.maxRangeValue.internal",
        "visibilityDataProperty.internal"
    );
    // Visibility is replaced only when the range keys yield an expression; a null leaves the
    // builder's visibility unchanged.
    if (scale != null) {
      aContext.O(scale);
    }
  }

  protected am createBuilder() {
    return al.fFD();
  }

  @Override
  protected f createContext() {
    return createBuilder();
  }

  @Override
  protected void readInternalStyle(String aPrefix,
                                   com.luciad.lucy.util.e.e aPropertiesMap,
                                   f aContext,
                                   a aLucyStyleContext) {
    // The cast requires the context to be an am, such as the builder createContext returns; any
    // other f throws ClassCastException.
    readInternalStyle(aPrefix, aPropertiesMap, (am) aContext, aLucyStyleContext);
  }

  @Override
  protected void readStyle(String aPrefix,
                           com.luciad.lucy.util.e.e aPropertiesMap,
                           f aContext,
                           a aLucyStyleContext) {
    readStyle(aPrefix, aPropertiesMap, (am) aContext, aLucyStyleContext);
  }
}
