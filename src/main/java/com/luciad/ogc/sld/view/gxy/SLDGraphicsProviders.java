/*
 * Builds graphics providers that set the AWT color, stroke and font from SLD stroke, fill and font
 * parameters before painting, then put the previous settings back. Base saves the current color
 * and font, plus the stroke and paint on a Graphics2D, in setupGraphics. It then calls the
 * subclass's apply, and rollBackGraphics restores what was saved. Calls must come in
 * setup-then-rollback pairs on the same instance. A second setupGraphics before the rollback
 * overwrites the saved settings. Subclasses evaluate each parameter for the painted object through
 * the evaluate helpers of ALcdSLDSymbolizerPainter, using the shared context.
 */
package com.luciad.ogc.sld.view.gxy;

import com.luciad.ogc.sld.model.TLcdSLDFill;
import com.luciad.ogc.sld.model.TLcdSLDFont;
import com.luciad.ogc.sld.model.TLcdSLDGraphic;
import com.luciad.ogc.sld.model.TLcdSLDStroke;
import com.luciad.util.ILcdCloneable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * The graphics providers of the SLD symbolizer painters: they set the color, stroke and font that
 * the SLD stroke, fill and font parameters give (SLD defaults: a black stroke of 1 pixel, a grey
 * fill, a 10 point serif font) and restore the previous settings afterwards.
 */
final class SLDGraphicsProviders {

  /**
   * Used when there is no SLD stroke, or when a "stroke" parameter gives no color and no mark
   * supplies one.
   */
  static final Color DEFAULT_STROKE_COLOR = Color.black;
  /**
   * Mid grey, used for a missing fill or a "fill" that gives no color.
   */
  static final Color DEFAULT_FILL_COLOR = new Color(128, 128, 128);

  /**
   * Holds only the nested provider classes, so it is never instantiated.
   */
  private SLDGraphicsProviders() {
  }

  /**
   * Remembers the settings of a graphics, to restore them.
   */
  private abstract static class Base implements ILcdSLDGraphicsProvider, ILcdCloneable {
    /**
     * Passed to every evaluate call, so parameter expressions are read against the same filter
     * context as the rules.
     */
    final TLcdSLDContext fContext;
    /**
     * These stay null until the first setupGraphics; rollBackGraphics skips null fields, so
     * nothing is restored that was never captured.
     */
    private Color fOldColor;
    private Stroke fOldStroke;
    private Paint fOldPaint;
    private Font fOldFont;

    Base(TLcdSLDContext aContext) {
      fContext = aContext;
    }

    @Override
    public Graphics setupGraphics(Graphics aGraphics, int aMode, Object aObject) {
      fOldColor = aGraphics.getColor();
      fOldFont = aGraphics.getFont();
      // Stroke and paint exist only on Graphics2D; on a plain Graphics only color and font are
      // saved and restored.
      if (aGraphics instanceof Graphics2D) {
        fOldStroke = ((Graphics2D) aGraphics).getStroke();
        fOldPaint = ((Graphics2D) aGraphics).getPaint();
      }
      // Runs after the save, so the saved values are the settings from before this provider
      // changed anything.
      apply(aGraphics, aObject);
      return aGraphics;
    }

    /**
     * Sets the provider's own settings on the graphics for the given object; called only from
     * setupGraphics.
     */
    abstract void apply(Graphics aGraphics, Object aObject);

    @Override
    public void rollBackGraphics(Graphics aGraphics, int aMode, Object aObject) {
      if (aGraphics instanceof Graphics2D) {
        if (fOldPaint != null) {
          ((Graphics2D) aGraphics).setPaint(fOldPaint);
        }
        if (fOldStroke != null) {
          ((Graphics2D) aGraphics).setStroke(fOldStroke);
        }
      }
      if (fOldColor != null) {
        aGraphics.setColor(fOldColor);
      }
      if (fOldFont != null) {
        aGraphics.setFont(fOldFont);
      }
    }

