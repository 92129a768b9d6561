package com.luciad.internal.lucy.stylecodec;

import com.luciad.lucy.map.f.a.a;
import com.luciad.view.lightspeed.k.V;
import com.luciad.view.lightspeed.k.X;
import com.luciad.view.lightspeed.k.ag;
import com.luciad.view.lightspeed.k.ah;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.k.f;

/**
 * Customizable codec for pin line styles.
 */
public class PinLineStyleCodec extends AbstractStyleCodec {

  public PinLineStyleCodec() {
    this("pinLineStyle.");
  }

  protected PinLineStyleCodec(String aKeyPrefix) {
    super(aKeyPrefix);
  }

  /**
   * This codec is applicable if the style context represents a pin line paint representation.
   *
   * @param aContext the style context to encode or decode
   * @return <code>true</code> if the style context represents a pin line paint representation,
   * <code>false</code> otherwise
   */
  @Override
  public boolean accepts(a aContext) {
    // The class is compared exactly, so a subclass of the pin line representation is not accepted
    // here.
    return super.accepts(aContext) && ag.class.equals(aContext.eMN().cru().getClass());
  }

  @Override
  protected void writeStyle(e aPaintRepresentation,
                                String aPrefix,
                                com.luciad.lucy.util.e.e aPropertiesMap,
                                a aContext) {
    super.writeStyle(aPaintRepresentation, aPrefix, aPropertiesMap, aContext);

    ag representation = (ag) aPaintRepresentation;

    //line color
    aPropertiesMap.g(aPrefix + getKeyPrefix() + "pinLineColor",
                        representation.getColor());
    //line width
    aPropertiesMap.f(aPrefix + getKeyPrefix() + "pinLineWidth",
                     representation.getWidth());
    //pin blend overlap mode
    aPropertiesMap.da(aPrefix + getKeyPrefix() + "pinBlendOverlapMode",
                     representation.fEX().name());
    //dash pattern
    X dashPattern = representation.fEZ();
    // A null dash pattern writes neither key; reading then treats the pattern as absent unless the
    // builder already has one.
    if (dashPattern != null) {
      aPropertiesMap.z(aPrefix + getKeyPrefix() + "dashPattern.stipplePattern", dashPattern.dRT());
      aPropertiesMap.z(aPrefix + getKeyPrefix() + "dashPattern.patternScale", dashPattern.fFb());
    }
  }

  @Override
  protected void writeInternalStyle(e aPaintRepresentation,
                                    String aPrefix,
                                    com.luciad.lucy.util.e.e aPropertiesMap,
                                    a aContext) {
    super.writeInternalStyle(aPaintRepresentation, aPrefix, aPropertiesMap, aContext);

    ag representation = (ag) aPaintRepresentation;

    // When the style context is enabled, the current line width is stored.
    // Otherwise a width of 1 is only stored if no width is present yet.
    if (aContext.eMN().isEnabled()) {
      // The int cast drops the fraction, so a width of 1.5 is stored as 1.
      aPropertiesMap.z(aPrefix + getKeyPrefix() + "pinLineWidthAsInt.internal",
                        (int) representation.getWidth());
    } else if (!aPropertiesMap.containsKey(aPrefix + getKeyPrefix() + "pinLineWidthAsInt.internal")) {
      aPropertiesMap.z(aPrefix + getKeyPrefix() + "pinLineWidthAsInt.internal",
                        1);
    }
  }

  protected void readStyle(String aPrefix,
                        com.luciad.lucy.util.e.e aPropertiesMap,
                        ah aContext,
                        a aLucyStyleContext) {
    super.readStyle(aPrefix, aPropertiesMap, aContext, aLucyStyleContext);

    ag typedRepresentation = aContext.fFv();

    //line color
    aContext.bP(aPropertiesMap.getColor(
            aPrefix + getKeyPrefix() + "pinLineColor",
            typedRepresentation.getColor()));

    //line width
    aContext.od(
            aPropertiesMap.d(aPrefix + getKeyPrefix() + "pinLineWidth", typedRepresentation.getWidth()));

    //pin blend overlap mode
    if (aPropertiesMap.containsKey(aPrefix + getKeyPrefix() + "pinBlendOverlap")) {
      aContext.to(aPropertiesMap.r(
              aPrefix + getKeyPrefix() + "pinBlendOverlap", typedRepresentation.fEW()));
    } else {
      // valueOf throws IllegalArgumentException on a stored name that is not a constant of V; with
      // no key, V.Twf is used.
      aContext.a(V.valueOf(aPropertiesMap.aq(
              aPrefix + getKeyPrefix() + "pinBlendOverlapMode", V.Twf.name())));
    }

    //dash pattern
    //its keys in the properties map tell whether a dash pattern was stored
    boolean dashPatternCustomizable = aPropertiesMap.containsKey(aPrefix + getKeyPrefix() + "dashPattern.stipplePattern")
                                      || aPropertiesMap.containsKey(aPrefix + getKeyPrefix() + "dashPattern.patternScale");
    //if present, go and read
    if (dashPatternCustomizable || typedRepresentation.fEZ() != null) {
      X dashPatternToApply = null;
      // When only one of the two dash keys is stored, the other falls back to the builder's
      // pattern, which must then be non-null or this throws NullPointerException.
      if (dashPatternCustomizable) {
        //if not present, use default
        X dashPattern = typedRepresentation.fEZ();
        dashPatternToApply = new X(
                (short) (aPropertiesMap.containsKey(aPrefix + getKeyPrefix() + "dashPattern.stipplePattern") ? aPropertiesMap.w(aPrefix + getKeyPrefix() + "dashPattern.stipplePattern", 0) : dashPattern.dRT()),
                aPropertiesMap.containsKey(aPrefix + getKeyPrefix() + "dashPattern.patternScale") ? aPropertiesMap.w(aPrefix + getKeyPrefix() + "dashPattern.patternScale", 0) : dashPattern.fFb());
      } else {
        //not customized, apply old value
        dashPatternToApply = new X(
                (short) aPropertiesMap.w(aPrefix + getKeyPrefix() + "dashPattern.stipplePattern", typedRepresentation.fEZ().dRT()),
                aPropertiesMap.w(aPrefix + getKeyPrefix() + "dashPattern.patternScale", typedRepresentation.fEZ().fFb()));
      }
      aContext.a(dashPatternToApply);
    }
  }

  protected void readInternalStyle(String aPrefix,
                                   com.luciad.lucy.util.e.e aPropertiesMap,
                                   ah aContext,
                                   a aLucyStyleContext) {
    super.readInternalStyle(aPrefix, aPropertiesMap, aContext, aLucyStyleContext);

    ag typedRepresentation = aContext.fFv();

    //line width
    int widthAsInt = aPropertiesMap.w(aPrefix + getKeyPrefix() + "pinLineWidthAsInt.internal",
                                      (int) typedRepresentation.getWidth());
    if (widthAsInt != (int) typedRepresentation.getWidth()) {
      aContext.od((float) widthAsInt);
    }
  }

  /**
   * Returns a new builder.
   *
   * @return the new paint representation builder
   */
  protected ah createBuilder() {
    return ag.fFr();
  }

  @Override
  public String toString() {
    return "Customizable pin line style context codec";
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
    readInternalStyle(aPrefix, aPropertiesMap, (ah) aContext, aLucyStyleContext);
  }

  @Override
  protected void readStyle(String aPrefix,
                           com.luciad.lucy.util.e.e aPropertiesMap,
                           f aContext,
                           a aLucyStyleContext) {
    readStyle(aPrefix, aPropertiesMap, (ah) aContext, aLucyStyleContext);
  }
}
