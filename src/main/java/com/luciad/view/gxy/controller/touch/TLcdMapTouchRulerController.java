/*
 * Routes touch input between a measurement-creation controller and an editing controller, and
 * passes every other event down the controller chain. Measurement state and nearly all settings
 * live in a RulerSupport; the getters and setters here delegate to it, except snappables, which is
 * kept here and pushed to both touch controllers. On a one-finger single-tap DOWN, handleAWTEvent
 * asks the support which controller sits at the touch location and swaps it in as the active
 * controller. The swap rewires its status listener and its next-controller link to a pass-through,
 * which feeds its leftovers into this controller's own chain. The support calls back into the
 * protected create and calculate hooks here through an inner delegate, so subclasses can replace
 * painters, the layer or the distance and azimuth formulas.
 */
package com.luciad.view.gxy.controller.touch;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.input.ILcdAWTEventListener;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.gxy.controller.rulercontroller.RulerSupport;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayerSubsetList;
import com.luciad.view.gxy.controller.ALcdGXYChainableController;
import com.luciad.view.map.TLcdAdvancedMapRulerController;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;

/**
 * <p>Ruler controller for touch input. Measurements are created with a {@link TLcdGXYTouchNewController}
 * and edited with a {@link TLcdGXYTouchSelectEditController}; on a single-finger tap the controller
 * that should handle the touch is chosen and the {@link TLcdTouchEvent}s are passed to it.
 * Events that are not touch events are passed to the next controller in the chain.</p>
 */
public class TLcdMapTouchRulerController extends ALcdGXYChainableController implements ILcdAWTEventListener {
  /**
   * Stays null until the first single-finger tap selects a controller, so touch events before that
   * tap are not handled by either touch controller.
   */
  private ALcdGXYChainableController activeController;
  /**
   * Holds the measurements and display settings. Almost every public accessor below reads or
   * writes through this object, so it must exist before any of them is called.
   */
  private RulerSupport rulerController;
  /**
   * May be null. applySnappables substitutes an empty list, so the touch controllers never receive
   * null.
   */
  private ILcdGXYLayerSubsetList snappables;

  /**
   * The way distances and azimuths are measured.
   */
  public enum MeasureMode {

    /**
     * Indicates that measuring is geodetic.
     */
    GEODETIC,

    /**
     * Indicates that measuring is using rhumblines.
     */
    RHUMBLINE,

    /**
     * Indicates that measuring is done in the projection plane (in world coordinates).
     */
    PROJECTION_PLANE,

  }

  /**
   * Forwards the status events of the active controller as status events of this controller.
   */
  private ILcdStatusListener statusListener = new ILcdStatusListener() {
    // Re-issues the event with this controller as its source, so listeners on the ruler never see
    // the inner touch controller.
    public void statusChanged(TLcdStatusEvent aStatusEvent) {
      fireStatusEvent(new TLcdStatusEvent<>(TLcdMapTouchRulerController.this, aStatusEvent.getID(), aStatusEvent.getMessage(), aStatusEvent.getValue()));
    }
  };
  /**
   * Installed as the next controller of whichever touch controller is active. Events the active
   * controller passes on therefore continue into this controller's chain.
   */
  private ALcdGXYChainableController passThroughController = new PassThroughController();

  /**
   * The support is created first because the appearance setters below all delegate to it. Calling
   * them earlier would dereference a null field.
   */
  public TLcdMapTouchRulerController(TLcdGXYTouchNewController aNewController, TLcdGXYTouchSelectEditController aEditController) {
    rulerController = new DelegateRulerController(this);
    rulerController.setGXYNewController(aNewController);
    rulerController.setGXYEditController(aEditController);
    // The new controller shares the support's creation model, so shapes it creates become ruler
    // measurements.
    aNewController.setNewControllerModel(rulerController.getNewControllerModel());

    setName("Ruler");
    setIcon(new TLcdGUIIcon((short) 141));
    setShortDescription("Tap with your finger to create or edit a measurement.");
    setHaloEnabled(true);
    setHaloColor(Color.white);

    // These defaults are stored in the support and can be overridden later through the matching
    // setters.
    setDisplayAzimuth(true);
    setLabelVGap(4);
  }

