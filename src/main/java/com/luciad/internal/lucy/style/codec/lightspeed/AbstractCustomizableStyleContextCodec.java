/*
 * Writes a customizable style context's Lightspeed style into string properties and reads it back.
 * The final encode and decode methods run the same steps in order: work out the key prefix, handle
 * the public keys, run the private hooks only in PUBLIC_AND_PRIVATE_KEYS mode, and in
 * PUBLIC_KEYS_ONLY mode check that no internal key was written. Decoding edits a builder seeded
 * with the current style, so any key that is absent keeps its current value. Subclasses supply the
 * builder and may extend the public and private steps.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspTexturedStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

import java.util.Iterator;

/**
 * Encodes the {@link ALspStyle} of a customizable style context to properties, and decodes it again.
 */
public abstract class AbstractCustomizableStyleContextCodec<T extends ALspStyle.Builder>
    implements CustomizableStyleContextCodec {

  /**
   * Defines which keys are encoded.
   */
  public enum KeyMode {
    /**
     * Indicates that only public keys may be encoded. Keys with the '.internal' suffix are not allowed.
     */
    PUBLIC_KEYS_ONLY,
    /**
     * Indicates that all keys should be encoded, even those with the '.internal' suffix.
     */
    PUBLIC_AND_PRIVATE_KEYS
  }

  /**
   * Codec-specific fragment placed after the context-derived prefix in every key this class reads
   * or writes.
   */
  private final String prefix;
  /**
   * The default is PUBLIC_KEYS_ONLY, so the private hooks are skipped and encode ends with the
   * internal-key check unless setKeyMode changes it.
   */
  private KeyMode keyMode = KeyMode.PUBLIC_KEYS_ONLY;
  /**
   * When true, keys also carry the representation, paint state and identifier (see buildPrefix);
   * encode and decode must use the same setting or they address different keys.
   */
  private boolean useFullPrefix = true;

  /**
   * @param aPrefixCodec The prefix for which codec will be used.
   */
  protected AbstractCustomizableStyleContextCodec(String aPrefixCodec) {
    prefix = aPrefixCodec;
  }

  protected String getPrefix() {
    return prefix;
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // Accepts any non-null context; subclasses can narrow this, which decides whether a composite
    // codec calls them.
    return aCustomizableStyleContext != null;
  }

  @Override
  public final void encode(TLcyLspCustomizableStyleContext aCustomizableStyleContext, String aPrefix, TLcyStringProperties aPropertiesSFCT) {
    // The check runs after writing, so on failure the properties already hold the keys written by
    // this call.
    String prefix = prefixFor(aPrefix, aCustomizableStyleContext);
    encodeStyle(aCustomizableStyleContext.getStyle().getStyle(), prefix, aPropertiesSFCT, aCustomizableStyleContext);
    if (getKeyMode() == KeyMode.PUBLIC_AND_PRIVATE_KEYS) {
      encodePrivateStyle(aCustomizableStyleContext.getStyle().getStyle(), prefix, aPropertiesSFCT, aCustomizableStyleContext);
    }
    if (getKeyMode() == KeyMode.PUBLIC_KEYS_ONLY) {
      // This scans the whole properties object, so an internal key written earlier by another
      // codec into the same object also triggers the exception.
      verifyPublicKeys(aPropertiesSFCT);
    }
  }

  protected void encodeStyle(ALspStyle aStyle, String aPrefix, TLcyStringProperties aPropertiesSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    if (aStyle instanceof ILspWorldElevationStyle) {
      // Stored as the enum constant name so that decodeStyle can turn it back with valueOf.
      aPropertiesSFCT.putString(aPrefix + getPrefix() + LightspeedPropertyKeys.ELEVATION_MODE, ((ILspWorldElevationStyle) aStyle).getElevationMode().name());
    }
    if (aStyle instanceof ILspTexturedStyle) {
      TexturedStyleCodec.encodeTexture((ILspTexturedStyle) aStyle, aPrefix + getPrefix(), aPropertiesSFCT);
    }
    aPropertiesSFCT.putBoolean(aPrefix + getPrefix() + LightspeedPropertyKeys.CUSTOMIZABLE_STYLE_PREFIX + LightspeedPropertyKeys.ENABLED,
                               aCustomizableStyleContext.getStyle().isEnabled());
  }

  /**
   * No-op hook; encode calls it only in PUBLIC_AND_PRIVATE_KEYS mode, after encodeStyle.
   */
  protected void encodePrivateStyle(ALspStyle aStyle, String aPrefix, TLcyStringProperties aPropertiesSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
  }

  private void verifyPublicKeys(ALcyProperties aProperties) {
    Iterator<String> keyIterator = aProperties.keys();
    while (keyIterator.hasNext()) {
      String key = keyIterator.next();
      if (LightspeedPropertyKeys.isInternalKey(key)) {
        throw new UnsupportedOperationException("An internal key [" + key + "] is used in public properties");
      }
    }
  }

  @Override
  public final void decode(String aPrefix, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aCustomizableStyleContextSFCT) {
    // Seeding the builder with the current style means that decodeStyle only overrides values
    // whose keys are present.
    T styleBuilder = createStyleBuilder();
    styleBuilder.all(aCustomizableStyleContextSFCT.getStyle().getStyle());
    String prefix = prefixFor(aPrefix, aCustomizableStyleContextSFCT);
    decodeStyle(prefix, aProperties, styleBuilder, aCustomizableStyleContextSFCT);
    if (getKeyMode() == KeyMode.PUBLIC_AND_PRIVATE_KEYS) {
      decodePrivateStyle(prefix, aProperties, styleBuilder, aCustomizableStyleContextSFCT);
    }
    // The context's style is replaced only after every step has succeeded; an exception, such as
    // valueOf rejecting an unknown name, leaves it unchanged.
    aCustomizableStyleContextSFCT.getStyle().setStyle(styleBuilder.build());
  }

  protected void decodeStyle(String aPrefix, TLcyStringProperties aProperties, T aStyleBuilderSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // A built snapshot supplies the current values as defaults and is used for the interface
    // checks.
    ALspStyle style = aStyleBuilderSFCT.build();
    if (style instanceof ILspWorldElevationStyle && aStyleBuilderSFCT instanceof ILspWorldElevationStyle.Builder) {
      // The current mode is the default, so a missing key keeps it; a stored name that matches no
      // constant makes valueOf throw IllegalArgumentException.
      String elevationModeName = aProperties.getString(aPrefix + getPrefix() + LightspeedPropertyKeys.ELEVATION_MODE,
                                                       ((ILspWorldElevationStyle) style).getElevationMode().name()
      );
      ((ILspWorldElevationStyle.Builder) aStyleBuilderSFCT).elevationMode(
          ILspWorldElevationStyle.ElevationMode.valueOf(elevationModeName)
      );
    }
    if (style instanceof ILspTexturedStyle) {
      TexturedStyleCodec.decodeTexture(aPrefix + getPrefix(), aProperties, ((ILspTexturedStyle.Builder) aStyleBuilderSFCT));
    }
    // The enabled flag is set on the context's style directly, not through the builder, so it
    // takes effect before decode calls setStyle.
    aCustomizableStyleContext.getStyle().setEnabled(
        aProperties.getBoolean(
            aPrefix + getPrefix() + LightspeedPropertyKeys.CUSTOMIZABLE_STYLE_PREFIX + LightspeedPropertyKeys.ENABLED,
            aCustomizableStyleContext.getStyle().isEnabled()
        )
    );
  }

  /**
   * No-op hook; decode calls it only in PUBLIC_AND_PRIVATE_KEYS mode, after decodeStyle and before
   * the style is built.
   */
  protected void decodePrivateStyle(String aPrefix, TLcyStringProperties aProperties, T aStyleBuilderSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
  }

  private String prefixFor(String aPrefix, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    return useFullPrefix ? buildPrefix(aPrefix, aCustomizableStyleContext) : aPrefix;
  }

  /**
   * Called once per decode, which needs a new builder each time because it seeds that builder with
   * the context's current style.
   */
  protected abstract T createStyleBuilder();

  public void setUseFullPrefix(boolean aUseFullPrefix) {
    useFullPrefix = aUseFullPrefix;
  }

  public void setKeyMode(KeyMode aMode) {
    keyMode = aMode;
  }

  public KeyMode getKeyMode() {
    return keyMode;
  }

  @Override
  public String toString() {
    return "Customizable style context codec";
  }

  static String buildPrefix(String aPrefix, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // The literal "null" stands in for a missing representation or paint state, so with "layer."
    // as the prefix and no identifier the result is "layer.null.null.".
    String representationString = "null";
    if (aCustomizableStyleContext.getPaintRepresentation() != null) {
      representationString = aCustomizableStyleContext.getPaintRepresentation().getName();
    }
    String paintStateString = "null";
    if (aCustomizableStyleContext.getPaintState() != null) {
      paintStateString = aCustomizableStyleContext.getPaintState().name();
    }
    // With no identifier the part is dropped entirely, with no extra dot; identifier "a" adds
    // "a.".
    String identifierString = "";
    if (aCustomizableStyleContext.getStyle().getIdentifier() != null) {
      identifierString = aCustomizableStyleContext.getStyle().getIdentifier() + ".";
    }
    return aPrefix + representationString + "." + paintStateString + "." + identifierString;
  }

}
