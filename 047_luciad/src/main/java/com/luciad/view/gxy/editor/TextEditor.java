/*
 * Edits and paints one text shape in a GXY view. A helper turns the shape into a four-corner view
 * polygon, and that polygon drives painting, bounds, hit testing, cursor choice, moving, corner
 * rotation and edge resizing. paint, boundsSFCT, isTouched, getCursor and edit each recompute the
 * polygon into the shared polygonXs/polygonYs arrays, so those arrays hold only the result of the
 * most recent call. During a drag, prepareShape applies the pending edit to a reused clone, so
 * painting and bounds show the preview without changing the edited object. Creation runs through
 * placeNewShape, which sizes a new shape from the click and the static pixel offsets.
 */
package com.luciad.view.gxy.editor;

import com.luciad.geometry.cartesian.TLcdCartesian;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.SymbolIcon;
import com.luciad.gui.TextInputDialog;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.math.cartesian.CartesianUtil;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.TextShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.TextShape2D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.Buffer3;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;
import com.luciad.view.graphics.WorldViewProjector;

import lombok.SneakyThrows;

/**
 * <code>TextEditor</code> is a <code>GXYEditor</code> for editing a <code>TextShape</code>.
 *
 */
public class TextEditor extends AbstractGXYPainter implements ILcdGXYPainter,
                                                              ILcdGXYEditor,
                                                              GXYEditorProvider {

  /**
   * Shared by every editor instance; used to report invalid creation modes and runtime errors
   * caught while painting.
   */
  private static com.luciad.util.logging.Logger sLogger = LoggerFactory.getLogger(TextEditor.class.getName());

  // No handle or edge found
  private static final int NO_HANDLE = -1;

  /**
   * Bounding box left handle
   */
  protected final static int HANDLE_LEFT = 0;
  /**
   * Bounding box right handle
   */
  protected final static int HANDLE_RIGHT = 1;
  /**
   * Bounding box top handle
   */
  protected final static int HANDLE_TOP = 2;
  /**
   * Bounding box bottom handle
   */
  protected final static int HANDLE_BOTTOM = 3;

  /**
   * Bounding box left side
   */
  private final static int SIDE_LEFT = 0;
  /**
   * Bounding box right side
   */
  private final static int SIDE_RIGHT = 1;
  /**
   * Bounding box top side
   */
  private final static int SIDE_TOP = 2;
  /**
   * Bounding box bottom side
   */
  private final static int SIDE_BOTTOM = 3;

  // constants for setCreationMode

  /**
   * One-click creation mode: the clicked point becomes the location of the new
   * <code>TextShape</code> and its rotation is set to 0.
   * @see #getCreationClickCount
   */
  public static final int ONE_CLICK = 0;

  /**
   * Three-click creation mode: the clicks define the location, the rotation and
   * the size of the new <code>TextShape</code>.
   * @see #getCreationClickCount
   */
  public static final int THREE_CLICK = 1;

  /**
   * setCreationMode does not accept this value. Wherever creationMode equals it,
   * getCreationClickCount returns 1, and placeNewShape sets the width and height to 0 instead of
   * deriving them from the pixel offsets.
   */
  private static final int TWO_CLICK = 2;

  /**
   * Returned by getCursor when a move is possible. It is volatile, so a replacement written by
   * another thread is visible to later getCursor calls without locking.
   */
  public static volatile Cursor moveCursor = MoveCursors.getMoveCursor();

  // Handle cursors
  public static Cursor cursorReshaping;
  /**
   * Indexed by the edge number that findNearestEdge returns. The SIDE_ and HANDLE_ constants share
   * the values 0 to 3, so the static block can fill the array using the HANDLE_ names.
   */
  public static Cursor[] reshapeCursors;

  static {
    // Runs once per class load, before any editor exists, so the cursor fields are ready by the
    // first getCursor call.
    MoveCursors.applyMoveCursor(new MoveCursorUpdater());
    cursorReshaping = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    // The array starts with four nulls, and the next four assignments fill every slot, one per
    // edge index.
    reshapeCursors = new Cursor[]{null, null, null, null};
    reshapeCursors[HANDLE_TOP] = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
    reshapeCursors[HANDLE_BOTTOM] = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
    reshapeCursors[HANDLE_LEFT] = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
    reshapeCursors[HANDLE_RIGHT] = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
  }

  /**
   * These pixel offsets are static, so the static setters change them for every editor at once.
   * placeNewShape adds them to the click position to find the points that set the size of a new
   * text.
   */
  private static int offsetY;
  private static int offsetX;

  /**
   * Kept at zero or above by setMargin. It is passed to computeTextPolygon and subtracted twice
   * from each side length when the resize and rotate code computes size ratios.
   */
  private int margin = 0;

  private boolean filled = false;
  private boolean framed = false;
  /**
   * When true, paint draws the frame even though framed is false, provided mode bit 0x20 is set.
   */
  private boolean framedWhenSelected = false;
  /**
   * Only ONE_CLICK or THREE_CLICK can be stored through setCreationMode. The value selects the
   * click count and the branch taken in placeNewShape.
   */
  private int creationMode = ONE_CLICK;

  // indicates whether or not the snap target can be an invisible point
  private boolean snapToInvisiblePoints = false;
  /**
   * Read and written only by its setter, its getter and clone in this class; clone copies it
   * explicitly.
   */
  boolean fitTextInArea = false;

  /**
   * Applied to the Graphics before each computeTextPolygon call, which receives that same
   * Graphics. Null skips the setup.
   */
  private Style fontStyle = defaultLineStyle;
  private Style frameStyle;
  private Style fillStyle;
  /**
   * Stored, compared and cloned here, but the snap methods of this editor return false or null, so
   * it is never drawn by this class.
   */
  private ILcdIcon snapIcon = new SymbolIcon(2, 9, Color.magenta);
  /**
   * The single edited object, shared by every caller of getGXYEditor. It is transient, so it is
   * null after deserialization until setObject is called.
   */
  private transient TextShape shape;
  /**
   * Bound to this editor through createHelper. It computes the corner polygon, draws the text, and
   * reports whether moving, rotating and scaling are allowed.
   */
  private transient TextEditorHelper hitTester = createHelper();

  /**
   * Reused between previews by getCachedShape so that every drag event does not clone the shape
   * again.
   */
  private transient TextShape2D cachedShape;
  /**
   * Scratch bounds filled by isTouched. isTouched enlarges a copy of it, never the field itself.
   */
  private transient ILcd2DEditableBounds bounds = new TLcdXYBounds();
  transient Point3D scratchPoint = new Point3D();
  /**
   * Scratch points: modelPoint holds world coordinates during projections and also receives the
   * foot point from distanceToLine; viewPoint holds the projected view position in dragByOffset.
   */
  transient MutablePoint2D modelPoint = new MutablePoint2D();
  transient MutablePoint2D viewPoint = new MutablePoint2D();
  /**
   * Corner coordinates in index order 0 to 3, matching the HANDLE_ constants. Several methods read
   * and write these arrays in turn, so nothing may hold on to their contents across calls.
   */
  private transient int[] polygonXs = new int[4];
  private transient int[] polygonYs = new int[4];

  static {
    // Default offsets of 20 pixels. Because this block runs after the field declarations, these
    // values are the starting values.
    offsetX = 20;
    offsetY = 20;
  }

  /**
   * Constructs a <code>TextEditor</code>. The creation mode is one-click.
   */
  public TextEditor() {
    // Other properties keep their field defaults: one-click creation, zero margin, and no fill or
    // frame.
    setDisplayName("Text");
  }

  private TextEditorHelper createHelper() {
    // Each editor gets its own helper that refers back to it. clone and deserialization call this
    // again, so a copy never drives the original's helper.
    return new DefaultTextEditorHelper(this);
  }

  /**
   * SneakyThrows lets the checked exception declared by clone propagate without a throws clause.
   * The cached clone is reused only when both the shape class and its location class match;
   * otherwise a fresh clone is made. On reuse, location, width, height, both alignments, rotation
   * and text are copied over, so the preview starts from the edited object's current state.
   */
  @SneakyThrows
  private TextShape2D getCachedShape(TextShape originalShape) {
    if (cachedShape != null && cachedShape.getClass() == originalShape.getClass()) {
      if (cachedShape.getLocation().getClass() != originalShape.getLocation().getClass()) {
        cachedShape = (TextShape2D) originalShape.clone();
      } else {
        cachedShape.move2D(originalShape.getLocation());
        cachedShape.setWidth(originalShape.getWidth());
        cachedShape.setHeight(originalShape.getHeight());
        cachedShape.setHorizontalAlignment(originalShape.getHorizontalAlignment());
        cachedShape.setRotAngle(originalShape.getRotAngle());
        cachedShape.setText(originalShape.getText());
        cachedShape.setVerticalAlignment(originalShape.getVerticalAlignment());
      }
    } else {
      cachedShape = (TextShape2D) originalShape.clone();
    }
    return cachedShape;
  }

  /**
   * Sets the <code>TextShape</code> to be edited.
   *
   * @param object the <code>TextShape</code> to be edited
   */
  @Override
  public void setObject(Object object) {
    // Casts without checking, so a non-TextShape throws ClassCastException. Null is stored as is,
    // and paint and the bounds methods would then fail when they dereference it.
    this.shape = (TextShape) object;
  }

  /**
   * Returns the <code>TextShape</code> object to be edited.
   *
   * @return the <code>TextShape</code> object to be edited
   */
  @Override
  public final Object getObject() {
    // Final, so subclasses always see the object stored by setObject.
    return this.shape;
  }

  /**
   * Sets the creation mode, <code>ONE_CLICK</code> or <code>THREE_CLICK</code>.
   * Any other value is logged as an error and ignored.
   *
   * @param mode one of <code>ONE_CLICK</code> or <code>THREE_CLICK</code>
   */
  public void setCreationMode(int mode) {
    // Nothing happens when the mode is unchanged. Invalid values are only logged, so the previous
    // mode stays in effect.
    if (mode != this.creationMode) {
      if (mode != THREE_CLICK && mode != ONE_CLICK) {
        sLogger.error("Creation mode should be either THREE_CLICK or ONE_CLICK");

      } else {
        int oldCreationMode = this.creationMode;
        this.creationMode = mode;
        firePropertyChangeEvent(new PropertyChangeEvent(this, "creationMode",
                                                        oldCreationMode,
                                                        this.creationMode));
      }
    }
  }

  /**
   * Sets the vertical offset in pixels from the clicked point, used to size a newly created text.
   *
   * @param offset the offset from the clicked point
   */
  public static void setOffsetY(int offset) {
    // Static, so every editor instance uses the new value on its next creation.
    offsetY = offset;
  }

  /**
   * Sets the horizontal offset in pixels from the clicked point, used to size a newly created text.
   *
   * @param offset the offset from the clicked point
   */
  public static void setOffsetX(int offset) {
    offsetX = offset;
  }

  /**
   * Sets whether the text is framed.
   *
   * @param framed <code>true</code> if the text is framed
   */
  public void setFramed(boolean framed) {
    // This and the following boolean setters share one pattern: the field changes and a property
    // change event with the old and new Boolean values fires only on an actual change.
    if (this.framed != framed) {
      this.framed = framed;

      if (this.framed) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "framed", Boolean.FALSE,
                                                        Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "framed", Boolean.TRUE,
                                                        Boolean.FALSE));
      }
    }
  }

  /**
   * Returns whether the text is framed.
   *
   * @return <code>true</code> if the text is framed
   */
  public boolean isFramed() {
    return this.framed;
  }

  /**
   * Sets the FramedWhenSelected attribute of the text.
   *
   * @param framedWhenSelected the new FramedWhenSelected attribute of the text.
   */
  public void setFramedWhenSelected(boolean framedWhenSelected) {
    if (this.framedWhenSelected != framedWhenSelected) {
      this.framedWhenSelected = framedWhenSelected;

      if (this.framedWhenSelected) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "framedWhenSelected", Boolean.FALSE,
                                                        Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "framedWhenSelected", Boolean.TRUE,
                                                        Boolean.FALSE));
      }
    }
  }

  /**
   * Returns the FramedWhenSelected attribute of the text.
   *
   * @return the FramedWhenSelected attribute of the text.
   */
  public boolean isFramedWhenSelected() {
    return this.framedWhenSelected;
  }

  public void setFitTextInArea(boolean fitTextInArea) {
    if (this.fitTextInArea != fitTextInArea) {
      this.fitTextInArea = fitTextInArea;

      if (this.fitTextInArea) {
        // The property name here starts with a capital letter, unlike the other properties, so
        // listeners must match "FitTextInArea" exactly.
        firePropertyChangeEvent(new PropertyChangeEvent(this, "FitTextInArea", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "FitTextInArea", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public boolean isFitTextInArea() {
    return this.fitTextInArea;
  }

  /**
   * Tells whether the shape is painted with fill pattern or not
   *
   * @param filled <code>true</code> if the shape must be painted with
   *               fill pattern, <code>false</code> otherwise
   */
  public void setFilled(boolean filled) {
    if (this.filled != filled) {
      this.filled = filled;

      if (this.filled) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "filled", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "filled", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns if the shape is painted with fill pattern or not
   *
   * @return <code>true</code> if the shape must be painted with fill pattern
   *         <code>false</code> otherwise
   */
  public boolean isFilled() {
    return this.filled;
  }

  /**
   * Set the margin in pixels between the bounding box of the text and the text itself.
   *
   * @param margin margin in pixels
   */
  public void setMargin(int margin) {
    // The comparison uses the raw argument. With margin at 0, setMargin(-5) therefore still clamps
    // to 0 and fires an event whose old and new values are both 0.
    if (this.margin != margin) {
      int oldMargin = this.margin;
      this.margin = margin >= 0 ? margin : 0;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "margin",
                                                      Integer.valueOf(oldMargin),
                                                      Integer.valueOf(this.margin)));
    }
  }

  /**
   * Gets the margin used.
   *
   * @return the margin in pixels
   */
  public int getMargin() {
    return this.margin;
  }

  /**
   * Sets whether or not invisible points can be used as snap targets. The default is <code>false</code>.<p>
   *
   * @param snapToInvisiblePoints a boolean indicating whether or not the snap target can be an invisible point.
   */
  public void setSnapToInvisiblePoints(boolean snapToInvisiblePoints) {

    // The assignment always happens, but an event fires only when the value actually changed.
    boolean changed = this.snapToInvisiblePoints != snapToInvisiblePoints;
    this.snapToInvisiblePoints = snapToInvisiblePoints;

    if (changed) {
      if (this.snapToInvisiblePoints) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints",
                                                        Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints",
                                                        Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Return whether or not the snap target can be an invisible point.
   *
   * @return whether or not an invisible point can be the snap target.
   */
  public boolean isSnapToInvisiblePoints() {
    return snapToInvisiblePoints;
  }

  /**
   * Set the text font style. Default is <code>defaultLineStyle</code>.
   *
   * @param fontStyle the new font style
   */
  public void setFontStyle(Style fontStyle) {
    // Fires whenever the reference changes, including to or from null, even when the two styles
    // are equal. Identical references never fire.
    if (this.fontStyle != fontStyle
        || this.fontStyle != null &&
           !this.fontStyle.equals(fontStyle)) {
      Style oldStyle = this.fontStyle;
      this.fontStyle = fontStyle;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "fontStyle", oldStyle, this.fontStyle));
    }
  }

  /**
   * Get the text font style.
   *
   * @return the font style
   */
  public Style getFontStyle() {
    return this.fontStyle;
  }

  /**
   * Set the frame style.
   *
   * @param frameStyle the new frame style
   */
  public void setFrameStyle(Style frameStyle) {
    if (this.frameStyle != frameStyle
        || this.frameStyle != null &&
           !this.frameStyle.equals(frameStyle)) {
      Style oldFrameStyle = this.frameStyle;
      this.frameStyle = frameStyle;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "frameStyle", oldFrameStyle, this.frameStyle));
    }
  }

  /**
   * Get the frame style.
   *
   * @return the frame style
   */
  public Style getFrameStyle() {
    return this.frameStyle;
  }

  /**
   * Set the fill style.
   *
   * @param fillStyle the new fill style
   */
  public void setFillStyle(Style fillStyle) {
    if (this.fillStyle != fillStyle
        || this.fillStyle != null && !this.fillStyle.equals(fillStyle)) {
      Style oldFillStyle = this.fillStyle;
      this.fillStyle = fillStyle;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "fillStyle", oldFillStyle, this.fillStyle));
    }
  }

  /**
   * Get the fill style.
   *
   * @return the fill style
   */
  public Style getFillStyle() {
    return this.fillStyle;
  }


  /**
   * Set the icon used to display the snap target.
   *
   * @param snapIcon the Icon used for displaying the snap target, or null to suppress its display.
   */
  public void setSnapIcon(ILcdIcon snapIcon) {
    // Unlike the style setters, this one compares with equals, so assigning an equal but distinct
    // icon fires no event and keeps the old instance.
    if (this.snapIcon != null && !this.snapIcon.equals(snapIcon)
        || this.snapIcon == null && snapIcon != null) {
      ILcdIcon oldIcon = this.snapIcon;
      this.snapIcon = snapIcon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", oldIcon, this.snapIcon));
    }
  }


  /**
   * Return the Icon used for displaying the snap target.
   *
   * @return the Icon used for displaying the snap target
   */
  public ILcdIcon getSnapIcon() {
    return this.snapIcon;
  }

  /**
   * Sets up the Graphics for the edited object held in shape, even when the polygon is then
   * computed for a preview copy.
   */
  protected void setupFontStyle(final Graphics graphics, final int mode, final ILcdGXYContext graphicContext) {
    if (fontStyle != null) {
      fontStyle.setupGraphics(graphics, shape, mode, graphicContext);
    }
  }

  protected void setupFrameStyle(final Graphics graphics, final int mode, final ILcdGXYContext graphicContext) {
    if (frameStyle != null) {
      frameStyle.setupGraphics(graphics, shape, mode, graphicContext);
    }
  }

  protected void setupGraphicsForFill(final Graphics graphics, final int mode, final ILcdGXYContext graphicContext) {
    if (fillStyle != null) {
      fillStyle.setupGraphics(graphics, shape, mode, graphicContext);
    }
  }

  /**
   * The order of checks sets the cursor priority: a rotatable corner first, then move when mode
   * bit 0x40 is set, then an edge resize when mode bit 0x80 is set and the shape can scale.
   * isTouched has already filled the polygon arrays, but they are recomputed here for the
   * unprepared object so the cursor matches the object as it stands.
   */
  @Override
  public Cursor getCursor(Graphics graphics, int mode, ILcdGXYContext graphicContext) {
    if (!isTouched(graphics, mode, graphicContext)) {
      return null;
    }
    TextShape object = (TextShape) getObject();

    try {
      this.setupFontStyle(graphics, mode, graphicContext);
      if (!hitTester.computeTextPolygon(object, margin, graphics, graphicContext, polygonXs, polygonYs)) {
        return null;
      }
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }


    // Subtracting the drag delta gives the pointer position before the current displacement, which
    // is where the grabbed handle or edge actually lies.
    int x = graphicContext.getX() - graphicContext.getDeltaX();
    int y = graphicContext.getY() - graphicContext.getDeltaY();
    // Edges use the general sensitivity and corners use the handle sensitivity; both are derived
    // from the pen's hot point size.
    int sensibility = ShapeRenderState.getSensitivity(graphicContext, graphicContext.getGXYPen().getHotPointSize());
    int sensibilityHandle = ShapeRenderState.getHandleSensitivity(graphicContext, graphicContext.getGXYPen().getHotPointSize());
    int indexPoint = findVertex(x, y, sensibilityHandle, polygonXs, polygonYs);
    int alignX = object.getHorizontalAlignment();
    int alignY = object.getVerticalAlignment();
    // A corner returns the crosshair only if the alignment allows that corner to be reshaped. For
    // example, corner 0 is rejected only when the horizontal alignment is 0 and the vertical
    // alignment is 2.
    if (hitTester.isRotatable() && indexPoint != -1 && canReshapeCorner(indexPoint, alignX, alignY)) {
      return cursorReshaping;
    }
    if (hitTester.isMovable() && (mode & 0x40) != 0) {
      return moveCursor;
    }
    if (canScale(object) && (mode & 0x80) != 0) {


      int edge = findNearestEdge(x, y, sensibility, polygonXs, polygonYs);
      if (edge != NO_HANDLE && canResizeEdge(edge, object.getHorizontalAlignment(), object.getVerticalAlignment())) {
        return reshapeCursors[edge];
      }

    }

    return null;
  }

  /**
   * Computes the view bounds of the edited text into <code>bds</code>.
   *
   * @see #isTouched
   */
  @Override
  public void boundsSFCT(Graphics graphics, int mode, ILcdGXYContext graphicContext,
                         ILcd2DEditableBounds bds) throws TLcdNoBoundsException {
    // As a side effect, this leaves the polygon of this call in polygonXs/polygonYs.
    computeBounds(graphics, mode, graphicContext, bds, polygonXs, polygonYs);
  }

  /**
   * Computes the text polygon and the view bounds around it.
   */
  private void computeBounds(Graphics graphics, int mode, ILcdGXYContext graphicContext, ILcd2DEditableBounds bds,
                             int[] polygonXs, int[] polygonYs) throws TLcdNoBoundsException {
    // Empty or null text, or mode bit 0x100, means there are no bounds. Under mode bits 0x80 or
    // 0x40, a TextShape2D is replaced by its edited preview copy, so the bounds cover the shape
    // where it will be after the drag.
    TextShape object = (TextShape) getObject();

    if (object.getText() == null || object.getText().length() == 0) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    if ((mode & 0x100) != 0) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    if ((mode & 0x80) != 0 || (mode & 0x40) != 0) {
      if (object instanceof TextShape2D) {
        object = this.prepareShape(graphics, mode, graphicContext, object);
      }
    }

    GXYPen gxyPen = graphicContext.getGXYPen();


    try {
      this.setupFontStyle(graphics, mode, graphicContext);
      if (!hitTester.computeTextPolygon(object, margin, graphics, graphicContext, polygonXs, polygonYs)) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
    } catch (TLcdOutOfBoundsException converror) {
      // Conversion failures are rethrown as a no-bounds exception that carries this editor's
      // description and the cause.
      throw new TLcdNoBoundsException(toString(), converror);
    }


    /* the view coordinates of selectable area's bounds */
    int xMin = polygonXs[0], yMin = polygonYs[0], xMax = polygonXs[0], yMax = polygonYs[0];

    // Takes the min and max over all four corners, then pads every side by the hot point size.
    // Example: x from 10 to 110, y from 20 to 50 and hot point size 3 give origin (7,17), width
    // 106 and height 36.
    for (int i = 1; i < polygonXs.length; i++) {
      xMin = Math.min(xMin, polygonXs[i]);
      yMin = Math.min(yMin, polygonYs[i]);
      xMax = Math.max(xMax, polygonXs[i]);
      yMax = Math.max(yMax, polygonYs[i]);
    }
    int sensibility = gxyPen.getHotPointSize();
    bds.move2D(xMin - sensibility, yMin - sensibility);
    bds.setHeight(yMax - yMin + 2 * sensibility);
    bds.setWidth(xMax - xMin + 2 * sensibility);
  }

  @Override
  public boolean isTouched(Graphics graphics, int mode, ILcdGXYContext graphicContext) {
    // Returns false as soon as no bounds exist. computeBounds also refreshes the shared polygon
    // arrays, and the corner and edge tests below depend on that.
    try {
      this.computeBounds(graphics, mode, graphicContext, bounds, polygonXs, polygonYs);
    } catch (TLcdNoBoundsException gxyerror) {
      return false;
    }


    int eventX = graphicContext.getX() - graphicContext.getDeltaX();
    int eventY = graphicContext.getY() - graphicContext.getDeltaY();
    int sensItUP = ShapeRenderState.getSensitivity(graphicContext, graphicContext.getGXYPen().getHotPointSize());
    int sensItweak1 = ShapeRenderState.getHandleSensitivity(graphicContext, graphicContext.getGXYPen().getHotPointSize());
    // Works on a copy so the shared bounds field is not changed. The copy grows on each side by
    // the difference between handle sensitivity and hot point size. Example: bounds at (7,17)
    // sized 106 by 36, handle sensitivity 8 and hot point size 3 shift the copy by -5 to (2,12)
    // and resize it to 116 by 46.
    ILcd2DEditableBounds sensboundsTester = bounds.cloneAs2DEditableBounds();

    int move = -(sensItweak1 - graphicContext.getGXYPen().getHotPointSize());

    sensboundsTester.translate2D(move, move);

    double szWidth = sensboundsTester.getWidth() + 2 * (sensItweak1 - graphicContext.getGXYPen().getHotPointSize());
    double szHeight = sensboundsTester.getHeight() + 2 * (sensItweak1 - graphicContext.getGXYPen().getHotPointSize());
    sensboundsTester.setWidth(szWidth);
    sensboundsTester.setHeight(szHeight);
    if (!sensboundsTester.contains2D(eventX, eventY)) {
      return false;
    }
    // Mode bit 2 enables corner hits. Mode bit 1 enables edge hits and then interior hits; with
    // neither bit set, the shape is never touched.
    if ((mode & 2) != 0) {
      int pointIndex = findVertex(eventX, eventY, sensItweak1, polygonXs, polygonYs);
      if (pointIndex != NO_HANDLE) {
        return true;
      }
    }
    if ((mode & 1) != 0) {
      int edge = findNearestEdge(eventX, eventY, sensItUP, polygonXs, polygonYs);
      if (edge != NO_HANDLE) {
        return true;
      }
      // The interior test checks whether the polygon intersects a square centred on the event.
      // Example: sensitivity 4 at (50,30) tests the rectangle (46,26) sized 8 by 8.
      Polygon poly = new Polygon(polygonXs, polygonYs, 4);
      int px = eventX - sensItUP;
      int py = eventY - sensItUP;
      int width = 2 * sensItUP;
      int height = width;
      return poly.intersects(px, py, width, height);
    }

    return false;
  }

  /**
   * Checks whether the point lies within the sensibility of the segment.
   */
  private boolean isNearSegment(Point pt1, Point pt2, int x, int y, int sensibility) {
    // Passes twice the sensitivity as the tolerance to pointNearSegment.
    return CartesianUtil.pointNearSegment(x, y, pt1.x, pt1.y, pt2.x, pt2.y, 2 * sensibility);
  }

  /**
   * Checks if the event point is near a point.
   */
  private boolean isNearPoint(int x1, int y1, int x2, int y2, int sensibility) {
    // A square test with inclusive edges: the point counts as near when both |dx| and |dy| are at
    // most the sensitivity.
    return (x2 >= x1 - sensibility && y2 >= y1 - sensibility &&
            x2 <= x1 + sensibility && y2 <= y1 + sensibility);
  }

  /**
   * Each corner is blocked for exactly one combination of alignment values, and indexes outside 0
   * to 3 are never reshapable. paint and getCursor apply the same rule, so hot points and cursors
   * agree with what editing allows.
   */
  private boolean canReshapeCorner(int indexPoint, int alignX, int alignY) {
    switch (indexPoint) {
      case HANDLE_LEFT:
        return alignX != 0 || alignY != 2;
      case HANDLE_RIGHT:
        return alignX != 0 || alignY != 0;
      case HANDLE_TOP:
        return alignX != 2 || alignY != 0;
      case HANDLE_BOTTOM:
        return alignX != 2 || alignY != 2;
    }
    return false;
  }

  /**
   * Each edge is blocked for exactly one alignment value on its own axis: left and right depend on
   * the horizontal alignment, top and bottom on the vertical.
   */
  private boolean canResizeEdge(int edge, int alignX, int alignY) {
    switch (edge) {
      case SIDE_LEFT:
        return alignX != 0;
      case SIDE_RIGHT:
        return alignX != 2;
      case SIDE_TOP:
        return alignY != 0;
      case SIDE_BOTTOM:
        return alignY != 2;
    }
    return false;
  }

  /**
   * Given an event point, returns the number associated with the segment containing the event point.
   */
  private int findNearestEdge(int eventX, int eventY, int sensibility, int[] polygonXs, int[] polygonYs) {
    // Segments are tested in a fixed order, and the first match wins. The segment between corners
    // 1 and 2 gives SIDE_TOP, 0 and 3 gives SIDE_BOTTOM, 2 and 3 gives SIDE_RIGHT, and 1 and 0
    // gives SIDE_LEFT. Near a corner, the earlier segment in this order takes precedence.
    Point topLeft = new Point(polygonXs[0], polygonYs[0]);
    Point topRight = new Point(polygonXs[1], polygonYs[1]);
    Point bottomRigth = new Point(polygonXs[2], polygonYs[2]);
    Point bottomLeft = new Point(polygonXs[3], polygonYs[3]);
    if (isNearSegment(topRight, bottomRigth, eventX, eventY, sensibility)) {
      return SIDE_TOP;
    }
    if (isNearSegment(topLeft, bottomLeft, eventX, eventY, sensibility)) {
      return SIDE_BOTTOM;
    }
    if (isNearSegment(bottomRigth, bottomLeft, eventX, eventY, sensibility)) {
      return SIDE_RIGHT;
    }
    if (isNearSegment(topRight, topLeft, eventX, eventY, sensibility)) {
      return SIDE_LEFT;
    }

    return NO_HANDLE;
  }

  /**
   * Returns the index of the polygon corner near the event point, or <code>NO_HANDLE</code>.
   */
  private int findVertex(int eventX, int eventY, int sensibility, int[] polygonXs, int[] polygonYs) {
    // Returns the lowest matching corner index, so when corners overlap on a tiny polygon, index 0
    // is preferred.
    for (int nCorner = 0; nCorner < polygonXs.length; nCorner++) {
      if (isNearPoint(polygonXs[nCorner], polygonYs[nCorner], eventX, eventY, sensibility)) {
        return nCorner;
      }
    }
    return NO_HANDLE;
  }

  /**
   * Draws the shape with the specified graphics context.
   */
  @Override
  public void paint(Graphics graphics, int mode, ILcdGXYContext graphicContext) {
    // Empty or null text paints nothing, and this return also keeps the helper from receiving an
    // empty string.
    TextShape object = (TextShape) getObject();

    if (object.getText() == null || object.getText().length() == 0) {
      return;
    }

    try {
      GXYPen gxyPen = graphicContext.getGXYPen();

      // During drag or creation modes, a TextShape2D is painted through its preview copy, so the
      // screen shows the pending edit while the edited object stays untouched until edit runs.
      if ((mode & 0x80) != 0
          || (mode & 0x40) != 0
          || (mode & 0x100) != 0) {
        if (object instanceof TextShape2D) {
          object = this.prepareShape(graphics, mode, graphicContext, object);
        }
      }

      // The font must be set up before the polygon is computed, because computeTextPolygon works
      // with this Graphics.
      this.setupFontStyle(graphics, mode, graphicContext);
      if (!hitTester.computeTextPolygon(object, margin, graphics, graphicContext, polygonXs, polygonYs)) {
        return;
      }

      // With mode bit 1 set, fill, frame and text are drawn in that order, so the text always ends
      // up on top.
      if ((mode & 1) != 0) {
        if (this.isFilled()) {
          this.setupGraphicsForFill(graphics, mode, graphicContext);
          graphics.fillPolygon(polygonXs, polygonYs, 4);
        }
        if (this.isFramed() || (mode & 0x20) != 0 && isFramedWhenSelected()) {
          this.setupFrameStyle(graphics, mode, graphicContext);
          graphics.drawPolygon(polygonXs, polygonYs, 4);
        }

        // Fill or frame setup may have changed the Graphics, so the font style is applied again
        // before the text is drawn.
        this.setupFontStyle(graphics, mode, graphicContext);
        hitTester.drawText(graphics);
      }


      // Corner hot points appear only for rotatable helpers, and only when mode bit 2 or 0x100 is
      // set.
      if (!hitTester.isRotatable() || (mode & 2) == 0 && (mode & 0x100) == 0) {
        return;
      }

      for (int nCorner = 0; nCorner < polygonXs.length; nCorner++) {
        if (canReshapeCorner(nCorner, shape.getHorizontalAlignment(), shape.getVerticalAlignment())) {
          gxyPen.drawHotPoint(polygonXs[nCorner], polygonYs[nCorner], graphics);
        }
      }

    } catch (TLcdOutOfBoundsException converror) {
      /* ignored */
    } catch (RuntimeException exception) {
      // Conversion failures are silently skipped for this repaint. Other runtime errors are logged
      // with the shape and otherwise swallowed, so one bad shape cannot abort painting of the
      // layer.
      sLogger.error("paint: text[" + shape + "]: " + exception);
    }
  }

  /**
   * Returns a <code>GXYEditor</code> that can be used to edit a given object.
   * Default value is this <code>GXYEditor</code>.
   */
  @Override
  public ILcdGXYEditor getGXYEditor(Object obj) {
    // Rebinds this single editor to the requested object and returns itself, so every caller
    // shares one editor and its scratch state.
    if (obj != getObject()) {
      setObject(obj);
    }
    return this;
  }

  /**
   * Yield the number of clicks required to create the geometry associated with this shape.
   *
   * @return the number of clicks required to create the geometry associated with this object.
   */
  @Override
  public int getCreationClickCount() {
    // Falls back to 3 for any mode it does not recognise.
    if (creationMode == THREE_CLICK) {
      return 3;
    } else if (creationMode == ONE_CLICK || creationMode == TWO_CLICK) {
      return 1;
    }
    return 3;
  }

  /**
   * The paint mode is converted to an edit mode, and the edit is run on the reused clone with
   * retainFocus false. That blocks the inside-polygon prompt in doEdit while still applying moves,
   * rotations and resizes to the preview.
   */
  private TextShape prepareShape(Graphics graphics, int mode, ILcdGXYContext graphicContext, TextShape originalShape) {
    TextShape2D cachedCopy = getCachedShape(originalShape);

    this.editShape(graphics, ShapeRenderState.paintModeToEditMode(mode), graphicContext, cachedCopy, false);
    return cachedCopy;
  }

  /**
   * Let the user edit the object with the specified graphics context.
   *
   * @param graphics  the device to draw on.
   * @param mode      the mode in which the object is being edited
   * @param graphicContext the <code>LabelContext</code> object used during editing
   * @return <code>true</code> if the edition process has actually modified the edited object,
   *         and <code>false</code> otherwise. If it returns <code>false</code>, you do not need to repaint the object.
   */
  @Override
  public boolean edit(Graphics graphics, int mode, ILcdGXYContext graphicContext) {
    // Only TextShape2D objects can be edited; any other object returns false without changes.
    return (getObject() instanceof TextShape2D) && this.editShape(graphics, mode, graphicContext, (TextShape2D) getObject(), true);

  }

  /**
   * Let the user edit the specified object with the specified graphics context.
   *
   * @param graphics  the device to draw on.
   * @param mode      the mode in which the object is being edited
   * @param graphicContext the <code>LabelContext</code> object used during editing
   * @param g2dShape  the object to be edited
   * @return <code>true</code> if the edition process has actually modified <code>g2dShape</code>,
   *         and <code>false</code> otherwise. If it returns <code>false</code>, you do not need to repaint <code>g2dShape</code>.
   */
  private boolean editShape(Graphics graphics, int mode, ILcdGXYContext graphicContext, TextShape2D g2dShape, boolean retainFocus) {
    // A conversion failure anywhere in the edit counts as no change. The cache is cleared only
    // after a successful change, so cached derived data matches the new geometry.
    boolean result;
    try {
      result = doEdit(graphics, mode, graphicContext, g2dShape, retainFocus);
    } catch (TLcdOutOfBoundsException converror) {
      result = false;
    }
    if (result && g2dShape instanceof ILcdCache) {
      ((ILcdCache) g2dShape).clearCache();
    }
    return result;
  }

  /**
   * Dispatch order: creation bits go to placeNewShape first; otherwise the polygon is computed and
   * the event is checked as a move, then as a corner rotation, then as an edge resize or a click
   * inside the polygon.
   */
  private boolean doEdit(Graphics graphics, int mode, ILcdGXYContext graphicContext, TextShape2D g2dShape, boolean retainFocus) throws TLcdOutOfBoundsException {
    GXYPen gxyPen = graphicContext.getGXYPen();
    ILcdModelXYWorldTransformation modelToScreenTransformation = graphicContext.getModelXYWorldTransformation();
    WorldViewProjector projector = graphicContext.getGXYViewXYWorldTransformation();

    // creation modes
    if ((mode & 0x400) != 0
        || (mode & 0x100) != 0
        || (mode & 0x200) != 0
        ) {
      // The same mode value is passed twice, because placeNewShape tests the creation bits on its
      // aIntmode parameter.
      return this.placeNewShape(graphics, mode, graphicContext, projector, modelToScreenTransformation, mode, g2dShape);
    }

    this.setupFontStyle(graphics, mode, graphicContext);
    if (!hitTester.computeTextPolygon(g2dShape, margin, graphics, graphicContext, polygonXs, polygonYs)) {
      return false;
    }

    int indexX = graphicContext.getX() - graphicContext.getDeltaX();
    int indexY = graphicContext.getY() - graphicContext.getDeltaY();

    int indexPoint = findVertex(indexX, indexY,
                                ShapeRenderState.getHandleSensitivity(graphicContext, gxyPen.getHotPointSize()), polygonXs, polygonYs);

    // A drag that starts on a corner is never treated as a move, so the corner can be rotated
    // instead.
    if (hitTester.isMovable() && (mode & 0x40) != 0 && indexPoint == NO_HANDLE) {
      return this.dragByOffset(graphicContext, modelToScreenTransformation, projector, graphics, g2dShape, indexPoint);
    }

    boolean isEdit = false;
    int alignX = g2dShape.getHorizontalAlignment();
    int alignY = g2dShape.getVerticalAlignment();

    if (hitTester.isRotatable() && (indexPoint != NO_HANDLE) && canReshapeCorner(indexPoint, alignX, alignY)) {
      isEdit = this.rotateByHandle(graphicContext, g2dShape, polygonXs, polygonYs, indexPoint, graphics);
    }

    // The resize or prompt branch runs only when no rotation happened and mode bit 0x80 is set.
    if (!isEdit && (mode & 0x80) != 0) {
      int sensibility = ShapeRenderState.getSensitivity(graphicContext, gxyPen.getHotPointSize());
      int edge = findNearestEdge(indexX, indexY, sensibility, polygonXs, polygonYs);

      if (canScale(g2dShape) && edge != NO_HANDLE && canResizeEdge(edge, alignX, alignY)) {
        isEdit = this.resizeByHandle(graphicContext, g2dShape, edge, polygonXs, polygonYs, graphics);
      } else if (retainFocus && new Polygon(polygonXs, polygonYs, 4).contains(indexX, indexY)) {
        return this.promptAndAccept(graphicContext, g2dShape);
      }
    }

    return isEdit;
  }

  /**
   * Prompts for the text of the shape.
   *
   * @param graphicContext the LabelContext.
   * @param g2dShape    the object to be edited.
   */
  private boolean promptAndAccept(ILcdGXYContext graphicContext, TextShape2D g2dShape) {
    // Reports a change even when the dialog leaves the text as it was, so the caller always
    // repaints.
    this.promptText(graphicContext, g2dShape);
    return true;
  }

  private boolean canScale(TextShape shape) {
    // Zero or negative width or height blocks scaling, so a shape created with zero size (the
    // TWO_CLICK path) cannot be resized from its edges.
    return hitTester.isScalable() && shape.getHeight() > 0 && shape.getWidth() > 0;
  }

  /**
   * Resizes the shape by dragging one of its edges.
   */
  private boolean resizeByHandle(ILcdGXYContext graphicContext, TextShape2D lineShape, int scalehandle,
                                 int[] polygonXs, int[] polygonYs, Graphics graphics) {

    // Receives edge numbers from findNearestEdge. Because the SIDE_ and HANDLE_ values coincide,
    // edges 0 and 1 change the height and edges 2 and 3 change the width.
    switch (scalehandle) {
      case HANDLE_LEFT:
      case HANDLE_RIGHT:
        return resizeHeight(graphicContext, lineShape, scalehandle, polygonXs, polygonYs, graphics);
      case HANDLE_TOP:
      case HANDLE_BOTTOM:
        return resizeWidth(graphicContext, lineShape, scalehandle, polygonXs, polygonYs, graphics);

      default:
        return false;
    }


  }

  /**
   * The reference line depends on the horizontal alignment: with value 1 it joins the midpoints of
   * corners 3–0 and 2–1, with value 2 corners 3 and 2, and otherwise corners 0 and 1. The new size
   * comes from the current pointer's distance to that line, divided by the distance from the
   * reference point to the fixed corner (0 for edge 0, otherwise 3).
   */
  private boolean resizeHeight(ILcdGXYContext graphicContext, TextShape2D lineShape, int scalehandle, int[] polygonXs, int[] polygonYs, Graphics graphics) {
    double handleCenterX;
    double handleCenterY;
    double oppositeHandleCenterX;
    double oppositeHandleCenterY;
    switch (lineShape.getHorizontalAlignment()) {
      case 1:
        handleCenterX = (polygonXs[HANDLE_BOTTOM] + polygonXs[HANDLE_LEFT]) / 2.;
        handleCenterY = (polygonYs[HANDLE_BOTTOM] + polygonYs[HANDLE_LEFT]) / 2.;
        oppositeHandleCenterX = (polygonXs[HANDLE_TOP] + polygonXs[HANDLE_RIGHT]) / 2.;
        oppositeHandleCenterY = (polygonYs[HANDLE_TOP] + polygonYs[HANDLE_RIGHT]) / 2.;
        break;
      case 2:
        handleCenterX = polygonXs[HANDLE_BOTTOM];
        handleCenterY = polygonYs[HANDLE_BOTTOM];
        oppositeHandleCenterX = polygonXs[HANDLE_TOP];
        oppositeHandleCenterY = polygonYs[HANDLE_TOP];
        break;
      default:
        handleCenterX = polygonXs[HANDLE_LEFT];
        handleCenterY = polygonYs[HANDLE_LEFT];
        oppositeHandleCenterX = polygonXs[HANDLE_RIGHT];
        oppositeHandleCenterY = polygonYs[HANDLE_RIGHT];
        break;
    }

    int fixedHandleIndex = scalehandle == HANDLE_LEFT ? HANDLE_LEFT : HANDLE_BOTTOM;
    double handleDistanceOrigin = TLcdCartesian.distance2D(
            handleCenterX,
            handleCenterY,
            polygonXs[fixedHandleIndex],
            polygonYs[fixedHandleIndex]
    );

    double distanceNewXY = CartesianUtil.distanceToLine(
            handleCenterX,
            handleCenterY,
            oppositeHandleCenterX,
            oppositeHandleCenterY,
            graphicContext.getX(),
            graphicContext.getY(),
            modelPoint);

    // Worked case: an original distance of 40 and a pointer distance of 60 give 1.5. A side 0–3 of
    // 40 px with margin 5 has 30 px visible, the new side of 60 px has 50 px visible, so the
    // height is multiplied by 50/30 ≈ 1.667.
    if (distanceNewXY > 0 && lineShape.getWidth() > 0 && lineShape.getHeight() > 0) {
      double originalHandleCenterDist = handleDistanceOrigin;
      double newHandleCenterDist = distanceNewXY;
      double newHandleOriginDist = newHandleCenterDist / originalHandleCenterDist;
      int xdelta = (polygonXs[HANDLE_BOTTOM] - polygonXs[HANDLE_LEFT]);
      int ydelta = (polygonYs[HANDLE_BOTTOM] - polygonYs[HANDLE_LEFT]);
      double currTextHeightLenght = Math.sqrt(xdelta * xdelta + ydelta * ydelta);
      double newTextHeightLenght = newHandleOriginDist * currTextHeightLenght;
      double currVisibleHeightLength = currTextHeightLenght - 2 * margin;
      double newVisibleHeightLenght = newTextHeightLenght - 2 * margin;
      double currVisibleHeightRatio = newVisibleHeightLenght / currVisibleHeightLength;
      // The absolute value keeps the height positive when the pointer passes the margin. For
      // example, visible lengths of -10 and 30 give a ratio of -0.333, which is applied as 0.333.
      double currVisibleHeightRatioABS = Math.abs(currVisibleHeightRatio);
      if (currVisibleHeightRatioABS != 0) {
        double origPh = lineShape.getHeight();
        lineShape.setHeight(lineShape.getHeight() * currVisibleHeightRatioABS);

        // If the polygon can no longer be computed for the new height, the old height is restored
        // and the edit reports no change.
        if (!fitsInView(graphicContext, lineShape, graphics)) {
          lineShape.setHeight(origPh);
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Mirrors resizeHeight along the other axis. The vertical alignment picks the reference line:
   * with value 1 it joins the midpoints of corners 1–0 and 2–3, with value 0 corners 1 and 2, and
   * otherwise corners 0 and 3. The fixed corner is 1 for HANDLE_TOP and 0 otherwise.
   */
  private boolean resizeWidth(ILcdGXYContext graphicContext, TextShape2D lineShape, int rotationhandle, int[] polygonXs, int[] polygonYs, Graphics graphics) {
    double handleCenterX;
    double handleCenterY;
    double oppositeHandleCenterX;
    double oppositeHandleCenterY;

    switch (lineShape.getVerticalAlignment()) {
      case 1:
        handleCenterX = (polygonXs[HANDLE_RIGHT] + polygonXs[HANDLE_LEFT]) / 2.;
        handleCenterY = (polygonYs[HANDLE_RIGHT] + polygonYs[HANDLE_LEFT]) / 2.;
        oppositeHandleCenterX = (polygonXs[HANDLE_TOP] + polygonXs[HANDLE_BOTTOM]) / 2.;
        oppositeHandleCenterY = (polygonYs[HANDLE_TOP] + polygonYs[HANDLE_BOTTOM]) / 2.;
        break;
      case 0:
        handleCenterX = polygonXs[HANDLE_RIGHT];
        handleCenterY = polygonYs[HANDLE_RIGHT];
        oppositeHandleCenterX = polygonXs[HANDLE_TOP];
        oppositeHandleCenterY = polygonYs[HANDLE_TOP];
        break;
      default:
        handleCenterX = polygonXs[HANDLE_LEFT];
        handleCenterY = polygonYs[HANDLE_LEFT];
        oppositeHandleCenterX = polygonXs[HANDLE_BOTTOM];
        oppositeHandleCenterY = polygonYs[HANDLE_BOTTOM];
        break;
    }

    int fixedHandle = (rotationhandle == HANDLE_TOP) ? HANDLE_RIGHT : HANDLE_LEFT;
    double originDistance = TLcdCartesian.distance2D(
            handleCenterX,
            handleCenterY,
            polygonXs[fixedHandle],
            polygonYs[fixedHandle]
    );


    double distanceNewXY = CartesianUtil.distanceToLine(
            handleCenterX,
            handleCenterY,
            oppositeHandleCenterX,
            oppositeHandleCenterY,
            graphicContext.getX(),
            graphicContext.getY(),
            modelPoint);

    if (distanceNewXY > 0 && lineShape.getWidth() > 0 && lineShape.getHeight() > 0) {
      double originalHandleCenterDist = originDistance;
      double newHandleCenterDist = distanceNewXY;
      double newHandleOriginDist = newHandleCenterDist / originalHandleCenterDist;
      // The width ratio is measured along side 0–1 of the current polygon, with the margin removed
      // from both ends as in resizeHeight.
      int xdelta = (polygonXs[HANDLE_LEFT] - polygonXs[HANDLE_RIGHT]);
      int ydelta = (polygonYs[HANDLE_LEFT] - polygonYs[HANDLE_RIGHT]);
      double currTextWidthLength = Math.sqrt(xdelta * xdelta + ydelta * ydelta);
      double newTextWidthLenght = newHandleOriginDist * currTextWidthLength;
      double currVisibleWidthLength = currTextWidthLength - 2 * margin;
      double newVisibleWidthLenght = newTextWidthLenght - 2 * margin;
      double currVisibleWidthRatio = newVisibleWidthLenght / currVisibleWidthLength;
      double currVisibleWidthRatioABS = Math.abs(currVisibleWidthRatio);
      if (currVisibleWidthRatioABS != 0) {
        double origPw = lineShape.getWidth();
        lineShape.setWidth(lineShape.getWidth() * currVisibleWidthRatioABS);

        // The width is rolled back when the resized text no longer produces a polygon, so a failed
        // drag leaves the shape as it was.
        if (!fitsInView(graphicContext, lineShape, graphics)) {
          lineShape.setWidth(origPw);
          return false;
        }
      }
      return true;
    }

    return false;
  }

  /**
   * Rotates and scales the shape by dragging one of its corners.
   */
  private boolean rotateByHandle(ILcdGXYContext graphicContext, TextShape2D lineShape,
                                 int[] polygonXs, int[] polygonYs, int rotationhandle, Graphics graphics) {

    // The original width, height and angle are saved so all three can be restored together if the
    // result does not fit.
    double origPw = lineShape.getWidth();
    double origPh = lineShape.getHeight();
    double origAngle = lineShape.getRotAngle();

    double handleCenterX;
    double handleCenterY;
    double oppositeHandleCenterX;
    double oppositeHandleCenterY;
    switch (lineShape.getHorizontalAlignment()) {
      case 1:
        handleCenterX = (polygonXs[HANDLE_BOTTOM] + polygonXs[HANDLE_LEFT]) / 2.;
        handleCenterY = (polygonYs[HANDLE_BOTTOM] + polygonYs[HANDLE_LEFT]) / 2.;
        oppositeHandleCenterX = (polygonXs[HANDLE_TOP] + polygonXs[HANDLE_RIGHT]) / 2.;
        oppositeHandleCenterY = (polygonYs[HANDLE_TOP] + polygonYs[HANDLE_RIGHT]) / 2.;
        break;
      case 2:
        handleCenterX = polygonXs[HANDLE_BOTTOM];
        handleCenterY = polygonYs[HANDLE_BOTTOM];
        oppositeHandleCenterX = polygonXs[HANDLE_TOP];
        oppositeHandleCenterY = polygonYs[HANDLE_TOP];
        break;
      default:
        handleCenterX = polygonXs[HANDLE_LEFT];
        handleCenterY = polygonYs[HANDLE_LEFT];
        oppositeHandleCenterX = polygonXs[HANDLE_RIGHT];
        oppositeHandleCenterY = polygonYs[HANDLE_RIGHT];
        break;
    }

    // The rotation centre combines both alignments: the horizontal alignment gives two candidate
    // points, and the vertical alignment picks one of them or their midpoint.
    double firstHandleCenterX;
    double firstHandleCenterY;
    switch (lineShape.getVerticalAlignment()) {
      case 1:
        firstHandleCenterX = (oppositeHandleCenterX + handleCenterX) / 2.;
        firstHandleCenterY = (oppositeHandleCenterY + handleCenterY) / 2.;
        break;
      case 0:
        firstHandleCenterX = oppositeHandleCenterX;
        firstHandleCenterY = oppositeHandleCenterY;
        break;
      default:
        firstHandleCenterX = handleCenterX;
        firstHandleCenterY = handleCenterY;
        break;
    }

    // The angle and distance from the centre to the grabbed corner are measured before and after
    // adding the drag delta. Example: a corner at (40,0) relative to the centre with delta (0,40)
    // moves to (40,40), which is 45 degrees and about 56.57 px away.
    double distFor = (polygonXs[rotationhandle] - firstHandleCenterX);
    double radDis = (polygonYs[rotationhandle] - firstHandleCenterY);
    double ootht = Math.sqrt(distFor * distFor + radDis * radDis);
    // 57.29577951308232 converts radians to degrees
    double firstRotVal = (Math.atan2(radDis, distFor) * 57.29577951308232);

    distFor += graphicContext.getDeltaX();
    radDis += graphicContext.getDeltaY();
    double otht = Math.sqrt(distFor * distFor + radDis * radDis);
    double secondRotVal = (Math.atan2(radDis, distFor) * 57.29577951308232);

    // The rotation angle is reduced by the change in view angle, so the 45 degree example lowers
    // it by 45.
    lineShape.setRotAngle(lineShape.getRotAngle() - (secondRotVal - firstRotVal));


    // Both sides are scaled by the same distance ratio, about 1.414 in the example. A side of 20
    // px with margin 2 has 16 px visible and becomes 28.28 px with 24.28 px visible, so the height
    // factor is about 1.518.
    double currVisibleSizeRatio = otht / ootht;

    if (lineShape.getWidth() > 0 && lineShape.getHeight() > 0) {

      int xdelta = polygonXs[HANDLE_BOTTOM] - polygonXs[HANDLE_LEFT];
      int ydelta = polygonYs[HANDLE_BOTTOM] - polygonYs[HANDLE_LEFT];
      double currTextHeight = Math.sqrt(xdelta * xdelta + ydelta * ydelta);
      double newTextHeight = currVisibleSizeRatio * currTextHeight;
      double currVisibleHeight = currTextHeight - 2 * margin;
      double newVisibleHeight = newTextHeight - 2 * margin;
      double currVisibleHeightRatio = newVisibleHeight / currVisibleHeight;
      double currVisibleHeightRatioABS = Math.abs(currVisibleHeightRatio);
      if (currVisibleHeightRatioABS != 0) {
        lineShape.setHeight(currVisibleHeightRatioABS * lineShape.getHeight());
      }

      // The width is measured along side 2–3, while the height above was measured along side 0–3.
      xdelta = (polygonXs[HANDLE_TOP] - polygonXs[HANDLE_BOTTOM]);
      ydelta = (polygonYs[HANDLE_TOP] - polygonYs[HANDLE_BOTTOM]);
      double currTextWidth = Math.sqrt(xdelta * xdelta + ydelta * ydelta);
      double newTextWidth = currVisibleSizeRatio * currTextWidth;
      double currVisibleWidth = currTextWidth - 2 * margin;
      double newVisibleWidth = newTextWidth - 2 * margin;
      double currVisibleWidthRatio = newVisibleWidth / currVisibleWidth;
      double currVisibleWidthRatioABS = Math.abs(currVisibleWidthRatio);
      if (currVisibleWidthRatioABS != 0) {
        lineShape.setWidth(currVisibleWidthRatioABS * lineShape.getWidth());
      }

      // Rotation and size are undone together, so a rejected drag never leaves a shape that is
      // rotated but not resized.
      if (!fitsInView(graphicContext, lineShape, graphics)) {
        lineShape.setHeight(origPh);
        lineShape.setWidth(origPw);
        lineShape.setRotAngle(origAngle);
        return false;
      }
    }

    return true;
  }


  /**
   * Moves the shape by the drag offset of the graphics context.
   */
  private boolean dragByOffset(ILcdGXYContext graphicContext, ILcdModelXYWorldTransformation modelToScreenTransformation,
                               WorldViewProjector projector, Graphics graphics,
                               TextShape2D myTextShape, int indexPoint) throws TLcdOutOfBoundsException {
    // The subclass hook runs first. When it returns true, the move counts as handled and the
    // location stays unchanged here.
    if (allowsEdit(graphics, myTextShape, indexPoint, graphicContext)) {
      return true;
    }

    // A zero drag delta means there is nothing to move, so no change is reported.
    if (graphicContext.getDeltaX() == 0 && graphicContext.getDeltaY() == 0) {
      return false;
    }

    // The location is cloned into a 3D editable point, so the transformation writes into the copy
    // rather than the shape's own location. move2D then applies the result.
    ILcd3DEditablePoint referencePt3D = myTextShape.getLocation().cloneAs3DEditablePoint();
    ILcdPoint referencePt2D = myTextShape.getLocation();
    modelToScreenTransformation.modelPoint2worldSFCT(referencePt2D, modelPoint);

    projector.projectShape(modelPoint, viewPoint);

    // The projected view position is truncated to int before the pixel delta is added. The shifted
    // screen point is then converted back through world to model coordinates.
    int tmpX = (int) viewPoint.getX() + graphicContext.getDeltaX();
    int tmpY = (int) viewPoint.getY() + graphicContext.getDeltaY();

    projector.projectScreenPoint(tmpX, tmpY, modelPoint);
    modelToScreenTransformation.worldPoint2modelSFCT(modelPoint, referencePt3D);

    myTextShape.move2D(referencePt3D);

    return true;
  }

  /**
   * Building new shape according to the first point
   * if we are in <CODE>ONE_CLICK</CODE> and two next mouse events
   * if we are in <CODE>THREE_CLICK</CODE>.
   */
  private boolean placeNewShape(Graphics graphics,
                                int mode,
                                ILcdGXYContext labelContext,
                                WorldViewProjector projector,
                                ILcdModelXYWorldTransformation modelToScreenTransformation,
                                int aIntmode,
                                TextShape2D aText) throws TLcdOutOfBoundsException {
    // The model point is made from the layer model's reference, so the converted click has the
    // point type that model uses.
    ILcd3DEditablePoint refModelPoint = labelContext.getGXYLayer().getModel().getModelReference().makeModelPoint().cloneAs3DEditablePoint();

    projector.projectScreenPoint(labelContext.getX(), labelContext.getY(), modelPoint);
    modelToScreenTransformation.worldPoint2modelSFCT(modelPoint, refModelPoint);

    // In one-click mode the shape is placed and configured only when mode bit 0x200 is set. Any
    // other mode falls through and returns true without changes.
    if (creationMode == ONE_CLICK || creationMode == TWO_CLICK) {
      if ((aIntmode & 0x200) != 0) {
        aText.move2D(refModelPoint.getX(), refModelPoint.getY());
        aText.setRotAngle(0);
        promptText(labelContext, aText);
        if (creationMode == TWO_CLICK) {
          aText.setHeight(0);
          aText.setWidth(0);
        } else {
          double dists[] = new double[2];
          // The height is set to the model distance to a point offsetX pixels to the right of the
          // click, and the width to the distance to a point offsetY pixels below it. Example: at
          // 10 model units per pixel and offsets of 20, both become 200.
          projector.projectScreenPoint(labelContext.getX() + offsetX, labelContext.getY(), modelPoint);
          modelToScreenTransformation.worldPoint2modelSFCT(modelPoint, refModelPoint);
          computeDistanceAndAngle(aText.getLocation(), refModelPoint, labelContext.getGXYLayer().getModel(), dists);
          aText.setHeight(dists[0]);

          projector.projectScreenPoint(labelContext.getX(), labelContext.getY() + offsetY, modelPoint);
          modelToScreenTransformation.worldPoint2modelSFCT(modelPoint, refModelPoint);
          computeDistanceAndAngle(aText.getLocation(), refModelPoint, labelContext.getGXYLayer().getModel(), dists);
          aText.setWidth(dists[0]);
        }

      }
    } else if (creationMode == THREE_CLICK) {
      if ((aIntmode & 0x200) != 0) {
        aText.move2D(refModelPoint.getX(), refModelPoint.getY());
        // NaN marks that the rotation has not been chosen yet. The next three-click step detects
        // it and sets the angle from the pointer.
        aText.setRotAngle(Double.NaN);
        promptText(labelContext, aText);
        double dists[] = new double[2];
        projector.projectScreenPoint(labelContext.getX() + offsetX, labelContext.getY(), modelPoint);
        modelToScreenTransformation.worldPoint2modelSFCT(modelPoint, refModelPoint);
        computeDistanceAndAngle(aText.getLocation(), refModelPoint, labelContext.getGXYLayer().getModel(), dists);
        aText.setHeight(dists[0]);

        projector.projectScreenPoint(labelContext.getX(), labelContext.getY() + offsetY, modelPoint);
        modelToScreenTransformation.worldPoint2modelSFCT(modelPoint, refModelPoint);
        computeDistanceAndAngle(aText.getLocation(), refModelPoint, labelContext.getGXYLayer().getModel(), dists);
        aText.setWidth(dists[0]);
      }
      // build the new text
      else if ((aIntmode & 0x100) != 0 || (aIntmode & 0x400) != 0) {
        double angle = aText.getRotAngle();
        if (Double.isNaN(angle)) {
          double dists[] = new double[2];
          projector.projectScreenPoint(labelContext.getX() + offsetX, labelContext.getY() + offsetY, modelPoint);
          modelToScreenTransformation.worldPoint2modelSFCT(modelPoint, refModelPoint);
          computeDistanceAndAngle(aText.getLocation(), refModelPoint, labelContext.getGXYLayer().getModel(), dists);
          aText.setRotAngle(dists[1]);

          if (fontStyle != null) {
            fontStyle.setupGraphics(graphics, aText, mode, labelContext);
          }

          // The font is set up for the new shape before its polygon is computed. A polygon that
          // cannot be computed ends creation for this event with no change.
          if (!hitTester.computeTextPolygon(aText, margin, graphics, labelContext, polygonXs, polygonYs)) {
            return false;
          }

          return this.resizeByHandle(labelContext, aText, HANDLE_RIGHT, polygonXs, polygonYs, graphics);

        } else {
          boolean resize1;
          boolean resize2;
          if (fontStyle != null) {
            fontStyle.setupGraphics(graphics, aText, mode, labelContext);
          }
          if (!hitTester.computeTextPolygon(aText, margin, graphics, labelContext, polygonXs, polygonYs)) {
            return false;
          }
          // Both resizes always run, because the results are stored before being combined. The
          // second resize still reads the polygon computed above, since fitsInView uses its own
          // arrays.
          resize1 = this.resizeByHandle(labelContext, aText, HANDLE_RIGHT, polygonXs, polygonYs, graphics);
          resize2 = this.resizeByHandle(labelContext, aText, HANDLE_TOP, polygonXs, polygonYs, graphics);
          return resize1 || resize2;

        }
      }
    } else {
      // Any unknown creation mode creates nothing and reports no change.
      return false;
    }
    return true;
  }

  // Checks whether the text polygon can still be computed for the shape
  private boolean fitsInView(ILcdGXYContext graphicContext,
                             TextShape2D textShape2D,
                             Graphics graphics) {
    // Uses local arrays so the caller's polygonXs/polygonYs stay intact. placeNewShape relies on
    // this when it resizes twice from one polygon.
    int[] polygonX = new int[4];
    int[] polygonY = new int[4];
    try {
      return hitTester.computeTextPolygon(textShape2D, margin, graphics, graphicContext, polygonX, polygonY);
    } catch (TLcdOutOfBoundsException ex) {
      return false;
    }
  }

  /**
   * Computes the distance and the angle in degrees from one point to another.
   * <code>result[0]</code> receives the distance, <code>result[1]</code> the angle.
   */
  private void computeDistanceAndAngle(ILcdPoint fromPoint, ILcdPoint toPoint, ILcdModel model, double[] result) {
    // Geodetic models use geodesic distance, and the forward azimuth, converted to degrees,
    // becomes 90 minus the azimuth, normalized; an azimuth of 0 gives 90. Other models use plain
    // 2D differences: from (0,0) to (10,10) gives 45 degrees and a distance of about 14.14.
    boolean isgeodetic = TLinReferenceUtil.isGeodeticReference(model.getModelReference());
    double distance;
    double rot;
    if (isgeodetic) {
      distance = GeodesyUtil.geodesicDistance(fromPoint, toPoint);
      rot = TLcdCartesian.normalizeAngle(90 - 57.29577951308232 * GeodesyUtil.forwardAzimuth(fromPoint, toPoint));
    } else {
      double x = toPoint.getX() - fromPoint.getX();
      double y = toPoint.getY() - fromPoint.getY();
      rot = 57.29577951308232 * Math.atan2(y, x);
      distance = TLcdCartesian.distance2D(fromPoint, toPoint);
    }
    result[0] = distance;
    result[1] = rot;
  }

  /**
   * Prompts the user for the text of the shape.
   */
  protected void promptText(ILcdGXYContext graphicContext, TextShape2D myTextShape) {
    // prompt
    String str = TextInputDialog.show("Text", myTextShape.getText(), this, (Component) graphicContext.getGXYView());
    // A non-null answer is trimmed and stored. A null answer keeps the existing text, but a null
    // text is replaced by the empty string, so callers that read getText after prompting never see
    // null.
    if (str != null) {
      myTextShape.setText(str.trim());
    } else if (myTextShape.getText() == null) {
      myTextShape.setText("");
    }
  }

  /**
   * Hook to allow subclasses to do something when the user tries to move the shape.
   *
   * @return <code>true</code> if the subclass handled the edit itself
   */
  protected boolean allowsEdit(Graphics graphics, TextShape2D myTextShape, int indexPoint, ILcdGXYContext graphicContext) {
    // Returning false lets dragByOffset move the shape. A subclass that returns true takes over
    // the move, and dragByOffset then reports a change without moving anything.
    return false;
  }

  @Override
  public boolean supportSnap(Graphics graphics, ILcdGXYContext graphicContext) {
    // Snapping is never offered by this editor, so snapIcon and snapToInvisiblePoints have no
    // effect on editing here.
    return false;
  }

  @Override
  public Object snapTarget(Graphics graphics, ILcdGXYContext graphicContext) {
    return null;
  }

  /**
   * Does nothing.
   */
  public void setModelModelTransformationClass(Class dummy) {
  }

  @Override
  public boolean acceptSnapTarget(Graphics graphics, ILcdGXYContext graphicContext) {
    return false;
  }

  /**
   * Clones this editor.
   *
   * @return a clone of this editor
   */
  @SneakyThrows
  @Override
  public Object clone() {
    // Style values that are Buffer3 instances and the snap icon get their own copies. The
    // transient scratch state, cached preview and helper are then rebuilt, so the clone shares no
    // mutable working state with this editor.
    TextEditor tmp = (TextEditor) super.clone();
    if (fontStyle instanceof Buffer3) {
      tmp.fontStyle = (Style) ((Buffer3) fontStyle).clone();
    }
    if (frameStyle instanceof Buffer3) {
      tmp.frameStyle = (Style) ((Buffer3) frameStyle).clone();
    }
    if (fillStyle instanceof Buffer3) {
      tmp.fillStyle = (Style) ((Buffer3) fillStyle).clone();
    }
    if (snapIcon != null) {
      tmp.snapIcon = (ILcdIcon) snapIcon.clone();
    }
    tmp.fitTextInArea = fitTextInArea;
    tmp.resetTransientState();
    return tmp;
  }

  /**
   * Deserialization leaves transient fields at their default null or zero values and does not run
   * their initializers, so they are rebuilt here. The edited shape stays null until setObject is
   * called.
   */
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    ois.defaultReadObject();
    this.resetTransientState();
  }

  /**
   * Recreates the helper, scratch bounds, points and the four-entry polygon arrays, and drops the
   * cached preview so the next preview clones afresh.
   */
  private void resetTransientState() {
    this.hitTester = createHelper();
    this.cachedShape = null;
    bounds = new TLcdXYBounds();
    scratchPoint = new Point3D();
    modelPoint = new MutablePoint2D();
    viewPoint = new MutablePoint2D();
    polygonXs = new int[4];
    polygonYs = new int[4];
  }

}
