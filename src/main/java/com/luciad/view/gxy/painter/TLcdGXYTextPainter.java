package com.luciad.view.gxy.painter;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.gui.TLcdUserDialog;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdText;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableText;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Vector;

/**
 * <p> This painter can paint and edit a text, represented by an <code>ILcdText</code>
 * object.
 * </p>
 * <p> Two creation modes can be used:
 * <ol>
 * <li>One click based creation mode (ONE_CLICK). In this mode, the
 * location for text is set by clicking on the desired location. The character size
 * is set to a default value and the rotation is zero.</li>
 * <li>Three click based creation mode (THREE_CLICK). In this mode,
 * the location for text is set by clicking on the desired location. The following
 * clicks set the rotation and the size of the text.</li>
 * </ol>
 * Text labels are drawn unscaled when the character width or height of
 * their associated text object is zero.
 * </p>
 * <p> While editing, the text can be moved, rotated and scaled from its corner handles
 * and resized from its edges. Clicking inside the text lets the user enter a new text string.
 * </p>
 * <p>Property changes are dispatched for the following properties:
 * <ul>
 * <li>creationMode (int, default ONE_CLICK)
 * <li>framed (boolean, default false)
 * <li>framedWhenSelected (boolean, default false)
 * <li>filled (boolean, default false)
 * <li>margin (int, default 0)
 * <li>fontStyle (ILcdGXYPainterStyle, default TLcdGXYTextPainter.defaultLineStyle)
 * <li>frameStyle (ILcdGXYPainterStyle, default null)
 * <li>fillStyle (ILcdGXYPainterStyle, default null)
 * <li>snapIcon (ILcdIcon)
 * <li>snapToInvisiblePoints (boolean, default false)
 * <li>FitTextInArea (boolean, default false)
 * </ul>
 * </p>
 */
