package com.luciad.lucy.map;

import com.luciad.beans.TLcdGenericPropertyEditor;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditorManager;

/**
 * This class specifies how a shape is painted on the screen using the Java 2D API.
 */

public class TLcyG2DLineStyle implements ILcdPropertyChangeSource, ILcdGXYPainterStyle {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyG2DLineStyle.class.getName());

  /**
   * Possible <code>lineJoin</code> values.
   */
  public static final int LINE_JOIN_MITER = 0;
  /**
   * Possible <code>lineJoin</code> values.
   */
  public static final int LINE_JOIN_ROUND = 1;
  /**
   * Possible <code>lineJoin</code> values.
   */
  public static final int LINE_JOIN_BEVEL = 2;

  /**
   * Possible <code>lineEnd</code> values.
   */
  public static final int LINE_END_BUTT = 0;
  /**
   * Possible <code>lineEnd</code> values.
   */
  public static final int LINE_END_ROUND = 1;
  /**
   * Possible <code>lineEnd</code> values.
   */
  public static final int LINE_END_SQUARE = 2;

  private Color color = Color.lightGray;
  private Color selectionColor = Color.white;
  private int lineWidth = 1;
  private int selectionLineWidth = 2;
  private boolean antiAliasing = false;
  private int lineJoin = LINE_JOIN_ROUND;
  private int lineEnd = LINE_END_BUTT;

  private boolean strokesValid = false;
  private Stroke fStroke = null;
  private Stroke selectionStroke = null;
  private PropertyChangeSupport fPropertyChangeSupport;

  static {
    try {
      // Registration failure is logged but does not stop the class from loading.
      PropertyEditorManager.registerEditor(TLcyG2DLineStyle.class, TLcdGenericPropertyEditor.class);
    } catch (SecurityException exception) {
      sLogger.error("SecurityException: Cannot register property editor", exception);
    }
  }

  public TLcyG2DLineStyle() {
  }

  /**
   * Constructs a copy of the given line style.
   */
  public TLcyG2DLineStyle(TLcyG2DLineStyle aLineStyle) {
    // Cached strokes and listeners are not copied; the copy builds its own strokes when first
    // painted.
    color = aLineStyle.color;
    selectionColor = aLineStyle.selectionColor;
    lineWidth = aLineStyle.lineWidth;
    selectionLineWidth = aLineStyle.selectionLineWidth;
    antiAliasing = aLineStyle.antiAliasing;
    lineJoin = aLineStyle.lineJoin;
    lineEnd = aLineStyle.lineEnd;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    // Support is created lazily, so property setters fire events only once a listener has been
    // added.
    if (fPropertyChangeSupport == null) {
      fPropertyChangeSupport = new PropertyChangeSupport(this);
    }
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    // Before any listener has been added there is nothing to remove.
    if (fPropertyChangeSupport == null) {
      return;
    }
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }


  /**
   * Returns the color used when painting an unselected shape.
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets the color used when painting an unselected shape.
   */
  public void setColor(Color aColor) {
    Color old_color = color;
    color = aColor;
    // Color is not part of a stroke, but every setter invalidates the strokes the same way, so
    // they are rebuilt on the next paint.
    invalidateStrokes();
    if (fPropertyChangeSupport != null) {
      fPropertyChangeSupport.firePropertyChange("color", old_color, aColor);
    }
  }

  /**
   * Returns the color used when painting a selected shape.
   */
  public Color getSelectionColor() {
    return selectionColor;
  }

  /**
   * Sets the color used when painting a selected shape.
   */
  public void setSelectionColor(Color aSelectionColor) {
    Color old_selection_color = selectionColor;
    selectionColor = aSelectionColor;
    invalidateStrokes();
    if (fPropertyChangeSupport != null) {
      fPropertyChangeSupport.firePropertyChange("selectionColor", old_selection_color, aSelectionColor);
    }
  }

  /**
   * Returns the line width used when painting an unselected shape.
   */
  public int getLineWidth() {
    return lineWidth;
  }

  /**
   * Sets the line width used when painting an unselected shape.
   */
  public void setLineWidth(int aLineWidth) {
    int old_line_width = lineWidth;
    lineWidth = aLineWidth;
    invalidateStrokes();
    if (fPropertyChangeSupport != null) {
      fPropertyChangeSupport.firePropertyChange("lineWidth", old_line_width, aLineWidth);
    }
  }

  /**
   * Returns the line width used when painting a selected shape.
   */
  public int getSelectionLineWidth() {
    return selectionLineWidth;
  }

  /**
   * Sets the line width used when painting a selected shape.
   */
  public void setSelectionLineWidth(int aSelectionLineWidth) {
    int old_selection_line_width = selectionLineWidth;
    selectionLineWidth = aSelectionLineWidth;
    invalidateStrokes();
    if (fPropertyChangeSupport != null) {
      fPropertyChangeSupport.firePropertyChange("selectionLineWidth", old_selection_line_width, aSelectionLineWidth);
    }
  }

  /**
   * Returns true if the shape is to be painted anti-aliased.
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * Determines if the shape is to be painted anti-aliased.
   */
  public void setAntiAliasing(boolean aAntiAliasing) {
    boolean old_anti_aliasing = antiAliasing;
    antiAliasing = aAntiAliasing;
    invalidateStrokes();
    if (fPropertyChangeSupport != null) {
      fPropertyChangeSupport.firePropertyChange("antiAliasing", old_anti_aliasing, aAntiAliasing);
    }
  }

  /**
   * Returns the line join style.
   */
  public int getLineJoin() {
    return lineJoin;
  }

  /**
   * Sets the line join style.
   * Possible values are:<br>
   * <code>LINE_JOIN_MITER</code>,
   * <code>LINE_JOIN_ROUND</code>,
   * <code>LINE_JOIN_BEVEL</code>
   */
  public void setLineJoin(int aLineJoin) {
    // Only the three LINE_JOIN constants are accepted; any other value throws, and both the field
    // and the strokes stay as they were.
    if (aLineJoin != LINE_JOIN_BEVEL &&
        aLineJoin != LINE_JOIN_MITER &&
        aLineJoin != LINE_JOIN_ROUND) {
      throw new IllegalArgumentException("Invalid line join");
    }

    int old_line_join = lineJoin;
    lineJoin = aLineJoin;
    invalidateStrokes();
    if (fPropertyChangeSupport != null) {
      fPropertyChangeSupport.firePropertyChange("lineJoin", old_line_join, aLineJoin);
    }
  }

  /**
   * Returns the line end style.
   */
  public int getLineEnd() {
    return lineEnd;
  }

  /**
   * Sets the line end style.
   * Possible values are:<br>
   * <code>LINE_END_BUTT</code>,
   * <code>LINE_END_ROUND</code>,
   * <code>LINE_END_SQUARE</code>
   */
  public void setLineEnd(int aLineEnd) {
    // Only the three LINE_END constants are accepted, and any other value throws before state
    // changes.
    if (aLineEnd != LINE_END_BUTT &&
        aLineEnd != LINE_END_ROUND &&
        aLineEnd != LINE_END_SQUARE) {
      throw new IllegalArgumentException("Invalid line end");
    }

    int old_line_end = lineEnd;
    lineEnd = aLineEnd;
    invalidateStrokes();
    if (fPropertyChangeSupport != null) {
      fPropertyChangeSupport.firePropertyChange("lineEnd", old_line_end, aLineEnd);
    }
  }


  /**
   * Returns <code>true</code> if the strokes instantiated by this <code>TLcyG2DLineStyle</code>
   * are still valid.
   *
   * @return true if the strokes are still valid, false if {@link #buildStrokes} must be called.
   */
  private boolean isStrokesValid() {
    return strokesValid;
  }

  /**
   * Invalidate the strokes instantiated by this <code>TLcyG2DLineStyle</code>.
   * <p/>
   * This method is to be called by all first-level property setters of this class.
   */
  private void invalidateStrokes() {
    strokesValid = false;
    // selectionStroke stays in place, but strokesValid being false forces buildStrokes to replace
    // both before the next use.
    fStroke = null;
  }

  /**
   * Instantiates the strokes to match the settings of this line style.
   */
  private void buildStrokes() {
    // Widths below 1 are raised to 1 for the stroke only; the stored width keeps its value. The
    // LINE_END and LINE_JOIN constants are passed through unchanged, so their values must match
    // BasicStroke's CAP_ and JOIN_ constants.
    fStroke = new BasicStroke(Math.max(1, getLineWidth()),
                              lineEnd, lineJoin);
    selectionStroke = new BasicStroke(Math.max(1, getSelectionLineWidth()),
                                      lineEnd, lineJoin);
    strokesValid = true;
  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
    if (!isStrokesValid()) {
      buildStrokes();
    }

    Graphics2D graphics_2d = (Graphics2D) aGraphics;

    // 0x20 is the selected painting mode flag
    if ((aMode & 0x20) != 0) {
      graphics_2d.setColor(getSelectionColor());
      graphics_2d.setStroke(selectionStroke);
    } else {
      graphics_2d.setColor(getColor());
      graphics_2d.setStroke(fStroke);
    }

    if (isAntiAliasing()) {
      graphics_2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                   RenderingHints.VALUE_ANTIALIAS_ON);
    }
  }

  @Override
  public Object clone() {
    return new TLcyG2DLineStyle(this);
  }
}
