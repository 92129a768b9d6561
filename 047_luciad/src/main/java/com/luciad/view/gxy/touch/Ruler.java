package com.luciad.view.gxy.touch;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.Icons;
import com.luciad.input.TouchEventListener;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TouchPhase;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.StatusListener;
import com.luciad.view.ILcdLayered;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYInteraction;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.GXYLayerLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ModelGXYLayer;
import com.luciad.view.graphics.SnapSet;
import com.luciad.view.graphics.SnapSetImpl;
import com.luciad.view.graphics.Style;
import com.luciad.view.gxy.interaction.AbstractGXYController;
import com.luciad.view.map.EventHandler;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;

/**
 * <p>
 * Controller that can be used to perform measurements on a map.
 * </p>
 * <p>
 * This class implements a ruler (measuring tool) on a GXYView. The
 * ruler allows path measurements with the distance
 * and azimuth between the vertices displayed.
 * </p>
 * <p>
 * Several display and input options can be controlled. Distances and
 * azimuths can be calculated with other models than default.
 * </p>
 */
public class Ruler extends AbstractGXYController implements TouchEventListener {

  public static final String NAME = "Ruler";
  com.luciad.internal.view.gxy.edgelabel.AbstractMeasurementTool model;
  private AbstractGXYController activeController;
  private StatusListener statusListener = new RulerStatusListener(this);
  private AbstractGXYController passThroughController = new PassThroughController(this);
  private SnapSet snappables;

  /**
   * Constructor.
   *
   * @param newController2D  2D controller for creating a new path.
   * @param editController2D 2D controller for modifying an existing path.
   */
  public Ruler(TouchEditController newController2D, TouchEditSelectController editController2D) {
    // The ruler is both the owner and the measurement tool, so the model's painter, layer and
    // measurement callbacks come back to the overridable methods of this class.
    model = new RulerControllerModel(this, this);
    model.setGXYNewController(newController2D);
    model.setGXYEditController(editController2D);

    // The new-path controller takes its symbol styling from the same model that does the
    // measuring.
    newController2D.setNewControllerModel(model.getSymbolStyleProvider());

    setName(NAME);
    setIcon(Icons.getIcon("measure"));
    setShortDescription("Tap with your finger to create or edit a measurement.");

    // These defaults go through the public setters, so a subclass overriding them also sees the
    // defaults.
    setHaloEnabled(true);
    setHaloColor(Color.white);
    setDisplayAzimuth(true);
    setLabelVGap(4);
  }

  // Event handling

  @Override
  public void handleAWTEvent(AWTEvent event) {
    // Only a single-finger first tap may switch controllers; multi-touch gestures, drags and
    // double taps stay with the controller already chosen.
    if (event instanceof TLcdTouchEvent) {
      if (((TLcdTouchEvent)event).getTouchPoints().size() == 1 &&
          ((TLcdTouchEvent)event).getModifiedTouchPoint().getPhase() == TouchPhase.DOWN &&
          ((TLcdTouchEvent)event).getModifiedTouchPoint().getTapCount() == 1) {

        // selectController hands the tap to the model first, so the model picks the new or edit
        // controller before it is queried.
        AbstractGXYController controller = selectController((TLcdTouchEvent) event);
        // Swapping detaches the status listener and the pass-through link from the old controller,
        // so status events are never relayed twice and only one controller forwards unhandled
        // events.
        if (controller != activeController) {
          if (activeController != null) {
            activeController.removeStatusListener(statusListener);
            activeController.setNextGXYController(null);
          }
          activeController = controller;
          // Events the active controller passes on go through the pass-through controller to
          // whatever follows this ruler in the chain.
          activeController.setNextGXYController(passThroughController);
          activeController.addStatusListener(statusListener);
        }
      }
      // Every touch event is handled here, yet activeController is set only by a single first tap;
      // a touch event before any such tap finds it null and is not passed on.
      if (activeController != null) {
        activeController.handleAWTEvent(event);
      }

      // While the new-path controller is active, each touch-down is also reported to the model as
      // a release at the touch location.
      if (activeController instanceof TouchEditController && ((TLcdTouchEvent) event).getModifiedTouchPoint().getPhase() == TouchPhase.DOWN) {
        Point point = ((TLcdTouchEvent) event).getModifiedTouchPoint().getLocation();
        model.handleRelease(point);
      }

      // A repaint after each lifted finger keeps the measurement graphics and labels in step with
      // the finished gesture.
      if (((TLcdTouchEvent) event).getModifiedTouchPoint().getPhase() == TouchPhase.UP) {
        getGXYView().repaint();
      }
    } else if (getNextGXYController() != null) {
      getNextGXYController().handleAWTEvent(event);
    }
  }