public class TLcdGXYTextPainter extends ALcdGXYPainter implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYTextPainter.class.getName());

  private static final int NONE = -1;


  protected static final int LEFT_BOTTOM = 0;
  protected static final int LEFT_TOP = 1;
  protected static final int RIGHT_TOP = 2;
  protected static final int RIGHT_BOTTOM = 3;
  private static final int HANDLE_INDEX_ZERO = 0;
  private static final int HANDLE_INDEX_ONE = 1;
  private static final int HANDLE_INDEX_TWO = 2;
  private static final int HANDLE_INDEX_THREE = 3;
  private static final double MIN_SIZE_PIXELS = 2;
  private static final double MAX_SIZE_PIXELS = 1000;

  /**
   * The user creates the text by setting the location only. Width and height parameters are
   * set automatically by the initial default text size.
   * Use this field for setCreationMode().
   */
  public static final int ONE_CLICK = 0;

  /**
   * The user sets the location, the orientation and the size of the text.
   * Use this field for setCreationMode().
   */
  public static final int THREE_CLICK = 1;

  private static final int DEFAULT_HANDLE_COUNT = 2;

  // cursors for the different edit operations
  public static Cursor cursorTranslating = new Cursor(Cursor.MOVE_CURSOR);
  public static Cursor cursorReshaping = new Cursor(Cursor.CROSSHAIR_CURSOR);
  public static Cursor[] cursorResizing = new Cursor[4];

  static {
    // The array index matches the edge index: 0 left, 1 right, 2 top, 3 bottom.
    cursorResizing[2] = new Cursor(Cursor.N_RESIZE_CURSOR);
    cursorResizing[3] = new Cursor(Cursor.S_RESIZE_CURSOR);
    cursorResizing[0] = new Cursor(Cursor.W_RESIZE_CURSOR);
    cursorResizing[1] = new Cursor(Cursor.E_RESIZE_CURSOR);
  }

  /**
   * The height of the initial default text.
   */
  private static int startTextHeight = 20;

  /**
   * The width of the initial default text.
   */
  private static int startLetterWidth = 20;

  private int margin = 0;
  private boolean filled = false;
  private boolean framed = false;
  private boolean framedWhenSelected = false;

  private int creationMode = ONE_CLICK;

  /**
   * This flag indicates if the painter should snap to invisible points.
   */
  private boolean snapToInvisiblePoints = false;

  /**
   * This flag indicates if the text may be fitted into the specified area.
   */
  private boolean fitTextInArea = false;

  private ILcdGXYPainterStyle fontStyle = TLcdGXYTextPainter.defaultLineStyle;
  private ILcdGXYPainterStyle frameStyle;
  private ILcdGXYPainterStyle fillStyle;

  private ILcdIcon snapIcon = new TLcdSymbol(2, 9, Color.magenta);

  private transient ILcdText textObject;

  private transient TextLayout2 textLayout = createTextLayout();
  /**
   * A temporary object allocated once to minimize expensive allocations.
   */
  private transient ILcd2DEditableText editableText;
  private transient TLcdXYBounds textBounds = new TLcdXYBounds();
  /**
   * Temporary points allocated once to minimize expensive allocations.
   */
  private transient TLcdXYZPoint tempModelPoint = new TLcdXYZPoint();
  private transient TLcdXYPoint tempWorldPoint = new TLcdXYPoint();
  private transient TLcdXYPoint tempViewPoint = new TLcdXYPoint();
  /**
   * The four corner slots follow the left-bottom, left-top, right-top, right-bottom order set by
   * computeLayout.
   */
  private transient int[] cornerXs = new int[1 << 2];
  private transient int[] cornerYs = new int[1 << 2];

  private TextLayout2 createTextLayout() {
    return new TransformedTextLayout();
  }

  /**
   * A single scratch text is reused for painting edit previews, so the model object is not changed
   * while the preview is painted. It is re-cloned when the text class or the location class
   * differs, because move2D and the setters need a compatible instance.
   */
  private ILcd2DEditableText toEditableText(ILcdText aText) {
    if (editableText == null || editableText.getClass() != aText.getClass()) {
      editableText = (ILcd2DEditableText) aText.clone();
    } else {
      if (editableText.getLocation().getClass() != aText.getLocation().getClass()) {
        editableText = (ILcd2DEditableText) aText.clone();
      } else {
        editableText.move2D(aText.getLocation());
        editableText.setCharacterHeight(aText.getCharacterHeight());
        editableText.setCharacterWidth(aText.getCharacterWidth());
        editableText.setHorizontalAlignment(aText.getHorizontalAlignment());
        editableText.setRotAngle(aText.getRotAngle());
        editableText.setTextString(aText.getTextString());
        editableText.setVerticalAlignment(aText.getVerticalAlignment());
      }
    }
    return editableText;
  }

  /**
   * Creates a new text painter.
   */
  public TLcdGXYTextPainter() {
    setDisplayName("Text");
  }

  /**
   * Sets a model object to the painter.
   */
  public void setObject(Object aObject) {
    textObject = (ILcdText) aObject;
  }

  /**
   * Gets the current model object.
   */
  public final Object getObject() {
    return textObject;
  }

  /**
   * Sets a new creation mode. Two modes are supported, ONE_CLICK and THREE_CLICK.
   * @see #ONE_CLICK
   * @see #THREE_CLICK
   */
  public void setCreationMode(int aCreationMode) {
    if (aCreationMode != creationMode) {
      if ((aCreationMode == THREE_CLICK) || (aCreationMode == ONE_CLICK)) {
        int old_creation_mode = creationMode;
        creationMode = aCreationMode;
        firePropertyChangeEvent(new PropertyChangeEvent(this, "creationMode",
                                                        new Integer(old_creation_mode),
                                                        new Integer(creationMode)));
      } else {
        sLogger.error("Creation mode should be either THREE_CLICK or ONE_CLICK");
      }
    }

  }

  /**
   * Sets the height of the initial default text.
   */
  public static void setStartTextHeight(int aStartTextHeight) {
    startTextHeight = aStartTextHeight;
  }

  /**
   * Sets the width of the initial default letter.
   */
  public static void setStartLetterWidth(int aStartLetterWidth) {
    startLetterWidth = aStartLetterWidth;
  }

  /**
   * Sets to draw the text with a frame.
   */
  public void setFramed(boolean aFramed) {
    if (framed != aFramed) {
      framed = aFramed;
      if (framed) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "framed", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "framed", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns <code>true</code> if the text is drawn with a frame.
   */
  public boolean isFramed() {
    return framed;
  }

  /**
   * Sets to draw the text with a frame if it is selected.
   */
  public void setFramedWhenSelected(boolean aFramedWhenSelected) {
    if (framedWhenSelected != aFramedWhenSelected) {
      framedWhenSelected = aFramedWhenSelected;
      if (framedWhenSelected) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "framedWhenSelected", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "framedWhenSelected", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns <code>true</code> if the text is drawn with a frame when it is selected.
   */
  public boolean isFramedWhenSelected() {
    return framedWhenSelected;
  }

  /**
   * Sets this painter to size this text so that it fits in the area specified by the model point. The default is
   * <code>false</code>.
   */
  public void setFitTextInArea(boolean aFitTextInArea) {
    if (fitTextInArea != aFitTextInArea) {
      fitTextInArea = aFitTextInArea;
      if (fitTextInArea) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "FitTextInArea", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "FitTextInArea", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns <code>true</code> if an area specified by the model point is used to size the text. Default value is
   * <code>false</code>.
   */
  public boolean isFitTextInArea() {
    return fitTextInArea;
  }

  /**
   * Sets to fill the area occupied by the text with a color.
   */
  public void setFilled(boolean aFilled) {
    if (filled != aFilled) {
      filled = aFilled;
      if (filled) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "filled", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "filled", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns <code>true</code> if the area occupied by the text is filled with a color.
   */
  public boolean isFilled() {
    return filled;
  }

  /**
   * Sets margin around text inside frame, default is 0.
   * Negative values are replaced by 0.
   */
  public void setMargin(int aMargin) {
    if (margin != aMargin) {
      int old_value = this.margin;
      // Negative margins are stored as 0.
      this.margin = (aMargin >= 0 ? aMargin : 0);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "margin", new Integer(old_value), new Integer(this.margin)));
    }
  }

  /**
   * Gets margin around text inside frame.
   */
  public int getMargin() {
    return margin;
  }

  /**
   * Sets if there should be a snap to invisible points.
   */
  public void setSnapToInvisiblePoints(boolean aSnapToInvisiblePoints) {
    if (snapToInvisiblePoints != aSnapToInvisiblePoints) {
      snapToInvisiblePoints = aSnapToInvisiblePoints;
      if (snapToInvisiblePoints) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns whether the painter snaps to invisible points.
   */
  public boolean isSnapToInvisiblePoints() {
    return snapToInvisiblePoints;
  }

  /**
   * Sets a style for text rendering.
   */
  public void setFontStyle(ILcdGXYPainterStyle aFontStyle) {
    // A change is fired when the reference changes or the old style is not equal to the new one.
    if ((this.fontStyle != aFontStyle) || ((this.fontStyle != null) && (!this.fontStyle.equals(aFontStyle)))) {
      Object old_font_style = this.fontStyle;
      this.fontStyle = aFontStyle;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "fontStyle", old_font_style, fontStyle));
    }
  }

  /**
   * Returns the current style for text rendering.
   */
  public ILcdGXYPainterStyle getFontStyle() {
    return fontStyle;
  }

  /**
   * Sets a style at which the text frame is drawn.
   */
  public void setFrameStyle(ILcdGXYPainterStyle aFrameStyle) {
    if ((this.frameStyle != aFrameStyle) || ((this.frameStyle != null) && (!this.frameStyle.equals(aFrameStyle)))) {
      Object old_value = this.frameStyle;
      this.frameStyle = aFrameStyle;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "frameStyle", old_value, frameStyle));
    }
  }

  /**
   * Gets the painter style for the text frame.
   */
  public ILcdGXYPainterStyle getFrameStyle() {
    return frameStyle;
  }

  /**
   * Sets a painter style for the text fill.
   */
  public void setFillStyle(ILcdGXYPainterStyle aFillStyle) {
    if ((this.fillStyle != aFillStyle) || ((this.fillStyle != null) && (!this.fillStyle.equals(aFillStyle)))) {
      Object old_fill_style = this.fillStyle;
      this.fillStyle = aFillStyle;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "fillStyle", old_fill_style, fillStyle));
    }
  }

  /**
   * Gets the style for the text fill.
   */
  public ILcdGXYPainterStyle getFillStyle() {
    return fillStyle;
  }

  /**
   * Sets the icon to be used when snapping occurs.
   */
  public void setSnapIcon(ILcdIcon aSnapIcon) {
    // A change is fired when the icon changes from or to null, or when the old icon differs by
    // equals.
    if ((snapIcon != null && !snapIcon.equals(aSnapIcon)) || (snapIcon == null && aSnapIcon != null)) {
      ILcdIcon old_snap_icon = this.snapIcon;
      this.snapIcon = aSnapIcon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", old_snap_icon, this.snapIcon));
    }
  }

  /**
   * Gets the icon used to display the snapping position.
   */
  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Sets the Graphics settings required for the font style.
   */
  protected void setupGraphicsForText(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (fontStyle != null) {
      fontStyle.setupGraphics(aGraphics, textObject, aRenderMode, aGXYContext);
    }
  }

  /**
   * Sets the Graphics settings required for the frame.
   */
  protected void setupGraphicsForFrame(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (frameStyle != null) {
      frameStyle.setupGraphics(aGraphics, textObject, aRenderMode, aGXYContext);
    }
  }

  /**
   * Sets the Graphics settings required for the fill color.
   */
  protected void setupGraphicsForFill(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (fillStyle != null) {
      fillStyle.setupGraphics(aGraphics, textObject, aRenderMode, aGXYContext);
    }
  }

  /**
   * Returns a cursor appropriate to represent the object in the given mode, or null if the
   * object is not touched.
   * @see #isTouched
   */
  public Cursor getCursor(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (!isTouched(aGraphics, aRenderMode, aGXYContext)) {
      return null;
    }
    ILcdText text = (ILcdText) getObject();
    try {
      setupGraphicsForText(aGraphics, aRenderMode, aGXYContext); // Make sure that the labels are computed in the right font.
      if (!textLayout.computeLabelBounds(text, margin, aGraphics, aGXYContext, cornerXs, cornerYs)) {
        return null;
      }
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }

    int mouse_x = aGXYContext.getX() - aGXYContext.getDeltaX();
    int mouse_y = aGXYContext.getY() - aGXYContext.getDeltaY();
    // The handle sensitivity is used for corners and the plain sensitivity for edges.
    int sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize());
    int sensitivityH = TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, aGXYContext.getGXYPen().getHotPointSize());
    int touched_corner_index = findTouchedCorner(mouse_x, mouse_y, sensitivityH, cornerXs, cornerYs);

    int hor_alignment = text.getHorizontalAlignment();
    int ver_alignment = text.getVerticalAlignment();
    // The cursor choice follows the same priority as handleEdit: an active corner, then
    // translation, then an active edge.
    if (textLayout.allowsReshape() && touched_corner_index != -1 && isCornerHandleActive(touched_corner_index, hor_alignment, ver_alignment)) {
      return cursorReshaping;
    } else if (textLayout.allowsTranslation() && ((aRenderMode & 0x40) != 0)) {
      return cursorTranslating;
    } else if (canResize(text) && ((aRenderMode & 0x80) != 0)) {
      int touched_edge = findTouchedEdge(mouse_x, mouse_y, sensitivity, cornerXs, cornerYs);
      if (touched_edge != -1 && isEdgeHandleActive(touched_edge, text.getHorizontalAlignment(), text.getVerticalAlignment())) {
        return cursorResizing[touched_edge];
      }
    }
    return null;
  }

  /**
   * Gets the bounds of the text.
   */
  public void boundsSFCT(Graphics aGraphics, int aRenderMode,
                         ILcdGXYContext aGXYContext,
                         ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    computeBounds(aGraphics, aRenderMode, aGXYContext, aBoundsSFCT, cornerXs, cornerYs);
  }

  /**
   * Computes the view XY bounds of the object. It will also fill out the label corner points array.
   *
   * @param aGraphics      the graphics context to measure the text rendering of the text string.
   * @param aRenderMode    the render mode for the text.
   * @param aGXYContext    the context of the view.
   * @param aBoundsSFCT    the view XY bounds of the text rendering to fill out.
   * @param aLabelCornersXSFCT the x view coordinates of the label corners.
   * @param aLabelCornersYSFCT the y view coordinates of the label corners.
   *
   * @throws TLcdNoBoundsException in case the bounds are not available.
   */
  private void computeBounds(Graphics aGraphics, int aRenderMode,
                             ILcdGXYContext aGXYContext,
                             ILcd2DEditableBounds aBoundsSFCT,
                             int[] aLabelCornersXSFCT,
                             int[] aLabelCornersYSFCT) throws TLcdNoBoundsException {
    ILcdText text = (ILcdText) getObject();
    // An empty or null string has no bounds. The shared exception instance avoids an allocation on
    // each call.
    if (text.getTextString() == null || text.getTextString().length() == 0) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    if ((aRenderMode & 0x100) != 0) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    // supports editing ?
    if (((aRenderMode & 0x80) != 0) || ((aRenderMode & 0x40) != 0)) {
      if (text instanceof ILcd2DEditableText) { // convert to editable object
        text = editTextAt(aGraphics, aRenderMode, aGXYContext, text);
      }
    }
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    try {
      setupGraphicsForText(aGraphics, aRenderMode, aGXYContext); // Make sure that the labels are computed in the right font.
      if (!textLayout.computeLabelBounds(text, margin, aGraphics, aGXYContext, aLabelCornersXSFCT, aLabelCornersYSFCT)) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
    } catch (TLcdOutOfBoundsException e) {
      // Projection problem. Throw no bounds instead.
      throw new TLcdNoBoundsException(this.toString(), e);
    }
    int min_x = aLabelCornersXSFCT[0];
    int min_y = aLabelCornersYSFCT[0];
    int max_x = aLabelCornersXSFCT[0];
    int max_y = aLabelCornersYSFCT[0];
    for (int i = 1; i < aLabelCornersXSFCT.length; i++) {
      min_x = Math.min(min_x, aLabelCornersXSFCT[i]);
      min_y = Math.min(min_y, aLabelCornersYSFCT[i]);
      max_x = Math.max(max_x, aLabelCornersXSFCT[i]);
      max_y = Math.max(max_y, aLabelCornersYSFCT[i]);
    }
    // include the size of the handles
    int d = pen.getHotPointSize();
    // The bounds are grown by the hot point size so that corner handles fit inside. For example,
    // corners spanning x from 10 to 60 with d = 3 give x = 7 and width 56.
    aBoundsSFCT.move2D(min_x - d, min_y - d);
    aBoundsSFCT.setHeight(max_y - min_y + 2 * d);
    aBoundsSFCT.setWidth(max_x - min_x + 2 * d);

  }

  /**
   * Returns whether the mouse location of the context touches the painted or selected representation of the object.
   *
   * @param aGraphics      the graphics context to measure the text rendering of the text string.
   * @param aRenderMode    the render mode for the text.
   * @param aGXYContext    the context of the view.
   *
   * @see #paint(Graphics, int, ILcdGXYContext)
   */
  public boolean isTouched(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    try {
      computeBounds(aGraphics, aRenderMode, aGXYContext, textBounds, cornerXs, cornerYs);
    } catch (TLcdNoBoundsException ex) {
      return false;
    }
    int mouse_x = aGXYContext.getX() - aGXYContext.getDeltaX();
    int mouse_y = aGXYContext.getY() - aGXYContext.getDeltaY();
    int sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize());
    int sensitivityH = TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, aGXYContext.getGXYPen().getHotPointSize());
    ILcd2DEditableBounds bounds = textBounds.cloneAs2DEditableBounds();
    // The bounds already include the hot point size on each side, so they are grown only by the
    // extra handle sensitivity. For example, hot point 3 and sensitivity 5 widen each side by 2
    // px.
    int delta = sensitivityH - aGXYContext.getGXYPen().getHotPointSize();
    bounds.translate2D(-delta, -delta);
    double width = bounds.getWidth() + (2 * delta);
    double height = bounds.getHeight() + (2 * delta);
    bounds.setWidth(width);
    bounds.setHeight(height);
    if (!bounds.contains2D(mouse_x, mouse_y)) {
      return false;
    }
    // With bit 2 set a hit on any corner handle counts, even outside the polygon.
    if (((aRenderMode & 2) != 0)
        && findTouchedCorner(mouse_x, mouse_y, sensitivityH, cornerXs, cornerYs) != -1) {
      return true;
    }
    if ((aRenderMode & 1) != 0) {
      if (findTouchedEdge(mouse_x, mouse_y, sensitivity, cornerXs, cornerYs) != -1) {
        return true;
      }
      // The rotated label is tested as a polygon, since the axis-aligned bounds only prefilter the
      // hit.
      Polygon polygon = new Polygon(cornerXs, cornerYs, 4);
      int x = mouse_x - sensitivity;
      int y = mouse_y - sensitivity;
      int size = 2 * sensitivity;
      return polygon.intersects(x, y, size, size);
    }
    return false;
  }

  /**
   * Returns true if the mouse cursor (mouse_x, mouse_y) is near the line
   * segment P1-P2.
   */
  private boolean isNearSegment(Point aP1,
                                Point aP2,
                                int aMouseX,
                                int aMouseY,
                                int aSensitivity) {
    return TLcdCartesian.rectangleContains2D(aMouseX, aMouseY, aP1.x, aP1.y, aP2.x, aP2.y, 2 * aSensitivity);
  }

  /**
   * Returns true if the mouse cursor (mouse_x, mouse_y) is near the point
   * (target_x, target_y)
   */
  private boolean isNearPoint(int aTargetX,
                              int aTargetY,
                              int aMouseX,
                              int aMouseY,
                              int aSensitivity) {
    return (aMouseX >= (aTargetX - aSensitivity)) && (aMouseY >= (aTargetY - aSensitivity)) &&
           (aMouseX <= (aTargetX + aSensitivity)) && (aMouseY <= (aTargetY + aSensitivity));
  }

  /**
   * Returns true if the given alignment indicates that the given corner point can be manipulated.
   */
  private boolean isCornerHandleActive(int aCornerPoint, int aHorizontalAlignment, int aVerticalAlignment) {
    // The corner that coincides with the alignment anchor stays fixed, so it is inactive. For
    // example, alignment 0/2 puts the anchor at the left-bottom corner.
    switch (aCornerPoint) {
      case LEFT_BOTTOM:
        return aHorizontalAlignment != 0 || aVerticalAlignment != 2;
      case LEFT_TOP:
        return aHorizontalAlignment != 0 || aVerticalAlignment != 0;
      case RIGHT_TOP:
        return aHorizontalAlignment != 2 || aVerticalAlignment != 0;
      case RIGHT_BOTTOM:
        return aHorizontalAlignment != 2 || aVerticalAlignment != 2;
      default:
        return false;
    }
  }

  /**
   * Returns true if the given alignment indicates that the given edge can be manipulated.
   */
  private boolean isEdgeHandleActive(int aEdge, int aHorizontalAlignment, int aVerticalAlignment) {
    // An edge lying on the horizontal or vertical anchor cannot be dragged. For example, the left
    // edge (0) is inactive for left alignment 0.
    switch (aEdge) {
      case HANDLE_INDEX_ZERO:
        return aHorizontalAlignment != 0;
      case HANDLE_INDEX_ONE:
        return aHorizontalAlignment != 2;
      case HANDLE_INDEX_TWO:
        return aVerticalAlignment != 0;
      case HANDLE_INDEX_THREE:
        return aVerticalAlignment != 2;
      default:
        return false;
    }
  }

  /**
   * Returns -1 if no edge is touched, otherwise the index of the touched edge:
   * 0 for the left edge, 1 for the right edge, 2 for the top edge and 3 for the bottom edge.
   */
  private int findTouchedEdge(int aMouseX, int aMouseY, int aSensitivity,
                              int[] aViewLabelBoundsX,
                              int[] aViewLabelBoundsY) {
    Point lb = new Point(aViewLabelBoundsX[0], aViewLabelBoundsY[0]);
    Point lt = new Point(aViewLabelBoundsX[1], aViewLabelBoundsY[1]);
    Point rt = new Point(aViewLabelBoundsX[2], aViewLabelBoundsY[2]);
    Point rb = new Point(aViewLabelBoundsX[3], aViewLabelBoundsY[3]);
    // The top and bottom edges are tested before the right and left ones, so near a corner a
    // vertical resize wins.
    if (isNearSegment(lt, rt, aMouseX, aMouseY, aSensitivity)) {
      return HANDLE_INDEX_TWO;
    } else if (isNearSegment(lb, rb, aMouseX, aMouseY, aSensitivity)) {
      return HANDLE_INDEX_THREE;
    } else if (isNearSegment(rt, rb, aMouseX, aMouseY, aSensitivity)) {
      return HANDLE_INDEX_ONE;
    } else if (isNearSegment(lt, lb, aMouseX, aMouseY, aSensitivity)) {
      return HANDLE_INDEX_ZERO;
    } else {
      return -1;
    }
  }

  /**
   * Returns -1 if no corner point is touched, otherwise, return [0-3] corresponding
   * to drawPolygon(left_bottom, left_top, right_top, and right_bottom) order
   */
  private int findTouchedCorner(int aMouseX,
                                int aMouseY,
                                int aSensitivity,
                                int[] aCornerPointX,
                                int[] aCornerPointY) {
    for (int i = 0; i < aCornerPointX.length; i++) {
      if (isNearPoint(aCornerPointX[i], aCornerPointY[i], aMouseX, aMouseY, aSensitivity)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Paints the object by using the specified Graphics context in the given render mode.
   *
   * @see #isTouched
   */
  public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    ILcdText text = (ILcdText) getObject();
    if (text.getTextString() == null || text.getTextString().length() == 0) {
      return;
    }

    try {
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      // While editing, the text is painted with the pending edit applied to the scratch copy. The
      // model object is left unchanged.
      if (((aRenderMode & 0x80) != 0) || ((aRenderMode & 0x40) != 0) || ((aRenderMode & 0x100) != 0)) {
        // Editing
        if (text instanceof ILcd2DEditableText) {
          text = editTextAt(aGraphics, aRenderMode, aGXYContext, text);
        }
      }

      setupGraphicsForText(aGraphics, aRenderMode, aGXYContext); // Make sure that the labels are computed in the right font.
      if (!textLayout.computeLabelBounds(text, margin, aGraphics, aGXYContext, cornerXs, cornerYs)) {
        return;
      }
      if ((aRenderMode & 1) != 0) {
        if (isFilled()) {
          setupGraphicsForFill(aGraphics, aRenderMode, aGXYContext);
          aGraphics.fillPolygon(cornerXs, cornerYs, 4);
        }
        if (isFramed() || ((aRenderMode & 0x20) != 0) && isFramedWhenSelected()) {
          setupGraphicsForFrame(aGraphics, aRenderMode, aGXYContext);
          aGraphics.drawPolygon(cornerXs, cornerYs, 4);
        }

        // The font setup is repeated because the fill and frame styles may have changed the
        // graphics colour or stroke.
        setupGraphicsForText(aGraphics, aRenderMode, aGXYContext); // Make sure that the labels are computed in the right font.
        textLayout.paintText(aGraphics);
      }

      // draw the corner handles
      if (textLayout.allowsReshape()) {
        if (((aRenderMode & 2) != 0) || ((aRenderMode & 0x100) != 0)) {
          for (int i = 0; i < cornerXs.length; i++) {
            // The handle at the anchor corner is not drawn, because isCornerHandleActive rejects
            // it.
            if (isCornerHandleActive(i, textObject.getHorizontalAlignment(), textObject.getVerticalAlignment())) {
              pen.drawHotPoint(cornerXs[i], cornerYs[i], aGraphics);
            }
          }
        }
      }
    }
    catch (TLcdOutOfBoundsException e) {
      // Projection problem. Don't paint.
    } catch (RuntimeException ex) {
      sLogger.error("paint: text[" + textObject + "]: " + ex);
    }

  }

  public ILcdGXYEditor getGXYEditor(Object aObject) {
    if (aObject != getObject()) {
      setObject(aObject);
    }
    return this;
  }

  public int getCreationClickCount() {
    // Mode 2 also creates the text with a single click.
    if (creationMode == THREE_CLICK) {
      return 3;
    } else if (creationMode == ONE_CLICK || creationMode == 2) {
      return 1;
    } else {
      return 3;
    }
  }

  /**
   * Returns an editable copy of the given text to which the current edit operation is applied.
   */
  private ILcdText editTextAt(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcdText aText) {
    // The preview edit runs on the scratch copy with string changes disabled, so painting never
    // opens a dialog or alters the model.
    ILcd2DEditableText editable_text = toEditableText(aText);
    editText(aGraphics, TLinGXYPainterUtil.paintModeToEditMode(aRenderMode), aGXYContext, editable_text, false);
    return editable_text;
  }

  /**
   * Handles editing of the object.
   */
  public boolean edit(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    return getObject() instanceof ILcd2DEditableText &&
           editText(aGraphics, aRenderMode, aGXYContext, (ILcd2DEditableText) getObject(), true);
  }


  /**
   * Lets the user edit the given text.
   * The method returns true if the text has been modified.
   */
  private boolean editText(Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext, ILcd2DEditableText aText, boolean aCanChangeTextString) {
    boolean changed;
    try {
      changed = handleEdit(aGraphics, aEditMode, aGXYContext, aText, aCanChangeTextString);
    } catch (TLcdOutOfBoundsException e) {
      // Projection problem. Just unset changed (and skip clearing the cache).
      changed = false;
    }
    // Texts that cache derived data must drop the cache after any successful change.
    if (changed && aText instanceof ILcdCache) {
      ILcdCache cache = (ILcdCache) aText;
      cache.clearCache();
    }
    return changed;
  }

  /**
   * Handles the main edit of the text
   * */
  private boolean handleEdit(Graphics aGraphics, int aEditMode, ILcdGXYContext aContext, ILcd2DEditableText aText, boolean aCanChangeTextString) throws TLcdOutOfBoundsException {
    ILcdGXYPen pen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aContext.getGXYViewXYWorldTransformation();
    // If bit 0x200, 0x100 or 0x400 is set in the edit mode, the call is a creation step. Otherwise
    // it edits an existing text.
    if (((aEditMode & 0x200) == 0) &&
        ((aEditMode & 0x100) == 0) &&
        ((aEditMode & 0x400) == 0)) {
      setupGraphicsForText(aGraphics, aEditMode, aContext); // Make sure that the labels are computed in the right font.
      if (!textLayout.computeLabelBounds(aText, margin, aGraphics, aContext, cornerXs, cornerYs)) {
        return false;
      }
      int mouse_x = aContext.getX() - aContext.getDeltaX();
      int mouse_y = aContext.getY() - aContext.getDeltaY();

      int touched_corner_point = findTouchedCorner(mouse_x, mouse_y, TLinGXYPainterUtil.getSensitivityForHandles(aContext, pen.getHotPointSize()), cornerXs, cornerYs);

      // A drag that starts on a corner handle never translates the text, so the corner
      // rotate/scale takes priority over moving.
      if (textLayout.allowsTranslation() && ((aEditMode & 0x40) != 0) && touched_corner_point == -1) {
        //Move the text
        return dragText(aContext, mwt, vwt, aGraphics, aText, touched_corner_point);
      }

      // it was not moving so it should be rotating or resizing

      boolean changed = false;

      int hor_alignment = aText.getHorizontalAlignment();
      int ver_alignment = aText.getVerticalAlignment();

      if (textLayout.allowsReshape() && (touched_corner_point != -1) && isCornerHandleActive(touched_corner_point, hor_alignment, ver_alignment)) {
        //Rotate and scale
        changed = rotateAndScaleFromCorner(aContext, aText, cornerXs, cornerYs, touched_corner_point, aGraphics);
      }
      // If a change has occurred we should not treat resizing
      if (!changed && (aEditMode & 0x80) != 0) {
        int touched_edge = findTouchedEdge(mouse_x, mouse_y, TLinGXYPainterUtil.getSensitivity(aContext, pen.getHotPointSize()), cornerXs, cornerYs);
        if (canResize(aText) && (touched_edge != -1) && isEdgeHandleActive(touched_edge, hor_alignment, ver_alignment)) {
          //Resize
          return resizeFromEdge(aContext, aText, touched_edge, cornerXs, cornerYs, aGraphics);
        } else {
          // Determine if the text must be edited using the string dialog if the mouse cursor is in the frame.
          if (aCanChangeTextString && new Polygon(cornerXs, cornerYs, 4).contains(mouse_x, mouse_y)) {
            return editTextString(aContext, aText);
          }
        }

      }
      return changed;
    } else {
      //create the text
      return placeNewText(aGraphics, aEditMode, aContext, vwt, mwt, aEditMode, aText);
    }
  }

  /**
   * Lets the user enter a new text string.
   */
  private boolean editTextString(ILcdGXYContext aGXYContext, ILcd2DEditableText aText) {
    getText(aGXYContext, aText);
    return true;
  }

  /**
   * Predicate to test the capability of scaling a text object.
   */
  private boolean canResize(ILcdText aText) {
    return textLayout.allowsResize() &&
           aText.getCharacterWidth() > 0.0 &&
           aText.getCharacterHeight() > 0.0;
  }

  /**
   * Sets the size of the text.
   */
  private boolean resizeFromEdge(ILcdGXYContext aGXYContext,
                                 ILcd2DEditableText aText,
                                 int aEdge,
                                 int[] aViewLabelBoundsX,
                                 int[] aViewLabelBoundsY, Graphics aGraphics) {
    switch (aEdge) {
      case HANDLE_INDEX_ZERO:
      case HANDLE_INDEX_ONE:
        return resizeWidthFromEdge(aGXYContext, aText, aEdge, aViewLabelBoundsX, aViewLabelBoundsY, aGraphics);
      case HANDLE_INDEX_TWO:
      case HANDLE_INDEX_THREE:
        return resizeHeightFromEdge(aGXYContext, aText, aEdge, aViewLabelBoundsX, aViewLabelBoundsY, aGraphics);
      default:
        return false;
    }
  }

  private boolean resizeWidthFromEdge(ILcdGXYContext aGXYContext,
                                      ILcd2DEditableText aText,
                                      int aEdge,
                                      int[] aViewLabelBoundsX,
                                      int[] aViewLabelBoundsY, Graphics aGraphics) {

    /**
     *  Determine the fixed edge based on the alignment
     */
    double fixed_edge_bottom_x;
    double fixed_edge_bottom_y;
    double fixed_edge_top_x;
    double fixed_edge_top_y;

    // The fixed edge is the one at the horizontal anchor: the centre line for alignment 1, the
    // right edge for 2 and the left edge otherwise. The scale is the new distance from this edge
    // over the old one.
    int adjustment = aText.getHorizontalAlignment();
    switch (adjustment) {
      case 1:
        fixed_edge_bottom_x = (aViewLabelBoundsX[RIGHT_BOTTOM] + aViewLabelBoundsX[LEFT_BOTTOM]) / 2.0;
        fixed_edge_bottom_y = (aViewLabelBoundsY[RIGHT_BOTTOM] + aViewLabelBoundsY[LEFT_BOTTOM]) / 2.0;
        fixed_edge_top_x = (aViewLabelBoundsX[RIGHT_TOP] + aViewLabelBoundsX[LEFT_TOP]) / 2.0;
        fixed_edge_top_y = (aViewLabelBoundsY[RIGHT_TOP] + aViewLabelBoundsY[LEFT_TOP]) / 2.0;
        break;
      case 2:
        fixed_edge_bottom_x = aViewLabelBoundsX[RIGHT_BOTTOM];
        fixed_edge_bottom_y = aViewLabelBoundsY[RIGHT_BOTTOM];
        fixed_edge_top_x = aViewLabelBoundsX[RIGHT_TOP];
        fixed_edge_top_y = aViewLabelBoundsY[RIGHT_TOP];
        break;
      default:
        fixed_edge_bottom_x = aViewLabelBoundsX[LEFT_BOTTOM];
        fixed_edge_bottom_y = aViewLabelBoundsY[LEFT_BOTTOM];
        fixed_edge_top_x = aViewLabelBoundsX[LEFT_TOP];
        fixed_edge_top_y = aViewLabelBoundsY[LEFT_TOP];
        break;
    }

    int resize_edge_bottom_index;
    if (aEdge == HANDLE_INDEX_ZERO) {
      resize_edge_bottom_index = LEFT_BOTTOM;
    } else {
      resize_edge_bottom_index = RIGHT_BOTTOM;
    }
    /**
     * Determine the distance to the fixed edge
     */
    double old_dist = TLcdCartesian.distance2D(
        fixed_edge_bottom_x, fixed_edge_bottom_y,
        aViewLabelBoundsX[resize_edge_bottom_index], aViewLabelBoundsY[resize_edge_bottom_index]);
    double new_dist = TLcdCartesian.closestPointOnLineSegment(
        fixed_edge_bottom_x, fixed_edge_bottom_y,
        fixed_edge_top_x, fixed_edge_top_y,
        aGXYContext.getX(), aGXYContext.getY(),
        tempWorldPoint);

    if (!((new_dist > 0.0) && (aText.getCharacterHeight() > 0.0) && (aText.getCharacterWidth() > 0.0))) {
      return false;
    }

    double scale = new_dist / old_dist;

    // Find the actual width of the text without margin
    int dX = aViewLabelBoundsX[RIGHT_BOTTOM] - aViewLabelBoundsX[LEFT_BOTTOM];
    int dY = aViewLabelBoundsY[RIGHT_BOTTOM] - aViewLabelBoundsY[LEFT_BOTTOM];
    double old_width = Math.sqrt((dX * dX) + (dY * dY));
    double new_width = scale * old_width;

    // Margins are excluded so that the character width follows the glyph span only. The absolute
    // value keeps the size positive when the drag crosses the margin.
    double old_width_no_margin = old_width - 2 * margin;
    double new_width_no_margin = new_width - 2 * margin;
    scale = Math.abs(new_width_no_margin / old_width_no_margin);
    //set the characterWidth & check that the text still fits after resizing
    if (scale != 0.0) {
      double widthToRestore = aText.getCharacterWidth();
      aText.setCharacterWidth(scale * aText.getCharacterWidth());
      // test if the new layout fits.
      if (!layoutFits(aGXYContext, aText, aGraphics)) {
        aText.setCharacterWidth(widthToRestore);
        return false;
      }
    }
    return true;
  }

  private boolean resizeHeightFromEdge(ILcdGXYContext aGXYContext,
                                       ILcd2DEditableText aText,
                                       int aEdge,
                                       int[] aViewLabelBoundsX,
                                       int[] aViewLabelBoundsY, Graphics aGraphics) {

    double fixed_edge_left_x;
    double fixed_edge_left_y;
    double fixed_edge_right_x;
    double fixed_edge_right_y;

    // The fixed edge is the one at the vertical anchor: the top for 0, the middle for 1 and the
    // bottom otherwise.
    int adjustment = aText.getVerticalAlignment();
    switch (adjustment) {
      case 0:
        fixed_edge_left_x = aViewLabelBoundsX[LEFT_TOP];
        fixed_edge_left_y = aViewLabelBoundsY[LEFT_TOP];
        fixed_edge_right_x = aViewLabelBoundsX[RIGHT_TOP];
        fixed_edge_right_y = aViewLabelBoundsY[RIGHT_TOP];
        break;
      case 1:
        fixed_edge_left_x = (aViewLabelBoundsX[LEFT_TOP] + aViewLabelBoundsX[LEFT_BOTTOM]) / 2.0;
        fixed_edge_left_y = (aViewLabelBoundsY[LEFT_TOP] + aViewLabelBoundsY[LEFT_BOTTOM]) / 2.0;
        fixed_edge_right_x = (aViewLabelBoundsX[RIGHT_TOP] + aViewLabelBoundsX[RIGHT_BOTTOM]) / 2.0;
        fixed_edge_right_y = (aViewLabelBoundsY[RIGHT_TOP] + aViewLabelBoundsY[RIGHT_BOTTOM]) / 2.0;
        break;
      default:
        fixed_edge_left_x = aViewLabelBoundsX[LEFT_BOTTOM];
        fixed_edge_left_y = aViewLabelBoundsY[LEFT_BOTTOM];
        fixed_edge_right_x = aViewLabelBoundsX[RIGHT_BOTTOM];
        fixed_edge_right_y = aViewLabelBoundsY[RIGHT_BOTTOM];
        break;
    }

    int resize_edge_left_index;
    if (aEdge == HANDLE_INDEX_TWO) {
      resize_edge_left_index = LEFT_TOP;
    } else {
      resize_edge_left_index = LEFT_BOTTOM;
    }
    double old_dist = TLcdCartesian.distance2D(
        fixed_edge_left_x, fixed_edge_left_y,
        aViewLabelBoundsX[resize_edge_left_index], aViewLabelBoundsY[resize_edge_left_index]);
    double new_dist = TLcdCartesian.closestPointOnLineSegment(
        fixed_edge_left_x, fixed_edge_left_y,
        fixed_edge_right_x, fixed_edge_right_y,
        aGXYContext.getX(), aGXYContext.getY(),
        tempWorldPoint);

    if (!((new_dist > 0.0) && (aText.getCharacterHeight() > 0.0) && (aText.getCharacterWidth() > 0.0))) {
      return false;
    }

    double scale = new_dist / old_dist;

    // Find the actual height of the text without margin
    int dX = aViewLabelBoundsX[LEFT_BOTTOM] - aViewLabelBoundsX[LEFT_TOP];
    int dY = aViewLabelBoundsY[LEFT_BOTTOM] - aViewLabelBoundsY[LEFT_TOP];
    double old_width = Math.sqrt((dX * dX) + (dY * dY));
    double new_width = scale * old_width;

    double old_width_no_margin = old_width - 2 * margin;
    double new_width_no_margin = new_width - 2 * margin;
    scale = Math.abs(new_width_no_margin / old_width_no_margin);
    //set the characterHeight & check that the text still fits after resizing
    if (scale != 0.0) {
      double heightToRestore = aText.getCharacterHeight();
      aText.setCharacterHeight(scale * aText.getCharacterHeight());
      // test if the new layout fits.
      if (!layoutFits(aGXYContext, aText, aGraphics)) {
        aText.setCharacterHeight(heightToRestore);
        return false;
      }
    }
    return true;
  }

  /**
   * rotate and scale the label from the corner point that is dragged
   */
  private boolean rotateAndScaleFromCorner(ILcdGXYContext aGXYContext,
                                           ILcd2DEditableText aText,
                                           int[] aViewLabelBoundsX,
                                           int[] aViewLabelBoundsY,
                                           int aCornerPoint,
                                           Graphics aGraphics) {

    // remember the current values to restore them if the new layout does not fit
    double widthToRestore = aText.getCharacterWidth();
    double heightToRestore = aText.getCharacterHeight();
    double rotationToRestore = aText.getRotAngle();

    // determine the editing points from the edges based on alignment
    final double edge_bottom_x, edge_bottom_y;
    final double edge_top_x, edge_top_y;
    switch (aText.getHorizontalAlignment()) {
      case 0:
      default:
        edge_bottom_x = aViewLabelBoundsX[LEFT_BOTTOM];
        edge_bottom_y = aViewLabelBoundsY[LEFT_BOTTOM];
        edge_top_x = aViewLabelBoundsX[LEFT_TOP];
        edge_top_y = aViewLabelBoundsY[LEFT_TOP];
        break;
      case 1:
        edge_bottom_x = (aViewLabelBoundsX[RIGHT_BOTTOM] + aViewLabelBoundsX[LEFT_BOTTOM]) / 2.0;
        edge_bottom_y = (aViewLabelBoundsY[RIGHT_BOTTOM] + aViewLabelBoundsY[LEFT_BOTTOM]) / 2.0;
        edge_top_x = (aViewLabelBoundsX[RIGHT_TOP] + aViewLabelBoundsX[LEFT_TOP]) / 2.0;
        edge_top_y = (aViewLabelBoundsY[RIGHT_TOP] + aViewLabelBoundsY[LEFT_TOP]) / 2.0;
        break;
      case 2:
        edge_bottom_x = aViewLabelBoundsX[RIGHT_BOTTOM];
        edge_bottom_y = aViewLabelBoundsY[RIGHT_BOTTOM];
        edge_top_x = aViewLabelBoundsX[RIGHT_TOP];
        edge_top_y = aViewLabelBoundsY[RIGHT_TOP];
    }

    // determine the scaling center
    final double anchor_x;
    final double anchor_y;
    switch (aText.getVerticalAlignment()) {
      case 0:
        anchor_x = edge_top_x;
        anchor_y = edge_top_y;
        break;
      case 1:
        anchor_x = (edge_top_x + edge_bottom_x) / 2.0;
        anchor_y = (edge_top_y + edge_bottom_y) / 2.0;
        break;
      default:
        anchor_x = edge_bottom_x;
        anchor_y = edge_bottom_y;
        break;
    }

    // calculate start distance and angle
    double delta_x = aViewLabelBoundsX[aCornerPoint] - anchor_x;
    double delta_y = aViewLabelBoundsY[aCornerPoint] - anchor_y;
    double old_dist = Math.sqrt((delta_x * delta_x) + (delta_y * delta_y));
    // 180.0 / Math.PI
    double old_angle = TLcdConstant.RAD2DEG * Math.atan2(delta_y, delta_x);

    // adjust for last view delta to determine drag point at corner handle
    delta_x += aGXYContext.getDeltaX();
    delta_y += aGXYContext.getDeltaY();
    // calculate final distance and angle
    double new_dist = Math.sqrt((delta_x * delta_x) + (delta_y * delta_y));
    double new_angle = TLcdConstant.RAD2DEG * Math.atan2(delta_y, delta_x);

    // View y grows downward, so a view angle increase turns clockwise on screen. The angle change
    // is therefore subtracted from the counterclockwise model angle.
    aText.setRotAngle(aText.getRotAngle() - (new_angle - old_angle));

    // calculate scale factor
    double dist_scale = new_dist / old_dist;
    // set character height and width

    if (!(aText.getCharacterHeight() > 0.0 &&
          aText.getCharacterWidth() > 0.0)) {
      return true;
    }
    // find the actual character width with no margin
    int dX = aViewLabelBoundsX[RIGHT_BOTTOM] - aViewLabelBoundsX[LEFT_BOTTOM];
    int dY = aViewLabelBoundsY[RIGHT_BOTTOM] - aViewLabelBoundsY[LEFT_BOTTOM];
    double old_width = Math.sqrt((dX * dX) + (dY * dY));
    double new_width = dist_scale * old_width;
    // Only the glyph part is scaled, not the margin. For example, a 40 px frame with margin 5
    // dragged to 1.5x is 60 px; the inner width goes from 30 to 50, so the character width scales
    // by about 1.67.
    double old_width_no_margin = old_width - 2 * margin;
    double new_width_no_margin = new_width - 2 * margin;

    // set the width
    double scale = Math.abs(new_width_no_margin / old_width_no_margin);
    if (scale != 0.0) {
      aText.setCharacterWidth(scale * aText.getCharacterWidth());
    }

    // find the actual character height with no margin
    dX = aViewLabelBoundsX[RIGHT_TOP] - aViewLabelBoundsX[RIGHT_BOTTOM];
    dY = aViewLabelBoundsY[RIGHT_TOP] - aViewLabelBoundsY[RIGHT_BOTTOM];
    double old_height = Math.sqrt((dX * dX) + (dY * dY));
    double new_height = dist_scale * old_height;
    double old_height_no_margin = old_height - 2 * margin;
    double new_height_no_margin = new_height - 2 * margin;

    // set the height
    scale = Math.abs(new_height_no_margin / old_height_no_margin);
    if (scale != 0.0) {
      aText.setCharacterHeight(scale * aText.getCharacterHeight());
    }

    // test if the new layout fits.
    if (!layoutFits(aGXYContext, aText, aGraphics)) {
      aText.setCharacterWidth(widthToRestore);
      aText.setCharacterHeight(heightToRestore);
      aText.setRotAngle(rotationToRestore);
      return false;
    }
    return true;
  }

  /**
   * This method allows to update the model point according to the view drag location.
   */
  private boolean dragText(ILcdGXYContext aGXYContext,
                           ILcdModelXYWorldTransformation aMwt,
                           ILcdGXYViewXYWorldTransformation aVwt,
                           Graphics aGraphics, ILcd2DEditableText aText, int aTouched_handle_point) throws TLcdOutOfBoundsException {
    // A subclass may consume the drag by linking to a snap target. In that case no translation is
    // applied.
    if (linkToSnapTarget(aGraphics, aText, aTouched_handle_point, aGXYContext)) {
      // Yes, snap target found.
      return true;
    } else if (aGXYContext.getDeltaX() != 0 || aGXYContext.getDeltaY() != 0) {
      // Translate the location by the view delta.
      ILcd3DEditablePoint model_point = aText.getLocation().cloneAs3DEditablePoint();
      // The point goes model to world to view, is shifted by the pixel delta and goes back. This
      // way a drag moves the text by whole screen pixels whatever the projection.
      aMwt.modelPoint2worldSFCT(aText.getLocation(), tempWorldPoint);
      aVwt.worldPoint2viewXYPointSFCT(tempWorldPoint, tempViewPoint);
      aVwt.viewXYPoint2worldSFCT((int) tempViewPoint.getX() + aGXYContext.getDeltaX(),
                                 (int) tempViewPoint.getY() + aGXYContext.getDeltaY(),
                                 tempWorldPoint);
      aMwt.worldPoint2modelSFCT(tempWorldPoint, model_point);
      aText.move2D(model_point);
      return true;
    }
    return false;
  }

  /**
   * This method allows to create a new text.
   */
  private boolean placeNewText(Graphics aGraphics,
                               int aRenderMode,
                               ILcdGXYContext aGXYContext,
                               ILcdGXYViewXYWorldTransformation aVwt,
                               ILcdModelXYWorldTransformation aMwt,
                               int aMode, ILcd2DEditableText aText) throws TLcdOutOfBoundsException {
    // Set location
    ILcd3DEditablePoint model_location = aGXYContext.getGXYLayer().getModel().
        getModelReference().
        makeModelPoint().
        cloneAs3DEditablePoint();
    aVwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), tempWorldPoint);
    aMwt.worldPoint2modelSFCT(tempWorldPoint, model_location);

    if (creationMode == ONE_CLICK || creationMode == 2) {
      if ((aMode & 0x200) != 0) {
        aText.move2D(model_location.getX(), model_location.getY());
        aText.setRotAngle(0.0);
        getText(aGXYContext, aText);
        if (creationMode == 2) {
          // With mode 2 the character size is zero, so the text is always drawn at the font size,
          // unscaled.
          aText.setCharacterWidth(0.0);
          aText.setCharacterHeight(0.0);
        } else {
          // Take another world point to have a small default letterwidth
          double
              [] dist_angle = new double[2];
          // The default character width is the model distance covered by startLetterWidth pixels
          // to the right of the click, so it matches the current zoom.
          aVwt.viewXYPoint2worldSFCT(aGXYContext.getX() + startLetterWidth, aGXYContext.getY(), tempWorldPoint);
          aMwt.worldPoint2modelSFCT(tempWorldPoint, model_location);
          computeDistanceAndAngle(aText.getLocation(), model_location, aGXYContext.getGXYLayer().getModel(), dist_angle);
          aText.setCharacterWidth(dist_angle[0]);
          // Take another world point to have a small default height
          aVwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY() + startTextHeight, tempWorldPoint);
          aMwt.worldPoint2modelSFCT(tempWorldPoint, model_location);
          computeDistanceAndAngle(aText.getLocation(), model_location, aGXYContext.getGXYLayer().getModel(), dist_angle);
          aText.setCharacterHeight(dist_angle[0]);
        }
      }
    } else if (creationMode == THREE_CLICK) {
      // The first click places the text; its rotation is not known yet.
      if ((aMode & 0x200) != 0) {
        aText.move2D(model_location.getX(), model_location.getY());
        // NaN marks a text placed by the first click whose orientation is still unset. The later
        // picks test for it to tell a new text from one being changed.
        aText.setRotAngle(Double.NaN);
        getText(aGXYContext, aText);
        // Take another world point to have a small default letterwidth
        double[] dist_angle = new double[2];
        aVwt.viewXYPoint2worldSFCT(aGXYContext.getX() + startLetterWidth, aGXYContext.getY(), tempWorldPoint);
        aMwt.worldPoint2modelSFCT(tempWorldPoint, model_location);

        computeDistanceAndAngle(aText.getLocation(), model_location, aGXYContext.getGXYLayer().getModel(), dist_angle);
        aText.setCharacterWidth(dist_angle[0]);

        // Take another world point to have a small default height
        aVwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY() + startTextHeight, tempWorldPoint);
        aMwt.worldPoint2modelSFCT(tempWorldPoint, model_location);

        computeDistanceAndAngle(aText.getLocation(), model_location, aGXYContext.getGXYLayer().getModel(), dist_angle);
        aText.setCharacterHeight(dist_angle[0]);
      } else if ((aMode & 0x100) != 0 || (aMode & 0x400) != 0) {
        // The next picks set the orientation and the size of the text.
        if (Double.isNaN(aText.getRotAngle())) { // New text: not yet placed
          double[] dist_angle = new double[2];
          // The initial orientation follows the diagonal to a point offset by the default letter
          // width and height from the mouse.
          aVwt.viewXYPoint2worldSFCT(aGXYContext.getX() + startLetterWidth,
                                     aGXYContext.getY() + startTextHeight,
                                     tempWorldPoint);
          aMwt.worldPoint2modelSFCT(tempWorldPoint, model_location);

          computeDistanceAndAngle(aText.getLocation(), model_location, aGXYContext.getGXYLayer().getModel(), dist_angle);
          aText.setRotAngle(dist_angle[1]);
          if (fontStyle != null) {
            fontStyle.setupGraphics(aGraphics, aText, aRenderMode, aGXYContext);
          }
          if (!textLayout.computeLabelBounds(aText, margin, aGraphics, aGXYContext, cornerXs, cornerYs)) {
            return false;
          }
          // After the rotation is set, the right edge is resized toward the mouse so that the
          // second pick also sets the width.
          return resizeFromEdge(aGXYContext, aText, HANDLE_INDEX_ONE, cornerXs, cornerYs, aGraphics);
        } else { // Changing existing text
          if (fontStyle != null) {
            fontStyle.setupGraphics(aGraphics, aText, aRenderMode, aGXYContext);
          }
          if (!textLayout.computeLabelBounds(aText, margin, aGraphics, aGXYContext, cornerXs, cornerYs)) {
            return false;
          }
          // Both calls always run, even if the first one succeeds, because width and height are
          // adjusted independently.
          boolean rs1 = resizeFromEdge(aGXYContext, aText, HANDLE_INDEX_ONE, cornerXs, cornerYs, aGraphics);
          boolean rs2 = resizeFromEdge(aGXYContext, aText, HANDLE_INDEX_TWO, cornerXs, cornerYs, aGraphics);
          return rs1 || rs2;
        }
      }
    } else {
      return false;
    }
    return true;
  }

  /**
   * Fresh arrays are used so that a failed trial does not overwrite the corners the caller is
   * still reading.
   */
  private boolean layoutFits(ILcdGXYContext aGXYContext, ILcd2DEditableText aText, Graphics aGraphics) {
    try {
      int[] boundsX = new int[4];
      int[] boundsY = new int[4];
      return textLayout.computeLabelBounds(aText, margin, aGraphics, aGXYContext, boundsX, boundsY);
    } catch (TLcdOutOfBoundsException ignored) {
      return false;
    }
  }

  /**
   * Computes the distance and the angle in degrees from one model point to another.
   *
   * @param aP1   the first model point.
   * @param aP2   the second model point.
   * @param aModel  the model containing both points.
   * @param aDA   the output array: the distance at index 0, the angle at index 1.
   */
  private void computeDistanceAndAngle(ILcdPoint aP1, ILcdPoint aP2, ILcdModel aModel, double[] aDA) {
    double rot_angle;
    double distance;
    if ((aModel.getModelReference() instanceof ILcdGeoReference)) {
      ILcdGeoReference georef;
      georef = (ILcdGeoReference) aModel.getModelReference();
      // For coordinate type 1, distance and azimuth are taken on the sphere. The azimuth,
      // clockwise from north, is turned into an angle counterclockwise from east by 90 minus the
      // azimuth.
      if (georef.getCoordinateType() == 1) {
        distance = TLcdSphereUtil.greatCircleDistance(aP1, aP2);
        double forward_azim = TLcdSphereUtil.forwardAzimuth2D(aP1, aP2) * TLcdConstant.RAD2DEG;
        rot_angle = TLcdCartesian.normalizeAngle(90.0 - forward_azim);
      } else {
        // Otherwise the points are treated as planar x/y, and the angle is measured
        // counterclockwise from +x in degrees.
        double dw = aP2.getX() - aP1.getX();
        double dh = aP2.getY() - aP1.getY();
        rot_angle = TLcdConstant.RAD2DEG * Math.atan2(dh, dw);
        distance = TLcdCartesian.distance2D(aP1, aP2);
      }
    } else {
      double dw = aP2.getX() - aP1.getX();
      double dh = aP2.getY() - aP1.getY();
      rot_angle = TLcdConstant.RAD2DEG * Math.atan2(dh, dw);
      distance = TLcdCartesian.distance2D(aP1, aP2);
    }
    aDA[0] = distance;
    aDA[1] = rot_angle;
  }

  /**
   * Sets the text by getting it from a user dialog box.
   * <p>Override this method to let the user enter the text in another way.
   */
  protected void getText(ILcdGXYContext aGXYContext, ILcd2DEditableText aTextSFCT) {
    // Cancelling the dialog keeps the current string. A null string becomes empty, so later length
    // checks never see null.
    String text_string = TLcdUserDialog.input("Text", aTextSFCT.getTextString(), this, (Component) aGXYContext.getGXYView());
    if (text_string != null) {
      aTextSFCT.setTextString(text_string.trim());
    } else if (aTextSFCT.getTextString() == null) {
      aTextSFCT.setTextString("");
    }
  }

  /**
   * Redefine this method to link a given target. By default the target is not linked. Return true
   * if you want to consume this event
   */
  protected boolean linkToSnapTarget(Graphics aGraphics,
                                     ILcd2DEditableText aTextSFCT,
                                     int aTouchedCorner,
                                     ILcdGXYContext aGXYContext) {
    return false;
  }

  /**
   * Returns whether the current snap target is acceptable for this painter. By default no snap target
   * is accepted.
   */
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aContext) {
    return false;
  }

  /**
   * Provides a possible snap target. By default there is none.
   */
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYCntxt) {
    return null;
  }

  /**
   * Does nothing by default.
   */
  public void setModelModelTransformationClass(Class aModel2ModelTransformationClass) {
  }

  /**
   * Return true for painters which return targets to be snapped. Default value is false.
   */
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYCntxt) {
    return false;
  }

  public Object clone() {
    TLcdGXYTextPainter clone = (TLcdGXYTextPainter) super.clone();
    if (fontStyle instanceof ILcdCloneable) {
      clone.fontStyle = (ILcdGXYPainterStyle) ((ILcdCloneable) fontStyle).clone();
    }
    if (frameStyle instanceof ILcdCloneable) {
      clone.frameStyle = (ILcdGXYPainterStyle) ((ILcdCloneable) frameStyle).clone();
    }
    if (fillStyle instanceof ILcdCloneable) {
      clone.fillStyle = (ILcdGXYPainterStyle) ((ILcdCloneable) fillStyle).clone();
    }
    if (snapIcon != null) {
      clone.snapIcon = (ILcdIcon) snapIcon.clone();
    }
    clone.fitTextInArea = fitTextInArea;
    // The transient scratch state is rebuilt so that a clone does not share the layout, the
    // scratch text or the corner arrays with this painter.
    clone.resetTransientState();
    return clone;
  }

  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
    // Transient fields are null after deserialization and must be recreated before any paint or
    // edit.
    resetTransientState();
  }

  private void resetTransientState() {
    textLayout = createTextLayout();
    editableText = null;
    textBounds = new TLcdXYBounds();
    tempModelPoint = new TLcdXYZPoint();
    tempWorldPoint = new TLcdXYPoint();
    tempViewPoint = new TLcdXYPoint();
    cornerXs = new int[1 << 2];
    cornerYs = new int[1 << 2];
  }

  private abstract static class TextLayout2 {

    private String[] lines;
    private int[] lineWidths;
    private int ascent;
    private int fHeight;
    private int topY;
    private int horizontalAlignment;
    private int margin;

    public abstract boolean allowsTranslation();

    public abstract boolean allowsReshape();

    public abstract boolean allowsResize();

    public abstract boolean computeLabelBounds(ILcdText aText,
                                               int aMargin,
                                               Graphics aGraphics,
                                               ILcdGXYContext aGXYContext,
                                               int[] aViewLabelBoundsX,
                                               int[] aViewLabelBoundsY)
        throws TLcdOutOfBoundsException;

    public abstract void paintText(Graphics aGraphics);

    protected static String[] splitLines(String aTextString) {
      Vector lines = new Vector();

      int start_index = 0;
      // Each '\n' or "\r\n" ends a line, and a lone '\r' restarts the current one. The text after
      // the last '\n' is always added, so "a\n" yields two lines, "a" and an empty one, and a
      // string without '\n' yields one line.
      for (int index = 0; index < aTextString.length(); index++) {
        char c = aTextString.charAt(index);
        if (c == '\n') {
          lines.add(aTextString.substring(start_index, index));
          start_index = index + 1;
        } else if (c == '\r') {
          if (index + 1 < aTextString.length() && aTextString.charAt(index + 1) == '\n') {
            lines.add(aTextString.substring(start_index, index));
            index++;
          }
          start_index = index + 1;
        }
      }
      lines.add(aTextString.substring(start_index));
      String[] lines_array = new String[lines.size()];
      lines.copyInto(lines_array);
      return lines_array;
    }

    protected void computeLayout(ILcdText aText, FontMetrics aFontMetrics, int aMargin, int[] aViewLabelBoundsX, int[] aViewLabelBoundsY) {
      margin = aMargin;

      String text_string = aText.getTextString();
      String[] text_lines = splitLines(text_string);
      int[] line_widths = new int[text_lines.length];

      int max_width = 0;
      for (int i = 0; i < text_lines.length; i++) {
        String line = text_lines[i];
        line_widths[i] = aFontMetrics.stringWidth(line);
        if (line_widths[i] > max_width) max_width = line_widths[i];
      }

      int ascent = aFontMetrics.getAscent();
      int height = aFontMetrics.getHeight();
      int total_height = text_lines.length * height;

      // The anchor (0,0) is the left edge for alignment 0, the centre for 1 and the right edge for
      // 2. For example, with width 50 and margin 3, alignment 0 gives x from 0 to 56 and alignment
      // 2 gives x from -56 to 0.
      int minX, maxX;
      switch (aText.getHorizontalAlignment()) {
        case 2:
          maxX = 0;
          minX = -max_width - 2 * aMargin;
          break;
        case 1:
          maxX = Math.round(max_width / 2.0f) + aMargin;
          minX = Math.round(-max_width / 2.0f) - aMargin;
          break;
        default:
          minX = 0;
          maxX = max_width + 2 * aMargin;
          break;
      }

      // Vertically, the anchor is the top for 0, the middle for 1 and the bottom otherwise. For
      // example, two 12 px lines with margin 3 and alignment 1 give y from -15 to 15.
      int minY, maxY;
      switch (aText.getVerticalAlignment()) {
        case 0:
          minY = 0;
          maxY = total_height + 2 * aMargin;
          break;
        case 1:
          minY = Math.round(-total_height / 2.0f) - aMargin;
          maxY = Math.round(total_height / 2.0f) + aMargin;
          break;
        default:
          maxY = 0;
          minY = -total_height - 2 * aMargin;
          break;
      }

      // The corner order is fixed: 0 left-bottom, 1 left-top, 2 right-top, 3 right-bottom. View y
      // grows downward, so maxY is the bottom. The edge and corner handles, the polygons and the
      // cursor table all rely on this order.
      aViewLabelBoundsX[1] = minX;
      aViewLabelBoundsY[1] = minY;
      aViewLabelBoundsX[0] = minX;
      aViewLabelBoundsY[0] = maxY;
      aViewLabelBoundsX[2] = maxX;
      aViewLabelBoundsY[2] = minY;
      aViewLabelBoundsX[3] = maxX;
      aViewLabelBoundsY[3] = maxY;

      this.topY = minY;
      this.lines = text_lines;
      this.lineWidths = line_widths;
      this.ascent = ascent;
      this.fHeight = height;
      this.horizontalAlignment = aText.getHorizontalAlignment();
    }

    protected void drawLines(Graphics aGraphics) {
      // The first baseline sits one ascent plus the margin below the top edge. Each further line
      // moves down by the full font height.
      int y = topY + ascent + margin;
      for (int i = 0; i < lines.length; i++) {
        String line = lines[i];
        int x;
        switch (horizontalAlignment) {
          case 2:
            x = -margin - lineWidths[i];
            break;
          case 1:
            // The centred x has no margin term because the margin is added symmetrically on both
            // sides of the anchor.
            x = -lineWidths[i] / 2;
            break;
          default:
            x = margin;
            break;
        }
        aGraphics.drawString(line, x, y);
        y += fHeight;
      }
    }
  }


  /**
   * TextLayout that can paint labels in any orientation and size.
   */
  private class TransformedTextLayout extends TextLayout2 {

    private AffineTransform transform = new AffineTransform();
    private double[] transformedCoords = new double[8];
    private Font renderFont;

    public boolean allowsTranslation() {
      return true;
    }

    public boolean allowsReshape() {
      return true;
    }

    public boolean allowsResize() {
      return true;
    }

    public boolean computeLabelBounds(ILcdText aText,
                                      int aMargin,
                                      Graphics aGraphics,
                                      ILcdGXYContext aGXYContext,
                                      int[] aViewLabelBoundsX,
                                      int[] aViewLabelBoundsY)
        throws TLcdOutOfBoundsException {
      String text_string = aText.getTextString();
      if (text_string == null || text_string.length() == 0) {
        return false;
      }

      Font font = aGraphics.getFont();
      FontMetrics font_metrics = aGraphics.getFontMetrics(font);

      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      // The model rotation is in degrees, and this factor converts it to radians. A model angle of
      // 0 runs along +x, and angles grow counterclockwise in model coordinates.
      double model_rot_angle = TLcdConstant.DEG2RAD * aText.getRotAngle();
      double model_cos = Math.cos(model_rot_angle);
      double model_sin = Math.sin(model_rot_angle);

      // Without a character size the text is drawn unscaled
      double char_width = aText.getCharacterWidth();
      double char_height = aText.getCharacterHeight();
      // A zero or negative character width or height means the text is drawn at the graphics font
      // size. A unit size of 1.0 is still projected, only to find the on-screen direction of the
      // baseline.
      boolean render_unscaled = char_width <= 0.0 || char_height <= 0.0;
      if (render_unscaled) {
        char_width = 1.0;
        char_height = 1.0;
      }

      mwt.modelPoint2worldSFCT(aText.getLocation(), tempWorldPoint);
      vwt.worldPoint2viewXYPointSFCT(tempWorldPoint, tempViewPoint);

      double bottom_left_x = tempViewPoint.getX();
      double bottom_left_y = tempViewPoint.getY();

      // A point one character width along the rotated baseline is projected. Its pixel distance
      // from the anchor gives the on-screen glyph width and the view rotation, so projection
      // distortion is taken into account.
      tempModelPoint.move2D(aText.getLocation());
      tempModelPoint.translate2D(model_cos * char_width, model_sin * char_width);
      mwt.modelPoint2worldSFCT(tempModelPoint, tempWorldPoint);
      vwt.worldPoint2viewXYPointSFCT(tempWorldPoint, tempViewPoint);

      double bottom_right_x = tempViewPoint.getX();
      double bottom_right_y = tempViewPoint.getY();

      tempModelPoint.move2D(aText.getLocation());
      // A point one character height perpendicular to the baseline is projected. This is the
      // rotated (-sin, cos) direction, and it gives the on-screen glyph height.
      tempModelPoint.translate2D(-model_sin * char_height, model_cos * char_height);
      mwt.modelPoint2worldSFCT(tempModelPoint, tempWorldPoint);
      vwt.worldPoint2viewXYPointSFCT(tempWorldPoint, tempViewPoint);

      double top_left_x = tempViewPoint.getX();
      double top_left_y = tempViewPoint.getY();

      double bottom_delta_x = bottom_right_x - bottom_left_x;
      double bottom_delta_y = bottom_right_y - bottom_left_y;
      double view_rot_angle = Math.atan2(bottom_delta_y, bottom_delta_x);

      Font render_font;
      if (render_unscaled) {
        render_font = font;
      } else {
        double x_size = Math.sqrt(bottom_delta_x * bottom_delta_x + bottom_delta_y * bottom_delta_y);
        // The glyph width must stay between 2 and 1000 pixels. Outside this range no bounds are
        // produced, so the text is neither painted nor touchable, and an edit that leads here is
        // undone by layoutFits.
        if (x_size < TLcdGXYTextPainter.MIN_SIZE_PIXELS || x_size > TLcdGXYTextPainter.MAX_SIZE_PIXELS) {
          return false;
        }

        // The scale maps the font's 'M' width to the projected character width. For example, 12 px
        // per character against an 'M' 8 px wide gives an x scale of 1.5.
        double x_scale = x_size / font_metrics.charWidth('M');
        if (fitTextInArea) {
          // In fit-to-area mode the average character width of the whole string is used instead of
          // 'M'. For example, 10 characters measuring 60 px against a 12 px target give 12 * 10 /
          // 60 = 2.0.
          x_scale = x_size * text_string.length() / font_metrics.stringWidth(text_string);
        }

        double left_delta_x = top_left_x - bottom_left_x;
        double left_delta_y = top_left_y - bottom_left_y;
        double y_size = Math.sqrt(left_delta_x * left_delta_x + left_delta_y * left_delta_y);
        if (y_size < TLcdGXYTextPainter.MIN_SIZE_PIXELS || y_size > TLcdGXYTextPainter.MAX_SIZE_PIXELS) {
          return false;
        }

        // The y scale is the projected character height over the font line height. A 24 px target
        // with an 18 px line gives about 1.33.
        double y_scale = y_size / font_metrics.getHeight();

        render_font = font.deriveFont(AffineTransform.getScaleInstance(x_scale, y_scale));
      }

      // The layout is measured with the scaled font metrics, so the corners are computed in scaled
      // pixels before rotation.
      computeLayout(aText, aGraphics.getFontMetrics(render_font), aMargin, aViewLabelBoundsX, aViewLabelBoundsY);

      renderFont = render_font;
      // The transform translates to the text's anchor in view pixels and then rotates by the view
      // angle. The label corners and the drawn lines share this one frame, so the frame and the
      // glyphs stay aligned at any rotation.
      transform.setToTranslation(bottom_left_x, bottom_left_y);
      transform.rotate(view_rot_angle);
      // The four corners are packed as x,y pairs so one transform call maps them all. The results
      // are rounded back to whole pixels in the caller's arrays, so after this call the arrays
      // hold rotated view coordinates, not layout-local ones.
      for (int i = 0, k = 0; i < 4; i++) {
        transformedCoords[k++] = aViewLabelBoundsX[i];
        transformedCoords[k++] = aViewLabelBoundsY[i];
      }
      transform.transform(transformedCoords, 0, transformedCoords, 0, 4);

      for (int i = 0, k = 0; i < 4; i++) {
        aViewLabelBoundsX[i] = (int) Math.round(transformedCoords[k++]);
        aViewLabelBoundsY[i] = (int) Math.round(transformedCoords[k++]);
      }

      return true;
    }

    public void paintText(Graphics aGraphics) {
      // Painting requires a Graphics2D. The font and transform are restored afterwards so that
      // later drawing with the same graphics is unaffected.
      Graphics2D graphics_2d = (Graphics2D) aGraphics;
      Font oldFont = graphics_2d.getFont();
      graphics_2d.setFont(renderFont);
      AffineTransform old_transform = graphics_2d.getTransform();
      graphics_2d.transform(transform);
      drawLines(aGraphics);
      graphics_2d.setTransform(old_transform);
      graphics_2d.setFont(oldFont);
    }

  }

}
