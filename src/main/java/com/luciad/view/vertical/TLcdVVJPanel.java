package com.luciad.view.vertical;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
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
 * <p>A light weight vertical profile view component that also provides
 * ways to visualize the subprofiles (e.g. corridors defining the upper and lower boundary of the flight point). In addition, it
 * enables horizontal and vertical scaling of the view.</p>
 * <p/>
 * <p>A vertical profile view panel contains a vertical grid which shows a vertical range. The range is
 * specified by a minimum and maximum altitude. The panel uses this altitude range to place the grid lines
 * (horizontal lines in the panel) using the grid line ordinate provider {@link #setVVGridLineOrdinateProvider(ILcdVVGridLineOrdinateProvider)}.</p>
 * <ul>
 * <li>Scaling the altitude (vertical scaling): the altitude range is retrieved from the model, unless offsets are set through
 * {@link #setTopBottomOffsets(double, double, boolean)}.</li>
 * <li>Scaling the panel horizontally: left and right offsets, expressed as fractions between 0 and 1, can be set through
 * {@link #setLeftOffset(double)} and {@link #setRightOffset(double)}. The visible part of the profile can be restricted using
 * {@link #setStartingPointIndex(int)} and {@link #setEndingPointIndex(int)}.</li>
 * </ul>
 *
 * @see ILcdVVModel
 * @see TLcdVVCursorChangeEvent
 */
public class TLcdVVJPanel extends JPanel {

  /**
   * Rendering modes returned by the renderer's getRenderingMode. Main profile segments are drawn
   * only in MODE_ALTERNATE.
   */
  static final int MODE_NORMAL = 0;
  static final int MODE_ALTERNATE = 1;

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdVVJPanel.class.getName());

  private boolean topAltitudeZero = false; //when set, the maximum altitude of the grid is 0
  private boolean bottomAltitudeZero = false; //when set, the minimum altitude of the grid is 0

  private double leftOffset = 0.0;
  private double rightOffset = 0.0;

  /**
   * These extremes mean that no offset has been set; the getters then fall back to the model's
   * altitude range.
   */
  private double bottomOffset = -Double.MAX_VALUE;
  private double topOffset = Double.MAX_VALUE;

  /**
   * Both indices are absolute model indices. pointCount and the per-point arrays below count from
   * startingPointIndex.
   */
  private int startingPointIndex = 0;
  /**
   * -1 means up to the last model point.
   */
  private int endingPointIndex = -1;

  private ModelChangeListener modelListener = new ModelChangeListener();
  /**
   * Relative to startingPointIndex; -1 when no point is under the mouse.
   */
  private int selectedPointIndex = -1;

  private int profileIndex = 0;

  private ILcdVVModel vvModel = null;

  private ILcdVVRenderer vvRenderer = new TLcdDefaultVVRenderer();
  private TLcdDefaultVVGridRenderer defaultGridRenderer = new TLcdDefaultVVGridRenderer();
  private ILcdVVGridRenderer gridRenderer = defaultGridRenderer;
  private ILcdVVXAxisRenderer xAxisRenderer;
  private ILcdVVGridCoordinates gridCoordinates = new GridCoordinates();
  /**
   * Reused across paints and only grown when more points are visible.
   */
  private int[] xPositions = new int[0];
  /**
   * Shared scratch rectangle, overwritten by each paint helper before it is passed to the
   * renderer.
   */
  private Rectangle paintRect = new Rectangle();

  private boolean paintAllLabels = false;
  private boolean paintEditedLabel = true;

  private boolean buffered = false;
  private boolean bufferValid = false;
  /**
   * Off screen copy of the profile, used only when buffered. Setting bufferValid to false forces
   * it to be repainted.
   */
  private Image bufferImage;

  private ScaledXAxisMapper profileXScale = new ScaledXAxisMapper();

  private VerticalOrdinateUtil gridManager = new VerticalOrdinateUtil(gridRenderer);

  private boolean xAxisLabeled = false;

  private boolean verticalCursorVisible = false;
  private VerticalCursor verticalCursor = new VerticalCursor();

  /**
   * -1 until refreshPointRange has seen a model.
   */
  private int modelPointCount = -1;

  /**
   * Number of visible points. After refreshPointRange every per-point array below has this length,
   * and segmentDistances has one less.
   */
  private int pointCount;
  private double[] altitudes;
  private double[] segmentDistances = new double[0];
  private int[] pointScreenX;
  private double[] pointXCoords = null;
  private int[] pointScreenY = null;

  private CopyOnWriteArrayList<ILcdVVCursorChangeEventListener> cursorChangeListeners = new CopyOnWriteArrayList<ILcdVVCursorChangeEventListener>();

  public static final String BOTTOM_OFFSET = "Property.bottom_offset";
  public static final String TOP_OFFSET = "Property.top_offset";

  public static final String LEFT_OFFSET = "Property.left_offset";
  public static final String RIGHT_OFFSET = "Property.right_offset";

  public static final String LEFT_RIGHT_INDEX = "Property.left_right_index";

  public static final String MODEL = "Property.model";

  private PanelMouseHandler mouseHandler = new PanelMouseHandler();

  /**
   * When the clip has been set for the <code>Graphics</code> object, the clip previously set will be saved in <code>savedClip</code>.
   */
  private Shape savedClip = null;

  /**
   * True if the subprofiles of the model should be scaled
   * as well - default = true
   */
  private boolean subProfileScaled = true;

  /**
   * The altitude unit to display, or null.
   */
  private TLcdAltitudeUnit altitudeUnit;

  /**
   * True while a point of the main profile is being dragged.
   */
  private boolean mouseDragging = false;

  /**
   * The screen Y coordinate of the point being dragged.
   */
  private int draggedY;

  /**
   * Sets the trace mode on/off for all instances of TLcdVVJPanel.
   *
   * @param aClassTraceOn The new state of the trace mode for all instances of this class (on/off).
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // The logger is a static field, so the class-level switch affects every panel.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Returns if the trace mode is enabled for instances of TLcdVVJPanel.
   *
   * @return if the trace mode is enabled for instances of TLcdVVJPanel.
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the trace mode state for this instance of TLcdVVJPanel.
   *
   * @param aTraceOn The new state of the trace mode for this instance (on/off).
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
    gridManager.setTraceOn(aTraceOn);
  }

  /**
   * Returns if the trace mode is enabled for this instance of TLcdVVJPanel.
   *
   * @return if the trace mode is enabled for this instance of TLcdVVJPanel.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Builds a new vertical profile view panel component.
   */
  public TLcdVVJPanel() {
    addMouseListener(mouseHandler);
    addMouseMotionListener(mouseHandler);
  }

  /**
   * Retrieves the altitude unit to be used.
   *
   * @return the altitude unit to be used, null by default
   * @see #setAltitudeUnit(TLcdAltitudeUnit) setAltitudeUnit
   */
  public TLcdAltitudeUnit getAltitudeUnit() {
    return altitudeUnit;
  }

  /**
   * The altitude unit to be used in the panel to display the left axis.
   *
   * @param aAltitudeUnit the altitude unit that is to be used
   */
  public void setAltitudeUnit(TLcdAltitudeUnit aAltitudeUnit) {
    altitudeUnit = aAltitudeUnit;
    bufferValid = false;
    // Only the default grid renderer receives the unit. A renderer set through setVVGridRenderer
    // is not told about it here.
    if ((gridRenderer != null) && (gridRenderer == defaultGridRenderer)) {
      defaultGridRenderer.setAltitudeUnit(altitudeUnit);
    }
    gridManager.setAltitudeUnit(altitudeUnit);
  }

  /**
   * Adjust top grid line to bottom grid line always if they are positioned at the same Y-position. In this case, the top grid line will be
   * adjusted to the grid line immediately above the top grid line.
   *
   * @param aBoolean Boolean to indicate whether the top gridline should be adjusted to the gridline immediately above when the top gridline and
   *                 the bottom gridline would be drawn at the same position.
   * @see #setAdjustBottomGridLineWhenEqual(boolean)
   */
  public void setAdjustTopGridLineWhenEqual(boolean aBoolean) {
    gridManager.setAdjustTopGridLineAlways(aBoolean);
  }

  /**
   * Return the boolean indicating whether the top gridline will be adjusted to the gridline immediately above when the top gridline and the bottom
   * gridline would be drawn at the same position.
   *
   * @see #setAdjustTopGridLineWhenEqual(boolean)
   */
  public boolean isAdjustTopGridLineWhenEqual() {
    return gridManager.isAdjustTopGridLineAlways();
  }

  /**
   * Adjust bottom grid line to top grid line always if they are positioned at the same Y-position. In this case, the bottom grid line will be
   * adjusted to the grid line immediately under the bottom grid line.
   *
   * @param aBoolean Boolean to indicate whether the bottom gridline should be adjusted to the gridline immediately under the gridline when the
   *                 top gridline and the bottom gridline would be drawn at the same position.
   * @see #setAdjustTopGridLineWhenEqual(boolean)
   */
  public void setAdjustBottomGridLineWhenEqual(boolean aBoolean) {
    gridManager.setAdjustBottomGridLineAlways(aBoolean);
  }

  /**
   * Return the boolean indicating whether the bottom gridline will be adjusted to the gridline immediately under the gridline when the top gridline
   * and the bottom gridline would be drawn at the same position.
   *
   * @see #setAdjustBottomGridLineWhenEqual(boolean)
   */
  public boolean isAdjustBottomGridLineWhenEqual() {
    return gridManager.isAdjustBottomGridLineAlways();
  }

  /**
   * Indicates if all point labels should be painted or only for the edited point.
   * <p>
   * <p>Default value is false.</p>
   *
   * @param aBoolean if all point labels should be painted or only for the edited point.
   */
  public void setPaintAllLabels(boolean aBoolean) {
    paintAllLabels = aBoolean;
  }

  /**
   * Indicates if all point labels should be painted regardless if painted in edited point.
   *
   * @return true if labels are shown for all points.
   */
  public boolean isPaintAllLabels() {
    return paintAllLabels;
  }

  /**
   * Returns if the label for the selected point should be painted if the point is edited.
   *
   * @return true if the label for the selected point should be painted if the point is edited.
   */
  public boolean isPaintEditedLabel() {
    return paintEditedLabel;
  }

  /**
   * Specifies if the label for the selected point should be painted if the point is edited.
   * <p>
   * <p>Default value is <code>true</code></p>
   *
   * @param aPaintEditedLabel if the label for the selected point should be painted if the point is edited.
   */
  public void setPaintEditedLabel(boolean aPaintEditedLabel) {
    this.paintEditedLabel = aPaintEditedLabel;
  }

  /**
   * Add a listener for notification of changes made to the vertical cursor within this panel.
   *
   * @param aListener the listener to add.
   */
  public synchronized void addCursorChangeListener(ILcdVVCursorChangeEventListener aListener) {
    cursorChangeListeners.add(aListener);
  }

  /**
   * Remove a listener for notification of changes made to the vertical cursor within this panel.
   *
   * @param aListener the listener to remove.
   */
  public synchronized void removeCursorChangeListener(ILcdVVCursorChangeEventListener aListener) {
    cursorChangeListeners.remove(aListener);
  }

  /**
   * Notify all registered listeners of a new position of the vertical cursor within this panel.
   */
  private void fireCursorChange(int aLeftIndex, double aFraction) {
    TLcdVVCursorChangeEvent event;
    // Needs a model; setPosition only calls this when the model has points.
    ILcdPoint leftPoint = vvModel.getPoint(aLeftIndex);
    // The right point is null when the left index is the last model point.
    ILcdPoint rightPoint = aLeftIndex + 1 < vvModel.getPointCount() ? vvModel.getPoint(aLeftIndex + 1) : null;
    event = new TLcdVVCursorChangeEvent(this, leftPoint, rightPoint, aFraction, aLeftIndex);
    // CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove listeners
    // during notification without affecting this round.
    for (ILcdVVCursorChangeEventListener listener : cursorChangeListeners) {
      listener.cursorChange(event);
    }
  }

  /**
   * Sets the index where to start painting the vertical ordinate from the associated model. By default this index is zero.
   *
   * @param aStartingPointIndex the new starting point index.
   */
  public void setStartingPointIndex(int aStartingPointIndex) {
    // Setting the same index does nothing and fires no event. The index is not checked against the
    // model here; refreshPointRange handles out of range combinations.
    if (startingPointIndex == aStartingPointIndex) {
      return;
    }
    int old_starting_point_index = startingPointIndex;
    startingPointIndex = aStartingPointIndex;
    firePropertyChange(LEFT_RIGHT_INDEX,
                       new Integer(old_starting_point_index),
                       new Integer(startingPointIndex));
    refreshPointRange();
    bufferValid = false;
    repaint();
  }

  /**
   * Sets the index where to stop painting the vertical ordinate from the associated model. By default this index is
   * -1, meaning that painting stops at the last point of the model.
   *
   * @param aEndingPointIndex the new ending point index.
   */
  public void setEndingPointIndex(int aEndingPointIndex) {
    // Same rules as setStartingPointIndex.
    if (endingPointIndex == aEndingPointIndex) {
      return;
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("setEndingPointIndex invoked ");
    }
    int old_end_scaling_point_index = endingPointIndex;
    endingPointIndex = aEndingPointIndex;
    firePropertyChange(LEFT_RIGHT_INDEX, new Integer(old_end_scaling_point_index),
                       new Integer(endingPointIndex)
    );
    refreshPointRange();
    bufferValid = false;
    repaint();
  }

  /**
   * Returns the left scaling point index. This index is initially zero, but can be set through {@link #setStartingPointIndex(int)}.
   * This method is an alias for {@link #getStartingPointIndex()}.
   *
   * @return the left scaling point index.
   */
  public int getLeftScalingIndex() {
    return getStartingPointIndex();
  }

  /**
   * Returns the starting point index. This index is initially zero, but can be set through {@link #setStartingPointIndex(int) setStartingPointIndex}
   * This method is an alias for {@link #getLeftScalingIndex()}.
   *
   * @return the starting point index.
   */
  public int getStartingPointIndex() {
    return startingPointIndex;
  }

  /**
   * Returns the right scaling point index. This index is initially -1 (the last point of the model), but can be set through {@link #setEndingPointIndex(int) setEndingPointIndex}
   * This method is an alias for {@link #getEndingPointIndex()}.
   *
   * @return the right scaling point index.
   */
  public int getRightScalingIndex() {
    return getEndingPointIndex();
  }

  /**
   * Returns the right scaling point index. This index is initially -1 (the last point of the model), but can be set through {@link #setEndingPointIndex(int) setEndingPointIndex}
   * This method is an alias for {@link #getRightScalingIndex()}.
   *
   * @return the right scaling point index.
   */
  public int getEndingPointIndex() {
    return endingPointIndex;
  }

  /**
   * Sets the left offset. This should be a value between 0 (inclusive) and 1 (exclusive); the sum of the
   * left and right offsets should be smaller than 1. Other values are ignored.
   *
   * @param aLeftOffset the number between 0 and 1 representing the proportional
   *                    leftOffset distance which will be put from
   *                    the left edge of the horizontal profile view.
   */
  public void setLeftOffset(double aLeftOffset) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("setLeftOffset[" + aLeftOffset + "]");
    }

    //Left Offset may be nor smaller than zero, nor greater than or equal to 1
    if (aLeftOffset >= 1) {
      return;
    }
    if (aLeftOffset < 0) {
      return;
    }

    if (aLeftOffset + getRightOffset() >= 1) {
      return; //assure that the LeftOffset + RightOffset may not be greater than or equal to 1
    }

    Double old_left_offset = new Double(getLeftOffset());
    Double new_left_offset = new Double(aLeftOffset);
    this.leftOffset = aLeftOffset;
    firePropertyChange(LEFT_OFFSET, old_left_offset, new_left_offset);
    bufferValid = false;
    repaint();
  }

  /**
   * Retrieves the left offset.
   *
   * @return the left offset.
   * @see #setLeftOffset(double) setLeftOffset
   */
  public double getLeftOffset() {
    return leftOffset;
  }

  /**
   * Sets the right offset. This should be a value between 0 (inclusive) and 1 (exclusive); the sum of the
   * left and right offsets should be smaller than 1. Other values are ignored.
   *
   * @param aRightOffset the number between 0 and 1 representing the proportional
   *                     rightOffset distance which will be put from the right edge of the
   *                     horizontal profile view.
   */
  public void setRightOffset(double aRightOffset) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("setRightOffset[" + aRightOffset + "]");
    }
    // Same rules as setLeftOffset, checked against the current left offset.
    if (aRightOffset >= 1) {
      return;
    }
    if (aRightOffset < 0) {
      return;
    }
    if (aRightOffset + getLeftOffset() >= 1) {
      return; //assure that the LeftOffset + RightOffset may not be greater than or equal to 1
    }

    Double old_right_offset = new Double(getRightOffset());
    Double new_right_offset = new Double(aRightOffset);
    this.rightOffset = aRightOffset;
    firePropertyChange(RIGHT_OFFSET, old_right_offset, new_right_offset);
    bufferValid = false;
    repaint();
  }

  /**
   * Retrieves the right offset.
   *
   * @return the right offset.
   * @see #setRightOffset(double) setRightOffset
   */
  public double getRightOffset() {
    return rightOffset;
  }

  /**
   * Specifies whether the subprofiles are taken into account when determining the altitude range of the panel.
   * <p>
   * <p>Default is true.</p>
   *
   * @param aBoolean bool determining whether the subprofiles should be included in the scaling of the altitude range of the panel.
   */
  public final void setSubProfileScaled(boolean aBoolean) {
    subProfileScaled = aBoolean;
  }

  /**
   * Returns whether the subprofiles are taken into account when determining the altitude range of the panel.
   *
   * @return true to include the subprofiles when calculating the altitude range.
   */
  public final boolean isSubProfileScaled() {
    return subProfileScaled;
  }

  /**
   * Sets the top and bottom offsets. The offsets are only applied if the bottom offset is smaller
   * than the top offset.
   *
   * @param aTopOffset      the top altitude offset value
   * @param aBottomOffset   the bottom altitude offset value
   * @param aRepaint        whether the panel should be repainted.
   */
  public void setTopBottomOffsets(double aTopOffset, double aBottomOffset, boolean aRepaint) {
    // Equal or inverted bounds are ignored silently. Events fire bottom first, then top.
    if (aBottomOffset < aTopOffset) {
      // The old values come from the getters, so an unset offset reports the model-derived
      // altitude as its old value.
      double old_bottom_offset = getBottomOffset();
      double old_top_offset = getTopOffset();

      this.topOffset = aTopOffset;
      this.bottomOffset = aBottomOffset;
      firePropertyChange(BOTTOM_OFFSET, new Double(old_bottom_offset), new Double(this.bottomOffset));
      firePropertyChange(TOP_OFFSET, new Double(old_top_offset), new Double(this.topOffset));

      // The buffer is invalidated even when aRepaint is false, so the next paint uses the new
      // range.
      bufferValid = false;
      if (aRepaint) {
        repaint();
      }
    }
  }

  /**
   * Retrieves the minimum altitude (for example published by the model).
   *
   * @return the altitude from which the vertical axis needs to start counting
   */
  public double getBottomOffset() {
    // Without a model or points the sentinel itself is returned.
    if (vvModel == null || vvModel.getPointCount() == 0) {
      return -Double.MAX_VALUE;
    }
    // -Double.MAX_VALUE marks an unset bottom offset. In that case the model minimum is computed
    // on every call, including the subprofiles when isSubProfileScaled is set.
    if (bottomOffset == -Double.MAX_VALUE) {
      return retrieveMinimumAltitude(isSubProfileScaled());

    }
    return bottomOffset;
  }

  /**
   * Retrieves the maximum altitude (for example published by the model).
   *
   * @return the altitude from which the vertical axis needs to stop counting
   */
  public double getTopOffset() {
    if (vvModel == null || vvModel.getPointCount() == 0) {
      return Double.MAX_VALUE;
    }

    // Double.MAX_VALUE marks an unset top offset, and the model maximum is computed instead.
    if (topOffset == Double.MAX_VALUE) {
      return retrieveMaximumAltitude(isSubProfileScaled());
    }
    return topOffset;
  }

  /**
   * Retrieves the minimum altitude that currently is being viewed.
   *
   * @return the altitude from the scaled minimum altitude
   */
  public double getMinimumViewAltitude() {
    return gridManager.getMinOrdinate();
  }

  /**
   * Retrieves the maximum altitude that currently is being viewed.
   *
   * @return the altitude from the scaled maximum altitude
   */
  public double getMaximumViewAltitude() {
    return gridManager.getMaxOrdinate();
  }

  /**
   * Associate a new <code>ILcdVVModel</code> with this component to be displayed in this vertical profile component.
   *
   * @param aNewVVModel an <code>ILcdVVModel</code> which contains information to the vertical profile.
   */
  public void setVVModel(ILcdVVModel aNewVVModel) {
    ILcdVVModel old_model = vvModel;
    // The listener is moved before the refresh so that changes of the new model are followed. The
    // MODEL event fires last, after the range has been refreshed.
    if (old_model != null) {
      old_model.removeChangeListener(modelListener);
    }

    vvModel = aNewVVModel;
    if (vvModel != null) {
      vvModel.addChangeListener(modelListener);
    }
    refreshPointRange();
    bufferValid = false;
    repaint();

    firePropertyChange(MODEL, old_model, vvModel);
  }


  /**
   * Retrieve the <code>ILcdVVModel</code> associated with this component.
   *
   * @return ILcdVVModel an <code>ILcdVVModel</code> that needs to be use by the vertical profile view.
   */
  public ILcdVVModel getVVModel() {
    return vvModel;
  }

  /**
   * Sets the <code>ILcdVVRenderer</code> that will be responsible for providing the necessary visibility settings.
   *
   * @param aNewVVRenderer an <code>ILcdVVRenderer</code> that needs to be used, by default a {@link TLcdDefaultVVRenderer} is used.
   */
  public void setVVRenderer(ILcdVVRenderer aNewVVRenderer) {
    vvRenderer = aNewVVRenderer;
  }

  /**
   * Returns the current <code>ILcdVVRenderer</code> which will draw all the information in the panel.
   *
   * @return the current {@link ILcdVVRenderer} which will draw all the information in the panel.
   */
  public ILcdVVRenderer getVVRenderer() {
    return vvRenderer;
  }

  /**
   * Sets the <code>ILcdVVGridRenderer</code> that will be responsible for providing the necessary visibility settings and drawing of the vertical grid.
   *
   * @param aGridRenderer an <code>ILcdVVGridRenderer</code> that needs to be used, by default if none is set {@link TLcdDefaultVVGridRenderer} is used.
   */
  public void setVVGridRenderer(ILcdVVGridRenderer aGridRenderer) {
    gridRenderer = aGridRenderer;
    gridManager.setGridRenderer(gridRenderer);
  }

  /**
   * Returns the current <code>ILcdVVGridRenderer</code> which will draw the vertical grid and ordinate axis.
   *
   * @return the current {@link ILcdVVGridRenderer} which will draw the vertical grid and ordinate axis.
   */
  public ILcdVVGridRenderer getVVGridRenderer() {
    return gridRenderer;
  }

  /**
   * Sets the <code>ILcdVVGridLineOrdinateProvider</code> that will be used by the panel to determine where grid lines need to be placed.
   *
   * @param aVVGridLineOrdinateProvider the specified <code>ILcdVVGridLineOrdinateProvider</code>
   */
  public void setVVGridLineOrdinateProvider(ILcdVVGridLineOrdinateProvider aVVGridLineOrdinateProvider) {
    gridManager.setVVGridLineOrdinateProvider(aVVGridLineOrdinateProvider);
  }

  /**
   * Returns the current <code>ILcdVVGridLineOrdinateProvider</code> which will determine the positions of the grid lines to be drawn on the vertical grid.
   *
   * @return <code>ILcdVVGridLineOrdinateProvider</code> which will determine the positions of the grid lines to be drawn on the vertical grid.
   */
  public ILcdVVGridLineOrdinateProvider getVVGridLineOrdinateProvider() {
    return gridManager.getVVGridLineOrdinateProvider();
  }

  /**
   * Returns the <code>ILcdVVGridCoordinates</code> instance to which the grid renderer can
   * be registered.
   *
   * @return the <code>ILcdVVGridCoordinates</code> instance linked with this panel.
   * @see ILcdVVGridCoordinates
   */
  public ILcdVVGridCoordinates getVVGridCoordinates() {
    return gridCoordinates;
  }

  /**
   * Sets the <code>ILcdVVXAxisRenderer</code> that will be responsible for providing the necessary visibility settings and drawing of the x-axis, if any.
   *
   * @param aXAxisRenderer an <code>ILcdVVXAxisRenderer</code> that needs to be used, by default none is set.
   */
  public void setVVXAxisRenderer(ILcdVVXAxisRenderer aXAxisRenderer) {
    xAxisRenderer = aXAxisRenderer;
  }

  /**
   * Returns the current <code>ILcdVVXAxisRenderer</code> which will draw the x-axis, if not set no x-axis will be drawn.
   *
   * @return the current <code>ILcdVVXAxisRenderer</code> which will draw the x-axis, if not set no x-axis will be drawn.
   */
  public ILcdVVXAxisRenderer getVVXAxisRenderer() {
    return xAxisRenderer;
  }

  /**
   * Returns if a vertical cursor is currently being viewed.
   *
   * @return true is the vertical cursor is currently being viewed, false otherwise.
   */
  public boolean isVerticalCursorVisible() {
    return verticalCursorVisible;
  }

  /**
   * Returns whether the points are labeled with their x value.
   *
   * @return whether the points are labeled with their x value.
   */
  public boolean isXAxisLabeled() {
    return xAxisLabeled;
  }

  /**
   * The x axis under the panel can display the distance from the first point in the model.
   * This switches the display of the x-axis on/off.
   *
   * @param aBoolean true point labels are shown on the x axis.
   */
  public void setXAxisLabeled(boolean aBoolean) {
    xAxisLabeled = aBoolean;
  }

  /**
   * If the vertical cursor is currently visible (or the current cursor will be activated) then the vertical cursor can be moved by dragging it with the mouse. Also, if activated, the position of the vertical cursor can be set through {@link #setVerticalCursorPosition(ILcdPoint)}.
   *
   * @param aBoolean true if a vertical cursor will need to be used, otherwise false (=default)
   * @see TLcdVVCursorChangeEvent
   */
  public void setVerticalCursorVisible(boolean aBoolean) {
    // The guard keeps the cursor listeners from being registered twice. They are attached only
    // while the cursor is visible, so a hidden cursor cannot be dragged.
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
   * Sets the vertical cursor position on the profile represented by the <code>ILcdPoint</code> indicated by the parameter.
   *
   * @param aPoint the <code>ILcdPoint</code> part of the main profile.
   */
  public void setVerticalCursorPosition(ILcdPoint aPoint) {
    boolean point_found = false;
    int point_index = 0;
    // Linear search by equals over all model points, stopping at the first match.
    while (!(point_found) && (point_index < vvModel.getPointCount())) {
      point_found = vvModel.getPoint(point_index).equals(aPoint);
      point_index++;
    }
    if (!point_found) {
      if (sLogger.isTraceEnabled()) {
        // The warning is logged only when tracing is on.
        sLogger.warn("Could not position cursor on point, the point should be part of the main profile");
      }
      return;
    }
    // point_index was incremented once past the match.
    point_index = point_index - 1;
    setVerticalCursorLeftPointIndex(point_index);
  }

  /**
   * Returns the position of the vertical cursor as an <code>ILcdPoint</code>.
   *
   * @return the <code>ILcdPoint</code> of the main profile that corresponds to the lower point index.
   */
  public ILcdPoint getVerticalCursorPosition() {
    if (!(isVerticalCursorVisible())) {
      return null;
    }
    return vvModel.getPoint(verticalCursor.leftPointIndex);
  }

  /**
   * Specifies the location of the vertical cursor by the index of the lower point where it should be placed and the percentage on the space between the two points.
   * <p>
   * <b>Note:</b>The {@link #getVerticalCursorPercentage()} value will be set to 0.</p>
   *
   * @param aMainProfileIndex the index of the lower point where the vertical cursor will be placed.
   */
  public void setVerticalCursorLeftPointIndex(int aMainProfileIndex) {
    // The percentage is reset to 0, so the cursor sits on the point itself.
    verticalCursor.setPosition(aMainProfileIndex, 0.0);
    if (isVerticalCursorVisible()) {
      repaint();
    }
  }

  /**
   * Returns the index of the lower point where the vertical cursor will be placed.
   *
   * @return the index of the lower point where the vertical cursor will be placed.
   */
  public int getVerticalCursorLeftPointIndex() {
    if (!(isVerticalCursorVisible())) {
      return -1;
    }
    return verticalCursor.leftPointIndex;
  }

  /**
   * Specifies the location of the vertical cursor by the percentage on the space between the two end points of the segment that defined the vertical cursor.
   *
   * @param aPercentage the value of the percentage to set between 0 and 1; 0 means that the cursor will be exactly on the lowest point and 1 means that the cursor will be exactly on the highest point.
   */
  public void setVerticalCursorPercentage(double aPercentage) {
    // Keeps the current left point index and only changes the position within its segment.
    verticalCursor.setPosition(verticalCursor.leftPointIndex, aPercentage);
  }

  /**
   * Returns the value representing the percentage of placement of the vertical cursor between the two points.
   *
   * @return the value representing the percentage of placement of the vertical cursor between the two points, between 0 (first point) and 1 (second point).
   */
  public double getVerticalCursorPercentage() {
    return verticalCursor.percentage;
  }

  private boolean hasOffsets() {
    return (getLeftOffset() > 0.0) || (getRightOffset() > 0.0);
  }

  /**
   * Returns whether or not the presentation is buffered.
   *
   * @return true if the presentation of the panel is buffered.
   */
  public boolean isBuffered() {
    return buffered;
  }

  /**
   * When buffered is set to true, the panel will use a second buffer to render the panel's content. The buffer holds the
   * profile, so that it is not repainted when only other parts change (e.g. when updating the vertical cursor).
   *
   * @param aBuffered true if painting should be buffered
   */
  public void setBuffered(boolean aBuffered) {
    this.buffered = aBuffered;
  }

  /**
   * Returns the buffer validity status
   *
   * @return the buffer validity status
   */
  private boolean isBufferValid() {
    return bufferValid;
  }

  /**
   * If this is checked then the view will always put every corridors point and the mainprofile points on the grid lines.
   *
   * @param aSnapToGrid true if the view should snap to the grid lines.
   */
  public void setSnapViewToGrid(boolean aSnapToGrid) {
    gridManager.setSnapToGrid(aSnapToGrid);
  }

  /**
   * Returns if this is checked then the view will always put every corridors point and the mainprofile points on the grid lines.
   *
   * @return if this is checked then the view will always put every corridors point and the mainprofile points on the grid lines, false otherwise.
   */
  public boolean isSnapViewToGrid() {
    return gridManager.isSnapToGrid();
  }

  /**
   * This method paints the vertical profile view.
   * First, updateGeometry() will be called, after which the other paint methods will paint the
   * different elements which need to be shown.
   *
   * @param g the <code>Graphics</code> object associated with the panel.
   */
  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    // Nothing is drawn with fewer than two visible points, so every later step may assume at least
    // one segment.
    if ((getVVModel() != null) && (pointCount > 1)) {
      // updateGeometry must run first. It refreshes the grid bounds and pointXCoords, which the
      // horizontal scaler and every paint helper below read.
      updateGeometry(g);

      // The scaler is prepared only when an offset is set, which is the same condition under which
      // getXCoordinate consults it.
      if (hasOffsets()) {
        //Prepare the x value of the point when horizontal scale is set
        profileXScale.prepare(pointXCoords, getLeftOffset(), getRightOffset());
      }

      if (isBuffered()) {
        //Create an off screen image if none was defined
        if (bufferImage == null) {
          // A new or resized image has no content yet, so the profile must be painted into it.
          bufferImage = createImage(getWidth(), getHeight());
          bufferValid = false;
        } else {
          //Create an off screen image if the visible image is not of the right size
          if (bufferImage.getWidth(this) != getWidth() ||
              bufferImage.getHeight(this) != getHeight()) {
            bufferImage = createImage(getWidth(), getHeight());
            bufferValid = false;
          }
        }

        //Repaint the off screen buffer if necessary
        if (!isBufferValid()) {
          Graphics graphics = bufferImage.getGraphics();
          try {
            // The background is cleared into the image before the profile is drawn. Setters that
            // change what the profile shows clear bufferValid so this runs again.
            super.paintComponent(graphics);
            paintProfile(graphics);
          } finally {
            graphics.dispose();
          }
          bufferValid = true;
        }
        //Draw the buffer
        g.drawImage(bufferImage, 0, 0, getWidth(), getHeight(), this);
      } else {
        paintProfile(g);
      }

      // The edited point, labels, x axis and cursor are drawn on top on every paint, outside the
      // buffer. Moving the cursor or dragging a point therefore does not repaint the buffered
      // profile.
      if ((selectedPointIndex != -1) && mouseDragging &&
          (getVVModel() != null) && getVVModel().isEditable()) {
        paintEditedPoint(g);

      }
      paintPointLabels(g);

      if (isXAxisLabeled() && (getVVXAxisRenderer() != null)) {
        paintXAxis(g);
      }

      if (isVerticalCursorVisible()) {
        paintVerticalCursor2(g);
      }
    }
  }

  /**
   * Paints the profile (scaled subprofiles, yaxis parallel lines and mainprofile).
   *
   * @param aGraphics the <code>Graphics</code> object associated with the panel.
   */
  private void paintProfile(Graphics aGraphics) {
    // Painting order decides overlap: the grid comes first, then the subprofiles and parallel
    // lines, with the main profile on top. The prologue and epilogue run even when there are no
    // subprofiles.
    paintGrid(aGraphics);
    getVVRenderer().subprofilesPaintPrologue(aGraphics);
    if (getVVModel().getSubProfileCount() > 0) {
      paintSubProfiles(aGraphics);
    }
    getVVRenderer().subprofilesPaintEpilogue(aGraphics);

    paintYAxisParallelLines(aGraphics);
    paintMainProfile(aGraphics);
  }

  private void paintXAxis(Graphics aGraphics) {
    // The array is only ever grown.
    if (xPositions.length < pointCount) {
      xPositions = new int[pointCount];
    }
    int first_y = gridManager.getBottomY();
    int last_y = gridManager.getBottomY() + getXAxisHeight(aGraphics);
    int first_x = gridManager.getLabelX();
    int last_x = gridManager.getLabelRightX();
    paintRect.setLocation(first_x, first_y);
    paintRect.setSize(last_x - first_x, last_y - first_y);
    if (TLcdVVJPanel.sLogger.isTraceEnabled()) {
      aGraphics.drawRect(paintRect.getLocation().x, paintRect.getLocation().y,
                         paintRect.getSize().width, paintRect.getSize().height);
    }
    // start is the relative index of the first point inside the grid, and xPositions[0] belongs to
    // it. length counts consecutive points up to last_x inclusive; a point beyond it is written to
    // xPositions but not counted. Example: points at 40, 60, 100 and 200 with a grid from 50 to
    // 150 give start 1 and length 2.
    int start = -1;

    int index = 0;
    int absolute_x = getScreenX(index);
    int length = 0;
    boolean found = false;
    while (!(found) && (index < pointCount)) {
      absolute_x = getScreenX(index);
      if (absolute_x >= first_x && absolute_x <= last_x) {
        found = true;
        start = index;
        xPositions[0] = absolute_x;
        length = length + 1;
      } else {
        index = index + 1;
      }
    }
    // With no visible point the renderer is still called, with start -1 and length 0.
    if (!found) {
      if (sLogger.isTraceEnabled()) {
        sLogger.error("No visible points");
      }
      length = 0;
    } else {
      found = false;
      index = index + 1;
      while (!(found) && (index < pointCount)) {
        absolute_x = getScreenX(index);
        xPositions[index - start] = absolute_x;
        if (absolute_x >= last_x) {
          found = true;
          if (absolute_x == last_x) {
            length = length + 1;
          }
        } else {
          length = length + 1;
          index = index + 1;
        }
      }
      if (!found) {
        // Running out of points before reaching last_x means every point from start on is visible.
        length = pointCount - start;
      }
    }
    getVVXAxisRenderer().paintOnXAxis(xPositions, start, length, paintRect, aGraphics, this);
  }

  private int getXAxisHeight(Graphics aGraphics) {
    if (getVVXAxisRenderer() == null) {
      return 0;
    }
    int height = getVVXAxisRenderer().getHeight(aGraphics, this);
    return height;
  }

  private void paintYAxisParallelLines(Graphics aGraphics) {
    int first_x = gridManager.getLabelX();
    int last_x = gridManager.getLabelRightX();
    int last_y = gridManager.getLastY();
    int first_y = gridManager.getBottomY();

    for (int i = 0; i < pointCount; i++) {
      int xp = getScreenX(i);
      int yp = altitudeToScreenY(altitudes[i]);
      // Only points inside the grid horizontally and not below its bottom get a line.
      if (xp >= first_x && xp <= last_x && yp <= first_y) {

        int height = 0;
        // A point above the grid top gets a rectangle over the full grid height; otherwise the
        // rectangle runs from the point down to the bottom. Example: a bottom of 220 and a point
        // at y 120 give a height of 100.
        if (yp < last_y) {
          paintRect.setLocation(first_x, last_y);
          height = first_y - last_y;
        } else {
          paintRect.setLocation(first_x, yp);
          height = first_y - yp;
        }
        paintRect.setSize(last_x - first_x, height);
        if (TLcdVVJPanel.sLogger.isTraceEnabled()) {
          aGraphics.setColor(Color.red);
          aGraphics.drawRect(paintRect.getLocation().x, paintRect.getLocation().y,
                             paintRect.getSize().width, paintRect.getSize().height);
        }
        getVVRenderer().paintYAxisParallelLine(aGraphics, this, i, xp, paintRect);
      }
    }
  }

  private void paintPointLabels(Graphics aGraphics) {
    if (paintAllLabels) {
      //paint all labels
      for (int i = 0; i < pointCount; i++) {
        paintPointLabel2(i, aGraphics);
      }
    } else {
      //Paint only selected label
      if ((selectedPointIndex != -1) && (selectedPointIndex < pointCount) && isPaintEditedLabel()) {
        paintPointLabel2(selectedPointIndex, aGraphics);
      }
    }
  }

  /**
   * Paints the vertical cursor in the panel using the dimensions calculated in <code>updateGeometry()</code>.
   *
   * @param aGraphics the <code>Graphics</code> object associated with the panel.
   * @see #updateGeometry(Graphics) updateGeometry
   */
  private void paintVerticalCursor2(Graphics aGraphics) {
    int left_border = gridManager.getLabelX();
    int width = gridManager.getLabelRightX() - left_border;

    int first_y = gridManager.getBottomY();
    int height = first_y - gridManager.getLastY();
    // The bounds are refreshed on every paint from the current grid, so the cursor follows
    // resizes.
    verticalCursor.setBounds(left_border, width, gridManager.getLastY(), height);
    verticalCursor.paint(aGraphics);
  }

  /**
   * Paints the mainprofile according to the renderer settings of the drawn segments and dimensions in <code>updateGeometry()</code>.
   *
   * @param aGraphics the <code>Graphics</code> object associated with the panel.
   */
  private void paintMainProfile(Graphics aGraphics) {
    int main_profile_rendering_mode;
    ILcdVVRenderer renderer = getVVRenderer();

    main_profile_rendering_mode = renderer.getRenderingMode();

    // Only MODE_ALTERNATE draws the main profile segments and their icons. In any other mode this
    // step paints nothing.
    if (main_profile_rendering_mode == MODE_ALTERNATE) {
      paintProfileSegments(aGraphics, pointScreenY);
    }
  }

  /**
   * Restores the clip that was saved before the grid clip was applied.
   *
   * @param aGraphics Graphics context in which the clip is to be restored.
   */
  private void restoreClip(Graphics aGraphics) {
    if (savedClip != null) {
      aGraphics.setClip(savedClip);
    }
  }

  /**
   * Stores the current graphic context's clip and sets a new clip using the values of the bounds of the vertical ordinate.
   *
   * @param aGraphics Graphics context in which the clip is to be applied.
   */
  private void applyGridClip(Graphics aGraphics) {
    // savedClip is a single field, so grid clips cannot nest. Every applyGridClip must be followed
    // by restoreClip before the next one, or the caller's clip is lost.
    savedClip = aGraphics.getClip();
    int upper_y = gridManager.altitudeToPixel(gridManager.getMaxOrdinate());
    int lower_y = gridManager.altitudeToPixel(gridManager.getMinOrdinate());

    int left_x = gridManager.getLabelX();
    int right_x = gridManager.getLabelRightX();

    // The +1 keeps the bottom and right edge pixels of the grid inside the clip. Example: upper 20
    // and lower 220 give a clip 201 pixels high.
    aGraphics.setClip(left_x, upper_y, right_x - left_x + 1, lower_y - upper_y + 1);
  }

  /**
   * Paints the grid in the panel using the dimensions calculated in <code>updateGeometry()</code>.
   *
   * @param aGraphics the <code>Graphics</code> object associated with the panel.
   */
  private void paintGrid(Graphics aGraphics) {
    gridManager.paintOrdinate(aGraphics, this);
  }

  /**
   * For all points in the profile: calls <code>paintPointIcon(Graphics, int)</code>.
   *
   * @param aGraphics the <code>Graphics</code> object associated with the panel.
   * @see #paintPointIcon(Graphics, int) paintPointIcon
   */
  private void paintPointIcons(Graphics aGraphics) {
    for (int i = 0; i < pointCount; i++) {
      paintPointIcon(aGraphics, i);
    }
  }

  /**
   * Paints the specified point's icon using the dimensions calculated in <code>updateGeometry()</code> and the way of rendering set by the <code>ILcdVVRenderer</code> already set.
   *
   * @param aGraphics   the <code>Graphics</code> object associated with the panel.
   * @param aPointIndex the index of the point for which an icon will be drawn.
   */
  private void paintPointIcon(Graphics aGraphics, int aPointIndex) {
    ILcdVVRenderer renderer = getVVRenderer();

    int x = getScreenX(aPointIndex);
    int y = altitudeToScreenY(altitudes[aPointIndex]);

    // A point is drawn only between the first and last point x and between the pixel rows of the
    // maximum and minimum grid altitude. Its rectangle runs from the point down to the grid
    // bottom.
    if (x >= pointXCoords[0] && x <= pointXCoords[pointCount - 1] &&
        y >= gridManager.altitudeToPixel(gridManager.getMaxOrdinate()) &&
        y <= gridManager.altitudeToPixel(gridManager.getMinOrdinate())) {
      paintRect.setLocation(gridManager.getLabelX(), y);
      paintRect.setSize(gridManager.getLabelRightX() - gridManager.getLabelX(),
                        gridManager.getBottomY() - y);
      renderer.paintPointIcon(aGraphics, this, aPointIndex, x, paintRect);
    }
  }

  /**
   * Paints all subprofiles of this vertical profile component by obtaining the rendering mode of every subprofile from the <code>ILcdVVRenderer</code> by calling {@link #paintSubProfile(int, Graphics, int) paintSubProfile}.
   *
   * @param aGraphics the <code>Graphics</code> object associated with the panel.
   */
  private void paintSubProfiles(Graphics aGraphics) {
    int sub_profile_rendering_mode;
    int sub_profile_index;

    ILcdVVRenderer renderer = getVVRenderer();
    if (getVVModel() == null) {
      return;
    }

    int number_sub_profiles = getVVModel().getSubProfileCount();
    // One clip brackets all subprofiles, so the helpers called inside must not apply their own
    // grid clip.
    applyGridClip(aGraphics);
    for (sub_profile_index = 0; sub_profile_index < number_sub_profiles; sub_profile_index++) {
      sub_profile_rendering_mode = renderer.getSubProfileRenderingMode(sub_profile_index);
      // Mode 0 skips the subprofile entirely; any other value is used as a bit mask.
      if (sub_profile_rendering_mode != 0) {
        paintSubProfile(sub_profile_rendering_mode, aGraphics, sub_profile_index);
      } else {
        if (sLogger.isTraceEnabled()) {
          sLogger.warn("The subprofile[" + sub_profile_index + "] will not be painted ");
        }
      }
    }
    restoreClip(aGraphics);
  }

  /**
   * Paints the subprofile lead line, i.e., the vertical line at the beginning of the corridor.
   *
   * @param aGraphics        the <code>Graphics</code> object associated with the panel.
   * @param aSubProfileIndex the index of the subprofile whose lead needs to be drawn.
   * @param aMode            the rendering mode passed to the renderer.
   */
  private void paintSubProfileLead(Graphics aGraphics, int aSubProfileIndex, int aMode) {
    if (getVVModel() == null) {
      return;
    }

    boolean found = false;
    int ending_point = (endingPointIndex == -1) ? startingPointIndex + pointCount - 1 : endingPointIndex;
    int segment_for_left = startingPointIndex;
    //Retrieve the first segment where the subprofile has coordinates (this will determine where the lead
    //will be positioned)
    for (segment_for_left = startingPointIndex; (!found) && (segment_for_left < ending_point);
         segment_for_left++) {
      if (getVVModel().subProfilePointCount(segment_for_left, aSubProfileIndex) > 0) {
        found = true;
      }
    }

    if (!found) {
      return;
    }

    // The for loop increments once more after the match before its condition stops it, so step
    // back to the segment that has points.
    segment_for_left--;

    double alt = getVVModel().minZ(0, segment_for_left, aSubProfileIndex);
    if (!ElevationUtil.isValidElevation(alt)) {
      alt = 0;
    }

    double maxZ = getVVModel().maxZ(0, segment_for_left, aSubProfileIndex);
    if (!ElevationUtil.isValidElevation(maxZ)) {
      maxZ = 0;
    }

    int left_X = getScreenX(segment_for_left - startingPointIndex);
    int left_Y = altitudeToScreenY(maxZ);
    int right_X = left_X;
    int right_Y = altitudeToScreenY(alt);

    getVVRenderer().drawSubProfileLine(aGraphics, this,
                                       profileIndex,
                                       aMode,
                                       -1,
                                       segment_for_left,
                                       aSubProfileIndex,
                                       left_X, left_Y,
                                       right_X, right_Y);
  }

  /**
   * Paints a polygon of the subprofile step with index <code>aSubProfileStepIndex</code> on the segment with index <code>aSegmentIndex</code>, delimited by the top and bottom step lines. The accumulated step length ratio until the current step is provided to correctly determine the horizontal position of the current step.
   *
   * @param aGraphics                   the <code>Graphics</code> object associated with the panel.
   * @param aSegmentIndex               the index of a segment of the main profile to which the step belongs.
   * @param aSubProfileStepIndex        the index of the step.
   * @param aSubProfileIndex            the index of the subprofile.
   * @param aMode                       the rendering mode passed to the renderer.
   * @param aAccumulatedStepLengthRatio the accumulated step length ratio, until the next step (can be 0.0 for first step).
   */
  private void paintStepPolygon(Graphics aGraphics, int aSegmentIndex, int aSubProfileStepIndex,
                                int aSubProfileIndex,
                                int aMode, double aAccumulatedStepLengthRatio) {
    double XDelta;

    ILcdVVModel model = getVVModel();
    if (model == null) {
      return;
    }

    int[] X_array = new int[4];
    int[] Y_array = new int[4];

    int segment_left_point = aSegmentIndex;
    int segment_right_point = aSegmentIndex + 1;
    XDelta = getXCoordinate(segment_right_point) - getXCoordinate(segment_left_point);
    // The step spans from the accumulated ratio to that ratio plus the length ratio of the next
    // step point. Example: a 100 pixel segment with accumulated 0.5 and next ratio 0.25 gives x
    // offsets 50 and 75.
    double rightRatio = aAccumulatedStepLengthRatio +
                        model.stepLenghtRatio(aSubProfileStepIndex + 1,
                                              aSegmentIndex + startingPointIndex,
                                              aSubProfileIndex)
        ;
    int leftX4Line = (int) Math.round(getXCoordinate(segment_left_point) +
                                      (XDelta * aAccumulatedStepLengthRatio));
    int rightX4Line = (int) Math.round(getXCoordinate(segment_left_point) +
                                       (XDelta * rightRatio));
    double leftY4Line = 0;
    double rightY4Line = 0;

    leftY4Line = model.maxZ(aSubProfileStepIndex,
                                        aSegmentIndex + startingPointIndex, aSubProfileIndex);
    // An invalid elevation is drawn at altitude 0 rather than skipped.
    if (!ElevationUtil.isValidElevation(leftY4Line)) {
      leftY4Line = 0;
    }
    rightY4Line = model.maxZ(aSubProfileStepIndex + 1,
                                         aSegmentIndex + startingPointIndex, aSubProfileIndex);
    if (!ElevationUtil.isValidElevation(rightY4Line)) {
      rightY4Line = 0;
    }
    leftY4Line = altitudeToScreenY(leftY4Line);
    rightY4Line = altitudeToScreenY(rightY4Line);
    // Corners go top-left, top-right, then bottom-right, bottom-left, so the quadrilateral is
    // traced around its edge without crossing itself.
    X_array[0] = leftX4Line;
    X_array[1] = rightX4Line;
    Y_array[0] = (int) leftY4Line;
    Y_array[1] = (int) rightY4Line;

    leftY4Line = model.minZ(aSubProfileStepIndex,
                                        aSegmentIndex + startingPointIndex, aSubProfileIndex);
    if (!ElevationUtil.isValidElevation(leftY4Line)) {
      leftY4Line = 0;
    }
    rightY4Line = model.minZ(aSubProfileStepIndex + 1,
                                         aSegmentIndex + startingPointIndex, aSubProfileIndex);
    if (!ElevationUtil.isValidElevation(rightY4Line)) {
      rightY4Line = 0;
    }
    leftY4Line = altitudeToScreenY(leftY4Line);
    rightY4Line = altitudeToScreenY(rightY4Line);
    X_array[3] = leftX4Line;
    X_array[2] = rightX4Line;
    Y_array[3] = (int) leftY4Line;
    Y_array[2] = (int) rightY4Line;

    getVVRenderer().
        fillSubProfileStepPolygon(
            aGraphics,
            this,
            profileIndex,
            aMode,
            aSubProfileStepIndex,
            aSegmentIndex + startingPointIndex,
            aSubProfileIndex,
            X_array,
            Y_array
        );
  }

  /**
   * Paints the subprofile tail line, i.e., the vertical line at the end of the corridor.
   *
   * @param aGraphics        the <code>Graphics</code> object associated with the panel.
   * @param aSubProfileIndex the index of the subprofile whose tail needs to be drawn.
   * @param aMode            the rendering mode passed to the renderer.
   */
  private void paintSubProfileTail(Graphics aGraphics, int aSubProfileIndex, int aMode) {
    ILcdVVModel model = getVVModel();
    if (model == null) {
      return;
    }

    boolean found_segment = false;
    int segment_index = 0;
    //Retrieve the last segment where the subprofile has coordinates (this will determine where the tail
    //will be positioned)
    for (segment_index = pointCount - 2; (segment_index >= 0) && (!found_segment);
         segment_index--) {
      if (model.subProfilePointCount(segment_index + startingPointIndex, aSubProfileIndex) > 0) {
        found_segment = true;
      }
    }

    if (!found_segment) {
      return;
    }

    // The descending loop decrements once past the match, so undo that.
    segment_index++;

    //The tail of the subprofile line should always be the tail (last point of the subprofile)
    int profile_point_count = model.subProfilePointCount(segment_index + startingPointIndex,
                                                                     aSubProfileIndex);
    // The tail uses the last subprofile point of the found segment, whereas the lead uses point 0.
    double alt = model
        .minZ(profile_point_count - 1, segment_index + startingPointIndex, aSubProfileIndex);
    if (!ElevationUtil.isValidElevation(alt)) {
      alt = 0;
    }

    double maxZ = model
        .maxZ(profile_point_count - 1, segment_index + startingPointIndex, aSubProfileIndex);
    if (!ElevationUtil.isValidElevation(maxZ)) {
      maxZ = 0;
    }

    // The tail is drawn at the right end point of the found segment.
    int left_X = getScreenX(segment_index + 1);
    int left_Y = altitudeToScreenY(maxZ);
    int right_X = left_X;
    int right_Y = altitudeToScreenY(alt);
    getVVRenderer().drawSubProfileLine(aGraphics, this,
                                       profileIndex,
                                       aMode,
                                       -1,
                                       segment_index + startingPointIndex,
                                       aSubProfileIndex,
                                       left_X, left_Y,
                                       right_X, right_Y);
  }

  /**
   * Paints the top or bottom line of a subprofile step, depending on the mode.
   *
   * @param aGraphics                   the <code>Graphics</code> object associated with the panel.
   * @param aSegmentIndex               the index of a segment of the main profile to which the step belongs.
   * @param aSubProfileStepIndex        the index of the step.
   * @param aSubProfileIndex            the index of the subprofile.
   * @param aMode                       1 for the top line, 2 for the bottom line.
   * @param aAccumulatedStepLengthRatio the accumulated step length ratio, until the next step (can be 0.0 for first step).
   */
  private void paintStepLine(Graphics aGraphics, int aSegmentIndex, int aSubProfileStepIndex,
                             int aSubProfileIndex,
                             int aMode, double aAccumulatedStepLengthRatio) {
    double XDelta;

    ILcdVVModel model = getVVModel();
    if (model == null) {
      return;
    }

    int segmentLeftPoint = aSegmentIndex;
    int segmentRightPoint = aSegmentIndex + 1;
    XDelta = getXCoordinate(segmentRightPoint) - getXCoordinate(segmentLeftPoint);
    double rightRatio = aAccumulatedStepLengthRatio +
                        model.stepLenghtRatio(aSubProfileStepIndex + 1,
                                              aSegmentIndex + startingPointIndex,
                                              aSubProfileIndex)
        ;
    // Here the segment start is rounded before the step offset is added, whereas paintStepPolygon
    // rounds the sum, so the two may differ by a pixel.
    int left_X4Line = getScreenX(segmentLeftPoint) +
                      (int) Math.round(XDelta * aAccumulatedStepLengthRatio);
    int right_X4Line = getScreenX(segmentLeftPoint) +
                       (int) Math.round(XDelta * rightRatio);
    double left_Y4Line = 0;
    double right_Y4Line = 0;

    // Bit 1 selects the upper line (maxZ) and bit 2 the lower line (minZ). If both bits are set,
    // only the upper line is drawn. With neither bit, both ends stay at altitude 0.
    if ((aMode & 1) > 0) {
      left_Y4Line = model.maxZ(aSubProfileStepIndex,
                                           aSegmentIndex + startingPointIndex, aSubProfileIndex
      );
      if (!ElevationUtil.isValidElevation(left_Y4Line)) {
        left_Y4Line = 0;
      }
      right_Y4Line = model.maxZ(aSubProfileStepIndex + 1,
                                            aSegmentIndex + startingPointIndex, aSubProfileIndex
      );
      if (!ElevationUtil.isValidElevation(right_Y4Line)) {
        right_Y4Line = 0;
      }
    } else if ((aMode & 2) > 0) {
      left_Y4Line = model.minZ(aSubProfileStepIndex,
                                           aSegmentIndex + startingPointIndex, aSubProfileIndex
      );
      if (!ElevationUtil.isValidElevation(left_Y4Line)) {
        left_Y4Line = 0;
      }
      right_Y4Line = model.minZ(aSubProfileStepIndex + 1,
                                            aSegmentIndex + startingPointIndex, aSubProfileIndex
      );
      if (!ElevationUtil.isValidElevation(right_Y4Line)) {
        right_Y4Line = 0;
      }
    }

    left_Y4Line = altitudeToScreenY(left_Y4Line);
    right_Y4Line = altitudeToScreenY(right_Y4Line);

    getVVRenderer().drawSubProfileLine(aGraphics,
                                       this,
                                       profileIndex,
                                       aMode,
                                       aSubProfileStepIndex,
                                       aSegmentIndex + startingPointIndex,
                                       aSubProfileIndex,
                                       left_X4Line, ((int) left_Y4Line),
                                       right_X4Line, ((int) right_Y4Line));
  }

  /**
   * Iterates over all the segments of the primary (main) profile and will call:<br>
   * {@link #paintSubProfileLead(java.awt.Graphics, int, int) paintSubProfileLead},<br>
   * {@link #paintStepLine(java.awt.Graphics, int, int, int, int, double) paintStepLine},<br>
   * {@link #paintStepPolygon(java.awt.Graphics, int, int, int, int, double) paintStepPolygon}, and<br>
   * {@link #paintSubProfileTail(java.awt.Graphics, int, int) paintSubProfileTail}<br>
   * according to the X,Y-values of the segments, and the subprofiles and dimensions that were calculated in <code>updateGeometry(Graphics)</code>.
   *
   * @param aSubProfileRenderingMode   the rendering mode of the subprofile to be painted, a bit mask:
   *                                   1 top step lines, 2 bottom step lines, 4 lead, 8 tail, 16 step polygons.
   * @param aGraphics                  the <code>Graphics</code> object associated with the panel.
   * @param aSubProfileIndex           the index of the subprofile to be painted.
   */
  private void paintSubProfile(int aSubProfileRenderingMode, Graphics aGraphics,
                               int aSubProfileIndex) {
    ILcdVVModel model = getVVModel();
    if (model == null) {
      return;
    }
    int number_of_steps;
    double accumulated_slr;

    //First Paint the lead
    if ((aSubProfileRenderingMode & 4) > 0) {
      paintSubProfileLead(aGraphics, aSubProfileIndex, 4);
    }

    for (int segmentIndex = 0; segmentIndex < pointCount - 1; segmentIndex++) {
      // A segment with n subprofile points has n - 1 steps, so a count of 0 or 1 draws nothing on
      // that segment.
      number_of_steps = model.subProfilePointCount(segmentIndex + startingPointIndex, aSubProfileIndex) - 1;
      accumulated_slr = 0.0;
      for (int subProfileStepCount = 0; subProfileStepCount < number_of_steps; subProfileStepCount++) {
        if (subProfileStepCount > 0) {
          // The ratio of step point k is added before step k is drawn, so step k starts at the sum
          // of ratios 1 to k. Example: ratios 0.4 and 0.6 for three points place step 0 over 0 to
          // 0.4 and step 1 over 0.4 to 1.0 of the segment.
          accumulated_slr = accumulated_slr +
                            model.
                                stepLenghtRatio(subProfileStepCount,
                                                segmentIndex + startingPointIndex,
                                                aSubProfileIndex);
        }

        if ((aSubProfileRenderingMode & 1) > 0) {
          paintStepLine(aGraphics,
                        segmentIndex,
                        subProfileStepCount,
                        aSubProfileIndex,
                        1,
                        accumulated_slr);
        }
        if ((aSubProfileRenderingMode & 2) > 0) {
          paintStepLine(aGraphics,
                        segmentIndex,
                        subProfileStepCount,
                        aSubProfileIndex,
                        2,
                        accumulated_slr);
        }
        if ((aSubProfileRenderingMode & 0x10) > 0) {
          paintStepPolygon(aGraphics,
                           segmentIndex,
                           subProfileStepCount,
                           aSubProfileIndex,
                           16,
                           accumulated_slr);
        }
      }
    }

    if ((aSubProfileRenderingMode & 8) > 0) {
      paintSubProfileTail(aGraphics, aSubProfileIndex, 8);
    }
  }

  /**
   * Determines the number of points to show from the model and the starting and ending point indices, and retrieves
   * their altitudes. This should always be called prior to calling <code>paintComponent(Graphics)</code> since
   * <code>paintComponent(Graphics)</code> relies on the values calculated here.
   */
  private void refreshPointRange() {
    ILcdVVModel model = getVVModel();
    if (model == null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("No model present");
      }

      return;
    }
    // Recording the model count lets ModelChangeListener detect a change in point count and lets
    // isNearCursor know a model has been seen.
    this.modelPointCount = model.getPointCount();
    //Make sure whether we should use starting/ending indices or not
    if ((startingPointIndex == 0) && (endingPointIndex == -1)) {
      pointCount = model.getPointCount();
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("# model points to take into account: [" + pointCount + "]");
      }
    } else {

      // Examples with a 10 point model: start 2 and end -1 give 8 points; start 2 and end 5 give
      // 4.
      if (endingPointIndex == -1) {
        pointCount = model.getPointCount() - startingPointIndex;
      } else {

        pointCount = endingPointIndex - startingPointIndex + 1;
        if (sLogger.isTraceEnabled()) {
          sLogger.trace(
              "2. # model points to take into account: [" + pointCount +
              "] fEndingPointIndex [" + endingPointIndex + "]");
        }
        // An inverted range keeps the previous arrays and leaves a non-positive pointCount, which
        // makes paintComponent skip drawing.
        if (pointCount <= 0) {
          if (sLogger.isTraceEnabled()) {
            sLogger.warn("Wrong startingEndingPointIndex set");
          }
          return;
        }
        if (pointCount > model.getPointCount()) {
          if (sLogger.isTraceEnabled()) {
            sLogger.warn(
                "fStartingPointIndex [" + startingPointIndex +
                "] fEndingPointIndex " + endingPointIndex + "]" +
                " to high Pointcount[" + model.getPointCount());
          }
          pointCount = model.getPointCount();
        }

      }
    }
    // With no points (or a start beyond the model) the arrays of the previous range are kept.
    // Nothing reads them, because paintComponent needs more than one point.
    if (pointCount <= 0) {
      return;
    }
    // The arrays are reallocated on every call, so their lengths always equal pointCount
    // (segmentDistances one less). updateGeometry fills in everything but altitudes.
    altitudes = new double[pointCount];
    segmentDistances = new double[pointCount - 1];
    pointScreenX = new int[pointCount];
    pointXCoords = new double[pointCount];
    pointScreenY = new int[pointCount];
    ILcdPoint pt;

    //Retrieve the model's altitudes from its points
    for (int model_point_index = 0; model_point_index < pointCount; model_point_index++) {
      // altitudes is relative: entry 0 is the model point at startingPointIndex.
      pt = model.getPoint(model_point_index + startingPointIndex);
      this.altitudes[model_point_index] = pt.getZ();
    }
  }

  /**
   * Returns the rounded X value at the given point index.
   *
   * @param aPointIndex the index of the point from which you want the X value.
   * @return the rounded X value of the given point index.
   */
  private int getScreenX(int aPointIndex) {
    return (int) Math.round(getXCoordinate(aPointIndex));
  }

  /**
   * Returns the X value at the given point index.
   *
   * @param aPointIndex the index of the point from which you want the X value.
   * @return the X value of the given point index.
   */
  private double getXCoordinate(int aPointIndex) {
    // Same condition as hasOffsets. With any offset the scaled x is used; otherwise the raw
    // position is used, or -1 outside the array.
    if ((getLeftOffset() > 0.0) || (getRightOffset() > 0.0)) {
      return profileXScale.getScaledX(aPointIndex);
    } else if ((aPointIndex >= 0) && (aPointIndex < this.pointXCoords.length)) {
      return this.pointXCoords[aPointIndex];
    }

    return -1;
  }

  /**
   * Paints the main profile segments as straight lines using the YofMainAltitude parameter as coordinates for drawing and the renderer already set.
   *
   * @param aGraphics         the <code>Graphics</code> object associated with the panel.
   * @param YofMainAltitude   the Y-values as pixels of the altitudes in the MainAltitude.
   */
  private void paintProfileSegments(Graphics aGraphics, int[] YofMainAltitude) {
    applyGridClip(aGraphics);
    for (int i = 0; i < pointCount - 1; i++) {
      getVVRenderer().drawProfileLine(aGraphics,
                                      this,
                                      profileIndex,
                                      i,
                                      getScreenX(i),
                                      YofMainAltitude[i],
                                      getScreenX(i + 1),
                                      YofMainAltitude[i + 1]);
    }
    restoreClip(aGraphics);
    paintPointIcons(aGraphics);
  }

  /**
   * Retrieves the minimal altitude of the main profile and, optionally, of all of the subprofiles.
   *
   * @param aUseSubProfiles true if the altitude should be calculated by using the subprofiles, otherwise only calculated on the main
   *                        profile.
   * @return the minimum altitude, or 0 if no model is set
   */
  public double retrieveMinimumAltitude(boolean aUseSubProfiles) {
    ILcdVVModel model = getVVModel();
    // Starts at Double.MAX_VALUE, which is returned unchanged when there are no points and no
    // valid subprofile values. Main profile altitudes are used as they are, but invalid subprofile
    // elevations are skipped.
    double minAlt = Double.MAX_VALUE;
    if (model == null) {
      return 0.0;
    }

    for (int i = 0; i < pointCount; i++) {
      if (altitudes[i] < minAlt) {
        minAlt = altitudes[i];
      }
    }

    if (aUseSubProfiles && model.getSubProfileCount() > 0) {
      for (int subProfileIndex = 0; subProfileIndex < model.getSubProfileCount(); subProfileIndex++) {
        for (int segmentIndex = 0; segmentIndex < pointCount - 1; segmentIndex++) {
          for (int pointIndex = 0;
               pointIndex < model.subProfilePointCount(segmentIndex + startingPointIndex, subProfileIndex); pointIndex++) {
            double min = model.minZ(pointIndex, segmentIndex + startingPointIndex, subProfileIndex);
            if (ElevationUtil.isValidElevation(min) && (min < minAlt)) {
              minAlt = min;
            }
          }
        }
      }
    }
    return minAlt;
  }

  /**
   * Retrieves the maximum altitude of the main profile and, optionally, of all of the subprofiles.
   *
   * @param aUseSubProfiles True if the altitude should be calculated by using the subprofiles, otherwise
   *                        only calculated on the main profile.
   * @return the maximum altitude, or 0 if no model is set
   */
  public double retrieveMaximumAltitude(boolean aUseSubProfiles) {
    ILcdVVModel model = getVVModel();
    // Mirrors retrieveMinimumAltitude, starting from -Double.MAX_VALUE.
    double maxAlt = -Double.MAX_VALUE;
    if (model == null) {
      return 0.0;
    }

    for (int i = 0; i < pointCount; i++) {
      if (altitudes[i] > maxAlt) {
        maxAlt = altitudes[i];
      }
    }

    if (aUseSubProfiles && model.getSubProfileCount() > 0) {
      for (int subProfileIndex = 0; subProfileIndex < model.getSubProfileCount(); subProfileIndex++) {
        for (int segmentIndex = 0; segmentIndex < pointCount - 1; segmentIndex++) {
          for (int pointIndex = 0;
               pointIndex < model.subProfilePointCount(segmentIndex + startingPointIndex, subProfileIndex); pointIndex++) {
            double max = model.maxZ(pointIndex, segmentIndex + startingPointIndex, subProfileIndex);
            if (ElevationUtil.isValidElevation(max) && (max > maxAlt)) {
              maxAlt = max;
            }
          }
        }
      }
    }

    return maxAlt;
  }

  /**
   * Returns the bottom altitude in the configured unit.
   *
   * @return the bottom altitude in the configured unit.
   */
  private double getBottomAltitudeInUnit() {
    double min_alt = 0.0;
    if (getBottomOffset() != -Double.MAX_VALUE) {
      min_alt = getBottomOffset();
    } else {
      min_alt = retrieveMinimumAltitude(isSubProfileScaled());
    }

    // Offsets and model altitudes are AMSL values, but the grid works in the display unit, so the
    // bound is converted here. altitudeToScreenY converts the same way and screenYToAltitude
    // converts back.
    if (getAltitudeUnit() != null) {
      return getAltitudeUnit().convertFromAltitudeAMSL(min_alt, 0.0, 0.0);
    } else {
      return min_alt;
    }
  }

  /**
   * Returns the top altitude in the configured unit.
   *
   * @return the top altitude in the configured unit.
   */
  private double getTopAltitudeInUnit() {
    double max_alt = 0.0;
    if (topOffset != Double.MAX_VALUE) {
      max_alt = topOffset;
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
   * The geometry calculation.
   * <p/>
   * Calculates the segment distances, the grid bounds and the screen coordinates of the visible points.
   *
   * @param aGraphics the <code>Graphics</code> object associated with the panel.
   */
  private void updateGeometry(Graphics aGraphics) {
    double total_width, total_distance;
    int first_point_x_coordinate;

    int width;

    ILcdVVModel model = getVVModel();
    if (model == null) {
      return;
    }
    total_distance = 0.0;

    // Model distances are asked for with absolute indices, while segmentDistances counts from 0 at
    // the first visible point. A negative starting index is treated as 0.
    int shift = (this.getStartingPointIndex() >= 0) ? this.getStartingPointIndex() : 0;
    for (int visible_point_index = 0; visible_point_index < pointCount - 1; visible_point_index++) {
      this.segmentDistances[visible_point_index] = getVVModel().getDistance(visible_point_index + shift, visible_point_index + 1 + shift);
      total_distance += this.segmentDistances[visible_point_index];
    }

    int xAxisHeight;
    if (isXAxisLabeled() && (xAxisRenderer != null)) {
      xAxisHeight = xAxisRenderer.getHeight(aGraphics, this);
    } else {
      xAxisHeight = 0;
    }

    gridManager.setXAxisBottomSpace(xAxisHeight);

    updateGridBounds(aGraphics);

    first_point_x_coordinate = gridManager.getLabelX();
    width = gridManager.getLabelRightX() - first_point_x_coordinate;
    total_width = width;

    if (total_width < 0) {
      total_width = 0;
    }

    // Point layout: the x of each point grows in proportion to the model distance from the first
    // visible point, and the last point is pinned to the right grid edge so rounding leaves no
    // gap. Example: a grid from 50 to 350 (width 300) with segment distances 100 and 200 gives
    // pointXCoords 50, 150 and 350.
    if (pointCount > 0) {
      this.pointXCoords[0] = first_point_x_coordinate;
      // For every point but the last, pointScreenX holds the x halfway to the next point rather
      // than the point itself. With the numbers above that is 100 and 250. getPointIndexAtX uses
      // these midpoints as hit boundaries.
      this.pointScreenX[0] =
          (int) Math.round((this.pointXCoords[0] + total_width * segmentDistances[0] / (2.0 * total_distance)));
    }

    for (int i = 1; i < pointCount - 1; i++) {
      this.pointXCoords[i] = this.pointXCoords[i - 1] + total_width * segmentDistances[i - 1] / total_distance;
      this.pointScreenX[i] =
          (int) Math.round((this.pointXCoords[i] + total_width * segmentDistances[i] / (2.0 * total_distance)));
    }

    if (pointCount > 1) {
      this.pointXCoords[this.pointCount - 1] = gridManager.getLabelRightX();
      // The last entry is the grid line end, which bounds hit testing on the right.
      this.pointScreenX[this.pointCount - 1] = gridManager.getGridLineEndX();
    }

    for (int i = 0; i < this.pointCount; i++) {
      this.pointScreenY[i] = this.altitudeToScreenY(this.altitudes[i]);
    }
  }

  /**
   * (Re)setup the grid's boundaries depending on the altitude range of the VV model.
   *
   * @param aGraphics the <code>Graphics</code> context to be associated during updating the grid bounds.
   */
  private void updateGridBounds(Graphics aGraphics) {
    // The zero flags override the computed range for that bound.
    gridManager.setMaxAltitude(topAltitudeZero ? 0.0 : getTopAltitudeInUnit());
    gridManager.setMinAltitude(bottomAltitudeZero ? 0.0 : getBottomAltitudeInUnit());

    gridManager.setup(this, aGraphics);
  }

  /**
   * Gets the altitude at a given Y coordinate on the screen.
   *
   * @param aScreenY The Y position on the screen.
   */
  private double screenYToAltitude(int aScreenY) {
    if (this.getAltitudeUnit() != null) {
      return this.getAltitudeUnit().convertToAltitudeAMSL(gridManager.pixelToAltitude(aScreenY), 0.0, 0.0);
    } else {
      return gridManager.pixelToAltitude(aScreenY);
    }
  }

  /**
   * Gets the screen Y coordinate of a given altitude.
   *
   * @param aAltitude The altitude whose location has to be found.
   */
  private int altitudeToScreenY(double aAltitude) {
    // Model altitudes must pass through the unit conversion before the pixel mapping, to match the
    // units given to the grid in updateGridBounds.
    if (this.getAltitudeUnit() != null) {
      return gridManager
          .altitudeToPixel(this.getAltitudeUnit().convertFromAltitudeAMSL(aAltitude, 0.0, 0.0));
    } else {
      return gridManager.altitudeToPixel(aAltitude);
    }
  }

  private Cursor baseCursor;

  @Override
  public void setCursor(Cursor aCursor) {
    super.setCursor(aCursor);
    baseCursor = aCursor;
  }

  private void applyCursor(Cursor aCursor) {
    // Bypasses the override, so the temporary hover cursors never replace baseCursor.
    super.setCursor(aCursor);
  }

  /**
   * This <code>MouseAdapter(Listener)</code> handles the mouse events on the panel: selecting and dragging points of the main profile.
   */
  class PanelMouseHandler extends MouseAdapter implements MouseMotionListener {

    /**
     * Invoked when the mouse has been moved.
     *
     */
    @Override
    public void mouseMoved(MouseEvent e) {
      // With horizontal offsets, hit testing goes through the scaler; otherwise it uses the
      // midpoint table in pointScreenX.
      if (hasOffsets()) {
        selectPointAtMouse(e);
      } else {
        hoverPointAtMouse(e);
      }

      // The cursor grip takes precedence over the point resize cursor when both apply.
      if (verticalCursor.isNearCursor(e)) {
        applyCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
      } else if ((selectedPointIndex != -1) && (getVVModel() != null) &&
                 getVVModel().isEditable()) {
        applyCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
      } else {
        // baseCursor is the cursor last set through setCursor, so the hover cursors fall back to
        // it.
        applyCursor(baseCursor);
      }
    }

    /**
     * Invoked when a mouse button is pressed on a component and then dragged (button hold pressed).
     *
     */
    @Override
    public void mouseDragged(MouseEvent e) {
      // The flag is set before the drag is handled so the next paint draws the preview.
      mouseDragging = true;
      dragSelectedPoint(e);
    }

    /**
     * Invoked when a mouse button has been released on a component.
     *
     */
    @Override
    public void mouseReleased(MouseEvent e) {
      // Cleared before the commit so the preview is not drawn once the model changes. A click
      // without a drag commits nothing.
      boolean wasDragging = mouseDragging;
      mouseDragging = false;
      if (wasDragging) {
        releaseSelectedPoint(e);
      }
    }

    /**
     * Selection happens while hovering in mouseMoved, so a press alone changes nothing.
     */
    @Override
    public void mousePressed(MouseEvent e) {
    }

  }

  /**
   * Gets the index of the point at the given X coordinate. If the X coordinate is outside the profile, this method returns -1.
   *
   * @param aX the X coordinate
   * @return the index of the point
   */
  private int getPointIndexAtX(int aX) {
    // The left bound is the first point itself, the right bound the last stored screen x.
    if ((aX < pointXCoords[0]) || (aX > pointScreenX[pointCount - 1])) {
      return -1;
    }
    // Walks the midpoints until one is at or beyond aX, so the result is the relative index of the
    // nearest point. With midpoints 100 and 250, x = 120 gives 1 and x = 80 gives 0. The loop
    // cannot run past the array because aX was checked against the last entry.
    int i = 0;
    int x = pointScreenX[0];
    while (aX > x) {
      x = pointScreenX[++i];
    }
    return i;
  }

  /**
   * Gets the percentage of the given x value on the segment starting at the left point represented by the index.
   *
   * @param aLeftPointIndex The left point where the calculation of the percentage will be based on.
   * @param aX              On the x-axis representing the corridor points.
   * @return the percentage on the segment
   */
  private double getPercentageAtX(int aLeftPointIndex, int aX) {
    //If there is no next point, the percentage will be zero.
    int relativeIndex = aLeftPointIndex - startingPointIndex;
    // aLeftPointIndex is absolute, but the screen lookup needs the relative index. Example: left
    // 100, right 200 and x 150 give 0.5.
    double left_x_value = getXCoordinate(relativeIndex);
    // The last point has no segment to its right, so the ratio is 0.
    if (relativeIndex == (pointXCoords.length - 1)) {
      return 0;
    } else {
      double right_x_value = getXCoordinate(relativeIndex + 1);
      double delta_between = right_x_value - left_x_value;

      if (((aX < left_x_value) || (aX > right_x_value)) && sLogger.isTraceEnabled()) {
        sLogger.warn("retrievePercentageOfX got the wrong parameters");
      }
      double percentage = (aX - left_x_value) / delta_between;
      return percentage;
    }
  }

  /**
   * Retrieves the index of the left point of the segment on which an X value is.
   *
   * @param aX the x value.
   * @return index of the left point on which the x value is, or -1
   */
  private int getLeftPointIndexAtX(int aX) {
    int current_index = 0;
    boolean found_points = false;

    while ((current_index < (pointCount - 1)) && (!found_points)) {
      // An x exactly on a shared point matches the segment to its left first.
      if ((aX >= getXCoordinate(current_index)) && (aX <= getXCoordinate(current_index + 1))) {
        found_points = true;
      } else {
        current_index++;
      }
    }

    //If no points were found for the cursor position
    if (!found_points) {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("No ILcdPoints found for the cursor position");
      }
      return -1;
    }
    // Returned as an absolute model index, unlike getPointIndexAtX.
    return (current_index + startingPointIndex);
  }

  /**
   * Stores the Y position of the mouse while the selected point is being dragged, if the model is editable.
   *
   * @param e The mouse event caught by the PanelMouseHandler.
   */
  private void dragSelectedPoint(MouseEvent e) {
    if (getVVModel() == null) {
      return;
    }

    if (!getVVModel().isEditable()) {
      return;
    }

    if (selectedPointIndex == -1) {
      return;
    }

    draggedY = e.getY();
    repaint();
  }

  private void paintEditedPoint(Graphics aGraphics) {
    int selected_point_absolute_index = selectedPointIndex + startingPointIndex;
    // The first visible point has no segment on its left.
    if (selectedPointIndex != 0) {

      int previous_point_absolute_index = selected_point_absolute_index - 1;
      getVVRenderer().drawProfileLine(aGraphics, this,
                                      1,
                                      previous_point_absolute_index,
                                      getScreenX(selectedPointIndex - 1),
                                      altitudeToScreenY(
                                          getVVModel().getPoint(previous_point_absolute_index).getZ()),
                                      getScreenX(selectedPointIndex),
                                      draggedY);
    }

    // Relative index of the last visible point. Example: a 10 point model with start 2 gives 7
    // with end -1, and 4 with end 6.
    int index_of_last_point_in_view = vvModel.getPointCount() - 1 - this.startingPointIndex;
    if (this.endingPointIndex != -1) {
      index_of_last_point_in_view -= (vvModel.getPointCount() - 1 - this.endingPointIndex);
    }

    if (selectedPointIndex != index_of_last_point_in_view) {
      int next_point_absolute_index = selected_point_absolute_index + 1;
      getVVRenderer().drawProfileLine(aGraphics, this,
                                      1,
                                      selectedPointIndex,
                                      getScreenX(selectedPointIndex),
                                      draggedY,
                                      getScreenX(selectedPointIndex + 1),
                                      altitudeToScreenY(
                                          getVVModel().getPoint(next_point_absolute_index).getZ()));
    }

    if (isPaintEditedLabel()) {
      double altitude = screenYToAltitude(draggedY);
      double old_value = getVVModel().getPoint(selected_point_absolute_index).getZ();
      int x = getScreenX(selectedPointIndex);


      // The model Z is set to the dragged altitude only while the label renderer reads it, then
      // restored. The listener is removed around this so the two temporary changes trigger no
      // refreshPointRange, buffer invalidation or MODEL event. The restore must happen before the
      // listener is added back.
      getVVModel().removeChangeListener(modelListener);
      getVVModel().setPointZ(selected_point_absolute_index, altitude, false);

      getVVRenderer().
          paintPointLabel(aGraphics, this, selected_point_absolute_index, x, draggedY);


      getVVModel().setPointZ(selected_point_absolute_index, old_value, false);
      getVVModel().addChangeListener(modelListener);
    }
  }

  /**
   * After a point of the main profile is being dragged, you can release it by catching a mouseEvent in <code>mouseReleased</code>.
   * <p/>
   * Only if an editable ILcdVVModel is linked and a point is selected, the new altitude will be set for this point.
   *
   * @param e The mouse event caught by the PanelMouseHandler you want to use to release the point.
   */
  private void releaseSelectedPoint(MouseEvent e) {
    if ((getVVModel() == null) || (!getVVModel().isEditable())) {
      return;
    }

    if (selectedPointIndex != -1) {
      int y = e.getY();

      double altitude = screenYToAltitude(y);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace(
            "Changing the altitude of point [" + selectedPointIndex + "] into  [" +
            altitude + "]");
      }

      // The cached altitude uses the relative index, while the model call below takes the absolute
      // index.
      altitudes[selectedPointIndex] = altitude;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace(
            "Setting point [" + (selectedPointIndex + startingPointIndex) +
            "] to [" + altitudes[selectedPointIndex] + "]");
      }

      getVVModel().setPointZ(selectedPointIndex + startingPointIndex, altitudes[selectedPointIndex], true);
    }
  }

  private void selectPointAtMouse(MouseEvent e) {
    int x;
    int y;
    int xp;
    int yp;

    if (this.pointScreenX == null) {
      return;
    }
    if (getVVModel() == null || pointCount < 1) {
      return;
    }
    Dimension dim;
    double iconWidth;
    double iconHeight;
    x = e.getX();
    y = e.getY();

    //Horizontal scaling
    int interval = -1;
    if (x < pointXCoords[0] || x > pointXCoords[pointCount - 1]) {
      interval = -1;
    } else {
      interval = profileXScale.getIntervalIndex(x);
    }

    int old_selected_point = selectedPointIndex;
    if (interval > -1) { //if it's not outside of the panel
      //convert the interval into the real point index
      int convertedInterval = profileXScale.getPointIndex(interval);

      xp = (int) Math.round(profileXScale.getScaledX(convertedInterval));
      yp = altitudeToScreenY(this.altitudes[convertedInterval]);

      dim = getVVRenderer().getPointIconDimension(convertedInterval);

      if (dim != null) {
        // The icon box is enlarged by 4 pixels, 2 on each side, to make points easier to hit.
        // Example: an 8 by 8 icon selects within 6 pixels of its centre.
        dim.setSize(dim.getWidth() + 4, dim.getHeight() + 4);
      }
      if (dim == null) {
        // Without an icon size, only the exact pixel of the point selects it.
        if (x < xp || y < yp || x > xp || y > yp) {
          selectedPointIndex = -1;
        } else {
          selectedPointIndex = convertedInterval;
        }
      } else {
        iconWidth = dim.getSize().width;
        iconHeight = dim.getSize().height;
        if (x < (xp - iconWidth / 2.0) || y < (yp - iconHeight / 2.0) ||
            x > (xp + iconWidth / 2.0) || y > (yp + iconHeight / 2.0)) {
          selectedPointIndex = -1;
        } else {
          selectedPointIndex = convertedInterval;
        }
      }
    } else {
      selectedPointIndex = -1;
    }
    // Repaints only when the selection actually changes.
    if (old_selected_point != selectedPointIndex) {
      repaint();
    }
  }

  private void hoverPointAtMouse(MouseEvent e) {
    int x;
    int y;
    int xp;
    int yp;

    if (this.pointScreenX == null) {
      return;
    }
    if (getVVModel() == null || pointCount < 1) {
      return;
    }
    Dimension dim;

    x = e.getX();
    y = e.getY();

    int interval = getPointIndexAtX(x);

    int old_selected_point = selectedPointIndex;
    if (interval != -1) {
      xp = getScreenX(interval);
      yp = altitudeToScreenY(this.altitudes[interval]);

      dim = getVVRenderer().getPointIconDimension(interval);
      if (dim != null) {
        dim.setSize(dim.getWidth() + 4, dim.getHeight() + 4);
      }
      if (dim == null) {
        if (x < xp || y < yp || x > xp || y > yp) {
          selectedPointIndex = -1;
        } else {
          selectedPointIndex = interval;
        }
      } else if (x < xp - dim.getSize().width / 2 || y < yp - dim.getSize().height / 2 ||
                 x > xp + dim.getSize().width / 2 || y > yp + dim.getSize().height / 2) {
        selectedPointIndex = -1;
      } else {
        selectedPointIndex = interval;
      }
    } else {
      selectedPointIndex = -1;
    }
    if (selectedPointIndex != -1) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("SelectedAltitudePoint [" + selectedPointIndex + "]");
      }
    }
    if (old_selected_point != selectedPointIndex) {
      repaint();
    }
  }

  /**
   * Paints the specified point's label using the dimensions calculated in <code>updateGeometry()</code> and the way of rendering set by the <code>ILcdVVRenderer</code> already set.
   *
   * @param pointIndex The index of the point for which a label will be drawn
   * @param aGraphics  the <code>Graphics</code> object associated with the panel.
   */
  private void paintPointLabel2(int pointIndex, Graphics aGraphics) {
    ILcdVVModel model = getVVModel();
    if (model == null) {
      return;
    }
    int xp = getScreenX(pointIndex);
    int yp = altitudeToScreenY(this.altitudes[pointIndex]);

    if (xp >= gridManager.getLabelX() && xp <= gridManager.getLabelRightX() &&
        yp >= gridManager.getLastY() && yp <= gridManager.getBottomY()) {
      // The renderer receives the absolute model index, while the position is looked up by
      // relative index.
      getVVRenderer().paintPointLabel(aGraphics, this,
                                      pointIndex + startingPointIndex,
                                      xp,
                                      yp);
    }

  }

  private class VerticalCursor extends MouseAdapter implements MouseMotionListener {
    private int topY = -1;
    private int height = -1;
    private int xBorder = -1;
    private int xWidth = -1;

    int leftPointIndex = -1;
    double percentage = 0.0;

    private boolean setUp = false;
    private boolean dragging = false;

    private int mouseY = -1;

    /**
     * Sets the bounds of the vertical profile grid to be used to paint the vertical cursor.
     *
     * @param aXBorder   the left X coordinate of the grid
     * @param aXWidth    the width of the grid
     * @param aStartingY the top Y coordinate of the grid
     * @param aHeight    the height of the grid
     */
    public void setBounds(int aXBorder, int aXWidth, int aStartingY, int aHeight) {
      xBorder = aXBorder;
      xWidth = aXWidth;
      topY = aStartingY;
      height = aHeight;

      if (TLcdVVJPanel.sLogger.isTraceEnabled()) {
        TLcdVVJPanel.sLogger
            .trace(" fXBorder [" + xBorder + "] fXWidth [" + xWidth + "] fHeight [" + height +
                "]");
      }

      //If locations are still unknown, initialize them now
      if (leftPointIndex == -1) {
        // The first time bounds are known, the cursor is placed at the horizontal middle of the
        // grid. Example: border 50 and width 300 give 200.
        setLocation(aXBorder + aXWidth / 2);
      }

      // Until setUp is true, paint and mousePressed do nothing.
      setUp = true;
    }

    /**
     * Paints the vertical cursor according to the values of the <code>setBounds(int, int, int, int)</code> method using the set renderer.
     *
     * @param aGraphics the <code>Graphics</code> object associated with the panel.
     */
    public void paint(Graphics aGraphics) {
      if (setUp) {
        //if no Points are retrieved, nothing should be drawn and thus won't be dispatched to the renderer
        if (leftPointIndex < 0) {
          if (TLcdVVJPanel.sLogger.isTraceEnabled()) {
            TLcdVVJPanel.sLogger.warn("No Points retrieved, not dispatching to VVRenderer");
          }
        } else {
          int leftIndex = leftPointIndex;
          double percentage = this.percentage;
          //Make sure you don't go over the bounds
          if (leftIndex < TLcdVVJPanel.this.startingPointIndex) {
            leftIndex = TLcdVVJPanel.this.startingPointIndex;
            percentage = 0;
          }

          if ((TLcdVVJPanel.this.endingPointIndex != -1) &&
              leftIndex >= TLcdVVJPanel.this.endingPointIndex) {
            leftIndex = TLcdVVJPanel.this.endingPointIndex - 1;
            percentage = 1;
          }
          if (TLcdVVJPanel.sLogger.isTraceEnabled()) {
            TLcdVVJPanel.sLogger.trace(" Percentage [" + percentage + "]");
          }
          TLcdVVJPanel.this.applyGridClip(aGraphics);
          TLcdVVJPanel.this.getVVRenderer()
              .paintVerticalCursor(aGraphics,
                                   TLcdVVJPanel.this,
                                   getLocation(),
                                   topY,
                                   height,
                                   leftIndex,
                                   leftIndex + 1,
                                   mouseY,
                                   percentage);
          TLcdVVJPanel.this.restoreClip(aGraphics);
        }
      } else {
        if (TLcdVVJPanel.sLogger.isTraceEnabled()) {
          TLcdVVJPanel.sLogger.warn("Cursor has not been set up");
        }
      }
    }

    /**
     * Invoked when a mouse button is pressed on a component and then dragged. Mouse drag events will continue to be delivered to the component where the drag originated until the mouse button is released (regardless of whether the mouse position is within the bounds of the component).
     *
     */
    @Override
    public void mouseDragged(MouseEvent e) {
      // Only a drag that started near the cursor moves it.
      if (dragging) {
        mouseY = e.getY();

        int current_mouse_location = e.getX();
        setLocation(current_mouse_location);
      }
    }

    /**
     * Sets the location of the vertical cursor. The method will make sure that the left point index and the percentage are properly updated.
     *
     * @param aLocation the screen location that will update the left point index.
     */
    private void setLocation(int aLocation) {
      // Clamping first means a drag beyond either edge lands on the first or last segment instead
      // of finding none.
      aLocation = clampToBounds(aLocation);

      // Dragging the cursor near to any horizontal bound should select the first or last point.
      int leftPointIndex = getLeftPointIndexAtX(aLocation);

      double percentage = getPercentageAtX(leftPointIndex, aLocation);
      // A location just left of the segment start gives a negative ratio, which is clamped to 0.
      if (percentage < 0.0) {
        percentage = 0;
      }

      setPosition(leftPointIndex, percentage);
    }

    private int clampToBounds(int aLocation) {
      // The range is inclusive at both ends: from xBorder to xBorder + xWidth.
      if (aLocation < xBorder) {
        return xBorder;
      } else if (aLocation >= xBorder + xWidth) {
        return xBorder + xWidth;
      }
      return aLocation;
    }

    /**
     * Sets the position of the vertical cursor, expressed by a left point index
     * and a percentage on the line from the left to the right point. The percentage has to be a ratio between 0 and 1.
     *
     * @param aLeftPointIndex left point index of the line on which the cursor will be positioned
     * @param aPercentage     percentage on the line
     */
    private void setPosition(int aLeftPointIndex, double aPercentage) {
      int previousLocation = leftPointIndex;
      double previousPercentage = percentage;
      leftPointIndex = aLeftPointIndex;
      percentage = aPercentage;
      // only fire a change if the position changed and the model has points
      if ((aLeftPointIndex != previousLocation || aPercentage != previousPercentage) &&
          vvModel != null && vvModel.getPointCount() > 0) {
        fireCursorChange(leftPointIndex, percentage);
        repaint();
      }
    }

    /**
     * Gets the vertical cursor's location.
     *
     * @return the vertical cursor's location.
     */
    private int getLocation() {
      int location = 0;
      int relativeIndex = leftPointIndex - startingPointIndex;
      // A position before the starting index keeps location 0, which clamps to the left grid edge.
      if (relativeIndex >= 0) {
        int leftX = getScreenX(relativeIndex);
        if (relativeIndex + 1 < pointXCoords.length) {
          int rightX = getScreenX(relativeIndex + 1);
          // Example: left 100, right 200 and percentage 0.25 give 125.
          location = (int) Math.round(leftX + percentage * (rightX - leftX));
        } else {
          // The last point has no right neighbour, so its own x is used.
          location = leftX;
        }
      }
      return clampToBounds(location);
    }

    /**
     * Invoked when a mouse button has been released on a component.
     *
     */
    @Override
    public void mouseReleased(MouseEvent e) {
      dragging = false;
    }

    /**
     * Invoked after the mouse button has been pressed on a component.
     */
    @Override
    public void mousePressed(MouseEvent e) {
      if (!setUp) {
        return;
      }

      if (isNearCursor(e)) {
        dragging = true;
      }
    }

    /**
     * Method called by the view panel to see if the mouse is near the cursor for dragging. Will return true if the mouse is near the cursor.
     *
     * @param e <code>MouseEvent</code> whose position is checked.
     * @return <code>true</code> if the mouse is near the vertical cursor.
     */
    private boolean isNearCursor(MouseEvent e) {
      int mouse_position_x = e.getX();
      int mouse_position_y = e.getY();

      int max_y = topY + height;
      // Before any model has been seen the cursor bounds carry no meaning, so dragging is not
      // offered.
      if (TLcdVVJPanel.this.modelPointCount == -1) {
        return false; // we don't have the information required.
      }
      int location = getLocation();
      // The grip reaches 3 pixels to either side of the cursor inclusive, 7 pixels wide, over the
      // full grid height.
      int sensitivity = 3;
      return mouse_position_x >= location - sensitivity && mouse_position_x <= location + sensitivity &&
             mouse_position_y >= topY && mouse_position_y <= max_y;
    }
  }


  /**
   * This <code>ChangeListener</code> manages events coming from a main profile and the subprofiles inside it.
   *
   */
  class ModelChangeListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent e) {
      if (e.getSource() instanceof ILcdVVModel) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("State of VV changed.");
        }

        // When the point count changes, or no count is known yet, old indices may point past the
        // model, so the range and cursor are reset to the first point. The fields are assigned
        // directly, so no LEFT_RIGHT_INDEX event fires.
        if ((modelPointCount == -1) || (((ILcdVVModel) e.getSource()).getPointCount() != modelPointCount)) {
          startingPointIndex = 0;
          verticalCursor.setPosition(0, 0);
          endingPointIndex = -1;
        }
        refreshPointRange();
        // With null old and new values the property change is still delivered, because bean change
        // support suppresses only equal non-null values.
        firePropertyChange(MODEL, null, null);
        bufferValid = false;
        repaint();
      }
    }
  }

  /**
   * Exposes the grid bounds to renderers. The top is gridManager.getLastY, and main profile x
   * values are looked up by relative index through getScreenX.
   */
  private class GridCoordinates implements ILcdVVGridCoordinates {

    /* Vertical bounds */
    @Override
    public int getBottomY() {
      return gridManager.getBottomY();
    }

    @Override
    public int getTopY() {
      return gridManager.getLastY();
    }

    /* General purpose to link the X axis with the altitude axis */
    @Override
    public int getLeftX() {
      return gridManager.getLabelX();
    }

    @Override
    public int getRightX() {
      return gridManager.getLabelRightX();
    }

    @Override
    public int getXOfMainProfile(int aPointIndex) {
      return getScreenX(aPointIndex);
    }

    /* Altitude range of the ordinate axis */
    @Override
    public double getMaxAltitude(boolean useSubprofiles) {
      return retrieveMaximumAltitude(useSubprofiles);
    }

    @Override
    public double getMinAltitude(boolean useSubprofiles) {
      return retrieveMinimumAltitude(useSubprofiles);
    }
  }
}