  /**
   * Tells the model about a touch-down, then returns whichever controller the model now considers
   * active.
   */
  private AbstractGXYController selectController(TLcdTouchEvent event) {

    if (event.getModifiedTouchPoint().getPhase() == TouchPhase.DOWN) {
      model.handleClick(event.getModifiedTouchPoint().getLocation());
    }

    return (AbstractGXYController) model.getActiveController();
  }

  // Interaction lifecycle

  @Override
  protected void startInteractionImpl(ILcdGXYView gxyView) {
    model.startInteraction(gxyView);
  }

  @Override
  protected void terminateInteractionImpl(ILcdGXYView gxyView) {
    model.terminateInteraction(gxyView);
  }

  @Override
  protected void paintImpl(Graphics graphics) {
    model.paint(graphics);
  }

  @Override
  public ILcdLayered getLayered() {
    return model.getLayered();
  }

  // Measurement changes

  /**
   * Adds a listener to this ruler that gets notified when the ruler measurements have changed.
   *
   * @param eventHandler the listener to add.
   */
  public void addMeasurementChangeListener(EventHandler eventHandler) {
    model.addMeasurementChangeListener(eventHandler);
  }

  /**
   * Removes a listener from this ruler.
   *
   * @param eventHandler the listener to remove.
   */
  public void removeMeasurementChangeListener(EventHandler eventHandler) {
    model.removeMeasurementChangeListener(eventHandler);
  }

  /**
   * Adds the specified PropertyChangeListener to the list
   * of objects that will be called when a property of this ruler changes.
   *
   * @param listener The listener to be added
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    model.addPropertyChangeListener(listener);
  }

  /**
   * Removes the specified PropertyChangeListener from the list.
   *
   * @param listener The listener to be removed
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    model.removePropertyChangeListener(listener);
  }

  /**
   * Fires the given property change event to the registered listeners.
   *
   * @param event Property change event
   */
  protected void firePropertyChange(PropertyChangeEvent event) {
    model.firePropertyChange(event);
  }

  // Configuration Options

  /**
   * Gets the measurement mode.
   *
   * @return The measurement mode for the ruler.
   * @see #setMeasureMode(MeasureMode)
   */
  public MeasureMode getMeasureMode() {
    return fromModeIndex(model.getMeasureMode());
  }

  /**
   * Sets the measurement mode for this ruler.
   *
   * @param measureMode The measurement mode
   * @see #getMeasureMode()
   * @see MeasureMode
   */
  public void setMeasureMode(MeasureMode measureMode) {
    model.setMeasureMode(toModeIndex(measureMode));
  }

  /**
   * Maps the enum to the integer the model stores: GEODETIC 0, RHUMBLINE 1, PROJECTION_PLANE 2.
   * This must match fromModeIndex exactly, or a set mode will read back as another one.
   */
  private static int toModeIndex(MeasureMode measureMode) {
    switch (measureMode) {
    case GEODETIC:
      return 0;
    case RHUMBLINE:
      return 1;
    case PROJECTION_PLANE:
      return 2;
    default:
      // Reached only for a null-free value added to MeasureMode without a case here; a null
      // argument throws NullPointerException at the switch.
      throw new IllegalArgumentException("The measure mode is not recognized!");
    }
  }

  /**
   * Inverse of toModeIndex; an index outside 0..2 coming from the model ends in
   * IllegalArgumentException.
   */
  private static MeasureMode fromModeIndex(int modeIndex) {
    switch (modeIndex) {
    case 0:
      return MeasureMode.GEODETIC;
    case 1:
      return MeasureMode.RHUMBLINE;
    case 2:
      return MeasureMode.PROJECTION_PLANE;
    default:
      throw new IllegalArgumentException("The measure mode is not recognized!");
    }
  }

  /**
   * Return the set of snap points for this ruler.
   *
   * @return The snap points.
   */
  public SnapSet getSnappables() {
    return snappables;
  }

