package com.luciad.view.vertical;

import com.luciad.gui.swing.TLcdRangeSlider;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * Convenience and secure way of using a double slider that is <b>synchronized with a
 * {@link com.luciad.view.vertical.TLcdVVJPanel}</b>.
 * </p>
 *
 * <p>
 * We use a pattern known as <b>weak observer</b> on most of the listeners implemented in this
 * class.
 * <p>
 *
 *
 * <p><b>Notes</b>:<br>
 *
 * The user should not set the upper and lower values of the range slider but only the upper and
 * lower values of altitude using setMinMaxValuesOfAltitude function.<br>
 *
 *
 * </p>
 */

public class TLcdVVAltitudeRangeSliderJPanel extends JPanel {

  /**
   * Static and shared by every instance, so calling setTraceOn on one panel replaces the logger
   * that all panels use.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdVVAltitudeRangeSliderJPanel.class.getName());

  private TLcdRangeSlider rangeSlider;
  /**
   * Both listeners reach this panel only through a WeakReference, so being registered on the
   * slider or the view does not keep the panel reachable. Once the panel is collected, the next
   * event unregisters the listener.
   */
  private WeakSliderChangeListener sliderListener = new WeakSliderChangeListener(this);
  private TLcdVVJPanel verticalView;
  private WeakViewPropertyListener viewListener = new WeakViewPropertyListener(this);

  /**
   * Smallest gap between the lower and upper slider values that ClampedRangeSlider accepts. It is
   * read on every set call, so setPrecision only affects later updates.
   */
  private double precision = 1.0E-4;
  
  static public void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Constructor that attaches the range slider values to those of the vertical view.
   *
   * @param aVVJPanel
   */
  public TLcdVVAltitudeRangeSliderJPanel(TLcdVVJPanel aVVJPanel) {
    // The view's current bottom offset becomes the slider minimum and its top offset the maximum.
    this(aVVJPanel.getBottomOffset(), aVVJPanel.getTopOffset(), aVVJPanel);
  }

  /**
   * This method creates the range slider using both min and max values and also sets these values
   * to the attached vertical view.
   *
   * @param aMin
   * @param aMax
   * @param aVVJPanel
   */
  public TLcdVVAltitudeRangeSliderJPanel(double aMin, double aMax, TLcdVVJPanel aVVJPanel) {
    // The slider must exist before initGUI adds it and addSliderListener attaches to it. The view
    // offsets are set before setVerticalView registers viewListener, so this change is not echoed
    // back into the slider.
    initRangeSlider(aMin, aMax);
    aVVJPanel.setTopBottomOffsets(aMax, aMin, true);
    initGUI();
    addSliderListener();
    setVerticalView(aVVJPanel);
  }

  public double getPrecision() {
    return precision;
  }

  public void setPrecision(double aPrecision) {
    precision = aPrecision;
  }

  /**
   * This zooms to any a new pair of min and max altitude
   *
   * @param aMin the minimum bound
   * @param aMax the maximum bound
   */
  public void zoomTo(double aMin, double aMax) {
    // Goes through ClampedRangeSlider, which drops the pair unless aMin is below aMax by more than
    // the precision. The slider listener stays enabled, so an accepted change reaches the view.
    rangeSlider.setRange(aMin, aMax);
  }

  /**
   * This method should be used as the only way to set the range of altitudes.
   *
   * @param aMin
   * @param aMax
   */
  public void setMinMaxValuesOfAltitude(double aMin, double aMax) {

    //Disable slider event and hot switch with the vv
    sliderListener.setEnabled(false);

    if (sLogger.isTraceEnabled()){
      sLogger.trace("public setMinMaxValuesOfAltitude min[" + aMin + "] max[" + aMax + "]");
    }
    //All the altitudes are controlled by the vv the slider doesn't have many logic a
    // but is a nice way of changing the values on altitude.
    rangeSlider.setMinimum(aMin);
    rangeSlider.setMaximum(aMax);
    // If the gap is not larger than the precision, this call is ignored, while the bounds above
    // and the view below still take the new values.
    rangeSlider.setRange(aMin, aMax);
    sliderListener.setEnabled(true);
    //Disable the other direction of hot changing the swi instead
    verticalView.removePropertyChangeListener(viewListener);
    verticalView.setTopBottomOffsets(aMax, aMin, true);
    verticalView.addPropertyChangeListener(viewListener);
  }

  /**
   * The initial constructor sets slider values to the values provided only.
   *
   * @param aMin
   * @param aMax
   */
  private void initRangeSlider(double aMin, double aMax) {
    if (sLogger.isTraceEnabled()){
      sLogger.trace("private initRangeSliderValues Min[" + aMin + "] Max[" + aMax + "]");
    }
    // An inner class, so the clamping always reads this panel's current precision.
    rangeSlider = new ClampedRangeSlider(aMin, aMax, SwingConstants.VERTICAL);
  }


  private void initGUI() {
    setLayout(new BorderLayout());
    add(rangeSlider, BorderLayout.CENTER);
  }

  private void addSliderListener() {
    rangeSlider.addChangeListener(sliderListener);
  }

  /**
   * Method that allows to replace the current vv by another one.
   * @param aVVJPanel
   */
  private void setVerticalView(TLcdVVJPanel aVVJPanel) {
    if (verticalView != null) {
      //remove the listeners from the current
      verticalView.removePropertyChangeListener(viewListener);
    }
    verticalView = aVVJPanel;
    if (verticalView != null){
      //add the listeners to the new view
      verticalView.removePropertyChangeListener(viewListener); //to avoid repetitions
      verticalView.addPropertyChangeListener(viewListener);
    }
  }

