/*
 * Converts an icon style to string properties and back into an icon style context. Encoding writes
 * offset, scaling mode, orientation, scale, world size, modulation color and, for two kinds of
 * icon, the icon's settings. The internal pass also writes the world size truncated to an int.
 * Decoding reads each key with the context's current built style as its default. The scaling mode
 * WTC is stored as WTA plus a clamped flag, and decoding turns that pair back into WTC.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.SymbolIcon;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.StyleContext;

/**
 * Codec for {@link com.luciad.view.lightspeed.style.IconStyle}.
 */
public class IconStyleCodec extends AbstractSymbolAdapter {


  /**
   * This uses "iconStyle." as the prefix for all keys.
   */
  public IconStyleCodec() {
    this("iconStyle.");
  }

  /**
   * Constructs the style codec with a custom style name, which prefixes all encoded property keys.
   *
   * @param aStyleName The custom style property prefix.
   */
  protected IconStyleCodec(String aStyleName) {
    super(aStyleName);
  }

  @Override
  public boolean supports(StyleLayerBinding aStyleBinding) {
    // The exact class must match, so subclasses of the icon style are not supported.
    return super.supports(aStyleBinding) &&
           com.luciad.view.lightspeed.style.IconStyle.class.equals(aStyleBinding.getStyle().getValue().getClass());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aDestination, StyleLayerBinding aStyleBinding) {
    super.encodeStyle(aStyle, aKeyPrefix, aDestination, aStyleBinding);

    com.luciad.view.lightspeed.style.IconStyle bs = (com.luciad.view.lightspeed.style.IconStyle) aStyle;
    com.luciad.view.lightspeed.style.ScalingMode scalingMode = bs.getScalingMode();
    // A WTC mode is written as WTA with the clamped flag set. Example: WTC gives mode "WTA" and
    // clamped true, while WTA gives mode "WTA" and clamped false.
    boolean forceScalingMode = false;
    if (com.luciad.view.lightspeed.style.ScalingMode.WTC == scalingMode) {
      scalingMode = com.luciad.view.lightspeed.style.ScalingMode.WTA;
      forceScalingMode = true;
    }
    aDestination.setDouble(aKeyPrefix + getStyleName() + "offsetX", bs.getOffsetX());
    aDestination.setDouble(aKeyPrefix + getStyleName() + "offsetY", bs.getOffsetY());
    aDestination.setString(aKeyPrefix + getStyleName() + "scalingMode.mode", scalingMode.name());
    aDestination.setBoolean(aKeyPrefix + getStyleName() + "scalingMode.clamped", forceScalingMode);
    aDestination.setBoolean(aKeyPrefix + getStyleName() + "orientationEnabled", bs.isOrientationEnabled());
    aDestination.setDouble(aKeyPrefix + getStyleName() + "scaleFactor", bs.getScale());
    aDestination.setDouble(aKeyPrefix + getStyleName() + "worldSize", bs.getWorldSize());
    aDestination.setColor(aKeyPrefix + getStyleName() + "modulationColor", bs.getModulationColor());

    ILcdIcon icon = bs.getIcon();
    // Only a SymbolIcon (shape, size, border and fill colors) or an image icon with a source name
    // is stored. Any other icon writes no icon keys.
    if (icon instanceof SymbolIcon) {
      SymbolIcon sIcon = (SymbolIcon) icon;
      aDestination.setInt(aKeyPrefix + getStyleName() + "symbol.shape", sIcon.getShape());
      aDestination.setInt(aKeyPrefix + getStyleName() + "symbol.size", sIcon.getSize());
      aDestination.setColor(aKeyPrefix + getStyleName() + "symbol.borderColor", sIcon.getBorderColor());
      aDestination.setColor(aKeyPrefix + getStyleName() + "symbol.fillColor", sIcon.getFillColor());
    } else if (icon instanceof TLcdImageIcon && ((TLcdImageIcon)icon).getSourceName() != null){
      TLcdImageIcon ri = (TLcdImageIcon) icon;
      aDestination.setString(aKeyPrefix + getStyleName() + "imageIcon.sourceName", ri.getSourceName());
    }
  }

  /**
   * Also stores the world size truncated to an int.
   */
  @Override
  protected void encodeInternal(ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aDestination, StyleLayerBinding aStyleBinding) {
    super.encodeInternal(aStyle, aKeyPrefix, aDestination, aStyleBinding);

    com.luciad.view.lightspeed.style.IconStyle bs = (com.luciad.view.lightspeed.style.IconStyle) aStyle;
    // The cast truncates toward zero, for example 12.7 becomes 12.
    aDestination.setInt(aKeyPrefix + getStyleName() + "worldSizeAsInt.internal", (int) bs.getWorldSize());
  }

