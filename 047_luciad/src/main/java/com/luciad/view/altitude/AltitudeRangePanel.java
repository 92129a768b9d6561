package com.luciad.view.altitude;

import com.luciad.gui.swing.TLcdRangeSlider;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * With this component, a {@link AltitudeModel}'s altitude range can
 * be changed (by dragging the top and bottom of the range handles).
 * The AltitudeRangePanel will modify top and bottom offsets
 * of an AltitudeModel.
 *
 * <B>Note</B> that <code>AltitudeRangePanel</code> extends <code>JPanel</code>.
 * You can place it in your layout like you would do with a standard
 * <code>JPanel</code>.
 * <p/>
 *
 * @see com.luciad.gui.swing.TLcdRangeSlider
 */
public class AltitudeRangePanel extends JPanel {

  /**
   * static logger for this class.
   */
  static Logger sLogger = LoggerFactory.getLogger(AltitudeRangePanel.class.getName());
  /**
   * The slider implementing the basic functionality.
   */
  private final TLcdRangeSlider slider;
  // My listeners
  /**
   * Listens to slider changes and applies them to the AltitudeModel.
   * @see #applyOffsetsToModel
   */
  private final ChangeListener changeListener = aEvent -> applyOffsetsToModel();
  /**
   * The AltitudeModel driving the AltitudeRangePanel.
   */
  private final AltitudeModel model;

  /**
   * Listen to model changes, target this object.
   */
  private final ModelChangeListener modelListener = new ModelChangeListener(this);
  /**
   * Flag to keep track of what to follow, the model or the Viewport.
   */
  boolean followModel = true;
  /**
   * Tolerance used during manipulation to skip setting values that are too close.
   */
  double tolerance = 0.0001d;

