package com.luciad.view.gxy.editor;

import com.luciad.shape.ILcdShapeList;
import com.luciad.view.graphics.ColorStyle;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

/**
 * The <code>PolylinePainter</code> provides a convenient means of rendering
 * an input shape as a sequence of straight lines.
 * This implementation uses a <code>ShapeEditor</code> to draw
 * the polyline.
 */
public class PolylinePainter extends MultiShapePainterImpl {

  /**
   * One editor is reused for every part. getPainter rebinds it, so a returned painter is valid
   * only until the next call.
   */
  ShapeEditor pathPainter = new ShapeEditor(4);
  private ColorStyle lineStyle = new ColorStyle();

  /**
   * Constructor.
   */
  public PolylinePainter() {
    this(Color.gray, Color.red);
  }

  /**
   * Constructor.
   * @param c the color to draw the path with
   */
  public PolylinePainter(Color c) {
    this(c, Color.red);
  }

  /**
   * Constructor
   * @param c The color of the un-selected state of the shape.
   * @param sc The color of the selected state of the shape.
   */
  public PolylinePainter(Color c, Color sc) {
    super();
    setDisplayName("Polyline");
    // Calls the super version directly, because this class's own setGxyPainterProvider always
    // throws.
    super.setGxyPainterProvider(pathPainter);
    setDefaultColor(c);
    setSelectionColor(sc);
    // The editor draws with lineStyle, so the color setters below take effect without touching
    // pathPainter again.
    pathPainter.setLineStyle(lineStyle);
  }

  protected final ILcdGXYPainter getPainter(ILcdShapeList object, int index) {
    pathPainter.setObject(object.getShape(index));
    return pathPainter;
  }

  /**
   * Method is prohibited for this class.
   */
  public final void setGxyPainterProvider(ILcdGXYPainterProvider gxyPainterProvider) {
    // Always throws. The provider is fixed to pathPainter by the constructor.
    throw new IllegalArgumentException("This method cannot be used. Please use a " +
            "TLcdGXYShapeListPainter instead."
    );
  }

  public Color getDefaultColor() {
    return lineStyle.getDefaultColor();
  }

  public void setDefaultColor(Color dc) {
    // Fires only on a real change, compared with equals and null-aware. Setting the same color
    // twice is silent.
    if (lineStyle.getDefaultColor() != null && !lineStyle.getDefaultColor().equals(dc)
        || lineStyle.getDefaultColor() == null && dc != null) {
      Color oldc = lineStyle.getDefaultColor();
      lineStyle.setDefaultColor(dc);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "defaultColor", oldc, dc));
    }
  }

  public Color getSelectionColor() {
    return lineStyle.getSelectionColor();
  }

  public void setSelectionColor(Color sc) {
    if (lineStyle.getSelectionColor() != null && !lineStyle.getSelectionColor().equals(sc)
        || lineStyle.getSelectionColor() == null && sc != null) {
      Color olds = lineStyle.getSelectionColor();
      lineStyle.setSelectionColor(sc);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "selectionColor", olds, sc));
    }
  }

  /**
   * @see ShapeEditor#getPaintCache()
   */
  public boolean isPaintCache() {
    return pathPainter.getPaintCache();
  }

  /**
   * @see ShapeEditor#setPaintCache(boolean)
   */
  public void setPaintCache(boolean b) {
    // Compares with the editor's state. The event reports the value the editor holds after the
    // set, not the requested one.
    if (b != pathPainter.getPaintCache()) {
      pathPainter.setPaintCache(b);
      if (pathPainter.getPaintCache()) {
        firePropertyChangeEvent(
            new PropertyChangeEvent(this, "paintCache",
                                    Boolean.FALSE, Boolean.TRUE)
        );
      } else {
        firePropertyChangeEvent(
            new PropertyChangeEvent(this, "paintCache",
                                    Boolean.TRUE, Boolean.FALSE)
        );
      }
    }

  }

  public Object clone() {
    PolylinePainter objectClone = (PolylinePainter) super.clone();
    objectClone.pathPainter = (ShapeEditor) pathPainter.clone();
    objectClone.lineStyle = (ColorStyle) lineStyle.clone();
    objectClone.pathPainter.setLineStyle(objectClone.lineStyle);
    return objectClone;
  }
}
