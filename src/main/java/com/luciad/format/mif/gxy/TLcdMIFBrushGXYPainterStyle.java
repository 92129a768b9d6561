package com.luciad.format.mif.gxy;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.TLcdFillStyle;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.util.WeakHashMap;

/**
 * Painter style for MIF Brushes determining the fill-style that will be used to draw the shape. <p/> Context: for a MIF-Brush shape, the fill pattern will <strong>always</strong> be used, even when a separate fill style is used in the other painter(s)! In order to display a brush properly, the fill style should
 * be set to the correct background and foreground colors (as defined in the MIF file). In addition, a shape may still be drawn using the currently selected color.
 *
 * @see TLcdFillStyle
 */
public class TLcdMIFBrushGXYPainterStyle implements ILcdCloneable, ILcdGXYPainterStyle {

  private static final Color DEFAULT_SELECTION_COLOR = Color.red;

  private Color selectionColor;
  private TLcdFillStyle fillStyle;

  public TLcdMIFBrushGXYPainterStyle() {
    this(DEFAULT_SELECTION_COLOR);
  }

  public TLcdMIFBrushGXYPainterStyle(Color aSelectionColor) {
    selectionColor = aSelectionColor;
  }

  /**
   * Sets the color used to mark selected shapes.
   *
   * @param aSelectionColor color to use.
   */
  public void setSelectionColor(Color aSelectionColor) {
    selectionColor = aSelectionColor;
  }

  /**
   * Returns the color used to mark selected shapes.
   *
   * @return the selection color.
   */
  public Color getSelectionColor() {
    return selectionColor;
  }

  /**
   * Sets the fill style.
   *
   * @param aFillStyle the new fill style.
   */
  public void setFillStyle(TLcdFillStyle aFillStyle) {
    fillStyle = aFillStyle;
  }

  /**
   * Returns the set fill style.
   *
   * @return the fill style.
   */
  public TLcdFillStyle getFillStyle() {
    return fillStyle;
  }

  /**
   * In the selected mode the selection color replaces the pattern fill; with a null selection
   * color the fill is used in every mode.
   */
  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
    // 0x20 marks the selected painting mode
    if ((aMode & 0x20) != 0 && selectionColor != null) {
      aGraphics.setColor(selectionColor);
    } else {
      FillPatternPaints.applyFill(aGraphics, fillStyle);
    }
  }

  @Override
  public Object clone() {
    try {
      TLcdMIFBrushGXYPainterStyle clone = (TLcdMIFBrushGXYPainterStyle) super.clone();
      // The fill style is copied so that the clone and the original do not share it; a null fill
      // style stays null.
      clone.fillStyle = fillStyle == null ? null : (TLcdFillStyle) fillStyle.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // should never happen
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }

  /**
   * Builds and caches 8x8 texture paints for numbered MIF brush patterns.
   */
  private static class FillPatternPaints {
    // Use 64-bit patterns: one byte per row of an 8x8 tile.
    private static final long[] PATTERN_BITS = {
            0L, -1L, 255L, 144680345676153346L, 144537675956750340L,
            2323998149540317200L, 1157442765409227007L, 0L, 0L, 0L, -8067910634457505696L, -18014415693545477L,
            -38280742870450211L, -1244138381106221381L, 6172840429334713770L, 1244138381106221380L,
            9570733325942920L, 4503603923386369L, 1095216660480L, 1099494850560L, -72057589759737856L,
            -72056494543077121L, -71777214294589696L, 4629771061636907072L, -4557430888798830400L,
            1229782938247303441L, 3689348814741910323L, 6148914691236517205L, 144537675956750340L,
            866383834128592920L, -8627733527439072751L, 3718227706695502950L, -2454893098104358981L,
            580999813328339460L, 1742999435706828300L, 1234624599046636680L, 3703872701923249305L,
            -4938215830288077091L, 2314885530818510624L, 6944656592465821536L, -8608349725847388280L,
            -7349875031666589799L, -23925738098196566L, 582127916557607444L, 1746383745394632252L,
            2474033469539584085L, -3689517697150995661L, -4177545584992773928L, 306253575586189440L,
            23925738098196565L, 9024825808912642L, 288230377225453568L, 576460752303423488L, 5773650045451118472L,
            4493616911721007133L, -6196387913956057008L, 2306412043131455568L, 9178724586433249024L,
            -63015068693822974L, 23925390204731396L, -4503529120918397918L, -9074471409101494204L,
            2886807363325591552L, 4792252765760264228L, -9187093564662202815L, 4620710844311754152L,
            2800645109050064446L, -6899514351563986351L, 2468397300042680724L, -4557431716464292864L,
            4919131993507382471L
    };

    /**
     * Keys are weak, so a paint is dropped once its fill style is no longer referenced elsewhere.
     * The map is not synchronized.
     */
    private static WeakHashMap paintCache = new WeakHashMap();

    public static void applyFill(Graphics aGraphics, TLcdFillStyle aFillStyle) {
      // Only Graphics2D can take a Paint, so other graphics are left unchanged.
      if (!(aGraphics instanceof Graphics2D)) {
        // Nothing we can do.
        return;
      }
      // The cache is looked up by fill style equality, and a style changed after caching keeps its
      // old paint.
      Paint paint = (Paint) paintCache.get(aFillStyle);
      if (paint == null) {
        paint = createPaint(aFillStyle);
        paintCache.put(aFillStyle, paint);
      }
      Graphics2D graphics = (Graphics2D) aGraphics;
      graphics.setPaint(paint);
    }

    private static Paint createPaint(TLcdFillStyle aFillStyle) {
      int pattern = aFillStyle.getPattern();

      // Patterns outside the table are painted with the plain foreground color.
      if (pattern <= 2 || pattern > 71) {
        return aFillStyle.getForeground();
      }

      int[] colors = {aFillStyle.getBackground().getRGB(), aFillStyle.getForeground().getRGB()};
      // Uses a one-bit palette where a 0 bit maps to the background and a 1 bit to the foreground.
      IndexColorModel color_model = new IndexColorModel(1, 2, colors, 0, true, Color.WHITE.getRGB(), DataBuffer.TYPE_BYTE);
      BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_BINARY, color_model);
      DataBufferByte buffer = (DataBufferByte) image.getRaster().getDataBuffer();
      byte[] data = buffer.getData();
      long pixels = PATTERN_BITS[pattern - 1];
      for (int i = 0; i < 8; i++) {
        // TYPE_BYTE_BINARY packs a row of 8 pixels into one byte, with the most significant bit
        // leftmost, so byte i fills row i.
        data[i] = (byte) pixels;
        // The unsigned shift keeps negative patterns from feeding sign bits into later rows.
        pixels = pixels >>> 8;
      }

      // The anchor rectangle repeats the tile every 8 pixels across device space.
      return new TexturePaint(image, new Rectangle(8, 8));
    }

  }

}
