package com.luciad.lucy.map;

import com.luciad.editor.LineStyleEditor;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GXYPainterStyle;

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
 * A lightweight line style class.
 *
 * Line style parameters:
 *  - color
 *  - selection color
 *  - line width
 *  - selection line width
 *  - anti-aliasing
 *  - line join
 *  - line end
 */
public class LineStyle implements ILcdPropertyChangeSource, GXYPainterStyle {

  private static Logger sLogger = LoggerFactory.getLogger(LineStyle.class.getName());

  static {
    // Register custom editor.
    try {
      // Registration happens once per class load; without permission to do so the class still
      // loads, and only the editor is absent.
      PropertyEditorManager.registerEditor(LineStyle.class, LineStyleEditor.class);
    }
    catch (SecurityException e) {
      sLogger.error("SecurityException: Cannot register property editor", e);
    }
  }

  /**
   * Line join type setting : square miters appear when joining the two line segments, resulting in lines that are
   * nicely rectangular/vertex but can extend quite far from the actual vertex coordinate.
   * A miter limit is used to limit how far square miters can extend.
   */
  public static final int JOIN_MITER = 0;
  /**
   * Line join type setting : round joins appear when joining the two line segments, resulting in nicely round lines.
   */
  public static final int JOIN_ROUND = 1;
  /**
   * Line join type setting : bevel join appear when joining the two line segments, resulting in joined lines that have
   * their ends chopped off orthogonally to the angle bisector of the two lines.
   */
  public static final int JOIN_BEVEL = 2;

  /**
   * Line end type setting : square butt caps appear at the end of the line, the ends are cut off straight orthogonal
   * to the line direction.
   */
  public static final int CAP_BUTT = 0;
  /**
   * Line end type setting : round butt caps appear at the end of the line, the ends are nicely rounded and extend
   * beyond the line end coordinate.
   */
  public static final int CAP_ROUND = 1;
  /**
   * Line end type setting : square caps appear at the end of the line, the caps are extended away from the line direction
   * so a squared appearance is created at the start and end of the line.
   */
  public static final int CAP_SQUARE = 2;


  /**
   * Defaults: light gray, width 1, round joins and butt caps; the copy constructor and clone carry
   * all seven of these over.
   */
  private Color color = Color.lightGray;
  private Color selectionColor = Color.white;
  private int lineWidth = 1;
  private int selectionLineWidth = 2;
  private boolean antiAliasing = false;
  private int lineJoin = JOIN_ROUND;
  private int lineEnd = CAP_BUTT;

  /**
   * Strokes are built lazily on the first paint after any setter; the flag, not a null stroke,
   * decides when they are rebuilt.
   */
  private boolean strokesValid = false;
  private Stroke stroke = null;
  private Stroke selectionStroke = null;

  private PropertyChangeSupport propertyChangeSupport;

  public LineStyle() {
  }

  /**
   * Copies only the style values; listeners and cached strokes are not shared, so the copy starts
   * with no listeners and builds its own strokes.
   */
  public LineStyle(LineStyle other) {
    this.color = other.color;
    this.selectionColor = other.selectionColor;
    this.lineWidth = other.lineWidth;
    this.selectionLineWidth = other.selectionLineWidth;
    this.antiAliasing = other.antiAliasing;
    this.lineJoin = other.lineJoin;
    this.lineEnd = other.lineEnd;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // Support is created on the first listener, so setters skip event work while nobody listens.
    if (propertyChangeSupport == null) {
      propertyChangeSupport = new PropertyChangeSupport(this);
    }
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    if (propertyChangeSupport == null) {
      return;
    }
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    Color oldColor = this.color;
    this.color = color;
    // Colors are not part of a stroke, but every setter invalidates the same way so the cache rule
    // stays uniform.
    invalidateStrokes();

    if (propertyChangeSupport != null) {
      propertyChangeSupport.firePropertyChange("color", oldColor, color);
    }
  }

  public Color getSelectionColor() {
    return selectionColor;
  }

  public void setSelectionColor(Color selectionColor) {
    Color oldSelectionColor = this.selectionColor;
    this.selectionColor = selectionColor;
    invalidateStrokes();

    if (propertyChangeSupport != null) {
      propertyChangeSupport.firePropertyChange("selectionColor", oldSelectionColor, selectionColor);
    }
  }

  public int getLineWidth() {
    return lineWidth;
  }