  /**
   * Touch events go to the active touch controller, and other AWT events go straight to the next
   * controller. Only a one-finger single-tap DOWN can change which touch controller is active.
   */
  public void handleAWTEvent(AWTEvent aEvent) {
    if (aEvent instanceof TLcdTouchEvent) {
      // A second finger, a double tap, a drag or an UP keeps the current active controller. For
      // example, a two-finger pinch never switches between creating and editing.
      if (((TLcdTouchEvent) aEvent).getTouchPoints().size() == 1 &&
          ((TLcdTouchEvent) aEvent).getModifiedTouchPoint().getState() == TLcdTouchPoint.State.DOWN && ((TLcdTouchEvent) aEvent).getModifiedTouchPoint().getTapCount() == 1) {

        ALcdGXYChainableController controller = resolveController((TLcdTouchEvent) aEvent);

        //If we work with another controller, remove the current controller.
        if (controller != activeController) {
          // The old controller is detached so it stops forwarding status events and stops passing
          // events into the chain.
          if (activeController != null) {
            activeController.removeStatusListener(statusListener);
            activeController.setNextGXYController(null);
          }

          //Set the new controller as active.
          activeController = controller;
          // The pass-through is linked before the event is handled, so anything the new controller
          // does not consume on this very event reaches the next controller.
          activeController.setNextGXYController(passThroughController);
          activeController.addStatusListener(statusListener);
        }
      }

      // Now handle the event with the correct active controller, if a first tap has chosen one.
      if (activeController != null) {
        activeController.handleAWTEvent(aEvent);
      }

      // Runs after the new controller has handled the event, so the support sees the DOWN location
      // once the new controller has processed it. This holds for any DOWN while creating, not only
      // the one that selected the controller.
      if (activeController instanceof TLcdGXYTouchNewController && ((TLcdTouchEvent) aEvent).getModifiedTouchPoint().getState() == TLcdTouchPoint.State.DOWN) {
        Point location = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint().getLocation();
        rulerController.processNewPointLocation(location);
      }

      // Any lifted finger triggers a full repaint, so measurement graphics and labels reflect the
      // last change.
      if (((TLcdTouchEvent) aEvent).getModifiedTouchPoint().getState() == TLcdTouchPoint.State.UP) {
        getGXYView().repaint();
      }
    } else {
      // Non-touch events skip the active touch controller entirely. With no next controller they
      // are dropped.
      if (getNextGXYController() != null) {
        getNextGXYController().handleAWTEvent(aEvent);
      }
    }
  }

  /**
   * On a DOWN, the support is told to pick the controller that applies at that screen point. The
   * cast requires the support's active controller to be one of the chainable controllers given to
   * the constructor.
   */
  private ALcdGXYChainableController resolveController(TLcdTouchEvent aEvent) {
    if (aEvent.getModifiedTouchPoint().getState() == TLcdTouchPoint.State.DOWN) {
      rulerController.selectControllerAt(aEvent.getModifiedTouchPoint().getLocation());
    }
    return (ALcdGXYChainableController) rulerController.getActiveController();
  }

  /**
   * Starting and stopping are delegated, so the support can install or remove its measurement
   * layer on the view.
   */
  protected void startInteractionImpl(ILcdGXYView aGXYView) {
    rulerController.startInteraction(aGXYView);
  }

  protected void terminateInteractionImpl(ILcdGXYView aGXYView) {
    rulerController.terminateInteraction(aGXYView);
  }

  /**
   * Measurement graphics are drawn by the support, not by the active touch controller.
   */
  protected void paintImpl(Graphics aGraphics) {
    rulerController.paint(aGraphics);
  }

  public void addMeasurementChangeListener(TLcdAdvancedMapRulerController.MeasurementChangeListener aListener) {
    rulerController.addMeasurementChangeListener(aListener);
  }

  public void removeMeasurementChangeListener(TLcdAdvancedMapRulerController.MeasurementChangeListener aListener) {
    rulerController.removeMeasurementChangeListener(aListener);
  }

  /**
   * Listeners are registered on the support rather than on this class. firePropertyChange below
   * uses the same support, so events such as "snappables" reach them.
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    rulerController.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    rulerController.removePropertyChangeListener(aPropertyChangeListener);
  }

  protected void firePropertyChange(PropertyChangeEvent aEvent) {
    rulerController.firePropertyChange(aEvent);
  }

  /**
   * The support stores the mode as an int code, which is translated to and from the enum in both
   * directions.
   */
  public MeasureMode getMeasureMode() {
    return fromMeasureModeCode(rulerController.getMeasureMode());
  }

  public void setMeasureMode(MeasureMode aMeasureMode) {
    rulerController.setMeasureMode(toMeasureModeCode(aMeasureMode));
  }

