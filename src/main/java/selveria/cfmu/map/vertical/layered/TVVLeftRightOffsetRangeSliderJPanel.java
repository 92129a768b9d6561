package selveria.cfmu.map.vertical.layered;

import com.luciad.gui.swing.TLcdRangeSlider;
import com.luciad.gui.swing.TLcdRangeSliderModel;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This panel represents a range dual slider for the application. The slider is bound to the left and right offset of the
 * vvPanel.
 */
public class TVVLeftRightOffsetRangeSliderJPanel extends JPanel {

  /**
   * The slider works in the range 0 to 1. The range minimum is the left offset, and the range
   * maximum is 1 minus the right offset.
   */
  private static final long serialVersionUID = 1088385683647611413L;

  //--------------------------------------------------------------------------------
  // Fields
  //--------------------------------------------------------------------------------
  private static Logger LOG = new Logger(TVVLeftRightOffsetRangeSliderJPanel.class);

  // The range slider -------------------------------------------------------------- //
  private TLcdRangeSlider       rangeSlider                  = new TLcdRangeSlider(0, 1);

  /**
   * Range 0 to 1 with a step of 0.002, as set in the constructor.
   */
  private TVVRangeSliderModel  rangeSliderModel;

  // -------------------------------------------------------------------------- VV coordinates and offset //
  private TVVLeftRightOffsetRangeSliderJPanel.MyChangeListener                           changeListener;

  private TVVLeftRightOffsetRangeSliderJPanel.MyVVJPanelPropertyChangeListener           propertyChangeListener;

  private VvLayeredJPanel                              vvPanel;


  //--------------------------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------------------------

  /**
   * The only constructor, creates an instance of this panel with a range slider.
   *
   * @param  aVV The vertical view the slider is bound to.
   */
  public TVVLeftRightOffsetRangeSliderJPanel(VvLayeredJPanel aVV) {
    // Create the model
    rangeSliderModel = new TVVRangeSliderModel(0, 1, 0.002);

    // Create the listeners
    changeListener = new MyChangeListener();
    // Both listeners must exist before setVerticalView and before the model's change listener is
    // added.
    propertyChangeListener = new MyVVJPanelPropertyChangeListener();

    // Set the change listener onto the model, ie as soon as it changes - do something
    rangeSliderModel.addChangeListener(changeListener);

    rangeSlider.setModel(rangeSliderModel);

    setLayout(new BorderLayout());
    add(rangeSlider, BorderLayout.CENTER);

    // Called last, so that the property listener that may soon call updateFromVV finds the slider
    // model already in place.
    setVerticalView(aVV);
  }


  //--------------------------------------------------------------------------------
  // Methods
  //--------------------------------------------------------------------------------

  /**
   * Sets the vertical profile corresponding with the dual slider. Makes sure the propertyChangeListener is checking for
   * chenges on the left and the right offsets.
   *
   * @param  aVV the TLcdVVJPanel to use.
   */
  private void setVerticalView(VvLayeredJPanel aVV) {
    // Setup rfeatures on vvPanel
    if (vvPanel != null) {
      // Detaches from the previous panel, so an old view can no longer move this slider.
      vvPanel.removePropertyChangeListener(propertyChangeListener);
    }

    vvPanel = aVV;

    if (vvPanel != null) {
      vvPanel.addPropertyChangeListener(propertyChangeListener);
    }

  }


  /**
   * Panning. Sets a percentage of the current range - can be negative or positive - and adds it on to the right and left
   * range of the list. Looks at the old range and the new range and determines if it should be set or not.
   *
   * @param  aPercentage Percentage by which to pan.
   */
  public void pan(double aPercentage) {
    // aPercentage is a fraction of the current window width. For example, a range of [0.2,0.6]
    // panned by 0.25 moves by 0.1 to [0.3,0.7].
    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
      LOG.debug("Old left-right values [" + rangeSliderModel.getRangeMinimum() + "," +
                rangeSliderModel.getRangeMaximum() + "]");
    }
    double distance = rangeSliderModel.getRangeMaximum() - rangeSliderModel.getRangeMinimum();
    double left = rangeSliderModel.getRangeMinimum() + (aPercentage * distance);
    double right = rangeSliderModel.getRangeMaximum() + (aPercentage * distance);

    // Make sure they fit within the model limits
    left = Math.max(left, rangeSliderModel.getMinimum());
    right = Math.min(right, rangeSliderModel.getMaximum());

    // Clamping one end would shrink the window, so the other end is moved to keep the width. For
    // example, [0.1,0.5] panned by -0.5 gives left 0 and right 0.4.
    if (left == rangeSliderModel.getMinimum()) {
      right = left + distance;
    } else if (right == rangeSliderModel.getMaximum()) {
      left = right - distance;
    }

