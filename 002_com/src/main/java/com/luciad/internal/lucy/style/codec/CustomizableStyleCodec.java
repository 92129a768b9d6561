/*
 * Saves and restores a style binding's view style as string properties under a key prefix, which
 * by default is extended with the binding's representation, paint state and style identifier. save
 * writes the public keys through encodeStyle and adds private keys through encodeInternal only in
 * PUBLIC_AND_PRIVATE_KEYS mode. In PUBLIC_KEYS_ONLY mode it then rejects any internal key found in
 * the properties. load seeds a builder from createBuilder with the current view style, lets
 * decodeStyle and, optionally, decodeInternal change it, then installs the built style on the
 * binding. The key mode and the prefix flag are mutable settings that both directions read.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.ElevationStyle;
import com.luciad.view.lightspeed.style.ElevationStyleContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.StyleContext;
import com.luciad.view.lightspeed.style.SymbolStyle;
import com.luciad.view.lightspeed.style.SymbolStyleContext;

import java.util.Iterator;

/**
 * Base class for style encoders and decoders for style contexts.
 */
public abstract class CustomizableStyleCodec<T extends StyleContext> implements SymbolStyleSettings {

  private final String styleName;
  /**
   * Until setKeyMode is called, only public keys are written and read, and saving checks for
   * internal keys.
   */
  private KeyMode keyMode = KeyMode.PUBLIC_KEYS_ONLY;
  /**
   * When false, the caller's prefix is used unchanged, so bindings saved with the same prefix
   * write to the same keys.
   */
  private boolean prefixEnabled = true;

  protected CustomizableStyleCodec(String aStyleName) {
    styleName = aStyleName;
  }

  protected String getStyleName() {
    return styleName;
  }

  @Override
  public boolean accepts(StyleLayerBinding aBinding) {
    // Only a null binding is rejected.
    return aBinding != null;
  }

  @Override
  public final void save(StyleLayerBinding aBinding, String aKeyPrefix, TLcyStringProperties aStyleProperties) {
    // The prefix is extended before any encoding, so every key written below carries the
    // binding-specific part.
    aKeyPrefix = withKeyPrefix(aKeyPrefix, aBinding);
    encodeStyle(aBinding.getStyle().getViewStyle(), aKeyPrefix, aStyleProperties, aBinding);
    if (getKeyMode() == KeyMode.PUBLIC_AND_PRIVATE_KEYS) {
      encodeInternal(aBinding.getStyle().getViewStyle(), aKeyPrefix, aStyleProperties, aBinding);
    }

    // The check runs after encoding, so the properties already hold the new values when it throws.
    // It scans every key in the properties, including keys that were there before this call.
    if (getKeyMode() == KeyMode.PUBLIC_KEYS_ONLY) {
      checkPublicKeys(aStyleProperties);
    }
  }

  /**
   * Keys are the prefix followed directly by the style name, with no separator added. Prefix "p."
   * and style name "icon." give "p.icon.elevationMode", so the style name must carry its own
   * trailing dot.
   */
  protected void encodeStyle(ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aStyleProperties, StyleLayerBinding aBinding) {
    if (aStyle instanceof ElevationStyle) {
      ElevationStyle elevatedStyle = (ElevationStyle) aStyle;
      aStyleProperties.setString(aKeyPrefix + getStyleName() + "elevationMode",
                                 elevatedStyle.getElevationMode().name());
    }
    if (aStyle instanceof SymbolStyle) {
      SymbolStyle symbolStyle = (SymbolStyle) aStyle;
      SymbolTextModifiers.writeProperties(symbolStyle, aKeyPrefix + getStyleName(), aStyleProperties);
    }
    // Written for every style type, unlike the elevation and symbol keys.
    aStyleProperties.setBoolean(aKeyPrefix + getStyleName() + "customizableStyle.enabled", aBinding.getStyle().isEnabled());
  }

  protected void encodeInternal(ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aStyleProperties, StyleLayerBinding aBinding) {
  }