  /**
   * Sets the snap points for this ruler.
   * These snap points are applied to the edit and new controllers of this ruler;
   * when <code>null</code>, an empty set is applied instead.
   * <p/>
   * This property fires a property change event with the name "snappables".
   *
   * @param snappables The snap points.
   */
  public void setSnappables(SnapSet snappables) {
    // The field is updated before applying, because applySnappables reads it back through
    // getSnappables.
    SnapSet oldValue = this.snappables;
    this.snappables = snappables;
    // Both controllers get the same set, so editing and creating snap to the same points.
    applySnappables(model.getGXYEditController());
    applySnappables(model.getGXYNewController());

    // The event carries the stored value, which can be null even though the controllers received
    // an empty set.
    PropertyChangeEvent pce = new PropertyChangeEvent(this, "snappables", oldValue, snappables);
    model.firePropertyChange(pce);
  }

  /**
   * Null stands for no snapping: a fresh empty set is passed instead, so the controllers never
   * receive null. Controllers of other types are left unchanged.
   */
  private void applySnappables(GXYInteraction controller) {
    SnapSet s = getSnappables();
    if (s == null) {
      s = new SnapSetImpl();
    }
    // TouchEditSelectController is checked first, so it takes that branch even if it were also a
    // TouchEditController.
    if (controller instanceof TouchEditSelectController) {
      ((TouchEditSelectController) controller).setSnappables(s);
    } else if (controller instanceof TouchEditController) {
      ((TouchEditController) controller).setSnappables(s);
    }
  }

  // Azimuth format

  /**
   * Returns the <code>Format</code> object used to display the azimuth (bearing) of the selected
   * measurement segment.
   *
   * @return The {@link Format} for the displayed bearing.
   * @see #setDisplayAzimuth(boolean)
   * @see #setAzimuthFormat(java.text.Format)
   */
  public Format getAzimuthFormat() {
    return model.getAzimuthFormat();
  }

  /**
   * Sets the new <code>Format</code> for displaying the azimuth (bearing) between two measurement points (vertices).
   *
   * @param azimuthFormat New azimuth <code>Format</code>
   * @see #getAzimuthFormat()
   */
  public void setAzimuthFormat(Format azimuthFormat) {
    model.setAzimuthFormat(azimuthFormat);
  }

  /**
   * Returns whether an equal distance curve is painted between two
   * adjacent measurement points.
   *
   * @see #setDrawEqualDistanceCurve(boolean)
   */
  public boolean isDrawEqualDistanceCurve() {
    return model.isDrawEqualDistanceCurve();
  }

  /**
   * Sets whether an equal-distance curve is painted between two adjacent measurement points.
   *
   * @param drawEqualDistanceCurve true if the equal distance curve must be drawn
   */
  public void setDrawEqualDistanceCurve(boolean drawEqualDistanceCurve) {
    model.setDrawEqualDistanceCurve(drawEqualDistanceCurve);
  }

  /**
   * Sets a custom line {@link Style} for the ruler line.
   */
  public void setLineStyle(Style lineStyle) {
    model.setLineStyle(lineStyle);
  }

  /**
   * Returns this instance's custom line {@link Style} for the ruler line.
   */
  public Style getLineStyle() {
    return model.getLineStyle();
  }

  /**
   * Returns whether the azimuth (bearing) of the selected
   * measurement segment is displayed.
   *
   * @return Boolean
   * @see #setDisplayAzimuth(boolean)
   */
  public boolean isDisplayAzimuth() {
    return model.isDisplayAzimuth();
  }

  /**
   * Sets whether the azimuth (bearing) of the selected
   * measurement segment is displayed.
   * <p/>
   * <i>Display the azimuth is true by default.</i>
   *
   * @param displayAzimuth Boolean
   */
  public void setDisplayAzimuth(boolean displayAzimuth) {
    model.setDisplayAzimuth(displayAzimuth);
  }

  /**
   * Sets whether label halos are enabled.
   *
   * @param haloEnabled true if label halos are enabled false otherwise.
   * @see #isHaloEnabled()
   */
  public void setHaloEnabled(boolean haloEnabled) {
    model.setHaloEnabled(haloEnabled);
  }

  /**
   * Returns whether label halos are enabled.
   *
   * @return true if halos are enabled.
   * @see #setHaloEnabled(boolean)
   */
  public boolean isHaloEnabled() {
    return model.isHaloEnabled();
  }

  /**
   * Sets the thickness of the painted halo around a
   * line bearing a measurement label.
   *
   * @param haloThickness The width of the painted border line.
   * @see #getHaloThickness()
   * @see #setHaloColor(java.awt.Color)
   */
  public void setHaloThickness(int haloThickness) {
    model.setHaloThickness(haloThickness);
  }

