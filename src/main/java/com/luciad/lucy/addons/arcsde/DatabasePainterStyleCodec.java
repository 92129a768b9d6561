/*
 * Writes the line, fill, area mode, icon and scaling settings of a TLcdDatabaseGXYPainterProvider
 * into properties, and reads them back onto such a provider; any other provider type is left
 * untouched by both methods. Every key starts with the caller's prefix plus the prefix given to
 * the constructor, then "polygonPainter." or "pointPainter.". With "layer." and "sde." the line
 * color ends up under "layer.sde.polygonPainter.lineStyle.color". Each read in decode carries its
 * own default, so missing keys do not stop it.
 */
package com.luciad.lucy.addons.arcsde;

import com.luciad.format.database.gxy.TLcdDatabaseGXYPainterProvider;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.style.codec.painter.PainterProviderStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.PainterStyleCodec2;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter.ScalingMode;

import java.awt.Color;

/**
 * An encoder and decoder for the configuration of the {@link TLcdDatabaseGXYPainterProvider}.
 */
class DatabasePainterStyleCodec
    implements PainterProviderStyleCodec {

  /** Line style to be used when no line style can be read from the configuration */
  private final static TLcdG2DLineStyle DEFAULT_LINE_STYLE;

  static {
    // Fallback for each line style property decode cannot find: black, red when selected, width 1
    // in both states.
    DEFAULT_LINE_STYLE = new TLcdG2DLineStyle();
    DEFAULT_LINE_STYLE.setColor( Color.black );
    DEFAULT_LINE_STYLE.setSelectionColor( Color.red );
    DEFAULT_LINE_STYLE.setLineWidth( 1.0 );
    DEFAULT_LINE_STYLE.setSelectionLineWidth( 1.0 );
  }

  private String stylePrefix;

  public DatabasePainterStyleCodec( String aPrefixCodec ) {
    stylePrefix = aPrefixCodec;
  }

  /**
   * {@inheritDoc}
   */
  public void encode( ILcdGXYLayer aLayer, ILcdGXYPainterProvider aPainterProvider, String aPrefix, ALcyProperties aStyleProperties ) {
    if ( aPainterProvider instanceof TLcdDatabaseGXYPainterProvider ) {
      TLcdDatabaseGXYPainterProvider painter = (TLcdDatabaseGXYPainterProvider) aPainterProvider;
      // Only a TLcdG2DLineStyle is written, because putLineStyle casts to it; with any other style
      // no lineStyle keys are stored and decode falls back to DEFAULT_LINE_STYLE.
      if ( painter.getLineStyle() != null && painter.getLineStyle() instanceof TLcdG2DLineStyle ) {
        putLineStyle( painter.getLineStyle(), aPrefix + stylePrefix + "polygonPainter." + "lineStyle.", aStyleProperties ); //NON-NLS
      }

      if ( painter.getFillStyle() != null ) {
        // Only the default and selection colors of the fill style are stored, matching the
        // two-color style decode rebuilds.
        TLcdGXYPainterColorStyle fillStyle = (TLcdGXYPainterColorStyle) painter.getFillStyle();
        aStyleProperties.putColor( aPrefix + stylePrefix + "polygonPainter." + "fillStyle." + "color", fillStyle.getDefaultColor() ); //NON-NLS
        aStyleProperties.putColor( aPrefix + stylePrefix + "polygonPainter." + "fillStyle." + "selectionColor", fillStyle.getSelectionColor() ); //NON-NLS
      }

      // area paint mode 2 means filled
      int paintMode = painter.getAreaPaintMode();
      // Any mode other than 2 is stored as not filled and comes back as mode 0.
      if ( paintMode == 2 ){
        aStyleProperties.putBoolean( aPrefix + stylePrefix + "polygonPainter." + "filled", true ); //NON-NLS
      }
      else {
        aStyleProperties.putBoolean( aPrefix + stylePrefix + "polygonPainter." + "filled", false ); //NON-NLS
      }

      if ( painter.getIcon() != null ) {
        PainterStyleCodec2.writeIcon( painter.getIcon(), aPrefix + stylePrefix + "pointPainter." + "icon.", aStyleProperties ); //NON-NLS
      }

      if ( painter.getSelectionIcon() != null ) {
        PainterStyleCodec2.writeIcon( painter.getSelectionIcon(), aPrefix + stylePrefix + "pointPainter." + "selectionIcon.", aStyleProperties ); //NON-NLS
      }

      // Both snap icons are written under one check: the handle snap icon under
      // polygonPainter.snapIcon and the snap icon under pointPainter.snapIcon, the keys decode
      // reads them back from.
      if ( painter.getSnapIcon() != null ) {
        PainterStyleCodec2.writeIcon( painter.getHandleSnapIcon(), aPrefix + stylePrefix + "polygonPainter." + "snapIcon.", aStyleProperties ); //NON-NLS
        PainterStyleCodec2.writeIcon( painter.getSnapIcon(), aPrefix + stylePrefix + "pointPainter." + "snapIcon.", aStyleProperties ); //NON-NLS
      }

      // Stored as a boolean: true for METER, false for any other mode, which decode turns into
      // PIXEL.
      aStyleProperties.putBoolean( aPrefix + stylePrefix + "pointPainter." + "icon." + "scalingMode", painter.getScalingMode() == ScalingMode.METER ); //NON-NLS
    }
  }

  /**
   * {@inheritDoc}
   */
  public void decode( ILcdGXYLayer aLayer, ILcdGXYPainterProvider aPainterProvider, String aPrefix, ALcyProperties aStyleProperties ) {
    if ( aPainterProvider instanceof TLcdDatabaseGXYPainterProvider ) {
      TLcdDatabaseGXYPainterProvider painter = (TLcdDatabaseGXYPainterProvider) aPainterProvider;

      // A new line style is built on every decode, each property falling back on its own, so a
      // configuration holding only a color still gets width 1.
      painter.setLineStyle( createLineStyle( aStyleProperties, aPrefix + stylePrefix + "polygonPainter." + "lineStyle.", DEFAULT_LINE_STYLE ) ); //NON-NLS

      // Missing fill colors default to white for both states.
      Color color = aStyleProperties.getColor( aPrefix + stylePrefix + "polygonPainter." + "fillStyle." + "color", Color.white ); //NON-NLS
      Color selectionColor = aStyleProperties.getColor( aPrefix + stylePrefix + "polygonPainter." + "fillStyle." + "selectionColor", Color.white ); //NON-NLS
      painter.setFillStyle( new TLcdGXYPainterColorStyle( color, selectionColor ) );

      // A missing flag means filled, mode 2.
      boolean filled = aStyleProperties.getBoolean( aPrefix + stylePrefix + "polygonPainter." + "filled", true ); //NON-NLS
      // area paint mode 2 is filled, 0 is outlined
      if ( filled ){
        painter.setAreaPaintMode( 2 );
      }
      else {
        painter.setAreaPaintMode( 0 );
      }
      // Each icon is read with a new TLcdSymbol passed to readIcon as its fallback.
      painter.setIcon( PainterStyleCodec2.readIcon( aStyleProperties, aPrefix + stylePrefix + "pointPainter." + "icon.", new TLcdSymbol() ) ); //NON-NLS
      painter.setSelectionIcon( PainterStyleCodec2.readIcon( aStyleProperties, aPrefix + stylePrefix + "pointPainter." + "selectionIcon.", new TLcdSymbol() ) ); //NON-NLS
      painter.setSnapIcon( PainterStyleCodec2.readIcon( aStyleProperties, aPrefix + stylePrefix + "pointPainter." + "snapIcon.", new TLcdSymbol() ) ); //NON-NLS
      painter.setHandleSnapIcon( PainterStyleCodec2.readIcon( aStyleProperties, aPrefix + stylePrefix + "polygonPainter." + "snapIcon.", new TLcdSymbol() ) ); //NON-NLS

      // Same key as encode writes, "icon." followed by "scalingMode".
      boolean autoResize = aStyleProperties.getBoolean( aPrefix + stylePrefix + "pointPainter." + "icon.scalingMode", false ); //NON-NLS
      painter.setScalingMode( autoResize ? ScalingMode.METER : ScalingMode.PIXEL );
      // The scale is 256 in meter mode and 1 in pixel mode; only the boolean is stored, so any
      // other scale is not kept across encode and decode.
      painter.setScale( autoResize ? 256 : 1 );
    }
  }

  private void putLineStyle( ILcdGXYPainterStyle aG2DLineStyle, String aPrefix, ALcyProperties aConfiguration ) {
    TLcdG2DLineStyle line_style = ( (TLcdG2DLineStyle) aG2DLineStyle );
    aConfiguration.putColor( aPrefix + "color", line_style.getColor() ); //NON-NLS
    aConfiguration.putColor( aPrefix + "selectionColor", line_style.getSelectionColor() ); //NON-NLS
    // Widths are stored as int, truncating fractions: 1.5 becomes 1 after a round trip.
    aConfiguration.putInt( aPrefix + "lineWidth", (int) line_style.getLineWidth() ); //NON-NLS
    aConfiguration.putInt( aPrefix + "selectionLineWidth", (int) line_style.getSelectionLineWidth() ); //NON-NLS
  }

  /**
   * Reads the four line keys under aPrefix, taking each missing value from aDefaultLineStyle,
   * whose width is truncated to int the same way.
   */
  private ILcdGXYPainterStyle createLineStyle( ALcyProperties aConfiguration, String aPrefix, TLcdG2DLineStyle aDefaultLineStyle ) {
    TLcdG2DLineStyle line_style = new TLcdG2DLineStyle();
    line_style.setColor( aConfiguration.getColor( aPrefix + "color", aDefaultLineStyle.getColor() ) ); //NON-NLS
    line_style.setSelectionColor( aConfiguration.getColor( aPrefix + "selectionColor", aDefaultLineStyle.getSelectionColor() ) ); //NON-NLS
    line_style.setLineWidth( aConfiguration.getInt( aPrefix + "lineWidth", (int) aDefaultLineStyle.getLineWidth() ) ); //NON-NLS
    line_style.setSelectionLineWidth( aConfiguration.getInt( aPrefix + "selectionLineWidth", (int) aDefaultLineStyle.getSelectionLineWidth() ) ); //NON-NLS
    return line_style;
  }


}
