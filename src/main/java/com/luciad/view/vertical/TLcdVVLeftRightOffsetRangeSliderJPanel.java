package com.luciad.view.vertical;

import com.luciad.gui.swing.TLcdRangeSlider;
import com.luciad.gui.swing.TLcdRangeSliderModel;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * Convenience and weak way of using a double slider that is <b>synchronized with a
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
 * This component offers a weak connection to a particular {@link com.luciad.view.vertical.TLcdVVJPanel
 * vertical view} that may be inserted or removed at runtime.
 * </p>
 */

public class TLcdVVLeftRightOffsetRangeSliderJPanel extends JPanel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdVVLeftRightOffsetRangeSliderJPanel.class.getName());

  /**
   * The slider is created with its own model, which bindSlider replaces with fRangeSliderModel.
   * Both use a 0..100 scale that holds the offsets as percentages.
   */
  private TLcdRangeSlider rangeSlider = new TLcdRangeSlider(0.0, 100.0);
  private TLcdRangeSliderModel fRangeSliderModel = new TLcdRangeSliderModel(0.0, 100.0, 0.0, 100.0);
  /**
   * Weak listeners, so registration on the model or the view does not keep this panel reachable.
   * Each one unregisters itself after the panel is collected.
   */
  private WeakOffsetSliderListener sliderListener = new WeakOffsetSliderListener(this);
  private TLcdVVJPanel verticalView;
  private WeakOffsetViewListener viewListener = new WeakOffsetViewListener(this);

  /**
   * Sets the trace of all instances of this class.
   *
   * @param aClassTraceOn if true then all instances of this panel will trace.
   */
  static public void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Sets if this instance prints the details of its runtime or not.
   *
   * @param aTraceOn boolean that defines the current instance trace.
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns true if this instance trace is set on or false otherwise.
   *
   * @return the value of the stored boolean
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * The only constructor which binds the given panel to this double slider.
   *
   * @param aVVJPanel aVVJPanel that will be bound to this double slider instance.
   */
  public TLcdVVLeftRightOffsetRangeSliderJPanel(TLcdVVJPanel aVVJPanel) {
    initGUI();
    bindSlider();
    setVerticalView(aVVJPanel);
  }

  /*
  * The GUI consists of a single TLcdRangeSlider.
  */
  private void initGUI() {
    setLayout(new BorderLayout());
    add(rangeSlider, BorderLayout.CENTER);
  }

  private void bindSlider() {
    // The listener is attached to the model, so it receives the model's change events rather than
    // the slider's.
    fRangeSliderModel.addChangeListener(sliderListener);
    rangeSlider.setModel(fRangeSliderModel);
  }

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
      updateSliderFromView();
    }
  }

  private void updateSliderFromView() {
    // The left offset maps directly. The right offset is measured from the right edge, so the
    // slider's upper value is 100 * (1 - right). Example: offsets 0.1 and 0.25 give slider values
    // 10 and 75.
    double left_offset =  100 * verticalView.getLeftOffset();
    double right_offset =  100 * (1 - verticalView.getRightOffset()); //inverted offset in the graph
    rangeSlider.removeChangeListener(sliderListener);
    rangeSlider.setRangeMinimum(left_offset);
    rangeSlider.setRangeMaximum(right_offset);
    rangeSlider.addChangeListener(sliderListener);
  }

  /**
   * This method updates the vertical view from the double slider. It should be called only from the
   * slider synchronizer.
   */
  private void updateViewFromSlider() {
    if (verticalView == null){
      if (sLogger.isTraceEnabled()){
        sLogger.error("The DualSlider will not have effect, VV [" + verticalView + "]");
      }
    } else {
      // Inverse of updateSliderFromView: slider values 10 and 75 give a left offset of 0.1 and a
      // right offset of 1 - 0.75 = 0.25.
      double aLeftOffset = fRangeSliderModel.getRangeMinimum() / 100;
      double aRightOffset =  fRangeSliderModel.getRangeMaximum() / 100;
      // NaN also fails this test and is rejected. The errors are logged only when tracing is
      // enabled.
      if (!(aLeftOffset >= 0 && aRightOffset <= 1)){
        //Safety check: offsets outside [0,1] are not applied to the view.
        if (sLogger.isTraceEnabled()){
          sLogger.error("The slider reached non usable values");
          sLogger.trace("MinRange [" + aLeftOffset + "]");
          sLogger.trace("MaxRange [" + aRightOffset + "]");
        }
      } else {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Setting VV leftOffset  [" + aLeftOffset + "]");
          sLogger.trace("Setting VV rightOffset [" + aRightOffset + "]");
        }
        //The view listener is detached while the offsets are changed from the slider.
        verticalView.removePropertyChangeListener(viewListener);
        verticalView.setLeftOffset(aLeftOffset);
        verticalView.setRightOffset(1 - aRightOffset);//inverted slider bar for the view.
        verticalView.addPropertyChangeListener(viewListener);
      }
    }
  }


  private static class WeakOffsetSliderListener implements ChangeListener {

    private WeakReference panelRef = null;

    public WeakOffsetSliderListener(TLcdVVLeftRightOffsetRangeSliderJPanel aObject) {
      panelRef = new WeakReference(aObject);
    }

    @Override
    public void stateChanged(ChangeEvent aEvent) {
      TLcdVVLeftRightOffsetRangeSliderJPanel object = (TLcdVVLeftRightOffsetRangeSliderJPanel) panelRef.get();
      if (object == null) {
        ((TLcdRangeSlider)aEvent.getSource()).removeChangeListener(this);
      } else {
        object.updateViewFromSlider();
      }
    }

  }

  /**
   * The mix between one weak listener plus a weak helper.
   */
  private static class WeakOffsetViewListener implements PropertyChangeListener {

    private WeakReference panelRef = null;

    public WeakOffsetViewListener(TLcdVVLeftRightOffsetRangeSliderJPanel aObject) {
      panelRef = new WeakReference(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      TLcdVVLeftRightOffsetRangeSliderJPanel object = (TLcdVVLeftRightOffsetRangeSliderJPanel) panelRef.get();
      if (object == null) {
        ((TLcdVVJPanel)aEvent.getSource()).removePropertyChangeListener(this);
      } else {
        // Only left and right offset changes update the slider; other properties are ignored.
        if ("Property.left_offset".equals(aEvent.getPropertyName()) ||
            "Property.right_offset".equals(aEvent.getPropertyName())) {
          object.updateSliderFromView();
        }
      }
    }

  }

}