  /**
   * Returns the thickness of the painted halo around a line
   * bearing a measurement label.
   *
   * @return The width of the painted border line
   * @see #setHaloColor(java.awt.Color)
   */
  public int getHaloThickness() {
    return model.getHaloThickness();
  }

  /**
   * Sets the color of the painted halo around a
   * line bearing a measurement label.
   * <p/>
   * The default halo color is white.
   *
   * @param haloColor The border color
   * @see #getHaloColor()
   */
  public void setHaloColor(Color haloColor) {
    model.setHaloColor(haloColor);
  }

  /**
   * Returns the color of the painted halo around a
   * line bearing a measurement label.
   *
   * @return The color.
   * @see #setHaloColor(java.awt.Color)
   */
  public Color getHaloColor() {
    return model.getHaloColor();
  }

  /**
   * Returns whether the latest measurement (path) is preserved when the measure action is stopped.
   *
   * @return Boolean
   * @see #setPreserveMeasurement(boolean)
   */
  public boolean isPreserveMeasurement() {
    return model.isPreserveMeasurement();
  }

  /**
   * Sets whether the latest measurement (path) is preserved when the measure action is stopped.
   * <p/>
   * If set to true, the measurement is preserved
   * when the measure action is stopped.
   * If set to false, the measurement is removed
   * when the measure action is stopped.
   *
   * @param preserve Boolean
   * @see #setAllowMultipleMeasurements
   */
  public void setPreserveMeasurement(boolean preserve) {
    model.setPreserveMeasurement(preserve);
  }

  // Layer and Painters

  /**
   * Returns the layer in which all the measurement graphics are rendered.
   */
  public ILcdGXYLayer getGXYLayer() {
    return model.getGXYLayer();
  }

  /**
   * Sets whether multiple measurements in this Ruler are allowed.
   *
   * @param allowMultipleMeasurements true if multiple measurements are allowed
   */
  public void setAllowMultipleMeasurements(boolean allowMultipleMeasurements) {
    model.setAllowMultipleMeasurements(allowMultipleMeasurements);
  }

  /**
   * Returns whether this Ruler is allowed to render and handle multiple measurements.
   *
   * @return true if multiple measurements are allowed in this Ruler.
   */
  public boolean isAllowMultipleMeasurements() {
    return model.isAllowMultipleMeasurements();
  }

  /**
   * Sets whether this Ruler is allowed to add its graphics layer to the used GXYView
   * when it is needed at the start of an interaction.
   *
   * @param addToGXYView true if the graphics layer may be added to the GXYView
   * @see #isRemoveGXYLayerFromGXYView()
   */
  public void setAddGXYLayerToGXYView(boolean addToGXYView) {
    model.setAddGXYLayerToGXYView(addToGXYView);
  }

  /**
   * Returns whether this Ruler will add its graphics layer to the used GXYView when it is
   * needed at the start of an interaction.
   *
   * @return true if the graphics layer will be added to the GXYView.
   * @see #setAddGXYLayerToGXYView(boolean)
   */
  public boolean isAddGXYLayerToGXYView() {
    return model.isAddGXYLayerToGXYView();
  }

  /**
   * Sets whether to remove the GXYLayer from a GXYView when the
   * Ruler interaction is terminated (e.g. when the user switches
   * to a different controller).
   *
   * @param remove true if the layer must be removed
   */
  public void setRemoveGXYLayerFromGXYView(boolean remove) {
    model.setRemoveGXYLayerFromGXYView(remove);
  }

  /**
   * Returns whether the GXYLayer of this Ruler is removed from the GXYView when
   * the interaction of this Ruler controller is terminated.
   *
   * @return True if the layer is removed
   */
  public boolean isRemoveGXYLayerFromGXYView() {
    return model.isRemoveGXYLayerFromGXYView();
  }

  // Label properties

  /**
   * Set the horizontal alignment of the text (left, center or right) in the label bounds.
   *
   * @param alignment The horizontal alignment of the text in the label bounds.
   */
  public void setLabelAlignment(int alignment) {
    model.setLabelAlignment(alignment);
  }

  /**
   * Returns the alignment value determining how text is aligned in the label bounds.
   *
   * @return The alignment enumeration value (e.g., left, center, or right).
   */
  public int getLabelAlignment() {
    return model.getLabelAlignment();
  }