  protected void decodeIcon(String aKeyPrefix, TLcyStringProperties aSource, com.luciad.view.lightspeed.style.IconStyleContext aDestination, StyleLayerBinding aStyleBinding) {
    // The base class decodes first, and the style built next is the fallback for every key read
    // below.
    super.decodeStyleInto(aKeyPrefix, aSource, aDestination, aStyleBinding);
    com.luciad.view.lightspeed.style.IconStyle defaultGeometryStyle = aDestination.build();

    // Enum.valueOf throws IllegalArgumentException if the stored mode name is not a constant of
    // the enum.
    com.luciad.view.lightspeed.style.ScalingMode scalingMode = com.luciad.view.lightspeed.style.ScalingMode.valueOf(aSource.getString(aKeyPrefix + getStyleName() + "scalingMode.mode", defaultGeometryStyle.getScalingMode().name()));
    // The clamped flag defaults to true only when the default mode is WTC, so a missing flag keeps
    // a default WTC.
    boolean forceScalingMode = aSource.getBoolean(aKeyPrefix + getStyleName() + "scalingMode.clamped", com.luciad.view.lightspeed.style.ScalingMode.WTC == defaultGeometryStyle.getScalingMode());
    if (forceScalingMode && com.luciad.view.lightspeed.style.ScalingMode.WTA == scalingMode) {
      scalingMode = com.luciad.view.lightspeed.style.ScalingMode.WTC;
    }
    aDestination.setScalingMode(scalingMode);
    aDestination.setScale(aSource.getDouble(aKeyPrefix + getStyleName() + "scaleFactor", defaultGeometryStyle.getScale()));
    aDestination.setWorldSize(aSource.getDouble(aKeyPrefix + getStyleName() + "worldSize", defaultGeometryStyle.getWorldSize()));
    aDestination.setOrientationEnabled(aSource.getBoolean(aKeyPrefix + getStyleName() + "orientationEnabled", defaultGeometryStyle.isOrientationEnabled()));
    aDestination.setOffset(aSource.getDouble(aKeyPrefix + getStyleName() + "offsetX", defaultGeometryStyle.getOffsetX()),
                           aSource.getDouble(aKeyPrefix + getStyleName() + "offsetY", defaultGeometryStyle.getOffsetY()));
    aDestination.setModulationColor(aSource.getColor(aKeyPrefix + getStyleName() + "modulationColor", defaultGeometryStyle.getModulationColor()));

    // The icon keys are read only if the context's current icon has the same kind. Otherwise
    // stored icon keys are ignored and the current icon is kept.
    ILcdIcon icon = defaultGeometryStyle.getIcon();
    if (icon instanceof SymbolIcon) {
      //create a new icon
      SymbolIcon defaultIcon = (SymbolIcon) icon;
      // A new icon is built from the default's type and size and then set, instead of changing the
      // default icon in place.
      SymbolIcon newIcon = new SymbolIcon(defaultIcon.getType(), defaultIcon.getSize());
      newIcon.setShape(aSource.getInt(aKeyPrefix + getStyleName() + "symbol.shape", defaultIcon.getShape()));
      newIcon.setSize(aSource.getInt(aKeyPrefix + getStyleName() + "symbol.size", defaultIcon.getSize()));
      newIcon.setBorderColor(aSource.getColor(aKeyPrefix + getStyleName() + "symbol.borderColor", defaultIcon.getBorderColor()));
      newIcon.setFillColor(aSource.getColor(aKeyPrefix + getStyleName() + "symbol.fillColor", defaultIcon.getFillColor()));
      aDestination.setIcon(newIcon);
    } else if (icon instanceof TLcdImageIcon && ((TLcdImageIcon)icon).getSourceName() != null){
      TLcdImageIcon ri = (TLcdImageIcon) icon;
      String iconSourceName = aSource.getString(aKeyPrefix + getStyleName() + "imageIcon.sourceName", ri.getSourceName());
      // The icon is replaced by a new image icon loaded from the decoded source name.
      aDestination.setIcon(new TLcdImageIcon(iconSourceName));
    }
  }

  protected void decodeWorldSizeAsInt(String aKeyPrefix, TLcyStringProperties aSource, com.luciad.view.lightspeed.style.IconStyleContext aDestination, StyleLayerBinding aStyleBinding) {
    super.decodeInternalInto(aKeyPrefix, aSource, aDestination, aStyleBinding);
    com.luciad.view.lightspeed.style.IconStyle defaultGeometryStyle = aDestination.build();
    // This runs after the world size has been decoded as a double, so the int key only replaces it
    // when the int differs from that world size truncated to a whole number.
    int worldSizeAsInt = aSource.getInt(aKeyPrefix + getStyleName() + "worldSizeAsInt.internal", (int) defaultGeometryStyle.getWorldSize());
    // Example: the double key gave 12.7. An int of 12 matches the truncation, so 12.7 is kept,
    // while an int of 20 sets the world size to 20.0.
    if (worldSizeAsInt != (int) defaultGeometryStyle.getWorldSize()) {
      aDestination.setWorldSize(worldSizeAsInt);
    }
  }

  /**
   * Each call returns a fresh context; subclasses may override this to start decoding from other
   * defaults.
   */
  protected com.luciad.view.lightspeed.style.IconStyleContext createContext() {
    return com.luciad.view.lightspeed.style.IconStyle.newContext();
  }

  @Override
  public String toString() {
    return "Customizable icon style context codec";
  }

  @Override
  protected StyleContext createBuilder() {
    // The casts in the decode hooks below rely on this returning an icon style context.
    return createContext();
  }

  @Override
  protected void decodeInternalInto(String aKeyPrefix, TLcyStringProperties aSource, StyleContext aDestination, StyleLayerBinding aStyleBinding) {
    // This adapts the generic internal hook to the world-size decode.
    decodeWorldSizeAsInt(aKeyPrefix, aSource, (com.luciad.view.lightspeed.style.IconStyleContext) aDestination, aStyleBinding);
  }

  @Override
  protected void decodeStyleInto(String aKeyPrefix, TLcyStringProperties aSource, StyleContext aDestination, StyleLayerBinding aStyleBinding) {
    // This adapts the generic style hook to the typed icon decode.
    decodeIcon(aKeyPrefix, aSource, (com.luciad.view.lightspeed.style.IconStyleContext) aDestination, aStyleBinding);
  }
}
