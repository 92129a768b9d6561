/*
 * Saves and restores the icons and scaling mode of an icon painter in a property set. encode2 and
 * decode2 act only on a TLcdGXYIconPainter. They add the codec prefix to the caller's prefix and
 * delegate to the static readProperties and writeProperties. Icons go through the
 * PainterStyleCodec2 helpers under the "icon.", "selectionIcon." and "snapIcon." sub-prefixes.
 */
package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

public class IconPainterStyleCodec implements PainterStyleCodec {
  private String codecPrefix;

  public IconPainterStyleCodec( String aCodecPrefix ) {
    codecPrefix = aCodecPrefix;
  }

  protected String getCodecPrefix() {
    return codecPrefix;
  }

  @Override
  public void encode2( ILcdGXYLayer aGXYLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aConfiguration ) {
    if ( aPainter instanceof TLcdGXYIconPainter ) {
      writeProperties((TLcdGXYIconPainter)aPainter, aPrefix + getCodecPrefix(), aConfiguration);
    }
  }

  @Override
  public void decode2( ILcdGXYLayer aGXYLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aConfiguration ) {
    if ( aPainter instanceof TLcdGXYIconPainter ) {
      readProperties(aConfiguration, aPrefix + getCodecPrefix(), (TLcdGXYIconPainter)aPainter);
    }
  }

  public static void readProperties( ALcyProperties aConfiguration, String aPrefix, TLcdGXYIconPainter aPainter) {
    // The icon is read first because the default selection icon is derived from it. When no
    // selection icon is stored, the painter gets a selection symbol built from the newly decoded
    // icon.
    aPainter.setIcon(PainterStyleCodec2.readIcon(aConfiguration, aPrefix + "icon.", aPainter.getIcon()));
    ILcdIcon icon = aPainter.getIcon();
    TLcdSymbol defaultSelectionIcon = PainterStyleCodec2.createSelectionSymbol( icon );
    aPainter.setSelectionIcon(PainterStyleCodec2.readIcon(aConfiguration, aPrefix + "selectionIcon.", defaultSelectionIcon));
    aPainter.setSnapIcon(PainterStyleCodec2.readIcon(aConfiguration, aPrefix + "snapIcon.", aPainter.getSnapIcon()));

    // Scaling mode is kept as a boolean in which true means METER. Decoding sets the scale from
    // that flag alone, 256 for METER and 1 for PIXEL, since the scale itself is not stored.
    boolean autoResize = aConfiguration.getBoolean(aPrefix + "icon.scalingMode",false);
    aPainter.setScalingMode(autoResize ? TLcdGXYIconPainter.ScalingMode.METER : TLcdGXYIconPainter.ScalingMode.PIXEL);
    aPainter.setScale(autoResize ? 256 : 1);
  }

  public static void writeProperties( TLcdGXYIconPainter aPainter, String aPrefix, ALcyProperties aConfiguration) {
    PainterStyleCodec2.writeIcon(aPainter.getIcon(), aPrefix + "icon.",  aConfiguration);
    PainterStyleCodec2.writeIcon(aPainter.getSelectionIcon(), aPrefix + "selectionIcon.",  aConfiguration);
    PainterStyleCodec2.writeIcon(aPainter.getSnapIcon(), aPrefix + "snapIcon.",  aConfiguration);

    // Only METER maps to true, so any other scaling mode is saved as false and read back as PIXEL.
    aConfiguration.putBoolean(aPrefix + "icon.scalingMode", aPainter.getScalingMode() == TLcdGXYIconPainter.ScalingMode.METER);
  }

}