  /**
   * Sets the font used for the total measurement distance label.
   *
   * @param labelFont The font for the label
   * @see #getTotalDistanceLabelFont
   * @see #setSegmentLabelFont(java.awt.Font)
   */
  public void setTotalDistanceLabelFont(Font labelFont) {
    model.setTotalDistanceLabelFont(labelFont);
  }

  /**
   * Returns the font used for the total measurement distance label.
   *
   * @return The font of the label
   * @see #setTotalDistanceLabelFont(java.awt.Font)
   * @see #getSegmentLabelFont
   */
  public Font getTotalDistanceLabelFont() {
    return model.getTotalDistanceLabelFont();
  }

  /**
   * Sets the font used for the segment distance labels.
   *
   * @param labelFont The font for the label
   * @see #getSegmentLabelFont
   * @see #setTotalDistanceLabelFont(java.awt.Font)
   */
  public void setSegmentLabelFont(Font labelFont) {
    model.setSegmentLabelFont(labelFont);
  }

  /**
   * Returns the font used for the segment distance labels.
   *
   * @return The font of the label
   * @see #setSegmentLabelFont(java.awt.Font)
   * @see #getTotalDistanceLabelFont
   */
  public Font getSegmentLabelFont() {
    return model.getSegmentLabelFont();
  }

  /**
   * Returns whether a border is painted around the labels of a measurement.
   *
   * @return Boolean
   * @see #setLabelFontBorder(boolean)
   */
  public boolean isLabelFontBorder() {
    return model.isLabelFontBorder();
  }

  /**
   * Sets whether a border is painted around the text of the labels
   * of a measurement.
   *
   * @param labelFontBorder Boolean
   */
  public void setLabelFontBorder(boolean labelFontBorder) {
    model.setLabelFontBorder(labelFontBorder);
  }

  /**
   * Sets the foreground color of the label painted at the labeled bounds.
   *
   * @param foreground The foreground color
   * @see #setLabelBackground(java.awt.Color)
   */
  public void setLabelForeground(Color foreground) {
    model.setLabelForeground(foreground);
  }

  /**
   * Returns the foreground color of the label painted at the label bounds.
   *
   * @return Color
   * @see #setLabelForeground(java.awt.Color)
   */
  public Color getLabelForeground() {
    return model.getLabelForeground();
  }

  /**
   * Sets the background color of the label painted at the labeled bounds.
   *
   * @see #setLabelForeground(java.awt.Color)
   */
  public void setLabelBackground(Color background) {
    model.setLabelBackground(background);
  }

  /**
   * Returns the background color of the label painted at the labeled bounds.
   */
  public Color getLabelBackground() {
    return model.getLabelBackground();
  }

  /**
   * Sets the selection color for the measurement labels.
   */
  public void setLabelSelectionColor(Color selectionColor) {
    model.setLabelSelectionColor(selectionColor);
  }

  /**
   * Returns the label selection color.
   */
  public Color getLabelSelectionColor() {
    return model.getLabelSelectionColor();
  }

  /**
   * Specifies whether or not the labels should contain a frame.
   *
   * @param paintFrame Boolean
   */
  public void setLabelFrame(boolean paintFrame) {
    model.setLabelFrame(paintFrame);
  }

  /**
   * Returns whether a frame is drawn around labels.
   *
   * @return Boolean
   */
  public boolean isLabelFrame() {
    return model.isLabelFrame();
  }

  /**
   * Specifies whether or not a measurement label should be rotated when the view is rotated.
   *
   * @param labelRotationAllowed Boolean
   */
  public void setLabelRotationAllowed(boolean labelRotationAllowed) {
    model.setLabelRotationAllowed(labelRotationAllowed);
  }

  /**
   * Returns whether labels should be rotated when the view is rotated.
   *
   * @return Boolean
   */
  public boolean isLabelRotationAllowed() {
    return model.isLabelRotationAllowed();
  }

  /**
   * Sets whether the labels have to be painted with a filled background color.
   *
   * @param fill true if the label has to be painted with a filled background color.
   */
  public void setLabelFilled(boolean fill) {
    model.setLabelFilled(fill);
  }

  /**
   * Returns whether the label has to be painted with a filled background color.
   *
   * @return true if the label has to be painted with a filled background color.
   */
  public boolean isLabelFilled() {
    return model.isLabelFilled();
  }

