/*
 * Maps a line style whose class is exactly ac to and from a com.luciad.lucy.util.e.e map. Keys are
 * the caller's prefix, then this codec's key prefix, then a property name. The public pair
 * writeStyle/readStyle carries the width and an encoded color expression. The internal pair
 * carries the width truncated to an int plus color-map settings through StyleCodecUtil. Each write
 * and read step runs the base implementation before handling its own keys, and reading starts from
 * the builder createContext returns, which the f-typed overloads cast back to ad before
 * delegating.
 */
package com.luciad.internal.lucy.stylecodec;

import com.luciad.lucy.map.f.a.a;
import com.luciad.view.lightspeed.k.ac;
import com.luciad.view.lightspeed.k.ad;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.k.f;

/**
 * Customizable codec for parameterized line styles.
 */
public final class ParameterizedLineStyleCodec extends AbstractStyleCodec {

  public ParameterizedLineStyleCodec() {
    this("parameterizedLineStyle.");
  }

  protected ParameterizedLineStyleCodec(String aKeyPrefix) {
    super(aKeyPrefix);
  }

  /**
   * This codec is applicable if the style context represents a parameterized line paint representation.
   *
   * @param aContext the style context to encode or decode
   * @return <code>true</code> if the style context represents a parameterized line paint representation,
   * <code>false</code> otherwise
   */
  @Override
  public boolean accepts(a aContext) {
    // Uses class equality rather than instanceof, so a subclass of ac is rejected; the base check
    // runs first and short-circuits the comparison.
    return super.accepts(aContext) && ac.class.equals(aContext.eMN().cru().getClass());
  }

  @Override
  protected void writeStyle(e aPaintRepresentation,
                            String aPrefix,
                            com.luciad.lucy.util.e.e aPropertiesMap,
                            a aContext) {
    super.writeStyle(aPaintRepresentation, aPrefix, aPropertiesMap, aContext);

    // The cast assumes the same type that accepts demands of the context; any other representation
    // throws ClassCastException.
    ac representation = (ac) aPaintRepresentation;

    //line width
    aPropertiesMap.f(aPrefix + getKeyPrefix() + "lineWidth",
                     representation.getWidth());
    //line color
    String lineColor = StyleCodecUtil.encodeColorExpression(representation.fFe());
    // The color entry is skipped when the expression can't be encoded to a string, so readers of
    // the map must cope with a missing lineColor key.
    if (lineColor != null) {
      aPropertiesMap.da(aPrefix + getKeyPrefix() + "lineColor",
                       lineColor);
    }
  }

  @Override
  protected void writeInternalStyle(e aPaintRepresentation,
                                    String aPrefix,
                                    com.luciad.lucy.util.e.e aPropertiesMap,
                                    a aContext) {
    super.writeInternalStyle(aPaintRepresentation, aPrefix, aPropertiesMap, aContext);

    ac representation = (ac) aPaintRepresentation;

    //line width
    aPropertiesMap.z(aPrefix + getKeyPrefix() + "lineWidthAsInt.internal",
                      (int) representation.getWidth());
    //line color
    StyleCodecUtil.writeColorMapProperties(aContext, representation.fFe(), aPropertiesMap,
                 aPrefix + getKeyPrefix(),
                 "ui.enabled.internal",
                 "colormap.internal.",
                 "colorMapDataProperty.internal",
                 "colorMapValidProperties.internal",
                 "colorMapValidProperties.displayNames.internal");
  }

  /**
   * Each key falls back to the builder's current value, so a map without a lineWidth entry keeps
   * the width already in the builder.
   */
  protected void readStyle(String aPrefix,
                        com.luciad.lucy.util.e.e aPropertiesMap,
                        ad aContext,
                        a aLucyStyleContext) {
    super.readStyle(aPrefix, aPropertiesMap, aContext, aLucyStyleContext);

    ac builder = aContext.fFl();

    //line width
    aContext.og(
            aPropertiesMap.d(aPrefix + getKeyPrefix() + "lineWidth", builder.getWidth()));

    //line color
    com.luciad.util.d.a lineColor = StyleCodecUtil.decodeColorExpression(
            aPropertiesMap.aq(aPrefix + getKeyPrefix() + "lineColor", null),
            aLucyStyleContext);
    // When decoding yields null, the builder's color is left as it was rather than cleared.
    if (lineColor != null) {
      aContext.F(lineColor);
    }
  }

  protected void readInternalStyle(String aPrefix,
                                  com.luciad.lucy.util.e.e aPropertiesMap,
                                  ad aContext,
                                  a aLucyStyleContext) {
    super.readInternalStyle(aPrefix, aPropertiesMap, aContext, aLucyStyleContext);

    ac builder = aContext.fFl();

    //line width
    int widthAsInt = aPropertiesMap.w(aPrefix + getKeyPrefix() + "lineWidthAsInt.internal",
                                      (int) builder.getWidth());
    // Comparing after truncation lets a fractional width survive a round trip. Width 2.5 is
    // written as 2, and since (int) 2.5 is also 2 nothing is set, so 2.5 stays; a stored 4
    // replaces it with 4.
    if (widthAsInt != (int) builder.getWidth()) {
      aContext.og(widthAsInt);
    }
    //line color
    com.luciad.util.d.a lineColor = StyleCodecUtil.readColorMapExpression(
            aLucyStyleContext, aPropertiesMap, aPrefix + getKeyPrefix(),
            "colormap.internal.",
            "colorMapDataProperty.internal");
    if (lineColor != null) {
      aContext.F(lineColor);
    }
  }

  /**
   * Returns a new builder.
   *
   * @return the new paint representation builder
   */
  protected ad createBuilder() {
    return ac.fFj();
  }

  @Override
  public String toString() {
    return "Customizable parameterized line style codec";
  }

  @Override
  protected f createContext() {
    return createBuilder();
  }

  @Override
  protected void readInternalStyle(String aPrefix, com.luciad.lucy.util.e.e aPropertiesMap, f aContext,
                                  a aLucyStyleContext) {
    // The cast requires the context to be an ad, such as the builder createContext returns; any
    // other f throws ClassCastException.
    readInternalStyle(aPrefix, aPropertiesMap, (ad) aContext, aLucyStyleContext);
  }

  @Override
  protected void readStyle(String aPrefix, com.luciad.lucy.util.e.e aPropertiesMap, f aContext,
                            a aLucyStyleContext) {
    readStyle(aPrefix, aPropertiesMap, (ad) aContext, aLucyStyleContext);
  }
}
