/*
 * Vertical range slider that sets the altitude window of a layered vertical-view panel. Slider
 * changes reach the panel through the change listener, which calls updateVV and so sets the
 * panel's top and bottom offsets. The pan and zoom methods compute a new range from the current
 * one and set it on the slider model, so they go through the same path. setMinMaxValuesOfAltitude
 * turns the listener off while it resets the limits and sets the offsets itself once. dispose also
 * disposes the layered panel.
 */
package selveria.cfmu.map.vertical.gui;

import com.luciad.gui.swing.TLcdRangeSlider;
import com.luciad.gui.swing.TLcdRangeSliderModel;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.vertical.layered.TVVRangeSliderModel;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VvAltitudePanel extends JPanel {
  private static final long serialVersionUID = -7413076274629146938L;
  private static Logger LOG = new Logger(VvAltitudePanel.class);
  private TLcdRangeSlider rangeSlider;
  private TVVRangeSliderModel rangeSliderModel;
  private MyChangeListener changeListener;
  private VvLayeredJPanel vvJPanel;

  /**
   * Constructor.
   * 
   * @param min double
   * @param max double
   * @param aVVJPanel VvLayeredJPanel
   */
  public VvAltitudePanel(double min, double max, VvLayeredJPanel aVVJPanel) {
    vvJPanel = aVVJPanel;
    // The offsets are set before the slider exists, so the panel starts with the full min..max
    // window. Top (max) comes first, then bottom (min).
    vvJPanel.setTopBottomOffsets(max, min, true);
    rangeSliderModel = new TVVRangeSliderModel(min, max, 15.);
    changeListener = new MyChangeListener(rangeSliderModel);
    rangeSliderModel.addChangeListener(changeListener);
    rangeSlider = new TLcdRangeSlider(min, max, SwingConstants.VERTICAL);
    rangeSlider.setModel(rangeSliderModel);
    setLayout(new BorderLayout());
    add(rangeSlider, BorderLayout.CENTER);
  }

  /**
   * Moves.
   * 
   * @param aPercentage percentage
   */
  public void pan(double aPercentage) {
    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
      LOG.debug("Old altitude values [" + rangeSliderModel.getRangeMinimum() + "," + rangeSliderModel.getRangeMaximum() + "]");
    }
    // Shifts the window by a fraction of its height. A positive fraction moves it down. Example:
    // range [100,300] within limits [0,400] and 0.1 gives [80,280]. With 0.6, the minimum clamps
    // to 0, so the maximum becomes 0 + 200 and the span is kept.
    double distance_range = rangeSliderModel.getRangeMaximum() - rangeSliderModel.getRangeMinimum();
    double new_min = rangeSliderModel.getRangeMinimum() - aPercentage * distance_range;
    double new_max = rangeSliderModel.getRangeMaximum() - aPercentage * distance_range;
    new_min = Math.max(new_min, rangeSliderModel.getMinimum());
    new_max = Math.min(new_max, rangeSliderModel.getMaximum());
    // When one end hits a limit, the other end is moved so the window keeps its height and does
    // not shrink.
    if (new_min == rangeSliderModel.getMinimum()) {
      new_max = new_min + distance_range;
    } else if (new_max == rangeSliderModel.getMaximum()) {
      new_min = new_max - distance_range;
    }
    // The range is left as it is when either bound would stay the same, which covers a window
    // already resting on a limit.
    if (rangeSliderModel.getRangeMinimum() == new_min || rangeSliderModel.getRangeMaximum() == new_max) {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Old and new values are the same, doing nothing");
      }
    } else {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("... setting range to [" + new_min + "," + new_max + "]");
      }
      rangeSliderModel.setRange(new_min, new_max);
    }
    vvJPanel.invalidate(true);
  }

  /**
   * Sets min and max in the slider.
   * 
   * @param aMin double
   * @param aMax double
   */
  public void setMinMaxValuesOfAltitude(double aMin, double aMax) {
    // Without disabling the listener, each of the three model calls below could fire updateVV with
    // half-updated bounds.
    changeListener.setEnabled(false);
    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
      LOG.debug("public setMinMaxValuesOfAltitude min[" + aMin + "] max[" + aMax + "]");
    }
    rangeSliderModel.setMinimum(aMin);
    rangeSliderModel.setMaximum(aMax);

    rangeSliderModel.setRange(aMin, aMax);
    changeListener.setEnabled(true);
    vvJPanel.setTopBottomOffsets(aMax, aMin, true);
  }

  private void updateVV(double aMin, double aMax) {
    if (vvJPanel == null) {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.fail("The DualSlider will not have effect, VV [" + vvJPanel + "]");
      }
    } else {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("calling setBottomOffset[" + aMin + "]");
        LOG.debug("calling setTopOffset   [" + aMax + "]");
      }
      // Windows narrower than 3 are widened by 1.5 on each side. Example: [100,101] becomes
      // [98.5,102.5].
      if (Math.abs(aMax - aMin) < 3) {
        LOG.debug("too small");
        aMax += 1.5;
        aMin -= 1.5;
      }
      vvJPanel.setTopBottomOffsets(aMax, aMin, true);
    }
  }

  /**
   * Zooms.
   * 
   * @param aTopPercentage double
   * @param aBottomPercentage
   */
  public void zoomIn(double aTopPercentage, double aBottomPercentage) {
    // Pulls each end inward by its own fraction of the current height. Example: [0,400] with 0.25
    // and 0.25 gives [100,300]. The result is not clamped.
    double distanceRange = rangeSliderModel.getRangeMaximum() - rangeSliderModel.getRangeMinimum();
    double newMin = rangeSliderModel.getRangeMinimum() + aBottomPercentage * distanceRange;
    double newMax = rangeSliderModel.getRangeMaximum() - aTopPercentage * distanceRange;
    rangeSliderModel.setRange(newMin, newMax);
    vvJPanel.invalidate(true);
  }
  /**
   * 
   * @param aTopPercentage double
   * @param aBottomPercentage
   */
  public void zoomOut(double aTopPercentage, double aBottomPercentage) {
    // Pushes each end outward by its fraction, then clamps to the model's limits. Near a limit,
    // the window can grow on one side only.
    double distanceRange = rangeSliderModel.getRangeMaximum() - rangeSliderModel.getRangeMinimum();
    double newMin = rangeSliderModel.getRangeMinimum() - aBottomPercentage * distanceRange;
    double newMax = rangeSliderModel.getRangeMaximum() + aTopPercentage * distanceRange;
    newMin = Math.max(newMin, rangeSliderModel.getMinimum());
    newMax = Math.min(newMax, rangeSliderModel.getMaximum());
    rangeSliderModel.setRange(newMin, newMax);
    vvJPanel.invalidate(true);
  }

  /**
   * Method zoomTo.
   * @param aMin double
   * @param aMax double
   */
  public void zoomTo(double aMin, double aMax) {
    // The panel is updated only through the change listener, with no explicit invalidate here.
    rangeSliderModel.setRange(aMin, aMax);
  }

  /**
   * Releases resources.
   */
  public void dispose() {
    // The listener is detached before the model is disposed, so disposal cannot trigger updateVV.
    if (rangeSliderModel != null)
      rangeSliderModel.removeChangeListener(changeListener);
    changeListener = null;
    if (rangeSliderModel != null) {
      rangeSliderModel.dispose();
      rangeSliderModel = null;
    }
    remove(rangeSlider);
    rangeSlider = null;
    // The layered panel handed to the constructor is disposed too, so the caller must not use it
    // afterwards.
    if (vvJPanel != null) {
      vvJPanel.dispose();
      vvJPanel = null;
    }
  }

  private class MyChangeListener implements ChangeListener {
    private TLcdRangeSliderModel fRangeModel;

    private boolean fEnabled = true;

    public MyChangeListener(TLcdRangeSliderModel aRangeModel) {
      fRangeModel = aRangeModel;
    }

    public void setEnabled(boolean aBoolean) {
      fEnabled = aBoolean;
    }

    /**
     * Ignores events while setMinMaxValuesOfAltitude has disabled it.
     */
    public void stateChanged(ChangeEvent ev) {
      if (fEnabled) {
        // Retrieve bounds value from slider and apply them to the vv
        double rangeMin = fRangeModel.getRangeMinimum();
        double rangemax = fRangeModel.getRangeMaximum();
        updateVV(rangeMin, rangemax);
      }
    }

  }
}