  public void setLineWidth(int lineWidth) {
    int oldLineWidth = this.lineWidth;
    this.lineWidth = lineWidth;
    invalidateStrokes();

    if (propertyChangeSupport != null) {
      // PropertyChangeSupport fires nothing when old and new are equal, so setting the same width
      // sends no event.
      propertyChangeSupport.firePropertyChange("lineWidth", oldLineWidth, lineWidth);
    }
  }

  public int getSelectionLineWidth() {
    return selectionLineWidth;
  }

  public void setSelectionLineWidth(int selectionLineWidth) {
    int oldSelectionLineWidth = this.selectionLineWidth;
    this.selectionLineWidth = selectionLineWidth;
    invalidateStrokes();

    if (propertyChangeSupport != null) {
      propertyChangeSupport.firePropertyChange("selectionLineWidth", oldSelectionLineWidth, selectionLineWidth);
    }
  }

  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  public void setAntiAliasing(boolean antiAliasing) {
    boolean oldAntiAliasing = this.antiAliasing;
    this.antiAliasing = antiAliasing;
    invalidateStrokes();

    if (propertyChangeSupport != null) {
      propertyChangeSupport.firePropertyChange("antiAliasing", oldAntiAliasing, antiAliasing);
    }
  }

  public int getLineJoin() {
    return lineJoin;
  }

  public void setLineJoin(int lineJoin) {
    // Accepted values are the BasicStroke join constants, which createStrokes passes straight to
    // BasicStroke; any other value throws and leaves the current join unchanged.
    if (lineJoin == BasicStroke.JOIN_BEVEL || lineJoin == BasicStroke.JOIN_MITER || lineJoin == BasicStroke.JOIN_ROUND) {
      int oldLineJoin = this.lineJoin;
      this.lineJoin = lineJoin;
      invalidateStrokes();

      if (propertyChangeSupport != null) {
        propertyChangeSupport.firePropertyChange("lineJoin", oldLineJoin, lineJoin);
      }
    }
    else {
      throw new IllegalArgumentException("Invalid line join");
    }
  }

  public int getLineEnd() {
    return lineEnd;
  }

  public void setLineEnd(int lineEnd) {
    // Same rule as for joins: only the BasicStroke cap constants pass, because they go straight
    // into the BasicStroke constructor.
    if (lineEnd == BasicStroke.CAP_BUTT || lineEnd == BasicStroke.CAP_ROUND || lineEnd == BasicStroke.CAP_SQUARE) {
      int oldLineEnd = this.lineEnd;
      this.lineEnd = lineEnd;
      invalidateStrokes();

      if (propertyChangeSupport != null) {
        propertyChangeSupport.firePropertyChange("lineEnd", oldLineEnd, lineEnd);
      }
    }
    else {
      throw new IllegalArgumentException("Invalid line end");
    }
  }

  private boolean isStrokeValid() {
    return strokesValid;
  }

  private void invalidateStrokes() {
    strokesValid = false;
    // Only the normal stroke is cleared; the selection stroke stays until the next createStrokes
    // replaces both.
    stroke = null;
  }

  private void createStrokes() {
    // Widths below 1, including 0 and negatives, are drawn as 1; for example a line width of -3
    // paints a 1 pixel line.
    stroke = new BasicStroke(Math.max(1, getLineWidth()), lineEnd, lineJoin);
    selectionStroke = new BasicStroke(Math.max(1, getSelectionLineWidth()), lineEnd, lineJoin);
    strokesValid = true;
  }

  @Override
  public void setupGraphics(Graphics g, Object obj, int flags, ILcdGXYContext context) {

    if (!isStrokeValid()) {
      createStrokes();
    }

    // The cast assumes the view always paints with a Graphics2D; any other Graphics fails here
    // with ClassCastException.
    Graphics2D g2 = (Graphics2D) g;
    // 0x20 marks a selected object
    if ((flags & 0x20) != 0) {
      g2.setColor(getSelectionColor());
      g2.setStroke(selectionStroke);
    }
    else {
      g2.setColor(getColor());
      g2.setStroke(stroke);
    }

    // Anti-aliasing is only switched on, never off, so when it is off the hint already on the
    // graphics is left as it was.
    if (isAntiAliasing()) {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }
  }

  @Override
  public Object clone() {
    // Returns an independent copy through the copy constructor rather than Object.clone, so no
    // listener support is shared.
    return new LineStyle(this);
  }
}