  /**
   * Set the trace on for this class.
   * @param aTraceOn the trace on flag for this class
   */
  public static void setClassTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.configureClassTrace(sLogger, aTraceOn);
  }

  /**
   * Set the trace on for this object.
   * @param aTraceOn the trace on flag for this object
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.configureInstanceTrace(sLogger, this, aTraceOn);
  }

  /**
   * Return the trace on status for this object
   * @return <code>true</code> if the trace information for this object should be logged,
   * <code>false</code> otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Create a <code>AltitudeRangePanel</code> for the given AlitudeModel.
   *
   * @param aModel the model that will be changed when manipulating the created <code>AltitudeRangePanel</code>
   */
  public AltitudeRangePanel(AltitudeModel aModel) {
    // The model's current offsets become the slider's initial range and are written back to the
    // model.
    this(aModel.getBottomOffset(), aModel.getTopOffset(), aModel);
  }

  /**
   * Create a AltitudeRangePanel with the given ranges as bottom and top
   * offsets for model aModelToUse.
   *
   *
   * @param aDefaultOffsetFrom offset from to use as bottom offset in aModelToUse
   * @param aDefaultOffsetTo offset to to use as top offset in aModelToUse
   * @param aModelToUse the model to use as source
   */
  public AltitudeRangePanel(double aDefaultOffsetFrom, double aDefaultOffsetTo, AltitudeModel aModelToUse) {
    // The slider is created before the model field is set, and its overridden setters read this
    // panel's tolerance.
    slider = new AltitudeRangeSlider(this, aDefaultOffsetFrom, aDefaultOffsetTo, 1);
    // Apply the default offsets to the model
    aModelToUse.setOffsets(aDefaultOffsetTo,aDefaultOffsetFrom, true);
    // Listeners go on after the offsets are applied, so that initial setOffsets reaches no slider
    // listener.
    initGUI();
    addSliderListener();
    model = aModelToUse;
    if (model != null) {
      // Removing first keeps the listener registered only once.
      model.removePropertyChangeListener(modelListener);
      model.addPropertyChangeListener(modelListener);
    }
  }

  /**
   * Getter for the tolerance used during manipulation to skip setting values that are too close.
   * @return The tolerance.
   */
  public double getTolerance() {
    return tolerance;
  }

  /**
   * Setter for the tolerance used during manipulation to skip setting values that are too close.
   * @param aTolerance The tolerance.
   */
  public void setTolerance(double aTolerance) {
    tolerance = aTolerance;
  }

  /**
   * Return the actual slider used. Package protected
   *
   *
   * @return the internal TLcdRangeSlider.
   */
  TLcdRangeSlider getSlider() {
    return slider;
  }

  /**
   * Set the range for the panelModel. Results in an <code>ChangeEvent</code>
   * being fired to trigger an update of the model altitude range.
   *
   * @param aMinValue minimum value to use
   * @param aMaxValue maximum value to use.
   */
  public void setRange(double aMinValue, double aMaxValue) {
    slider.setRange(aMinValue, aMaxValue);
  }

  /**
   * Reset the range of this slider by using a different range.
   * If <code>aNewMin</code> is <code>-Double.MAX_VALUE</code> or <code>aNewMax</code>
   * is <code>Double.MAX_VALUE</code>, the range of the model's viewport is used.
   *
   * @param aNewMin the new minimum for the slider.
   * @param aNewMax the new maximum for the slider.
   */
  public void resetRange(double aNewMin, double aNewMax) {
    // Either infinite bound switches to following the viewport, which then gives both bounds; any
    // other pair stops following model changes.
    followModel = (aNewMin == -Double.MAX_VALUE || aNewMax == Double.MAX_VALUE);
    Viewport vport = model.getViewport();
    double min = vport.getMinimum(true);
    double max = vport.getMaximum(true);
    updateSlider(followModel ? min : aNewMin, followModel ? max : aNewMax);
  }

  /**
   * Helper method to set the maximum, minimum range values of the slider used to change the altitude.
   *
   * @param aMin minimum altitude in altitude units
   * @param aMax maximum altitude in altitude units
   */
  void updateSlider(double aMin, double aMax) {// Remove listeners
    // The listener is detached so the bound and range updates below do not each push offsets into
    // the model.
    slider.removeChangeListener(changeListener);
    if(sLogger.isTraceEnabled()){
      sLogger.trace("public setMinMaxValuesOfAltitude min[" + aMin + "] max[" + aMax+ "]");
    }
    // Get old bounds
    double oldMin = slider.getMinimum();
    double oldMax = slider.getMaximum();
    // Set new bounds
    slider.setMinimum(aMin);
    slider.setMaximum(aMax);
    // Compute the new range
    double r2;
    double r1;
    double modelMax = model.getTopOffset();
    // A top offset that sat exactly on the old maximum moves with the new maximum; otherwise it is
    // kept, clamped to the new bounds. With old bounds 0 to 100, model top 100 and new bounds 0 to
    // 200, the top becomes 200.
    if (modelMax != oldMax) {
      // Keep the model value but clamp it between the new bounds
      r2 = Math.max(aMin, Math.min(modelMax, aMax));
    }
    else {
      // The model was at the old bound: follow the new bound
      r2 = aMax;
    }
    double modelMin = model.getBottomOffset();
    if (modelMin != oldMin) {
      // Keep the model value but clamp it between the new bounds
      r1 = Math.min(aMax, Math.max(modelMin, aMin));
    }
    else {
      // The model was at the old bound: follow the new bound
      r1 = aMin;
    }
    // The slider's setRange ignores ranges that are inverted or within the tolerance, so the
    // slider may keep its previous range.
    slider.setRange(r1, r2);// Restore listener
    slider.addChangeListener(changeListener);// Make sure we're aligned with the model
    // Pushes the slider's resulting range into the model, since listener events were suppressed
    // above.
    applyOffsetsToModel();
  }

  /**
   * Initialize the custom GUI.
   */
  private void initGUI() {
    setLayout(new BorderLayout());
    add(slider, BorderLayout.CENTER);
  }

  /**
   * Registers the change listener on the slider.
   */
  private void addSliderListener() {
    slider.addChangeListener(changeListener);
  }

  /**
   * Synchronize this component with the AltitudeModel.
   */
  final void syncWithModel() {
    // Get model values
    double modelOffsetFrom = model.getBottomOffset();
    double modelOffsetTo = model.getTopOffset();// Remove listener
    // Detaching the listener keeps the slider from writing the model back while it is being synced
    // from it.
    slider.removeChangeListener(changeListener);
    // The slider bounds are only widened to include the model offsets, never narrowed; infinite
    // offsets are not used as bounds.
    if (modelOffsetFrom != -Double.MAX_VALUE && modelOffsetFrom < slider.getMinimum()) {
      slider.setMinimum(modelOffsetFrom);
    }
    if (modelOffsetTo != Double.MAX_VALUE && modelOffsetTo > slider.getMaximum()) {
      slider.setMaximum(modelOffsetTo);
    }
    slider.setRange(modelOffsetFrom, modelOffsetTo);
    slider.addChangeListener(changeListener);
  }


  /**
   * This method is called to actually change the driving model.
   */
  private void applyOffsetsToModel() {
    // The constructor already calls setOffsets on the model, so a null model fails there before
    // this check could matter.
    if (model == null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.error("The DualSlider will not have effect, VV [" + model + "]");
      }
    }// Apply newly set range to the model
    else {
      double modelOffsetFrom = slider.getModel().getRangeMinimum();
      double modelOffsetTo = slider.getModel().getRangeMaximum();

      if (sLogger.isTraceEnabled()) {
        sLogger.trace(" ------------------------------------");
        sLogger.trace("calling setBottomOffset[" + modelOffsetFrom + "]");
        sLogger.trace("calling setTopOffset   [" + modelOffsetTo + "]");
        sLogger.trace(" ------------------------------------");
      }
      // Remove listener
      model.removePropertyChangeListener(modelListener);
      // setOffsets takes the top offset first, then the bottom offset.
      model.setOffsets(modelOffsetTo,modelOffsetFrom, true);
      // Put it back in right away so we don't interfere with anything
      model.addPropertyChangeListener(modelListener);
    }
  }

}