    @Override
    public Object clone() {
      try {
        // Object.clone copies the fields shallowly, so a clone shares the context and the SLD
        // parameters, and also the settings saved so far.
        return super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Sets the color and the line stroke of an SLD stroke: "stroke", "stroke-opacity",
   * "stroke-width", "stroke-linejoin", "stroke-linecap", "stroke-dasharray", "stroke-dashoffset".
   * A graphic stroke without a "stroke" color takes the stroke color of its first mark.
   */
  static final class StrokeProvider extends Base {
    private final TLcdSLDStroke fStroke;

    StrokeProvider(TLcdSLDStroke aStroke, TLcdSLDContext aContext) {
      super(aContext);
      fStroke = aStroke;
    }

    @Override
    void apply(Graphics aGraphics, Object aObject) {
      // With no SLD stroke at all, the SLD default applies: a solid black line of width 1.
      if (fStroke == null) {
        aGraphics.setColor(DEFAULT_STROKE_COLOR);
        if (aGraphics instanceof Graphics2D) {
          ((Graphics2D) aGraphics).setStroke(new BasicStroke(1));
        }
        return;
      }
      Color defaultColor = DEFAULT_STROKE_COLOR;
      TLcdSLDGraphic graphicStroke = fStroke.getGraphicStroke();
      // Only when the stroke has no "stroke" parameter of its own, and its graphic stroke starts
      // with a mark that has a stroke, does the default color become that mark's stroke color with
      // its opacity (black if the mark gives none).
      if (fStroke.getCssParameter("stroke") == null && graphicStroke != null && graphicStroke.getGraphicCount() > 0 &&
          graphicStroke.isGraphicMark(0) && graphicStroke.getMark(0).getStroke() != null) {
        TLcdSLDStroke markStroke = graphicStroke.getMark(0).getStroke();
        defaultColor = ALcdSLDSymbolizerPainter.evaluateColor(markStroke.getCssParameter("stroke"), markStroke.getCssParameter("stroke-opacity"), aObject, fContext, DEFAULT_STROKE_COLOR);
      }
      // An explicit "stroke" parameter always wins over the default chosen above.
      aGraphics.setColor(ALcdSLDSymbolizerPainter.evaluateColor(fStroke.getCssParameter("stroke"), fStroke.getCssParameter("stroke-opacity"), aObject, fContext, defaultColor));
      if (aGraphics instanceof Graphics2D) {
        // Width defaults to 1 and dash offset to 0 when their parameters are missing; the
        // BasicStroke built below uses a miter limit of 10.
        float width = (float) ALcdSLDSymbolizerPainter.evaluateNumber(fStroke.getCssParameter("stroke-width"), aObject, fContext, 1);
        String join = ALcdSLDSymbolizerPainter.evaluateText(fStroke.getCssParameter("stroke-linejoin"), aObject, fContext);
        String cap = ALcdSLDSymbolizerPainter.evaluateText(fStroke.getCssParameter("stroke-linecap"), aObject, fContext);
        float[] dashes = dashArray(ALcdSLDSymbolizerPainter.evaluateText(fStroke.getCssParameter("stroke-dasharray"), aObject, fContext));
        float dashOffset = (float) ALcdSLDSymbolizerPainter.evaluateNumber(fStroke.getCssParameter("stroke-dashoffset"), aObject, fContext, 0);
        ((Graphics2D) aGraphics).setStroke(new BasicStroke(width, cap(cap), join(join), 10, dashes, dashOffset));
      }
    }

    /**
     * Maps the SLD line join to AWT; null or any value other than "round" or "bevel" gives a miter
     * join.
     */
    private static int join(String aJoin) {
      if ("round".equals(aJoin)) {
        return BasicStroke.JOIN_ROUND;
      }
      if ("bevel".equals(aJoin)) {
        return BasicStroke.JOIN_BEVEL;
      }
      return BasicStroke.JOIN_MITER;
    }

    /**
     * Maps the SLD line cap to AWT; null or any value other than "round" or "square" gives a butt
     * cap.
     */
    private static int cap(String aCap) {
      if ("round".equals(aCap)) {
        return BasicStroke.CAP_ROUND;
      }
      if ("square".equals(aCap)) {
        return BasicStroke.CAP_SQUARE;
      }
      return BasicStroke.CAP_BUTT;
    }

    /**
     * The dash lengths of a blank-separated list, or {@code null} for a solid line.
     */
    private static float[] dashArray(String aText) {
      if (aText == null || aText.trim().isEmpty()) {
        return null;
      }
      // Blanks and commas both separate lengths, so "5 3" and "5,3" both give {5, 3}.
      String[] parts = aText.trim().split("[\\s,]+");
      float[] result = new float[parts.length];
      try {
        for (int i = 0; i < parts.length; i++) {
          result[i] = Float.parseFloat(parts[i]);
        }
      } catch (NumberFormatException e) {
        // One unparsable entry, for example "5 x", makes the whole line solid.
        return null;
      }
      // The array is returned only if some length is positive; "0 0" gives a solid line, because
      // BasicStroke rejects an all-zero dash array.
      for (float length : result) {
        if (length > 0) {
          return result;
        }
      }
      return null;
    }
  }

  /**
   * Sets the color of an SLD fill: "fill" and "fill-opacity".
   */
  static final class FillProvider extends Base {
    private final TLcdSLDFill fFill;

    FillProvider(TLcdSLDFill aFill, TLcdSLDContext aContext) {
      super(aContext);
      fFill = aFill;
    }

    @Override
    void apply(Graphics aGraphics, Object aObject) {
      // A missing fill gives the SLD default grey.
      if (fFill == null) {
        aGraphics.setColor(DEFAULT_FILL_COLOR);
        return;
      }
      // "fill-opacity" becomes the color's alpha.
      aGraphics.setColor(ALcdSLDSymbolizerPainter.evaluateColor(fFill.getCssParameter("fill"), fFill.getCssParameter("fill-opacity"), aObject, fContext, DEFAULT_FILL_COLOR));
    }
  }

  /**
   * Sets the font of an SLD font ("font-family", "font-style", "font-weight", "font-size") and the
   * color of the text fill (SLD default for text: black).
   */
  static final class FontFillProvider extends Base {
    private final TLcdSLDFont fFont;
    private final TLcdSLDFill fFill;

    FontFillProvider(TLcdSLDFont aFont, TLcdSLDFill aFill, TLcdSLDContext aContext) {
      super(aContext);
      fFont = aFont;
      fFill = aFill;
    }

    @Override
    void apply(Graphics aGraphics, Object aObject) {
      // The font is set before the color; rollBackGraphics restores both.
      aGraphics.setFont(createFont(aObject));
      aGraphics.setColor(fFill == null ? Color.black :
                         ALcdSLDSymbolizerPainter.evaluateColor(fFill.getCssParameter("fill"), fFill.getCssParameter("fill-opacity"), aObject, fContext, Color.black));
    }

    /**
     * Starts from the SLD defaults (serif, plain, 10) and replaces each value that the font's
     * parameters give; a null font keeps all defaults.
     */
    Font createFont(Object aObject) {
      String family = null;
      String style = null;
      String weight = null;
      double size = 10;
      if (fFont != null) {
        family = ALcdSLDSymbolizerPainter.evaluateText(fFont.getCssParameter("font-family"), aObject, fContext);
        style = ALcdSLDSymbolizerPainter.evaluateText(fFont.getCssParameter("font-style"), aObject, fContext);
        weight = ALcdSLDSymbolizerPainter.evaluateText(fFont.getCssParameter("font-weight"), aObject, fContext);
        size = ALcdSLDSymbolizerPainter.evaluateNumber(fFont.getCssParameter("font-size"), aObject, fContext, 10);
      }
      // Only "bold" as weight and "italic" or "oblique" as style count, so weight "bold" with
      // style "oblique" gives BOLD | ITALIC; a weight such as "700" stays plain.
      int awtStyle = ("bold".equals(weight) ? Font.BOLD : Font.PLAIN) |
                     ("italic".equals(style) || "oblique".equals(style) ? Font.ITALIC : Font.PLAIN);
      // The font is created at size 1 and then derived with a float size, so a size such as 10.5
      // is kept rather than rounded by the int-sized constructor.
      return new Font(family == null ? Font.SERIF : family.trim(), awtStyle, 1).deriveFont((float) size);
    }
  }
}