  /**
   * GEODETIC maps to 0, RHUMBLINE to 1 and PROJECTION_PLANE to 2. A null argument makes the enum
   * switch throw NullPointerException.
   */
  private static int toMeasureModeCode(MeasureMode aMeasureMode) {
    switch (aMeasureMode) {
      case GEODETIC:
        return 0;
      case RHUMBLINE:
        return 1;
      case PROJECTION_PLANE:
        return 2;
      default:
        throw new IllegalArgumentException("The measure mode is not recognized!");
    }
  }

  /**
   * Inverse of toMeasureModeCode: 1 yields RHUMBLINE, while a code such as 3 throws
   * IllegalArgumentException.
   */
  private static MeasureMode fromMeasureModeCode(int aMeasureMode) {
    switch (aMeasureMode) {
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

  public ILcdGXYLayerSubsetList getSnappables() {
    return snappables;
  }

  /**
   * The old value is captured before the field is overwritten so the fired event carries both
   * values. Both touch controllers are updated before listeners are notified.
   */
  public void setSnappables(ILcdGXYLayerSubsetList aSnappables) {
    ILcdGXYLayerSubsetList old_snappables = snappables;
    snappables = aSnappables;

    applySnappables(rulerController.getGXYEditController());
    applySnappables(rulerController.getGXYNewController());

    PropertyChangeEvent aPropertyChangeEvent = new PropertyChangeEvent(TLcdMapTouchRulerController.this, "snappables", old_snappables, aSnappables);
    rulerController.firePropertyChange(aPropertyChangeEvent);
  }

  /**
   * Reads the field through getSnappables rather than using the argument of setSnappables.
   * Controllers of any other type are left unchanged.
   */
  private void applySnappables(ILcdGXYController aController) {
    ILcdGXYLayerSubsetList snappables = getSnappables();
    if (snappables == null) {
      snappables = new TLcdGXYLayerSubsetList();
    }
    if (aController instanceof TLcdGXYTouchSelectEditController) {
      ((TLcdGXYTouchSelectEditController) aController).setSnappables(snappables);
    } else if (aController instanceof TLcdGXYTouchNewController) {
      ((TLcdGXYTouchNewController) aController).setSnappables(snappables);
    }
  }

  /**
   * Like the accessors that follow, this reads the value held by the support, so it reflects
   * changes made through either object.
   */
  public Format getAzimuthFormat() {
    return rulerController.getAzimuthFormat();
  }

  public void setAzimuthFormat(Format aAzimuthFormat) {
    rulerController.setAzimuthFormat(aAzimuthFormat);
  }

  public boolean isDrawEqualDistanceCurve() {
    return rulerController.isDrawEqualDistanceCurve();
  }

  public void setDrawEqualDistanceCurve(boolean aDrawEqualDistanceCurve) {
    rulerController.setDrawEqualDistanceCurve(aDrawEqualDistanceCurve);
  }

  public void setLineStyle(ILcdGXYPainterStyle aLineStyle) {
    rulerController.setLineStyle(aLineStyle);
  }

  public ILcdGXYPainterStyle getLineStyle() {
    return rulerController.getLineStyle();
  }

  public boolean isDisplayAzimuth() {
    return rulerController.isDisplayAzimuth();
  }

  public void setDisplayAzimuth(boolean aDisplayAzimuth) {
    rulerController.setDisplayAzimuth(aDisplayAzimuth);
  }

  public void setHaloEnabled(boolean aHaloEnabled) {
    rulerController.setHaloEnabled(aHaloEnabled);
  }

  public boolean isHaloEnabled() {
    return rulerController.isHaloEnabled();
  }

  public void setHaloThickness(int aHaloThickness) {
    rulerController.setHaloThickness(aHaloThickness);
  }

  public int getHaloThickness() {
    return rulerController.getHaloThickness();
  }

  public void setHaloColor(Color aHaloColor) {
    rulerController.setHaloColor(aHaloColor);
  }

  public Color getHaloColor() {
    return rulerController.getHaloColor();
  }

  /**
   * Stored in the support; this class itself never reads it.
   */
  public boolean isPreserveMeasurement() {
    return rulerController.isPreserveMeasurement();
  }

  public void setPreserveMeasurement(boolean aPreserveMeasurement) {
    rulerController.setPreserveMeasurement(aPreserveMeasurement);
  }

  /**
   * Returns the support's measurement layer. Whether one exists before interaction starts depends
   * on the support.
   */
  public ILcdGXYLayer getGXYLayer() {
    return rulerController.getGXYLayer();
  }

  public void setAllowMultipleMeasurements(boolean aAllowMultipleMeasurements) {
    rulerController.setAllowMultipleMeasurements(aAllowMultipleMeasurements);
  }

  public boolean isAllowMultipleMeasurements() {
    return rulerController.isAllowMultipleMeasurements();
  }

  public void setAddGXYLayerToGXYView(boolean aAddGXYLayerToGXYView) {
    rulerController.setAddGXYLayerToGXYView(aAddGXYLayerToGXYView);
  }

  public boolean isAddGXYLayerToGXYView() {
    return rulerController.isAddGXYLayerToGXYView();
  }

  public void setRemoveGXYLayerFromGXYView(boolean aRemoveGXYLayerFromGXYView) {
    rulerController.setRemoveGXYLayerFromGXYView(aRemoveGXYLayerFromGXYView);
  }

  public boolean isRemoveGXYLayerFromGXYView() {
    return rulerController.isRemoveGXYLayerFromGXYView();
  }

  public void setLabelAlignment(int aLabelAlignment) {
    rulerController.setLabelAlignment(aLabelAlignment);
  }

  public int getLabelAlignment() {
    return rulerController.getLabelAlignment();
  }

  public void setTotalDistanceLabelFont(Font aTotalDistanceLabelFont) {
    rulerController.setTotalDistanceLabelFont(aTotalDistanceLabelFont);
  }

  public Font getTotalDistanceLabelFont() {
    return rulerController.getTotalDistanceLabelFont();
  }

  public void setSegmentLabelFont(Font aSegmentLabelFont) {
    rulerController.setSegmentLabelFont(aSegmentLabelFont);
  }

  public Font getSegmentLabelFont() {
    return rulerController.getSegmentLabelFont();
  }

  public boolean isLabelFontBorder() {
    return rulerController.isLabelFontBorder();
  }

  public void setLabelFontBorder(boolean aLabelFontBorder) {
    rulerController.setLabelFontBorder(aLabelFontBorder);
  }

  public void setLabelForeground(Color aLabelForeground) {
    rulerController.setLabelForeground(aLabelForeground);
  }

  public Color getLabelForeground() {
    return rulerController.getLabelForeground();
  }

  public void setLabelBackground(Color aLabelBackground) {
    rulerController.setLabelBackground(aLabelBackground);
  }

  public Color getLabelBackground() {
    return rulerController.getLabelBackground();
  }

  public void setLabelSelectionColor(Color aLabelSelectionColor) {
    rulerController.setLabelSelectionColor(aLabelSelectionColor);
  }

  public Color getLabelSelectionColor() {
    return rulerController.getLabelSelectionColor();
  }

  public void setLabelFrame(boolean aLabelFrame) {
    rulerController.setLabelFrame(aLabelFrame);
  }

  public boolean isLabelFrame() {
    return rulerController.isLabelFrame();
  }

  public void setLabelRotationAllowed(boolean aLabelRotationAllowed) {
    rulerController.setLabelRotationAllowed(aLabelRotationAllowed);
  }

  public boolean isLabelRotationAllowed() {
    return rulerController.isLabelRotationAllowed();
  }

  public void setLabelFilled(boolean aLabelFilled) {
    rulerController.setLabelFilled(aLabelFilled);
  }

  public boolean isLabelFilled() {
    return rulerController.isLabelFilled();
  }

  public void setLabelVGap(int aVerticalGap) {
    rulerController.setLabelVGap(aVerticalGap);
  }

  public int getLabelVGap() {
    return rulerController.getLabelVGap();
  }

  public Format getDistanceFormat() {
    return rulerController.getDistanceFormat();
  }

  public void setDistanceFormat(Format aDistanceFormat) {
    rulerController.setDistanceFormat(aDistanceFormat);
  }

  public ILcdIcon getHotPointIcon() {
    return rulerController.getHotPointIcon();
  }

  public void setHotPointIcon(ILcdIcon aHotPointIcon) {
    rulerController.setHotPointIcon(aHotPointIcon);
  }

  /**
   * The protected create and calculate methods from here on are hooks the support reaches through
   * DelegateRulerController. Overriding one in a subclass changes what the support uses, and the
   * default simply asks the support for its built-in version.
   */
  protected TLcdGXYLayer createGXYLayer() {
    return rulerController.createDefaultGXYLayer();
  }

  /**
   * Called back by the support through the delegate. An override replaces the support's default
   * recalculation unless it calls this implementation.
   */
  protected void recalculateMeasureMents() {
    rulerController.recalculateDefaultMeasurements();
  }

  protected ILcdGXYPainter createGXYPolylinePainter() {
    return rulerController.createDefaultGXYPolylinePainter();
  }

  protected ILcdGXYEditor createGXYPolylineEditor() {
    return rulerController.createDefaultGXYPolylineEditor();
  }

  protected ILcdGXYPainter createGXYEqualDistanceCurvePainter() {
    return rulerController.createDefaultGXYEqualDistanceCurvePainter();
  }

  protected ILcdGXYLabelPainter createGXYLabelPainter() {
    return rulerController.createDefaultGXYLabelPainter();
  }

  protected ILcdGXYLayerLabelPainter createGXYLayerLabelPainter() {
    return rulerController.createDefaultGXYLayerLabelPainter();
  }

  /**
   * The support computes every segment distance through this hook via the delegate. An override
   * therefore changes all distance labels and totals.
   */
  protected double calculateDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdGeoReference aGeoReference, int aMeasuringMode, ILcdGXYContext aGXYContext) {
    return rulerController.calculateDefaultDistance(aPoint1, aPoint2, aGeoReference, aMeasuringMode, aGXYContext);
  }

  /**
   * Azimuth labels come from this hook. Overriding it changes every displayed azimuth, which is
   * shown when isDisplayAzimuth is true.
   */
  protected double calculateAzimuth(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdGeoReference aGeoReference, int aMeasuringMode, ILcdGXYContext aGXYContext) {
    return rulerController.calculateDefaultAzimuth(aPoint1, aPoint2, aGeoReference, aMeasuringMode, aGXYContext);
  }

  /**
   * Each hook override calls the outer method by ordinary virtual dispatch, so overrides in a
   * subclass of the outer controller reach the support.
   */
  private class DelegateRulerController extends RulerSupport {

    public DelegateRulerController(TLcdMapTouchRulerController aRulerController) {
      super(aRulerController);
    }

    @Override
    protected int getSensitivity() {
      // The support receives the edit controller's model sensitivity. When the edit controller is
      // not the touch select-edit type, -1 is returned instead.
      if (rulerController.getGXYEditController() instanceof TLcdGXYTouchSelectEditController) {
        return ((TLcdGXYTouchSelectEditController) rulerController.getGXYEditController()).getEditControllerModel().getSensitivity();
      }
      return -1;
    }

    @Override
    protected void recalculateMeasureMents() {
      TLcdMapTouchRulerController.this.recalculateMeasureMents();
    }

    @Override
    protected ILcdGXYPainter createGXYPolylinePainter() {
      return TLcdMapTouchRulerController.this.createGXYPolylinePainter();
    }

    @Override
    protected ILcdGXYEditor createGXYPolylineEditor() {
      return TLcdMapTouchRulerController.this.createGXYPolylineEditor();
    }

    @Override
    protected ILcdGXYPainter createGXYEqualDistanceCurvePainter() {
      return TLcdMapTouchRulerController.this.createGXYEqualDistanceCurvePainter();
    }

    @Override
    protected ILcdGXYLabelPainter createGXYLabelPainter() {
      return TLcdMapTouchRulerController.this.createGXYLabelPainter();
    }

    @Override
    protected ILcdGXYLayerLabelPainter createGXYLayerLabelPainter() {
      return TLcdMapTouchRulerController.this.createGXYLayerLabelPainter();
    }

    @Override
    protected double calculateDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdGeoReference aGeoReference, int aMeasuringMode, ILcdGXYContext aGXYContext) {
      return TLcdMapTouchRulerController.this.calculateDistance(aPoint1, aPoint2, aGeoReference, aMeasuringMode, aGXYContext);
    }

    @Override
    protected double calculateAzimuth(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdGeoReference aGeoReference, int aMeasuringMode, ILcdGXYContext aGXYContext) {
      return TLcdMapTouchRulerController.this.calculateAzimuth(aPoint1, aPoint2, aGeoReference, aMeasuringMode, aGXYContext);
    }

    @Override
    protected TLcdGXYLayer createGXYLayer() {
      return TLcdMapTouchRulerController.this.createGXYLayer();
    }
  }

  /**
   * Start, stop and paint do nothing, because only event forwarding is needed from this link.
   */
  private class PassThroughController extends ALcdGXYChainableController implements ILcdAWTEventListener {
    @Override
    public void startInteraction(ILcdGXYView aGXYView) {
    }

    @Override
    public void terminateInteraction(ILcdGXYView aGXYView) {
    }

    @Override
    public void paint(Graphics aGraphics) {
    }

    @Override
    public void handleAWTEvent(AWTEvent aEvent) {
      // The outer next controller is looked up on every event, so a chain change after activation
      // still takes effect. With no next controller the event is dropped.
      if (TLcdMapTouchRulerController.this.getNextGXYController() != null) {
        TLcdMapTouchRulerController.this.getNextGXYController().handleAWTEvent(aEvent);
      }
    }
  }
}