  /**
   * Sets the vertical gap, the extra space between the distance label and the edge to
   * which it is attached.
   *
   * @param gap The vertical gap (space)
   * @see #getLabelVGap()
   * @see #setLabelForeground(java.awt.Color)
   */
  public void setLabelVGap(int gap) {
    model.setLabelVGap(gap);
  }

  /**
   * Returns the vertical gap, the extra space between the distance label and the edge to
   * which it is attached.
   *
   * @return the vertical gap (space).
   * @see #setLabelVGap(int)
   */
  public int getLabelVGap() {
    return model.getLabelVGap();
  }

  /**
   * Returns the <code>Format</code> object used to display the measurement segment.
   *
   * @return The {@link Format} for the measurement.
   * @see #setDistanceFormat(java.text.Format)
   */
  public Format getDistanceFormat() {
    return model.getDistanceFormat();
  }

  /**
   * Sets the new <code>Format</code> for displaying the measurement segment.
   *
   * @param distanceFormat New measurement <code>Format</code>
   * @see #getDistanceFormat()
   */
  public void setDistanceFormat(Format distanceFormat) {
    model.setDistanceFormat(distanceFormat);
  }

  /**
   * Sets the {@link Icon2} for the hot points of this ruler's measurement path.
   */
  public void setHotPointIcon(ILcdIcon hotPointIcon) {
    model.setHotPointIcon(hotPointIcon);
  }

  /**
   * Returns this instance's {@link Icon2} for the hot points of this ruler's measurement path.
   */
  public ILcdIcon getHotPointIcon() {
    return model.getHotPointIcon();
  }

  // Layer

  /**
   * Creates the (default) layer in which this controller should paint its
   * geometries.
   */
  protected ModelGXYLayer createGXYLayer() {
    return model.createDefaultLayer();
  }

  /**
   * Recalculates the measurements.
   */
  protected void recalculateMeasureMents() {
    model.updateMeasurementData();
  }

  // Painters and editors

  /**
   * Creates an instance which can be used as a default
   * painter for paths.
   *
   * @return a GXYPainter which is configured for painting polylines.
   */
  protected ILcdGXYPainter createGXYPolylinePainter() {
    return model.createDefaultPolylinePainter();
  }

  /**
   * Creates an instance that handles edits of the current path.
   *
   * @return an editor that allows edits to the current path.
   */
  protected ILcdGXYEditor createGXYPolylineEditor() {
    return model.createDefaultPolylineEditor();
  }

  /**
   * Creates an instance which is used as a default painter for equal
   * distance curves.
   *
   * @return a GXYPainter which is configured for painting polylines.
   */
  protected ILcdGXYPainter createGXYEqualDistanceCurvePainter() {
    return model.createDefaultEqualDistanceCurvePainter();
  }

  /**
   * Creates an instance which is used as a default painter
   * of distance labels.
   *
   * @return a GXYLabelPainter which is configured for painting labels
   */
  protected GXYLabelPainter createGXYLabelPainter() {
    return model.createDefaultLabelPainter();
  }

  /**
   * Creates an instance which is used as a default painter
   * of the measurement labels painted by the {@link #getGXYLayer measurement layer}.
   *
   * @return a GXYLayerLabelPainter which is configured for painting the measurement labels
   */
  protected GXYLayerLabelPainter createGXYLayerLabelPainter() {
    return model.createDefaultLayerLabelPainter();
  }

  // Measurements

  /**
   * Calculates the distance between two points.
   *
   * @param p1                measurement start
   * @param p2                measurement end
   * @param measurementSRS    the SRS of the measurement
   * @param segmentIndex      index of the segment
   * @param painterInvocation context for the invocation
   * @return distance between the given two points in given SRS
   */
  protected double calculateDistance(ILcdPoint p1, ILcdPoint p2, GeodeticModelReference measurementSRS, int segmentIndex, ILcdGXYContext painterInvocation) {
    return model.distanceBetween(p1, p2, measurementSRS, segmentIndex, painterInvocation);
  }

  /**
   * Calculates the azimuth (bearing) angle between two points.
   *
   * @param p1           the start point
   * @param p2           the end point
   * @param sr           the spatial reference of the points
   * @param segmentIndex the index of the segment
   * @param ctx          context for the invocation
   * @return The azimuth value
   */
  protected double calculateAzimuth(ILcdPoint p1, ILcdPoint p2, GeodeticModelReference sr, int segmentIndex, ILcdGXYContext ctx) {
    return model.azimuthBetween(p1, p2, sr, segmentIndex, ctx);
  }

}