  /**
   * Bounds only grow here, never shrink, and they are widened before setRange so the new range
   * fits. Example: bounds [0, 1000] with view offsets -50..800 give bounds [-50, 1000] and range
   * [-50, 800]. The slider listener is off, so this update is not pushed back to the view.
   */
  private void updateSliderFromView() {
    double bottom_offset = verticalView.getBottomOffset();
    double top_offset = verticalView.getTopOffset();
    sliderListener.setEnabled(false);
    //adapt min and max first
    if (bottom_offset < rangeSlider.getMinimum()) {
      rangeSlider.setMinimum(bottom_offset);
    }
    if (top_offset > rangeSlider.getMaximum()) {
      rangeSlider.setMaximum(top_offset);
    }
    //set the other slider value
    rangeSlider.setRange(bottom_offset, top_offset);
    sliderListener.setEnabled(true);
  }

  /**
   * This method updates the vertical view from the double slider. It should be called only from the
   * slider synchronizer.
   */
  private void updateViewFromSlider() {
    if (verticalView == null){
      // The error is logged only when tracing is enabled.
      if (sLogger.isTraceEnabled()){
        sLogger.error("The DualSlider will not have effect, VV [" + verticalView + "]");
      }
      return;
    }
    double aBottomOffset = rangeSlider.getModel().getRangeMinimum();
    double aTopOffset = rangeSlider.getModel().getRangeMaximum();

    if (sLogger.isTraceEnabled()){
      sLogger.trace(" ------------------------------------");
      sLogger.trace("calling setBottomOffset["+aBottomOffset+"]");
      sLogger.trace("calling setTopOffset   ["+aTopOffset+"]");
      sLogger.trace(" ------------------------------------");
    }
    //The view listener is detached while the offsets are changed from the slider.
    verticalView.removePropertyChangeListener(viewListener);
    verticalView.setTopBottomOffsets(aTopOffset, aBottomOffset, true);
    verticalView.addPropertyChangeListener(viewListener);
  }


  private static class WeakSliderChangeListener implements ChangeListener {

    private WeakReference panelRef = null;
    /**
     * Cleared by the panel while it changes the slider itself, so those changes are not copied to
     * the view.
     */
    private boolean enabled = true;

    public WeakSliderChangeListener(TLcdVVAltitudeRangeSliderJPanel aObject) {
      panelRef = new WeakReference(aObject);
    }

    public void setEnabled(boolean aEnabled) {
      //we disable the list if other wants to change its value.
      // other method may use this variable to protect the hot switching
      enabled = aEnabled;
    }

    @Override
    public void stateChanged(ChangeEvent aEvent) {
      TLcdVVAltitudeRangeSliderJPanel object = (TLcdVVAltitudeRangeSliderJPanel) panelRef.get();
      // The panel has been garbage collected, so the listener unregisters itself from the slider
      // that fired the event.
      if (object == null) {
        ((TLcdRangeSlider)aEvent.getSource()).removeChangeListener(this);
      } else if (enabled) {
        object.updateViewFromSlider();
      }
    }

  }

  /**
   * The mix between one weak listener plus a weak helper.
   */
  private static class WeakViewPropertyListener implements PropertyChangeListener {

    private WeakReference panelRef = null;

    public WeakViewPropertyListener(TLcdVVAltitudeRangeSliderJPanel aObject) {
      panelRef = new WeakReference(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      TLcdVVAltitudeRangeSliderJPanel object = (TLcdVVAltitudeRangeSliderJPanel) panelRef.get();
      if (object == null) {
        ((TLcdVVJPanel)aEvent.getSource()).removePropertyChangeListener(this);
      } else {
        // Only offset changes update the slider; the names must match the ones the view fires.
        if ("Property.top_offset".equals(aEvent.getPropertyName()) ||
            "Property.bottom_offset".equals(aEvent.getPropertyName())) {
          object.updateSliderFromView();
        } else {
          //ignore any other property
        }
      }
    }

  }

  /**
   * Small extension to keep the minimum and maximum apart more than the precision.
   */
  private class ClampedRangeSlider extends TLcdRangeSlider{
    public ClampedRangeSlider(double aMin, double aMax, int aOrientation) {
      super(aMin, aMax, aOrientation);
    }


    //Ensure that the ranges are at least some precision away, 
    //and ignore invalid ranges (lower == upper)
    @Override
    public synchronized void setRangeMinimum(double aRangeMinimum) {
      // The new lower value must stay below the upper one by more than the precision; otherwise
      // the call is ignored and only traced. Example with precision 1.0E-4 and upper value 100:
      // 99.99995 is ignored and 99.9 is applied.
      if (aRangeMinimum < getRangeMaximum()) {
        if (Math.abs(aRangeMinimum - getRangeMaximum()) > precision) {
          super.setRangeMinimum(aRangeMinimum);
        } else {
          sLogger.trace("trying to set minimum to [" + aRangeMinimum + "], not allowed"
                  + " max was [" + getRangeMaximum() + "]");
        }
      }
    }

    @Override
    public synchronized void setRangeMaximum(double aRangeMaximum) {
      // Same rule for the upper value, but a rejected value is dropped without a trace.
      if (aRangeMaximum > getRangeMinimum()) {
        if (Math.abs(aRangeMaximum - getRangeMinimum()) > precision) {
          super.setRangeMaximum(aRangeMaximum);
        }
      }
    }

    @Override
    public synchronized void setRange(double min, double max) {
      // Equal, inverted or too-close pairs are dropped, not swapped, and the current range is left
      // unchanged.
      if (min < max) {
        if (Math.abs(min - max) > precision) {
          super.setRange(min, max);
        }
      }
    }
  }

}
