package com.luciad.view.vertical;

import com.luciad.internal.samples.common.n;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.TLinViewUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel that displays the main profile and the subprofiles of an ILcdVVModel.
 */
public class TLcdVVJPanel extends JPanel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdVVJPanel.class.getName());

  /**
   * Whether this panel renders into its own image buffer.
   */
  private boolean buffered = false;

  /**
   * Indicates that the content of the buffer is still valid.
   */
  private boolean bufferValid = false;

  /**
   * The bufferImage in which the complete vertical view is rendered.
   */
  private Image bufferImage;

  /**
   * The grid of this vertical view.
   */
  private g verticalGrid;

  /**
   * Horizontal scale of this view.
   */
  private f horizontalScale;

  /**
   * The X Axis renderer of the detail view.
   */
  private ILcdVVXAxisRenderer xAxisRenderer;

  /**
   * Whether or not the X axis should be painted.
   */
  private boolean xAxisLabeled;

  /**
   * Determine whether the cursor should be painted.
   */
  private boolean verticalCursorVisible;

  /**
   * The vertical cursor, which also listens to the mouse to be dragged.
   */
  private VerticalCursor verticalCursor;

  /**
   * The amount of free space to the left of the view, expressed as a
   * fraction of the available width.
   */
  private double leftOffset = 0.0;

  /**
   * The amount of free space to the right of the view, expressed as a
   * fraction of the available width.
   */
  private double rightOffset = 0.0;

  /**
   * The lowest visible altitude of the vertical view, or -Double.MAX_VALUE if not set.
   */
  private double bottomOffset = - Double.MAX_VALUE;

  /**
   * The highest visible altitude of the vertical view, or Double.MAX_VALUE if not set.
   */
  private double topOffset = Double.MAX_VALUE;

  /**
   * Index of the point selected with the mouse, or -1 if none.
   */
  private int selectedPointIndex = -1;

  /**
   * Determine whether the edited label should be painted.
   */
  private boolean paintEditedLabel;

  /**
   * Mode of rendering during painting. The context is passed to the
   * vvRenderer to allow to select slightly different rendering depending on
   * the context.
   *
   * @see ILcdVVRenderer
   */
  private int renderContext = 0;

  /**
   * Determine whether subprofiles should be scaled to the same size as the main profile.
   */
  private boolean subProfileScaled;

  /**
   * The mouse listener of the class.
   */
  private PanelMouseListener mouseListener;

  /**
   * Whether a point of the main profile is being dragged.
   */
  private boolean dragging = false;

  /**
   * The vertical coordinate of the point being dragged.
   */
  private int draggedY;


  /**
   * The ILcdVVModel this VV renderer will render.
   */
  private ILcdVVModel vvModel = null;

  /**
   * The VV Profile Renderer.
   * This is the engine that paints points, lines or polygons linking those points
   * in the vertical view.
   */
  private ILcdVVRenderer vvRenderer;

  /**
   * The coordinates on the x axis of all the points.
   * These pixel coordinates are independent of the horizontal scrolling.
   */
  private double[] xCoordinates = null;

  /**
   * The coordinates on the x axis of all the points to be painted on axis (if any).
   * These pixel coordinates are independent of the horizontal scrolling.
   */
  private int[] xAxisPointX = new int[0];

  /**
   * A reusable rectangle to use instead of creating a new one at each iteration.
   */
  private final Rectangle paintRectangle = new Rectangle();

  /**
   * The Y coordinates of all the points of the main profile.
   */
  private int[] mainProfileY = null;

  /**
   * The table keeping the alt AMSL.
   */
  private double[] altitudes;

  /**
   * The cache of the distances between the points.
   */
  private double[] distances = new double[0];

  /**
   * Indicate whether all the labels should be painted.
   */
  private boolean paintAllLabels;

  /**
   * Number of points in this panel.
   */
  private int pointCount;

  /**
   * Instance of listener of model changes.
   */
  private ModelChangeListener modelChangeListener;

  /**
   * Number of points inside the model.
   */
  private int modelPointCount = -1;

  /**
   * The altitude unit used to render altitudes
   */
  private TLcdAltitudeUnit fAltitudeUnit;

  /**
   * Index of the main profile point the left of the view starts from
   */
  private int startingPointIndex = 0;

  /**
   * List of listeners of cursor change events
   */
  private final CopyOnWriteArrayList<ILcdVVCursorChangeEventListener> cursorChangeListeners = new CopyOnWriteArrayList<ILcdVVCursorChangeEventListener>();

  /**
   * Property indicating that the bottom offset of the detail view has changed.
   */
  public static final String BOTTOM_OFFSET = "Property.bottom_offset";

  /**
   * Property indicating that the top offset of the detail view has changed.
   */
  public static final String TOP_OFFSET = "Property.top_offset";

  /**
   * Property indicating that the left offset of the detail view has changed.
   */
  public static final String LEFT_OFFSET = "Property.left_offset";

  /**
   * Property indicating that the right offset of the detail view has changed.
   */
  public static final String RIGHT_OFFSET = "Property.right_offset";

  /**
   * Property indicating that indices of displayed model points have changed.
   */
  public static final String LEFT_RIGHT_INDEX = "Property.left_right_index";

  /**
   * Property indicating that the model of the detail view has changed.
   */
  public static final String MODEL = "Property.model";
  /**
   * The clip of the graphics before it was restricted to the view area.
   *
   * @see #restoreClip
   */
  private Shape savedClip = null;
  /**
   * Index of the main profile point the right of the view ends with
   */
  private int endingPointIndex = -1;

  /**
   * The cursor the user set on this panel.
   */
  private Cursor cursor;
  /**
   * The sensitivity for the vertical cursor.
   */
  private int sensitivity = 3;


  public TLcdVVJPanel() {
    subProfileScaled = true;

    // Create the vertical grid.
    verticalGrid = new g(gridRenderer);
    horizontalScale = new f();
    xAxisLabeled = false;
    verticalCursorVisible = false;
    // The vertical cursor gets mouse events only while it is visible; see
    // setVerticalCursorVisible.
    verticalCursor = new VerticalCursor();

    modelChangeListener = new ModelChangeListener();

    vvRenderer = new TLcdDefaultVVRenderer();
    mouseListener = new PanelMouseListener();
    paintEditedLabel = true;
    // The panel listener is always registered and handles point hover and dragging.
    addMouseListener(mouseListener);
    addMouseMotionListener(mouseListener);
  }

  /**
   * Sets whether detailed trace information must be printed during the rendering
   * of all TLcdVVJPanels.
   *
   * @param aClassTraceOn true if detailed trace information must be printed during
   *                      the rendering of all TLcdVVJPanels.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // The logger is static, so this setting affects every panel.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setTraceOn(boolean aTraceOn) {
    // This replaces the shared static logger, so it affects other panels as well.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
    verticalGrid.setTraceOn(aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Returns the current altitude unit used to display altitudes on this view.
   * Per default, the value returned is null, in which case altitudes are not converted
   * to any specific altitude unit.
   *
   * @return the current altitude unit.
   */
  public TLcdAltitudeUnit getAltitudeUnit() {
    return fAltitudeUnit;
  }

  /**
   * Specifies which altitude unit to use to display altitudes on this view.
   * Per default, the altitudes are not converted to any specific altitude unit (i.e. null).
   *
   * @param aAltitudeUnit The new altitude unit to use to display altitudes.
   */
  public void setAltitudeUnit( TLcdAltitudeUnit aAltitudeUnit ) {
    fAltitudeUnit = aAltitudeUnit;
    bufferValid = false;
    // The default grid renderer follows the unit only while it is the one in use. A custom
    // renderer is left unchanged.
    if( gridRenderer != null && gridRenderer == defaultGridRenderer ) {
      defaultGridRenderer.setAltitudeUnit( fAltitudeUnit );
    }
    verticalGrid.setAltitudeUnit( fAltitudeUnit );
  }

  public void setAdjustTopGridLineWhenEqual(boolean aBoolean) {
    verticalGrid.iR(aBoolean);
  }

  public boolean isAdjustTopGridLineWhenEqual() {
    return verticalGrid.cra();
  }

  public void setAdjustBottomGridLineWhenEqual(boolean aBoolean) {
    verticalGrid.iQ(aBoolean);
  }

  public boolean isAdjustBottomGridLineWhenEqual() {
    return verticalGrid.cqZ();
  }

  /**
   * Controls the display of all the labels as well as the ones
   * that have been modified interactively.
   * If true, then all the altitude labels are displayed if the renderer
   * has a proper implementation of the paint point label method.
   *
   * @param aBoolean the new status.
   * @see ILcdVVRenderer#paintPointLabel(java.awt.Graphics, TLcdVVJPanel, int, int, int)
   */
  public void setPaintAllLabels(boolean aBoolean) {
    paintAllLabels = aBoolean;
  }

  /**
   * Indicates whether all the labels should be displayed.
   * False by default, this feature has to be supported by the renderer
   * as well.
   *
   * @return True if all the labels should be displayed, false otherwise.
   */
  public boolean isPaintAllLabels() {
    return paintAllLabels;
  }

  /**
   * Indicates whether the edited point should be labeled during the interactive edition.
   * This feature is active by default, and has to be supported by the renderer.
   *
   * @return true if the edited label can be displayed, false otherwise
   */
  public boolean isPaintEditedLabel() {
    return paintEditedLabel;
  }

  /**
   * Enables or disables the labeling on the edited point during the interactive edition.
   * The label will be done with by the renderer.
   *
   * @param aPaintEditedLabel true to display the edited point altitude, false
   *                          to have no label displayed.
   */
  public void setPaintEditedLabel(boolean aPaintEditedLabel) {
    if (paintEditedLabel != aPaintEditedLabel) {
      paintEditedLabel = aPaintEditedLabel;
    }
  }

  /**
   * The list is copy-on-write, so listeners can be added or removed while an event is being sent
   * without disturbing it.
   */
  public synchronized void addCursorChangeListener(ILcdVVCursorChangeEventListener aListener) {
    cursorChangeListeners.add(aListener);
  }


  public synchronized void removeCursorChangeListener(ILcdVVCursorChangeEventListener aListener) {
    cursorChangeListeners.remove(aListener);
  }


  private void fireCursorChange(int aLeftIndex, double aFraction) {
    ILcdPoint leftPoint = vvModel.getPoint(aLeftIndex);
    // The last model point has no right neighbour, so rightPoint is null in the event.
    ILcdPoint rightPoint = aLeftIndex + 1 < vvModel.getPointCount() ? vvModel.getPoint(aLeftIndex + 1) : null;
    TLcdVVCursorChangeEvent event = new TLcdVVCursorChangeEvent(this, leftPoint, rightPoint, aFraction, aLeftIndex);
    for (ILcdVVCursorChangeEventListener l : cursorChangeListeners) {
      l.cursorChange(event);
    }
  }

  /**
   * Set the index of the first point of the vertical profile with respect to the vertical
   * view model.
   *
   * @param aStartingPointIndex the index of the first point of the vertical profile in the model of
   *               the vertical view model.
   */
  public void setStartingPointIndex(int aStartingPointIndex) {
    // Changing the range rebuilds the cache at once. The next paint recomputes the x coordinates.
    if (startingPointIndex != aStartingPointIndex) {
      int old_starting_point_index = startingPointIndex;
      startingPointIndex = aStartingPointIndex;
      firePropertyChange(LEFT_RIGHT_INDEX, new Integer(old_starting_point_index), new Integer(startingPointIndex));
      updateCache();
      bufferValid = false;
      repaint();
    }
  }

  public void setEndingPointIndex(int aEndingPointIndex) {
    if (endingPointIndex != aEndingPointIndex) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("setEndingPointIndex invoked ");
      }
      int old_end_scaling_point_index = endingPointIndex;
      endingPointIndex = aEndingPointIndex;
      firePropertyChange(LEFT_RIGHT_INDEX, new Integer(old_end_scaling_point_index), new Integer(endingPointIndex));
      updateCache();
      bufferValid = false;
      repaint();
    }
  }

  /**
   * Same as getStartingPointIndex().
   */
  public int getLeftScalingIndex() {
    return getStartingPointIndex();
  }

  /**
   * Gets the index of the first point displayed with respect to the model of the vertical view.
   */
  public int getStartingPointIndex() {
    return startingPointIndex;
  }

  /**
   * Same as getEndingPointIndex().
   */
  public int getRightScalingIndex() {
    return getEndingPointIndex();
  }

  /**
   * Gets the index of the last point displayed of the vertical
   * view with respect to the ILcdVVModel of the vertical view.
   */
  public int getEndingPointIndex() {
    return endingPointIndex;
  }

  /**
   * Sets the amount of free space to show to the left of the view.
   *
   * @param aLeftOffset An amount of free space, expressed as a fraction of the available width.
   *                    Must be a value between 0 and 1 (exclusive).
   */
  public void setLeftOffset(double aLeftOffset) {
    // Out-of-range values are ignored silently. Left and right together must stay below 1; for
    // example, a left offset of 0.6 blocks any right offset of 0.4 or more.
    if (aLeftOffset >= 1.0) {
      return;
    }
    if (aLeftOffset < 0.0) {
      return;
    }
    if (aLeftOffset + getRightOffset() >= 1.0) {
      return;
    }
    double old_left_offset = leftOffset;
    leftOffset = aLeftOffset;
    firePropertyChange(LEFT_OFFSET, old_left_offset, leftOffset);
    bufferValid = false;
    repaint();
  }

  public double getLeftOffset() {
    return leftOffset;
  }

  /**
   * Sets the amount of free space to show to the right of the view.
   *
   * @param aRightOffset An amount of free space, expressed as a fraction of the available width.
   *                     Must be a value between 0 and 1 (exclusive).
   */
  public void setRightOffset(double aRightOffset) {
    if (aRightOffset >= 1.0) {
      return;
    }
    if (aRightOffset < 0.0) {
      return;
    }
    if (aRightOffset + getLeftOffset() >= 1.0) {
      return;
    }
    double old_right_offset = rightOffset;
    rightOffset = aRightOffset;
    firePropertyChange(RIGHT_OFFSET, old_right_offset, rightOffset);
    bufferValid = false;
    repaint();
  }

  public double getRightOffset() {
    return rightOffset;
  }

  public final void setSubProfileScaled(boolean aBoolean) {
    subProfileScaled = aBoolean;
  }

  public final boolean isSubProfileScaled() {
    return subProfileScaled;
  }

  /**
   * Sets the minimum and maximum visible altitudes of the view.
   * These altitudes are used to calculate the visible altitude range of the view, and correspond to
   * the bottom and top edges of the painting area.
   * Nothing changes unless the bottom altitude is lower than the top altitude.
   *
   * @param aTopOffset the max altitude.
   * @param aBottomOffset The minimum altitude to show.
   * @param aRepaint if you want to repaint the panel.
   */
  public void setTopBottomOffsets(double aTopOffset, double aBottomOffset, boolean aRepaint) {
    // Written as a negation so that a NaN argument is also rejected.
    if (!(aBottomOffset < aTopOffset)) {
      return;
    }

    // The old values come through the getters, so property events can report the derived automatic
    // range instead of the unset value.
    double old_bottom_offset =  getBottomOffset();
    double old_top_offset = getTopOffset();

    topOffset = aTopOffset;
    bottomOffset = aBottomOffset;

    firePropertyChange(BOTTOM_OFFSET, new Double(old_bottom_offset), new Double(bottomOffset));
    firePropertyChange(TOP_OFFSET, new Double(old_top_offset), new Double(topOffset));

    bufferValid = false;
    if (aRepaint) {
      repaint();
    }
  }

  /**
   * Returns the lower visible altitude of the view.
   * This altitude is used to calculate the visible altitude range of the view, and corresponds to
   * the bottom edge of the painting area.
   *
   * @return the lower visible altitude of the view.
   */
  public double getBottomOffset() {
    // The automatic range is used only while the offset is still its unset value and the model has
    // no points. Otherwise the stored value is returned, including the unset value itself.
    if (bottomOffset == -Double.MAX_VALUE && vvModel != null && vvModel.getPointCount() == 0) {
      return retrieveMinimumAltitude(isSubProfileScaled());
    } else {
      return bottomOffset;
    }
  }

  /**
   * Returns the most upper visible altitude of the view.
   * This altitude is used to calculate the visible altitude range of the view, and corresponds to
   * the top edge of the painting area.
   *
   * @return the most upper visible altitude of the view.
   */
  public double getTopOffset() {
    if (topOffset == Double.MAX_VALUE && vvModel != null && vvModel.getPointCount() == 0) {
      return retrieveMaximumAltitude(isSubProfileScaled());
    } else {
      return topOffset;
    }
  }

  /**
   * Returns the minimum visible altitude of the area,
   * not taking into account the bottom offset. This is the actual minimum altitude that
   * the view is currently painting. The value is only meaningful when the view has been painted once.
   *
   * @return the minimum displayed altitude of the area.
   * @see #getBottomOffset
   */
  public double getMinimumViewAltitude() {
    return verticalGrid.getMinimumAltitude();
  }

  /**
   * Returns the maximum visible altitude of the area,
   * not taking into account the topOffset offset. This is the actual maximum altitude that
   * the view is currently painting. The value is only meaningful when the view has been painted once.
   *
   * @return the maximum displayed altitude of the area.
   * @see #getTopOffset()
   */
  public double getMaximumViewAltitude() {
    return verticalGrid.getMaximumAltitude();
  }

  /**
   * Sets the VV model to display in this vertical view.
   *
   * @param aNewVVModel the ILcdVVModel containing the VV information.
   */
  public void setVVModel(ILcdVVModel aNewVVModel) {
    ILcdVVModel old_model = vvModel;
    if (old_model != null) {
      old_model.removeChangeListener(modelChangeListener);
    }
    vvModel = aNewVVModel;
    if (vvModel != null) {
      // The change listener always moves to the new model, so the old model no longer reaches this
      // panel.
      vvModel.addChangeListener(modelChangeListener);
    }
    updateCache();
    bufferValid = false;
    repaint();
    firePropertyChange(MODEL, old_model, vvModel);
  }

  /**
   * Returns the ILcdVVModel containing the vertical profile information.
   *
   * @return the ILcdVVModel containing the vertical profile information.
   */
  public ILcdVVModel getVVModel() {
    return vvModel;
  }

  /**
   * Sets the vertical renderer of this view model.
   * It is useful when the point or line must be renderered in a different way.
   * By default, TLcdDefaultVVRenderer is used.
   *
   * @param aNewVVRenderer The vertical renderer of this view model.
   */
  public void setVVRenderer(ILcdVVRenderer aNewVVRenderer) {
    vvRenderer = aNewVVRenderer;
  }

  /**
   * Returns the vertical renderer of the view model.
   *
   * @return The vertical renderer of this view model, by default, it is TLcdDefaultVVRenderer.
   */
  public ILcdVVRenderer getVVRenderer() {
    return vvRenderer;
  }

  /**
   * Sets a renderer that paints the (labeled) grid lines of the vertical view.
   *
   * @param aGridRenderer the grid renderer of the vertical view.
   */
  public void setVVGridRenderer(ILcdVVGridRenderer aGridRenderer) {
    gridRenderer = aGridRenderer;
    verticalGrid.a(gridRenderer);
  }

  /**
   * Returns the grid renderer current renderer, which will paint the grid lines.
   *
   * @return the grid renderer running this vertical view.
   * @see ILcdVVGridRenderer
   */
  public ILcdVVGridRenderer getVVGridRenderer() {
    return gridRenderer;
  }

  /**
   * Sets the object that determines how the altitude grid lines will be positioned.
   *
   * @param aVVGridLineOrdinateProvider an instance of ILcdVVGridLineOrdinateProvider or null.
   * @see ILcdVVGridLineOrdinateProvider
   */
  public void setVVGridLineOrdinateProvider(ILcdVVGridLineOrdinateProvider aVVGridLineOrdinateProvider) {
    verticalGrid.setVVGridLineOrdinateProvider(aVVGridLineOrdinateProvider);
  }

  /**
   * Returns the object that determines how the altitude grid lines will be positioned.
   * @return an instance of ILcdVVGridLineOrdinateProvider or null.
   * @see ILcdVVGridLineOrdinateProvider
   */
  public ILcdVVGridLineOrdinateProvider getVVGridLineOrdinateProvider() {
    return verticalGrid.getVVGridLineOrdinateProvider();
  }

  /**
   * Returns an interface to retrieve the grid coordinates of this view.
   *
   * @return an interface holding various coordinates of this view.
   */
  public ILcdVVGridCoordinates getVVGridCoordinates() {
    return gridCoordinates;
  }

  private final ILcdVVGridCoordinates gridCoordinates = new GridCoordinatesAdapter();

  private class GridCoordinatesAdapter implements ILcdVVGridCoordinates {

    @Override
    public int getBottomY() {
      return verticalGrid.crb();
    }

    @Override
    public int getTopY() {
      return verticalGrid.getLastY();
    }

    @Override
    public int getLeftX() {
      return verticalGrid.crf();
    }

    @Override
    public int getRightX() {
      return verticalGrid.crg();
    }

    @Override
    public int getXOfMainProfile(int aPointIndex) {
      return getScreenX(aPointIndex);
    }
  }


  /**
   * Sets the X Axis (if any) renderer of this view model.
   *
   * @param aXAxisRenderer the X Axis renderer of this view model.
   */
  public void setVVXAxisRenderer(ILcdVVXAxisRenderer aXAxisRenderer) {
    xAxisRenderer = aXAxisRenderer;
  }

  /**
   * Retrieves the X Axis (if any) renderer of this view model.
   *
   * @return the X Axis renderer of this view model.
   */
  public ILcdVVXAxisRenderer getVVXAxisRenderer() {
    return xAxisRenderer;
  }

  /**
   * Determines whether the vertical cursor should be displayed.
   * <p/>
   * The feature is disabled by default
   *
   * @return true if the cursor is visible, false otherwise.
   */
  public boolean isVerticalCursorVisible() {
    return verticalCursorVisible;
  }

  /**
   * Indicates whether the X axis (if any defined) should be painted or not.
   * <p/>
   * The feature is disabled by default
   *
   * @return true if the X axis is drawn, false otherwise
   */
  public boolean isXAxisLabeled() {
    return xAxisLabeled;
  }

  /**
   * Sets whether the X Axis (if any defined) should be painted or not.
   * <p/>
   * As a prerequisite, an X Axis renderer must be set beforehand. Otherwise
   * no axis will be painted even if this flag is set to true.
   *
   * @param aBoolean if true, the X Axis is painted on the view.
   */
  public void setXAxisLabeled(boolean aBoolean) {
    xAxisLabeled = aBoolean;
  }

  /**
   * Sets whether the vertical cursor should be displayed.
   * <p/>
   * The feature is disabled by default
   *
   * @param aBoolean the new status.
   */
  public void setVerticalCursorVisible(boolean aBoolean) {
    if (aBoolean != verticalCursorVisible) {
      verticalCursorVisible = aBoolean;

      if (verticalCursorVisible) {
        addMouseListener(verticalCursor);
        addMouseMotionListener(verticalCursor);
      } else {
        removeMouseListener(verticalCursor);
        removeMouseMotionListener(verticalCursor);
      }

      repaint();
    }
  }


  /**
   * Places the cursor at the right position by searching
   * for the point in the main profile.
   *
   * @param aPoint The ILcdPoint the VVJPanel must position its cursor.
   */
  public void setVerticalCursorPosition(ILcdPoint aPoint) {
    boolean point_found = false;

    int point_index = 0;
    // The search is linear and compares with equals, so the first matching model point wins.
    while (!point_found && point_index < vvModel.getPointCount()) {
      point_found = vvModel.getPoint(point_index).equals(aPoint);
      point_index++;
    }

    if (!point_found) {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("Could not position cursor on point, the point should be part of the main profile");
      }
      return;
    }
    // The loop increments past the match, so one is subtracted to get the model index.
    point_index--;
    setVerticalCursorLeftPointIndex(point_index);
  }

  /**
   * Returns the point to the left of the cursor, or null if the cursor is not visible.
   * It makes no difference if the point is currently visible or not.
   *
   * @return the point to which the cursor points to.
   * @see #setVerticalCursorPosition
   */
  public ILcdPoint getVerticalCursorPosition() {
    if (!isVerticalCursorVisible()) {
      return null;
    }
    // This reads the model at the stored index even when that point lies outside the narrowed
    // view.
    return vvModel.getPoint(verticalCursor.leftPointIndex);
  }

  /**
   * Places the cursor on the point of the main profile whose index is aMainProfileIndex.
   *
   * @param aMainProfileIndex The index of the point
   * @see #setVerticalCursorPercentage
   */
  public void setVerticalCursorLeftPointIndex(int aMainProfileIndex) {
    verticalCursor.setCursorPosition(aMainProfileIndex, 0.0);
    if (isVerticalCursorVisible()) {
      repaint();
    }
  }


  /**
   * Retrieve the index of the main profile point to the left of the cursor.
   *
   * @return the index of the point, -1 if the cursor is not visible.
   * @see #getVerticalCursorPercentage
   */
  public int getVerticalCursorLeftPointIndex() {
    if (!isVerticalCursorVisible()) {
      return -1;
    }
    return verticalCursor.leftPointIndex;
  }

  /**
   * Returns the sensitivity used to activate the vertical cursor icon.
   *
   * @return the sensitivity of the vertical cursor.
   * @see #setSensitivity
   */
  public int getSensitivity() {
    return sensitivity;
  }

  /**
   * Sets the sensitivity in pixels of the vertical cursor. The default sensitivity is 3,
   * meaning that the icon will be activated when the mouse will be within 3 pixels on each
   * side of the vertical position of the cursor.
   *
   * @param aSensitivity the sensitivity of the vertical cursor (in pixels).
   */
  public void setSensitivity(int aSensitivity) {
    sensitivity = aSensitivity;
  }

  /**
   * Puts the cursor at a fractional position between the left point
   * and the next point of the main profile.
   *
   * @param aPercentage the position of the cursor between the left point and the next point
   * @see #getVerticalCursorPercentage
   */
  public void setVerticalCursorPercentage(double aPercentage) {
    // Only the fraction changes; the left point is kept.
    verticalCursor.setCursorPosition(verticalCursor.leftPointIndex, aPercentage);
  }

  /**
   * Retrieve the fractional position of the cursor between the left point
   * and the next point of the main profile.
   *
   * @return the fractional position of the cursor.
   * @see #setVerticalCursorLeftPointIndex
   */
  public double getVerticalCursorPercentage() {
    return verticalCursor.percentage;
  }


  /**
   * Checks if the bufferImage is enabled
   *
   * @return true if buffered, false otherwise
   */
  public boolean isBuffered() {
    return buffered;
  }

  /**
   * Enables/disables the internal use of this panel buffer .
   * Buffering is initially disabled
   *
   * @param aBuffered a new state
   */
  public void setBuffered(boolean aBuffered) {
    buffered = aBuffered;
  }

  private boolean isBufferValid() {
    return bufferValid;
  }


  /**
   * Sets whether the edges of the visible view should coincide with grid lines.
   *
   * @param aSnapToGrid true if the edges of the view snap to the grid, false otherwise.
   */
  public void setSnapViewToGrid(boolean aSnapToGrid) {
    verticalGrid.iS(aSnapToGrid);
  }

  /**
   * Checks if the edges of the visible view snap to the grid.
   *
   * @return true if the edges of the view snap to the grid, false otherwise.
   */
  public boolean isSnapViewToGrid() {
    return verticalGrid.crh();
  }


  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Painting needs at least two visible points, because the horizontal scale is set from the
    // first and last x coordinates.
    if (getVVModel() != null && pointCount > 1) {
      updateXCoordinates(g);
      // The horizontal scale maps the unscrolled x coordinates, with the left and right free-space
      // fractions, onto the screen.
      horizontalScale.X(xCoordinates[0], xCoordinates[xCoordinates.length - 1], getLeftOffset(), getRightOffset());
      if (isBuffered()) {
        // The buffer is created at the device resolution.
        double densityFactor = TLinViewUtil.graphicsDensityFactor(g);
        // The buffer is sized in device pixels. For example, a 400x300 panel with a density factor
        // of 2.0 gets an 800x600 image. The graphics are scaled so painting code keeps using panel
        // coordinates, and drawImage scales the image back to panel size.
        int scaledWidth = (int) (getWidth() * densityFactor);
        int scaledHeight = (int) (getHeight() * densityFactor);
        // A new image is created on first use or when the size changes, and a new image always
        // needs repainting.
        if (bufferImage == null) {
          bufferImage = createImage(scaledWidth, scaledHeight);
          bufferValid = false;
        } else if (bufferImage.getWidth(this) != scaledWidth || bufferImage.getHeight(this) != scaledHeight) {
          bufferImage = createImage(scaledWidth, scaledHeight);
          bufferValid = false;
        }
        if (!isBufferValid()) {
          Graphics graphics = bufferImage.getGraphics();
          ((Graphics2D) graphics).scale(densityFactor, densityFactor);
          try {
            // This paints the panel background into the buffer before the profile is drawn.
            super.paintComponent(graphics);
            paintProfile(graphics);
          } finally {
            graphics.dispose();
          }
          // The buffer is reused until a setter or a model change marks it invalid.
          bufferValid = true;
        }
        g.drawImage(bufferImage, 0, 0, getWidth(), getHeight(), this);
      } else {
        paintProfile(g);
      }
      // The dragged point, labels, X axis and cursor are drawn on top, outside the buffer. They
      // change with every mouse move, so the buffer does not have to be rebuilt for them.
      if (selectedPointIndex != -1 && dragging && getVVModel() != null && getVVModel().isEditable()) {
        paintEditedPoint(g);
      }
      paintLabels(g);
      if (isXAxisLabeled() && getVVXAxisRenderer() != null) {
        paintXAxis(g);
      }
      if (isVerticalCursorVisible()) {
        paintVerticalCursor2(g);
      }
    }
  }

  /**
   * The order sets what lies on top: grid, then subprofiles between their prologue and epilogue,
   * then the vertical lines, then the main profile.
   */
  private void paintProfile(Graphics aGraphics) {
    // Paints the grid.
    prepareGrid(aGraphics);

    // Paint the prologue specific for subprofiles.
    getVVRenderer().subprofilesPaintPrologue(aGraphics);

    // Paint the subprofiles with the current renderer.
    if (getVVModel().getSubProfileCount() > 0) {
      paintSubProfiles(aGraphics);
    }

    getVVRenderer().subprofilesPaintEpilogue(aGraphics);

    // Paint profile parallel lines.
    paintYAxisLines(aGraphics);

    // Paint points, lines between points.
    paintMainProfileIfNeeded(aGraphics);
  }

  private void paintXAxis(Graphics aGraphics) {
    // The array only grows; entries past length are left over from earlier paints.
    if (xAxisPointX.length < pointCount) {
      xAxisPointX = new int[pointCount];
    }
    // calculate the paint area
    int first_y = verticalGrid.crb();
    int last_y = verticalGrid.crb() + getXAxisHeight(aGraphics);
    int first_x = verticalGrid.crf();
    int last_x = verticalGrid.crg();

    paintRectangle.setLocation(first_x, first_y);
    paintRectangle.setSize(last_x - first_x, last_y - first_y);

    // for testing purposes - to be used with the debug mode
    if (sLogger.isTraceEnabled()) {
      aGraphics.drawRect(paintRectangle.getLocation().x,
                         paintRectangle.getLocation().y,
                         paintRectangle.getSize().width,
                         paintRectangle.getSize().height);
    }

    // fetch the first visible point
    int start = -1;  // this is the start index of the visible points
    int index = 0;  // this is the index
    int absolute_x = getScreenX(index);
    int length = 0;
    boolean found = false;
    while (!found && index < pointCount) {
      absolute_x = getScreenX(index);
      if (absolute_x >= first_x && absolute_x <= last_x) {
        found = true;  // we will be done now
        start = index;  // and let's remember the absolute index
        xAxisPointX[0] = absolute_x;
        length++;
      } else {
        index++;
      }
    }  // end of finding the first visible point

    if (!found) {
      if (sLogger.isTraceEnabled()) {
        sLogger.error("No visible points");
      }
      // With no visible points, the renderer is still called with start -1 and length 0.
      length = 0;
    } else {
      //  find all the other points
      found = false;
      index++;  //  get the next point
      while (!found && index < pointCount) {
        absolute_x = getScreenX(index);
        // Entries are stored relative to start, so index 0 is the first visible point.
        xAxisPointX[index - start] = absolute_x;  //  get the absolute position
        if (absolute_x >= last_x) { // are we out of bounds?
          found = true;
          // A point exactly on the right edge is still counted as visible.
          if (absolute_x == last_x) {
            length++;   // this point is also a visible one
          }
        } else {// get the next point
          length++;
          index++;
        }
      }

      if (!found) { // there are visible points till the end
        // When no point lies past the right edge, everything from start to the end is visible.
        length = pointCount - start;
      }
    }

    // paint the axis
    getVVXAxisRenderer().paintOnXAxis(xAxisPointX, start, length, paintRectangle, aGraphics, this);
  }


  private int getXAxisHeight(Graphics g) {
    if (getVVXAxisRenderer() == null) {
      return 0;
    }
    int height = getVVXAxisRenderer().getHeight(g, this);
    return height;
  }

  private void paintYAxisLines(Graphics aGraphics) {
    // the paint area, this is where the YAxisLine can be painted
    int first_x = verticalGrid.crf();
    int last_x = verticalGrid.crg();
    int last_y = verticalGrid.getLastY();
    int first_y = verticalGrid.crb();

    for (int i = 0; i < pointCount; i++) {
      int xp = getScreenX(i);  // get the position
      int yp = altitudeToScreenY(altitudes[i]);
      if (xp >= first_x && xp <= last_x) { //it is visible
        // Screen y grows downward, so this only draws for points at or above the baseline on
        // screen.
        if (yp <= first_y) { // only paint those below the baseline
          int height = 0;
          // The rectangle is clipped to the top of the grid when the point lies above it.
          if (yp < last_y) { // nothing more that last_y can be paint
            paintRectangle.setLocation(first_x, last_y);
            height = first_y - last_y;
          } else {
            paintRectangle.setLocation(first_x, yp);
            height = first_y - yp;
          }
          paintRectangle.setSize(last_x - first_x, height);

          // for testing purposes - to be used with the debug mode
          if (sLogger.isTraceEnabled()) {
            aGraphics.setColor(Color.red);
            aGraphics.drawRect(paintRectangle.getLocation().x,
                               paintRectangle.getLocation().y,
                               paintRectangle.getSize().width,
                               paintRectangle.getSize().height);
          }
          getVVRenderer().paintYAxisParallelLine(aGraphics, this, i, xp, paintRectangle);
        }
      }//  end of it is visible
    }// next
  }

  private void paintLabels(Graphics g) {
    if (paintAllLabels) {
      for (int i = 0; i < pointCount; i++) {
        paintPointLabel2(i, g);
      }
    } else if (selectedPointIndex != -1 && selectedPointIndex < pointCount){
      if (isPaintEditedLabel()) {
        paintPointLabel2(selectedPointIndex, g);
      }
    }
  }

  private void paintVerticalCursor2(Graphics aGraphics) {
    int left_border = verticalGrid.crf();
    int width = verticalGrid.crg() - left_border;
    //The height of the cursor
    int first_y = verticalGrid.crb();
    int height = first_y - verticalGrid.getLastY();
    verticalCursor.setup(left_border,
                         width,
                         verticalGrid.getLastY(),
                         height);
    verticalCursor.paint(aGraphics);
  }

  private void paintMainProfileIfNeeded(Graphics aGraphics) {
    ILcdVVRenderer renderer = getVVRenderer();
    int main_profile_rendering_mode = renderer.getRenderingMode();
    if (main_profile_rendering_mode == 1 ) {
      // The main profile is drawn only when the renderer reports rendering mode 1.
      paintMainProfile(aGraphics, mainProfileY);
    }
  }

  private void restoreClip(Graphics aGraphics) {
    if (savedClip != null) {
      aGraphics.setClip(savedClip);
    }
  }

  /**
   * The clip covers the grid from its maximum to its minimum altitude and from its left to its
   * right edge.
   */
  private void setClipToView(Graphics aGraphics) {
    // The current clip is remembered so restoreClip can put it back. Calls must not be nested,
    // because a second call overwrites the saved clip.
    savedClip = aGraphics.getClip();

    int upper_y = verticalGrid.fZ(verticalGrid.getMaximumAltitude());
    int lower_y = verticalGrid.fZ(verticalGrid.getMinimumAltitude());
    int left_x = verticalGrid.crf();
    int right_x = verticalGrid.crg();

    // The +1 makes the clip include the right and bottom edge pixels.
    aGraphics.setClip(left_x, upper_y, right_x - left_x + 1, lower_y - upper_y + 1);
  }

  private void prepareGrid(Graphics aGraphics) {
    verticalGrid.ak(aGraphics);
  }

  private void paintSubProfiles(Graphics aGraphics) {
    ILcdVVRenderer renderer = getVVRenderer();
    if (getVVModel() == null) {
      return;
    }
    int number_sub_profiles = getVVModel().getSubProfileCount();
    // All subprofiles share one clip to the view, which is restored after the loop.
    setClipToView(aGraphics);
    for (int sub_profile_index = 0; sub_profile_index < number_sub_profiles; sub_profile_index++) {
      int sub_profile_rendering_mode = renderer.getSubProfileRenderingMode(sub_profile_index);
      // Mode 0 means the subprofile is not drawn at all.
      if (sub_profile_rendering_mode != 0) {
        paintSubProfile(sub_profile_rendering_mode, aGraphics, sub_profile_index);
      } else if (sLogger.isTraceEnabled()) {
        sLogger.warn("The subprofile[" + sub_profile_index + "] will not be painted ");
      }
    }
    restoreClip(aGraphics);
  }


  private boolean dataReady = false;

  class PanelMouseListener extends MouseAdapter implements MouseMotionListener {

    @Override
    public void mousePressed(MouseEvent e) {

    }

    @Override
    public void mouseMoved(MouseEvent e) {

      if (!dataReady) {
        return;
      }
      int x = e.getX();
      int y = e.getY();
      int pointIndex = findPointIndexAtX(x);
      int oldSelectedPoint = selectedPointIndex;

      // When x lies outside the grid, the previous selection is kept unchanged.
      if (pointIndex != -1) {
        double xp = getPointX(pointIndex);
        int yp = altitudeToScreenY(altitudes[pointIndex]);

        // The size is the size of the icon plus the sensitivity on both sides to make the picking easier.
        Dimension dim = getVVRenderer().getPointIconDimension(pointIndex);
        // A renderer that returns no dimension is treated as a zero-sized icon, so only the
        // sensitivity margin remains.
        dim = (dim == null) ? new Dimension() : dim;
        dim.setSize(dim.getWidth() + sensitivity * 2, dim.getHeight() + sensitivity * 2);

        // The hit box is the icon size plus sensitivity on every side. For example, a 6x6 icon
        // with sensitivity 3 gives a 12x12 box, 6 pixels either way from the point.
        if (x >= xp - dim.getWidth() / 2.0 && y >= yp - dim.getHeight() / 2.0 &&
            x <= xp + dim.getWidth() / 2.0 && y <= yp + dim.getHeight() / 2.0) {

          selectedPointIndex = pointIndex;

        } else {

          selectedPointIndex = -1;

        }
      }

      // A repaint happens only when the hovered point changes, so the label shown follows the
      // mouse.
      if (oldSelectedPoint != selectedPointIndex) {
        repaint();
      }
      // The different cursor.
      if (verticalCursor.isOverCursor(e)) {
        setCursorDirect(n.getMoveCursor());
      } else if (selectedPointIndex != -1 && vvModel != null && vvModel.isEditable()) {
        setCursorDirect(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
      } else {
        setCursorDirect(cursor);
      }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
      if (!dataReady) {
        return;
      }
      // The dragging flag is set even when nothing is selected; paintComponent still checks
      // selectedPointIndex before painting a dragged point.
      dragging = true;
      // When dragging any point of the main profile.
      if (vvModel.isEditable() && selectedPointIndex != -1) {
        draggedY = e.getY();
        repaint();
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {

      if (!dataReady) {
        return;
      }
      boolean wasDragging = dragging;
      // Clearing the flag here stops paintEditedPoint from running on the next paint.
      dragging = false;
      // If the line can be dragged.
      if (wasDragging && vvModel.isEditable() && selectedPointIndex != -1) {
        int y = e.getY();

        double altitude = screenYToAltitude(y);

        // Update this panel data first, then notify the model.
        altitudes[selectedPointIndex] = altitude;

        // The local altitude is written before the model is told, so the panel already holds the
        // new value when the model change event rebuilds the cache. The model index is the panel
        // index shifted by startingPointIndex; for example, panel point 3 with startingPointIndex
        // 5 is model point 8.
        getVVModel().setPointZ(selectedPointIndex + startingPointIndex,
                               altitudes[selectedPointIndex],
                               true);
      }
    }
  }


  /**
   * Finds the index of the visible point closest to the given x coordinate.
   *
   * @param aX the x coordinate in the panel
   * @return -1 if the x is not between the borders
   * @see VerticalCursor#getLocation
   */
  private int findPointIndexAtX(double aX) {
    // check if outside
    if (aX < verticalGrid.crd() || aX > verticalGrid.cre()) {
      // This test uses the grid's own bounds and works in screen pixels before scaling.
      return -1; // out or bounds
    }
    // scale the x
    double scaledX = horizontalScale.fW(aX);

    // search the point whose x coordinate is closest to the scaled value
    int i = 0;
    // The points are searched by comparing with the midpoints between neighbours, so x goes to the
    // nearest point. For example, with points at 0, 100 and 300, an x of 60 lies past the midpoint
    // 50 and before 200, so it picks index 1. The search needs at least two points; paint only
    // sets dataReady when pointCount is greater than 1.
    double halfWayPoint = (xCoordinates[0] + xCoordinates[1]) / 2.0;
    while (scaledX > halfWayPoint) {
      i++;
      // Anything past the last midpoint belongs to the last point.
      if (i == xCoordinates.length - 1) { // the last point
        return i;
      } else {
        halfWayPoint = (xCoordinates[i] + xCoordinates[i + 1]) / 2.0;
      }
    }
    return i;
  }


  /**
   * Knowing the left point index and the x coordinate for the
   * cursor, finds the fraction of the distance between the left point
   * and the right point at which the x coordinate lies.
   *
   * @param aLeftPointIndex the model index of the left point
   * @param aX the x coordinate
   * @return the percentage.
   * @see #getPointX
   */
  private double getPercentageOfX(int aLeftPointIndex, int aX) {
    // convert the absolute index into the relative
    int relativeIndex = aLeftPointIndex - startingPointIndex;

    // getPointX returns -1 for an index outside the cached range.
    double left_x_value = getPointX(relativeIndex);
    // The last point has no right neighbour, so the fraction is fixed at 0.
    if (relativeIndex == this.xCoordinates.length - 1) {
      // The entire width is taken for this (last) point.
      return 0.0;
    }
    double right_x_value = getPointX(relativeIndex + 1);

    double delta_between = right_x_value - left_x_value;
    if ((aX < left_x_value) || (aX > right_x_value)) {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("retrievePercentageOfX got the wrong parameters");
      }
    }
    // calculate percentage
    double percentage = (aX - left_x_value) / delta_between;
    return percentage;
  }

  /**
   * Retrieve the model index of the point to the left of the given x coordinate.
   *
   * @param aX the mouse position in the panel
   * @return the index, -1 if no point was found
   */
  private int findLeftPointIndex(int aX) {
    int current_index = 0;
    boolean found_points = false;
    while (current_index < (pointCount - 1) && !found_points) {
      if (aX >= getPointX(current_index) && aX <= getPointX(current_index + 1)) {// between points current & next
        found_points = true;
      } else {
        current_index++;
      }
    }
    if (!found_points) {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("No ILcdPoints found for the cursor position");
      }
      return -1;
    }
    // Return the model index of the left point.
    return current_index + startingPointIndex;
  }


  /**
   * Paints the lines to the dragged point and, if needed, its label.
   */
  private void paintEditedPoint(Graphics aGraphics) {
    int selected_point_absolute_index = selectedPointIndex + startingPointIndex;
    // Paints segment between the edited point and the previous one
    if (selectedPointIndex != 0) { // at the beginning of the visible zone?
      int previous_point_absolute_index = selected_point_absolute_index - 1;
      getVVRenderer().drawProfileLine(aGraphics,
                                      this,
                                      1,
                                      previous_point_absolute_index,
                                      getScreenX(selectedPointIndex - 1),
                                      altitudeToScreenY(getVVModel().getPoint(previous_point_absolute_index).getZ()),
                                      getScreenX(selectedPointIndex), draggedY);
    }
    // index of the last visible point
    int index_of_last_point_in_view = vvModel.getPointCount() - 1 - startingPointIndex;
    // adjust in case of narrowed view
    if (endingPointIndex != -1) {
      // In a narrowed view the last visible index moves left. For example, with 10 model points,
      // start 2 and end 6: 9 - 2 = 7, minus (9 - 6) gives 4, which is panel index 4, model point
      // 6.
      index_of_last_point_in_view -= (vvModel.getPointCount() - 1 - endingPointIndex);
    }
    if (selectedPointIndex != index_of_last_point_in_view) { // paint next as well
      int next_point_absolute_index = selected_point_absolute_index + 1;
      getVVRenderer().drawProfileLine(aGraphics,
                                      this,
                                      1,
                                      selectedPointIndex,
                                      getScreenX(selectedPointIndex),
                                      draggedY,
                                      getScreenX(selectedPointIndex + 1),
                                      altitudeToScreenY(getVVModel().getPoint(next_point_absolute_index).getZ()));
    }

    if (isPaintEditedLabel()) {
      double altitude = screenYToAltitude(draggedY);
      // Paint label of the point.
      double old_value = getVVModel().getPoint(selectedPointIndex).getZ();
      int x = getScreenX(selectedPointIndex);

      // Changes the value of the point in the vertical model.
      getVVModel().removeChangeListener(modelChangeListener);
      // The model is changed for a moment only so the renderer formats the label from the dragged
      // altitude. The change listener is removed first so this temporary value does not rebuild
      // the cache, reset the view range or trigger another repaint. The old value is put back
      // right after the label is painted.
      getVVModel().setPointZ(selectedPointIndex, altitude, false);

      // Paints the altitude.
      getVVRenderer().paintPointLabel(aGraphics, this, selectedPointIndex, x, draggedY);

      // Resets the value of the point.
      getVVModel().setPointZ(selectedPointIndex,  old_value, false);
      // The listener is only re-registered after the original altitude is restored, so listeners
      // never see the temporary value.
      getVVModel().addChangeListener(modelChangeListener);
    }
  }


  private void paintPointLabel2(int pointIndex, Graphics aGraphics) {
    ILcdVVModel model = getVVModel();
    if (model == null) {
      return;
    }

    int xp = getScreenX(pointIndex);
    int yp = altitudeToScreenY(altitudes[pointIndex]);

    // A label is painted only when its point lies inside the grid area; the renderer receives the
    // model index.
    if (xp >= verticalGrid.crf() && xp <= verticalGrid.crg() &&
        yp >= verticalGrid.getLastY() && yp <= verticalGrid.crb()) {
      getVVRenderer().paintPointLabel(aGraphics, this, pointIndex + startingPointIndex, xp, yp);
    }
  }


  private class VerticalCursor extends MouseAdapter implements MouseMotionListener {
    private int startingY = -1;
    private int fHeight = -1;
    private int xBorder = -1;
    private int xWidth = -1;

    //The model index of the main profile point to the left of the cursor.
    int leftPointIndex = -1;

    private int mouseY = -1;
    double percentage = 0.0;
    private boolean cursorReady = false;
    // to indicate if the cursor was picked up
    private boolean pressed = false;


    public VerticalCursor() {
    }

    /**
     * Sets up the cursor.
     */
    public void setup(int aXBorder, int aXWidth, int aStartingY, int aHeight) {
      xBorder = aXBorder;
      xWidth = aXWidth;
      startingY = aStartingY;
      fHeight = aHeight;

      if (sLogger.isTraceEnabled()) {
        sLogger.trace(" fXBorder [" + xBorder +
                                "] fXWidth [" + xWidth +
                                "] fHeight [" + fHeight + "]");
      }

      // On the first setup with no position yet, the cursor starts at the horizontal centre of the
      // grid.
      if (leftPointIndex == -1) {
        // no selected point yet, position the cursor at the center
        setLocation(aXBorder + aXWidth / 2);
      }
      // paint and mousePressed do nothing until the geometry has been set here at least once.
      cursorReady = true;
    }


    /**
     * Paints the cursor
     */
    public void paint(Graphics aGraphics) {
      if (cursorReady) {
        if (leftPointIndex < 0) {
          if (sLogger.isTraceEnabled()) {
            sLogger.warn("No Points retrieved, not dispatching to VVRenderer");
          }
        } else {
          int leftIndex = leftPointIndex;
          double cursorPercentage = percentage;
          // check the borders of cursor index, it can be outside the view area
          if (leftIndex < startingPointIndex) {
            leftIndex = startingPointIndex;
            cursorPercentage = 0.0;
          }
          // The cursor is pinned to the last visible pair at fraction 1. It uses endingPointIndex
          // - 1 because the renderer receives a left and right index pair.
          if (endingPointIndex != -1 && leftIndex >= endingPointIndex) {
            leftIndex = endingPointIndex - 1; // -1 due to pair indices and percentage
            cursorPercentage = 1;
          }

          if (sLogger.isTraceEnabled()) {
            sLogger.trace(" Percentage [" + cursorPercentage + "]");
          }

          // The clip keeps the cursor inside the altitude area. It is restored afterwards so later
          // painting is not clipped.
          setClipToView(aGraphics);

          getVVRenderer().paintVerticalCursor(aGraphics,
                                              TLcdVVJPanel.this,
                                              getLocation(),
                                              startingY,
                                              fHeight,
                                              leftIndex,
                                              leftIndex + 1,
                                              mouseY,
                                              cursorPercentage);

          restoreClip(aGraphics);
        }
      } else {
        if (sLogger.isTraceEnabled()) {
          sLogger.warn("Cursor has not been set up");
        }
      }
    }


    /**
     * Update the {@link VerticalCursor} data members from a given X coordinate value.
     *
     * @param aLocation an x position
     * @see #getPercentageOfX
     */
    private void setLocation(int aLocation) {
      // check the borders to set cursor in case of out of borders
      aLocation = clampToRange(aLocation);
      // looks for the ILcdPoint to the left
      int leftPointIndex = findLeftPointIndex(aLocation);
      // calculate percentage
      double percentage = getPercentageOfX(leftPointIndex, aLocation);
      // no negative values, rather set to 0
      if (percentage < 0.0) {
        percentage = 0.0;
      }
      setCursorPosition(leftPointIndex, percentage);
    }


    private int clampToRange(int aLocation) {
      if (aLocation < xBorder) {
        return xBorder;
      } else if (aLocation >= xBorder + xWidth) {
        // The right border itself is an allowed position, so a mouse at or past it lands exactly
        // on xBorder + xWidth.
        return xBorder + xWidth;
      } else {
        return aLocation;
      }
    }

    private void setCursorPosition(int aLeftPointIndex, double aPercentage) {
      int previousLocation = leftPointIndex;
      double previousPercentage = percentage;
      leftPointIndex = aLeftPointIndex;
      percentage = aPercentage;
      // Listeners are only notified on a real change, and only when the model has points, because
      // fireCursorChange reads model points.
      if ((aLeftPointIndex != previousLocation) || (aPercentage != previousPercentage)) {
        if (vvModel != null && vvModel.getPointCount() > 0) {
          fireCursorChange(leftPointIndex, percentage);
          repaint();
        }
      }
    }


    /**
     * Returns the value of the X pixel where the cursor is painted.
     *
     * @return X value of the location
     */
    private int getLocation() {
      int location = 0;
      int relativeIndex = leftPointIndex - startingPointIndex;
      // A cursor left of the visible range stays at location 0, which clampToRange then moves to
      // the left border.
      if (relativeIndex >= 0) {
        int leftX = getScreenX(relativeIndex);
        if (relativeIndex + 1 < xCoordinates.length) {
          int rightX = getScreenX(relativeIndex + 1);
          // The cursor is placed by linear interpolation between its two points. For example,
          // leftX 100, rightX 200 and percentage 0.25 give pixel 125.
          location = (int) Math.round(leftX + percentage * (rightX - leftX));
        } else {
          location = leftX;
        }
      }
      // The pixel is always kept within the grid's horizontal extent.
      return clampToRange(location);
    }


    //Reacting to the mouse events

    /**
     * Attempts to see if the cursor has been picked up.
     */
    @Override
    public void mousePressed(MouseEvent e) {
      if (!dataReady) {
        return;
      }
      if (!cursorReady) {
        return;
      }
      if (isOverCursor(e)) {
        pressed = true;
      }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
      if (!dataReady) {
        return;
      }
      if (selectedPointIndex == -1) {// no point picked
        // The cursor moves only if it was grabbed on press and no profile point is selected, so a
        // point drag and a cursor drag never happen at once.
        if (pressed) {// the cursor was picked up
          mouseY = e.getY();
          // get the current position of the mouse
          int current_mouse_location = e.getX();
          // set cursor location
          setLocation(current_mouse_location);
        }
      } // else dragging a point.
    }


    @Override
    public void mouseReleased(MouseEvent e) {
      // Releasing the mouse always drops the cursor, even when data is not ready.
      pressed = false;
    }


    private boolean isOverCursor(MouseEvent e) {
      // positions
      int mouse_position_x = e.getX();
      int mouse_position_y = e.getY();
      // max vertical pos
      int max_y = startingY + fHeight;
      // modelPointCount stays -1 until a model has been cached, so the cursor cannot be grabbed
      // before that.
      if (modelPointCount == -1) { // there is nothing in the model
        return false;
      }
      // is the mouse in the small vertical rectangle around the cursor
      int location = getLocation();
      //Needs to check if the Y position is valid as well.
      return (mouse_position_x >= location - sensitivity && mouse_position_x <= location + sensitivity &&
              mouse_position_y >= startingY && mouse_position_y <= max_y);
    }

  }


  /**
   * Determine the minimum visible altitude for this view.
   * A point doesn't have to be located close to the minimum altitude.
   *
   * @return the minimum altitude of the terrain, 0.0 if the VVModel is null.
   * @see #getBottomOffset
   */
  public double retrieveMinimumAltitude(boolean aUseSubProfiles) {
    ILcdVVModel model = getVVModel();

    // With a model but no visible points, this returns Double.MAX_VALUE. The matching maximum
    // returns -Double.MAX_VALUE.
    double minAlt = Double.MAX_VALUE;

    if (model == null) {
      return 0.0;
    }

    // Use the minimum value of all main profile points.
    for (int i = 0; i < pointCount; i++) {
      if (altitudes[i] < minAlt) {
        minAlt = altitudes[i];
      }
    }

    // Use minimum values of the subprofiles if need be.
    if (aUseSubProfiles && model.getSubProfileCount() > 0) {
      for (int subProfileIndex = 0; subProfileIndex < model.getSubProfileCount(); subProfileIndex++) {
        // Subprofile data is read per segment, so this loop covers pointCount - 1 segments.
        for (int segmentIndex = 0; segmentIndex < pointCount - 1; segmentIndex++) {
          for (int pointIndex = 0;
               pointIndex < model.subProfilePointCount(segmentIndex + startingPointIndex, subProfileIndex);
               pointIndex++) {
            double min = model.minZ(pointIndex, segmentIndex + startingPointIndex, subProfileIndex);

            // Invalid subprofile elevations are skipped, so they never widen the altitude range.
            if (com.luciad.view.vertical.b.isValidElevation(min) && min < minAlt) {
              minAlt = min;
            }
          }
        }
      }
    }

    return minAlt;
  }

  /**
   * Determine the maximum visible altitude for this view.
   *
   * @return the maximum visible altitude for this view, 0.0 if the VVModel is null.
   * @see #getTopOffset
   */
  public double retrieveMaximumAltitude(boolean aUseSubProfiles) {
    ILcdVVModel model = getVVModel();

    double maxAlt = -Double.MAX_VALUE;

    if (model == null) {
      return 0.0;
    }

    // Use the maximum value of all main profile points.
    for (int i = 0; i < pointCount; i++) {
      if (altitudes[i] > maxAlt) {
        maxAlt = altitudes[i];
      }
    }

    // Use maximum values of the subprofiles if need be.
    if (aUseSubProfiles && model.getSubProfileCount() > 0) {
      for (int subProfileIndex = 0; subProfileIndex < model.getSubProfileCount(); subProfileIndex++) {
        for (int segmentIndex = 0; segmentIndex < pointCount - 1; segmentIndex++) {
          for (int pointIndex = 0;
               pointIndex < model.subProfilePointCount(segmentIndex + startingPointIndex, subProfileIndex);
               pointIndex++) {
            double max = model.maxZ(pointIndex, segmentIndex + startingPointIndex, subProfileIndex);
            if (com.luciad.view.vertical.b.isValidElevation(max) && max > maxAlt) {
              maxAlt = max;
            }
          }
        }
      }
    }

    return maxAlt;
  }

  private double getVisibleMinAltitude() {
    double min_alt = 0;
    // An unset bottom offset falls back to the data range, optionally including subprofiles.
    if (getBottomOffset() != -Double.MAX_VALUE) {
      min_alt = getBottomOffset();// override the minimum
    } else {
      min_alt = retrieveMinimumAltitude(isSubProfileScaled());
    }
    if (getAltitudeUnit() != null) {
      // Altitudes are stored as AMSL and the grid works in display units, so values are converted
      // here and at every screen y conversion.
      return getAltitudeUnit().convertFromAltitudeAMSL(min_alt, 0.0, 0.0);
    } else {
      return min_alt;
    }
  }

  private double getVisibleMaxAltitude() {
    double max_alt;
    if (topOffset != Double.MAX_VALUE) {
      max_alt = topOffset;// override the maximum
    } else {
      max_alt = retrieveMaximumAltitude(isSubProfileScaled());
    }
    if (getAltitudeUnit() != null) {
      return getAltitudeUnit().convertFromAltitudeAMSL(max_alt, 0.0, 0.0);
    } else {
      return max_alt;
    }
  }

  /**
   * Calculates the X coordinates of all the visible main profile points, spreading
   * the width of the grid proportionally to the distances between the points,
   * and the Y coordinates of these points.
   */
  private void updateXCoordinates(Graphics aGraphics) {
    // check model
    if (getVVModel() == null || pointCount <= 0) {
      return;
    }
    // updates the cache of the distances between points
    double total_distance = 0;
    int shift;
    // A negative starting index is treated as 0 when the model distances are read.
    shift = ((getStartingPointIndex() >= 0) ? getStartingPointIndex() : 0);

    for (int visible_point_index = 0; visible_point_index < pointCount - 1; visible_point_index++) {
      distances[visible_point_index] = getVVModel().getDistance(visible_point_index + shift,
                                                                visible_point_index + 1 + shift);

      total_distance += distances[visible_point_index];
    }
    // The grid determines the area available for the points.
    paintGrid(aGraphics);

    int first_point_x_coordinate = verticalGrid.crf();
    int width = verticalGrid.crg() - first_point_x_coordinate;
    // A grid narrower than zero is treated as zero width, so every point collapses onto the left
    // edge.
    width = width < 0 ? 0 : width;

    // Update the cache
    if (pointCount > 0) {
      // The first point always sits on the left grid edge.
      xCoordinates[0] = (double) first_point_x_coordinate;
    }
    for (int i = 1; i < pointCount - 1; i++) {
      // The grid width is shared out in proportion to the ground distance between points. For
      // example, a width of 300 with distances 10, 20 and 30 (total 60) puts the points at left,
      // left+50, left+150 and the right edge.
      xCoordinates[i] = xCoordinates[i - 1] + width * distances[i - 1] / total_distance;
    }
    // The last point is pinned to the right grid edge, so accumulated rounding can never leave a
    // gap at the end.
    if (pointCount > 1) {
      xCoordinates[pointCount - 1] = (double) verticalGrid.crg();
    }

    // Update the Y coordinates of the main profile.
    for (int i = 0; i < pointCount; i++) {
      // The y coordinates depend on the grid that paintGrid just set up, so they must be computed
      // after it.
      mainProfileY[i] = altitudeToScreenY(altitudes[i]);
    }

    // From here on, mouse handlers may use xCoordinates, altitudes and the grid.
    dataReady = true;
  }

  /**
   * Sets up the grid for the current altitude range.
   *
   * @param aGraphics the graphics object to paint on.
   */
  private void paintGrid(Graphics aGraphics) {
    if (isXAxisLabeled() && xAxisRenderer != null) {
      // The X axis height is reserved below the grid only when the axis will actually be painted.
      verticalGrid.AL(xAxisRenderer.getHeight(aGraphics, this));
    } else {
      verticalGrid.AL(0);
    }
    verticalGrid.a(this,
                   aGraphics,
                   getVisibleMinAltitude(),
                   getVisibleMaxAltitude());
  }

  /**
   * Converts a screen Y coordinate into an altitude.
   *
   * @param aScreenY The screen coordinate to convert.
   * @return the altitude.
   */
  private double screenYToAltitude(int aScreenY) {
    if (getAltitudeUnit() != null) {
      // This is the inverse of altitudeToScreenY: a grid value in display units is turned back
      // into AMSL.
      return getAltitudeUnit().convertToAltitudeAMSL(verticalGrid.aK(aScreenY), 0.0, 0.0);
    } else {
      return verticalGrid.aK(aScreenY);
    }
  }

  /**
   * Converts an altitude into a screen Y coordinate.
   *
   * @return the screen Y coordinate.
   */
  private int altitudeToScreenY(double aAltitude) {
    if (getAltitudeUnit() != null) {
      return verticalGrid.fZ(getAltitudeUnit().convertFromAltitudeAMSL(aAltitude, 0.0, 0.0));
    } else {
      return verticalGrid.fZ(aAltitude);
    }
  }


  private int getScreenX(int aPointIndex) {
    // Screen positions round the scaled x to the nearest pixel.
    return (int) Math.round(getPointX(aPointIndex));
  }


  /**
   * Sets the cursor to use when the mouse is not over a point or the vertical cursor.
   */
  @Override
  public void setCursor(Cursor aCursor) {
    super.setCursor(aCursor);
    // The caller's cursor is remembered so the mouse listener can switch back to it after showing
    // a move or resize cursor.
    cursor = aCursor; // The cursor that the user wants.
  }

  /**
   * Sets directly the cursor of the panel to be used by the listener.
   */
  private void setCursorDirect(Cursor aCursor) {
    // This bypasses the override so that temporary cursors never replace the remembered one.
    super.setCursor(aCursor);
  }

  private void paintSubProfileStartLine(Graphics aGraphics, int aSubProfileIndex, int aMode) {
    ILcdVVModel model = getVVModel();
    if (model == null) {
      return;
    }
    int left_X, left_Y, right_X, right_Y;
    boolean found = false;

    int ending_point = (endingPointIndex == -1) ? startingPointIndex + pointCount - 1 : endingPointIndex;
    int segment_for_left = startingPointIndex;

    // The forward scan stops one past the first segment that has subprofile points, because the
    // loop increments before testing found. The decrement below brings it back.
    for (segment_for_left = startingPointIndex; !found && segment_for_left < ending_point; segment_for_left++) {

      if (model.subProfilePointCount(segment_for_left, aSubProfileIndex) > 0) {
        found = true;
      }
    }

    if (!found) {
      return;
    }
    segment_for_left--;

    double alt = model.minZ(0, segment_for_left, aSubProfileIndex);
    if (!com.luciad.view.vertical.b.isValidElevation(alt)) {
      alt = 0.0;
    }

    double maxZ = model.maxZ(0, segment_for_left, aSubProfileIndex);
    if (!com.luciad.view.vertical.b.isValidElevation(maxZ)) {
      maxZ = 0.0;
    }

    // The start line is drawn at the left point of the first segment that has data, from maximum
    // down to minimum.
    left_X = getScreenX(segment_for_left - startingPointIndex);//used as segment index
    left_Y = altitudeToScreenY(maxZ);
    right_X = left_X;
    right_Y = altitudeToScreenY(alt);

    getVVRenderer().drawSubProfileLine(aGraphics,
                                       this,
                                       renderContext,
                                       aMode,
                                       -1, // For steps only.
                                       segment_for_left,
                                       aSubProfileIndex,
                                       left_X,
                                       left_Y,
                                       right_X,
                                       right_Y);
  }

  /**
   * Paints the step of subprofile between two points of the main profile.
   * The segment is the segment between two main profile points.
   *
   * @param aGraphics
   * @param aSegmentIndex the index of the segment
   */
  private void paintSubProfileStep(Graphics aGraphics,
                                   int aSegmentIndex,
                                   int aSubProfileStepIndex,
                                   int aSubProfileIndex,
                                   int aMode,
                                   double aAccumulatedStepLengthRatio) {
    ILcdVVModel model = getVVModel();
    if (model == null) {
      return;
    }
    int[] X_array = new int[4];
    int[] Y_array = new int[4];

    int segment_left_point = aSegmentIndex;
    int segment_right_point = aSegmentIndex + 1;
    double XDelta = (getPointX(segment_right_point) - getPointX(segment_left_point));

    // Adds the length ratio for this point
    double rightRatio = aAccumulatedStepLengthRatio +
                        model.stepLenghtRatio(aSubProfileStepIndex + 1,
                                              aSegmentIndex + startingPointIndex,
                                              aSubProfileIndex);

    int leftX4Line = (int) Math.round(getPointX(segment_left_point) + XDelta * aAccumulatedStepLengthRatio);
    int rightX4Line = (int) Math.round(getPointX(segment_left_point) + XDelta * rightRatio);

    double leftY4Line = 0.0f, rightY4Line = 0.0f;
    leftY4Line = model.maxZ(aSubProfileStepIndex, aSegmentIndex + startingPointIndex, aSubProfileIndex);
    // Invalid elevations are drawn at altitude 0 so the polygon still has four corners.
    if (!com.luciad.view.vertical.b.isValidElevation(leftY4Line)) {
      leftY4Line = 0.0;
    }
    rightY4Line = model.maxZ(aSubProfileStepIndex + 1, aSegmentIndex + startingPointIndex, aSubProfileIndex);
    if (!com.luciad.view.vertical.b.isValidElevation(rightY4Line)) {
      rightY4Line = 0.0;
    }

    leftY4Line = altitudeToScreenY(leftY4Line);
    rightY4Line = altitudeToScreenY(rightY4Line);

    X_array[0] = leftX4Line;
    X_array[1] = rightX4Line;
    Y_array[0] = (int) leftY4Line;
    Y_array[1] = (int) rightY4Line;

    //Calculates the two next points
    leftY4Line = model.minZ(aSubProfileStepIndex,
                            aSegmentIndex + startingPointIndex,
                            aSubProfileIndex);
    if (!com.luciad.view.vertical.b.isValidElevation(leftY4Line)) {
      leftY4Line = 0.0;
    }

    rightY4Line = model.minZ(aSubProfileStepIndex + 1,
                             aSegmentIndex + startingPointIndex,
                             aSubProfileIndex);
    if (!com.luciad.view.vertical.b.isValidElevation(rightY4Line)) {
      rightY4Line = 0.0;
    }

    leftY4Line = altitudeToScreenY(leftY4Line);
    rightY4Line = altitudeToScreenY(rightY4Line);
    X_array[3] = leftX4Line;
    X_array[2] = rightX4Line;
    // The polygon runs left to right along the maxima and back right to left along the minima, so
    // the four corners form a closed outline that does not cross itself.
    Y_array[3] = (int) leftY4Line; //Reverses the order of the left points of the polygon
    Y_array[2] = (int) rightY4Line;

    getVVRenderer().fillSubProfileStepPolygon(aGraphics,
                                              this,
                                              renderContext,
                                              aMode,
                                              aSubProfileStepIndex,
                                              aSegmentIndex + startingPointIndex,
                                              aSubProfileIndex,
                                              X_array,
                                              Y_array);
  }

  private void paintSubProfileEndLine(Graphics aGraphics, int aSubProfileIndex, int aMode) {
    ILcdVVModel model = getVVModel();
    if (model == null) {
      return;
    }
    int left_X, left_Y, right_X, right_Y;
    boolean found_segment = false;
    int segment_index = 0;
    // The backward scan overshoots by one because the loop decrements before testing
    // found_segment. The increment below corrects it.
    for (segment_index = pointCount - 2; segment_index >= 0 && !found_segment; segment_index--) {
      if (model.subProfilePointCount(segment_index + startingPointIndex, aSubProfileIndex) > 0) {
        found_segment = true;
      }
    }
    if (!found_segment) {
      return;
    }
    segment_index++;
    int profile_point_count = model.subProfilePointCount(segment_index + startingPointIndex,
                                                         aSubProfileIndex);

    double alt = model.minZ(profile_point_count - 1, segment_index + startingPointIndex, aSubProfileIndex);
    if (!com.luciad.view.vertical.b.isValidElevation(alt)) {
      alt = 0.0;
    }

    double maxZ = model.maxZ(profile_point_count - 1, segment_index + startingPointIndex, aSubProfileIndex);
    if (!com.luciad.view.vertical.b.isValidElevation(maxZ)) {
      maxZ = 0.0;
    }

    // The line is drawn at the right end of the last segment with subprofile points.
    left_X = getScreenX(segment_index + 1);
    left_Y = altitudeToScreenY(maxZ);
    right_X = left_X;
    right_Y = altitudeToScreenY(alt);
    getVVRenderer().drawSubProfileLine(aGraphics,
                                       this,
                                       renderContext,
                                       aMode,
                                       -1,							// For steps only
                                       segment_index + startingPointIndex, // The index of a point in the list of points.
                                       aSubProfileIndex,
                                       left_X,
                                       left_Y,
                                       right_X,
                                       right_Y);
  }

  /**
   * Paints the given mode of the segment given as parameter by the index aSegmentIndex.
   * A segment is the segment between two main profile points.
   *
   * @param aGraphics
   * @param aSegmentIndex
   */
  private void paintSubProfileSegment(Graphics aGraphics,
                                      int aSegmentIndex,
                                      int aSubProfileStepIndex,
                                      int aSubProfileIndex,
                                      int aMode,
                                      double aAccumulatedStepLengthRatio) {
    ILcdVVModel model = getVVModel();
    if (model == null) {
      return;
    }
    int segmentLeftPoint = aSegmentIndex;
    int segmentRightPoint = aSegmentIndex + 1;
    double XDelta = getPointX(segmentRightPoint) - getPointX(segmentLeftPoint);
    // Adds the length ratio for this point
    double rightRatio = aAccumulatedStepLengthRatio + model.stepLenghtRatio(aSubProfileStepIndex + 1,
                                                                            aSegmentIndex + startingPointIndex,
                                                                            aSubProfileIndex);
    // The offset is rounded separately from the left point's pixel, so this can differ by one
    // pixel from the step polygon, which rounds the sum.
    int left_X4Line = getScreenX(segmentLeftPoint) + (int) Math.round(XDelta * aAccumulatedStepLengthRatio);
    int right_X4Line = getScreenX(segmentLeftPoint) + (int) Math.round(XDelta * rightRatio);

    double left_Y4Line = 0, right_Y4Line = 0;
    // Maximum branch
    if ((aMode & 1) > 0) {
      left_Y4Line = model.maxZ(aSubProfileStepIndex, aSegmentIndex + startingPointIndex, aSubProfileIndex);
      if (!com.luciad.view.vertical.b.isValidElevation(left_Y4Line)) {
        left_Y4Line = 0.0;
      }

      right_Y4Line = model.maxZ(aSubProfileStepIndex + 1, aSegmentIndex + startingPointIndex, aSubProfileIndex);
      if (!com.luciad.view.vertical.b.isValidElevation(right_Y4Line)) {
        right_Y4Line = 0.0;
      }

    } else if ((aMode & 2) > 0) { // Minimum branch
      left_Y4Line = model.minZ(aSubProfileStepIndex, aSegmentIndex + startingPointIndex, aSubProfileIndex);
      if (!com.luciad.view.vertical.b.isValidElevation(left_Y4Line)) {
        left_Y4Line = 0.0;
      }

      right_Y4Line = model.minZ(aSubProfileStepIndex + 1, aSegmentIndex + startingPointIndex, aSubProfileIndex);
      if (!com.luciad.view.vertical.b.isValidElevation(right_Y4Line)) {
        right_Y4Line = 0.0;
      }

    }

    left_Y4Line = altitudeToScreenY(left_Y4Line);
    right_Y4Line = altitudeToScreenY(right_Y4Line);

    getVVRenderer().drawSubProfileLine(aGraphics,
                                       this,
                                       renderContext,
                                       aMode,
                                       aSubProfileStepIndex,
                                       aSegmentIndex + startingPointIndex,
                                       aSubProfileIndex,
                                       left_X4Line,
                                       (int) left_Y4Line,
                                       right_X4Line,
                                       (int) right_Y4Line);
  }

  /**
   * Paints any kind of sub profile, regardless of what is the mode.
   *
   * @param aSubProfileRenderingMode The rendering mode used - a bit combination of the sub profile
   *                                 rendering modes (maximum, minimum, start, end, area).
   * @param aGraphics                Graphics object to paint on
   * @param aSubProfileIndex         The index of the sub profile to paint.
   */
  private void paintSubProfile(int aSubProfileRenderingMode, Graphics aGraphics, int aSubProfileIndex) {
    ILcdVVModel model = getVVModel();

    if (model == null) {
      return;
    }

    int numberOfSteps;
    double slr, accumulated_slr;

    if ((aSubProfileRenderingMode & 4) > 0) {
      paintSubProfileStartLine(aGraphics, aSubProfileIndex, 4);
    }

    for (int segmentIndex = 0; segmentIndex < pointCount - 1; segmentIndex++) {

      // Takes the 'number of steps - 1' since the last step of a segment will be painted on the last step
      numberOfSteps = model.subProfilePointCount(segmentIndex + startingPointIndex, aSubProfileIndex) - 1;
      accumulated_slr = 0.0f;
      for (int subProfileStepCount = 0; subProfileStepCount < numberOfSteps; subProfileStepCount++) {
        // The accumulated ratio is where the current step starts as a fraction of the segment.
        // Step 0 starts at 0, and each later step adds the ratio of the step before it.
        if (subProfileStepCount > 0) {
          slr = model.stepLenghtRatio(subProfileStepCount, segmentIndex + startingPointIndex, aSubProfileIndex);
          accumulated_slr += slr;
        }

        if ((aSubProfileRenderingMode & 1) > 0) {
          paintSubProfileSegment(aGraphics,
                                 segmentIndex,
                                 subProfileStepCount,
                                 aSubProfileIndex,
                                 1,
                                 accumulated_slr);
        }

        if ((aSubProfileRenderingMode & 2) > 0) {
          paintSubProfileSegment(aGraphics,
                                 segmentIndex,
                                 subProfileStepCount,
                                 aSubProfileIndex,
                                 2,
                                 accumulated_slr);
        }

        if ((aSubProfileRenderingMode & 0x10) > 0) {
          paintSubProfileStep(aGraphics,
                              segmentIndex,
                              subProfileStepCount,
                              aSubProfileIndex,
                              16,
                              accumulated_slr);
        }
      }
    }

    // Paint the subprofile ending line.
    if ((aSubProfileRenderingMode & 8) > 0) {
      paintSubProfileEndLine(aGraphics, aSubProfileIndex, 8);
    }


  }


  // Updates the cached point count, arrays and altitudes of the visible main profile points.
  private void updateCache() {
    // Mouse handlers ignore events while dataReady is false. It only becomes true again when the
    // next paint has recomputed the screen coordinates.
    dataReady = false;
    ILcdVVModel model = getVVModel();
    if (model == null) {
      return;
    }
    this.modelPointCount = model.getPointCount();

    // An endingPointIndex of -1 means the view runs to the last model point. For example, with 10
    // model points, start 2 and end -1, lastIndex is 9 and pointCount is 8.
    int lastIndex = (endingPointIndex == -1) ? model.getPointCount() - 1 : endingPointIndex;

    pointCount = lastIndex - startingPointIndex + 1;
    // The count never exceeds the number of model points.
    if (pointCount > model.getPointCount()) {
      pointCount = model.getPointCount();
    }
    // With no visible points, the arrays keep their previous contents and pointCount stays zero or
    // negative. Paint and mouse code check pointCount before using them.
    if (pointCount <= 0) {
      return;
    }
    // There is one distance per pair of neighbouring points, so this array holds pointCount - 1
    // entries.
    distances = new double[pointCount - 1];
    xCoordinates = new double[pointCount];
    mainProfileY = new int[pointCount];
    altitudes = new double[pointCount];
    // The altitudes are copied once here, so painting does not query the model for every point on
    // every repaint.
    for (int model_point_index = 0; model_point_index < pointCount; model_point_index++) {
      ILcdPoint point = model.getPoint(model_point_index + startingPointIndex);
      altitudes[model_point_index] = point.getZ();
    }
  }

  // Utility methods.

  private double getPointX(int aPointIndex) {
    // An index outside the cached range gives -1, which lies left of any grid.
    if (aPointIndex >= 0 && aPointIndex < xCoordinates.length) {
      return horizontalScale.fV(xCoordinates[aPointIndex]);
    } else {
      return -1.0;
    }
  }


  // The method responsible for painting the main profile (points and lines).
  private void paintMainProfile(Graphics g, int[] YofMainAltitude) {
    // Sets the clipping area
    setClipToView(g);

    for (int i = 0; i < pointCount - 1; i++) {
      getVVRenderer().drawProfileLine(g,
                                      this,
                                      renderContext,
                                      i,
                                      getScreenX(i),
                                      YofMainAltitude[i],
                                      getScreenX(i + 1),
                                      YofMainAltitude[i + 1]);
    }

    restoreClip(g);
    // Paints the icons at their location.
    paintPointIcons(g);
  }

  private void paintPointIcons(Graphics aGraphics) {
    for (int i = 0; i < pointCount; i++) {
      paintPointIcon(aGraphics, i);
    }
  }

  // The point of the index aPointIndex in the ILcdVVModel.
  private void paintPointIcon(Graphics g, int aPointIndex) {
    ILcdVVRenderer renderer = getVVRenderer();
    int x = getScreenX(aPointIndex);
    int y = altitudeToScreenY(altitudes[aPointIndex]);
    // Paints the points that are in the given surface.
    if (x >= xCoordinates[0] && x <= xCoordinates[pointCount - 1] &&
        y >= verticalGrid.fZ(verticalGrid.getMaximumAltitude()) && y <= verticalGrid
        .fZ(verticalGrid.getMinimumAltitude())) {
      // Sets the zone in which the label and icon can be paint.
      paintRectangle.setLocation(verticalGrid.crf(), y);
      paintRectangle.setSize((verticalGrid.crg() - verticalGrid.crf()),
                             verticalGrid.crb() - y);
      renderer.paintPointIcon(g, this, aPointIndex, x, paintRectangle);
    }
  }

  /**
   * This method listens for model changes.
   */
  class ModelChangeListener implements ChangeListener {

    @Override
    public void stateChanged(ChangeEvent e) {
      if (e.getSource() instanceof ILcdVVModel) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("State of VV changed.");
        }

        // A modelPointCount of -1 means no model has been cached yet. When the number of model
        // points changes, the visible range and cursor are reset to the whole main profile,
        // because the old indices may no longer exist.
        if (modelPointCount == -1
            || ((ILcdVVModel) e.getSource()).getPointCount() != modelPointCount) {// Forces to set back to the whole mainprofile.
          startingPointIndex = 0;
          // This is called before updateCache, so the cursor change event is built from the model
          // that already holds the new points.
          verticalCursor.setCursorPosition(0, 0.0);
          endingPointIndex = -1;
        }

        updateCache();
        firePropertyChange(MODEL, null, null);
        bufferValid = false;
        repaint();
      }
    }
  }


  /**
   * The default grid renderer.
   */
  private TLcdDefaultVVGridRenderer defaultGridRenderer = new TLcdDefaultVVGridRenderer();

  /**
   * The renderer that paints the grid lines.
   */
  private ILcdVVGridRenderer gridRenderer = defaultGridRenderer;

}