  private void checkPublicKeys(ALcyProperties aStyleProperties) {
    for (Iterator iterator = aStyleProperties.keys(); iterator.hasNext(); ) {
      String key = (String) iterator.next();
      if (InternalKeys.isInternalKey(key)) {
        throw new UnsupportedOperationException("An internal key [" + key + "] is used in public properties");
      }
    }
  }

  @Override
  public final void load(String aKeyPrefix, TLcyStringProperties aStyleProperties, StyleLayerBinding aBinding) {
    // The context is cast to T unchecked below, so createBuilder must return an instance of T.
    StyleContext context = createBuilder();
    // Seeding with every current setting means keys missing from the properties leave those
    // settings as they were.
    context.all(aBinding.getStyle().getViewStyle());
    aKeyPrefix = withKeyPrefix(aKeyPrefix, aBinding);

    decodeStyle(aKeyPrefix, aStyleProperties, (T) context, aBinding);
    if (getKeyMode() == KeyMode.PUBLIC_AND_PRIVATE_KEYS) {
      decodeInternal(aKeyPrefix, aStyleProperties, (T) context, aBinding);
    }
    aBinding.getStyle().setViewStyle(context.build());
  }

  protected void decodeStyle(String aKeyPrefix, TLcyStringProperties aStyleProperties, T aStyleContext, StyleLayerBinding aBinding) {
    // An interim style is built only to test its type and to read the current elevation mode as
    // the default.
    ALspStyle style = aStyleContext.build();
    if (style instanceof ElevationStyle && aStyleContext instanceof ElevationStyleContext) {
      // A stored name that matches no ElevationMode constant makes valueOf throw
      // IllegalArgumentException.
      String elevationMode = aStyleProperties.getString(
          aKeyPrefix + getStyleName() + "elevationMode",
          ((ElevationStyle) style).getElevationMode().name()
      );
      ((ElevationStyleContext) aStyleContext).setElevationMode(ElevationMode.valueOf(elevationMode));
    }
    if (style instanceof SymbolStyle) {
      // The cast assumes that any context whose built style is a SymbolStyle is also a
      // SymbolStyleContext.
      SymbolTextModifiers.readProperties(aKeyPrefix + getStyleName(), aStyleProperties, (SymbolStyleContext) aStyleContext);
    }
    // The enabled flag goes straight onto the binding's style and not into the context.
    aBinding.getStyle().setEnabled(aStyleProperties.getBoolean(aKeyPrefix + getStyleName() + "customizableStyle.enabled", aBinding.getStyle().isEnabled()));
  }

  protected void decodeInternal(String aKeyPrefix, TLcyStringProperties aStyleProperties, T aStyleContext, StyleLayerBinding aBinding) {
  }

  private String withKeyPrefix(String aKeyPrefix, StyleLayerBinding aBinding) {
    return prefixEnabled ? buildKeyPrefix(aKeyPrefix, aBinding) : aKeyPrefix;
  }

  protected abstract T createBuilder();

  public void setPrefixEnabled(boolean aPrefixEnabled) {
    prefixEnabled = aPrefixEnabled;
  }

  public void setKeyMode(KeyMode aKeyMode) {
    keyMode = aKeyMode;
  }

  public KeyMode getKeyMode() {
    return keyMode;
  }

  @Override
  public String toString() {
    return "Customizable style context codec";
  }

  /**
   * With prefix "map.", a representation named BODY, paint state REGULAR and identifier "id", the
   * result is "map.BODY.REGULAR.id.". A null representation or paint state becomes the literal
   * text "null". A null identifier is dropped along with its dot.
   */
  static String buildKeyPrefix(String aKeyPrefix, StyleLayerBinding aStyleLayerBinding) {
    String representationName = "null";
    if (aStyleLayerBinding.getRepresentation() != null) {
      representationName = aStyleLayerBinding.getRepresentation().getName();
    }
    String paintState = "null";
    if (aStyleLayerBinding.getPaintState() != null) {
      paintState = aStyleLayerBinding.getPaintState().name();
    }
    String identifier = "";
    if (aStyleLayerBinding.getStyle().getIdentifier() != null) {
      identifier = aStyleLayerBinding.getStyle().getIdentifier() + ".";
    }
    return aKeyPrefix + representationName + "." + paintState + "." + identifier;
  }
}