    // Now check that the old and the new value are not the same
    if ((rangeSliderModel.getRangeMinimum() == left)
            || (rangeSliderModel.getRangeMaximum() == right)) {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Old and new values are the same, doing nothing");
      }
    } else {
      // Set model
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("... setting range to [" + left + "," + right + "]");
      }
      rangeSliderModel.setRange(left, right);
    }

    // Throws if no vertical view is attached. The same holds for the zoom methods.
    vvPanel.invalidate(true);
  }


  /**
   * Updates the vertical view offsets if we interact with the slider and the vertical profile is attached.
   *
   * @param  aLeftOffset The Left offset.
   * @param  aRightOffset The Right offset.
   */
  private void updateVV(double aLeftOffset, double aRightOffset) {

    if ((vvPanel == null)) {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.fail("The DualSlider will not have effect, VV [" + vvPanel + "]");
      }
    } else {
      vvPanel.setLeftOffset(aLeftOffset);
      // The right offset is measured from the right edge, so a slider maximum of 0.8 gives a right
      // offset of 0.2.
      vvPanel.setRightOffset(1 - aRightOffset);
    }

  }


  /**
   * Updates the properties of the dual slider whenever something changes in the visualization. Here we only care about
   * the left and right offsets.
   */
  private void updateFromVV() {

    // Update dual slider - here we need first to disconnect
    // the slider listener, otherwise it gets in the way.
    rangeSliderModel.removeChangeListener(changeListener);

    // The change listener is detached first. Otherwise setRange would call updateVV, which would
    // write the offsets back to the panel and start another property change.
    rangeSliderModel.setRange(vvPanel.getLeftOffset(), 1 - vvPanel.getRightOffset());

    // Reconnect the listener.
    rangeSliderModel.addChangeListener(changeListener);

  }


  /**
   * Zooms in by a percentage on the left and right of the offest
   *
   * @param  aLeftPercentage Real number [0.0-1.0] corresponding to left [0.%]
   * @param  aRightPercentage Real number [0.0-1.0] corresponding to right [0.%]
   */
  public void zoomIn(double aLeftPercentage, double aRightPercentage) {

    // For example, [0.2,0.6] zoomed in by 0.25 on each side narrows to [0.3,0.5]. Nothing is
    // clamped, so percentages whose sum is above 1 turn the range around.
    double distance = rangeSliderModel.getRangeMaximum() - rangeSliderModel.getRangeMinimum();
    double left = rangeSliderModel.getRangeMinimum() + (aLeftPercentage * distance);
    double right = rangeSliderModel.getRangeMaximum() - (aRightPercentage * distance);
    rangeSliderModel.setRange(left, right);

    vvPanel.invalidate(true);
  }


  /**
   * Zooms out by a percentage on the left and right of the offest
   *
   * @param aLeftPercentage Real number [0.0-1.0] corresponding to left [0.%]
   * @param aRightPercentage Real number [0.0-1.0] corresponding to right [0.%]
   */
  public void zoomOut(double aLeftPercentage, double aRightPercentage) {
    // For example, [0.3,0.5] zoomed out by 0.5 on each side widens to [0.2,0.6], then is clamped
    // to the model's limits.
    double distance = rangeSliderModel.getRangeMaximum() - rangeSliderModel.getRangeMinimum();
    double left = rangeSliderModel.getRangeMinimum() - (aLeftPercentage * distance);
    double right = rangeSliderModel.getRangeMaximum() + (aRightPercentage * distance);
    // Make sure they fit within the model limits
    left = Math.max(left, rangeSliderModel.getMinimum());
    right = Math.min(right, rangeSliderModel.getMaximum());

    rangeSliderModel.setRange(left, right);
    vvPanel.invalidate(true);
  }


  //--------------------------------------------------------------------------------
  // Inner Classes
  //--------------------------------------------------------------------------------

  /**
   * A ChangeListener for the rangeSliderModel. As soon as the model is changed or something is dragged - this
   * ChangeListener needs to be executed.
   */
  private class MyChangeListener implements ChangeListener {
    /**
     * Constructor for the MyChangeListener object
     */
    public MyChangeListener() {}


    /**
     * An invocation tells us that the left and right offsets have changed.
     *
     * @param  ev Event
     */
    public void stateChanged(ChangeEvent ev) {
      // The event source must be a TLcdRangeSliderModel, and only rangeSliderModel has this
      // listener attached.
      TLcdRangeSliderModel model = (TLcdRangeSliderModel) ev.getSource();
      updateVV(model.getRangeMinimum(), model.getRangeMaximum());
    }

  }



  /**
   * A PropertyChangeListener attached the vertical profile. As soon as either the left or right offsets change, this
   * listener notifies the method to updateFromVV()
   */
  private class MyVVJPanelPropertyChangeListener implements PropertyChangeListener {

    /**
     * Checks if this PropertyChangeEvent is one of interest, namely if we have received a change in the left or right
     * offsets of the vertical profile.
     *
     * @param  evt PropertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent evt) {
      // Only these two property names are handled. This assumes the panel sends offset changes
      // under exactly these names.
      if (evt.getPropertyName().equals("Property.left_offset") ||
              evt.getPropertyName().equals("Property.right_offset")) {
        updateFromVV();
      }
    }

  }


  /**
   * Dispose the Panel by removing the listeners, models, renderers and other objects.
   */
  public void dispose() {
    // Calling any pan or zoom method after dispose throws a NullPointerException.
    rangeSlider = null;

    // Remove listener
    if (rangeSliderModel != null) {
      rangeSliderModel.removeChangeListener(changeListener);
    }

    rangeSliderModel = null;
    changeListener = null;

    if (vvPanel != null) {
      vvPanel.removePropertyChangeListener(propertyChangeListener);
    }

    propertyChangeListener = null;
    vvPanel = null;
  }

}
