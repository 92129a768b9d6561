package com.luciad.view.vertical;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This component provides nodes that can move along a section of a vertical view.
 */

public class TLcdVVStartEndIndexJSlider extends JPanel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdVVStartEndIndexJSlider.class.getName());

  private JSlider startSlider = new JSlider();
  private JSlider endSlider = new JSlider();
  //attached elements
  private TLcdVVJPanel verticalView = null;
  /**
   * Non-static inner listeners, so while they are registered they keep this panel reachable from
   * the view and the model.
   */
  private ILcdVVModel vvModel = null;
  private ChangeListener modelListener = new ModelChangeListener();
  private PropertyChangeListener viewListener = new ViewPropertyListener();

  //slider types
  private static final int UPPER = 0;
  /**
   * UPPER means the start slider moved and the end slider is corrected; LOWER means the reverse.
   */
  private static final int LOWER = 1;
  //local interfaces
  private final StartSliderListener startSliderListener = new StartSliderListener();
  private final EndSliderListener endSliderListener = new EndSliderListener();


  public TLcdVVStartEndIndexJSlider(){
    //main layout
    this.setLayout(new GridLayout(1,2));
    //Default sliders
    this.add(startSlider);
    this.add(endSlider);
  }

  /**
   * Creates and assigns this component to the given {@link com.luciad.view.vertical.TLcdVVJPanel}
   * @param aVV
   */
  public TLcdVVStartEndIndexJSlider(TLcdVVJPanel aVV) {
    this();
    setVerticalView(aVV);
  }

  public void setVerticalView(TLcdVVJPanel aVV){
    if (verticalView != null) {
      //remove the listeners from the current
      verticalView.removePropertyChangeListener(viewListener);
      if (vvModel != null){
        vvModel.removeChangeListener(modelListener);
        vvModel = null;
      }
    }
    verticalView = aVV;
    if (verticalView != null){
      //add the listeners to the new view
      verticalView.addPropertyChangeListener(viewListener);
      addModelListener();
      updateSliderRange();
    } else {
      //nothing for now
    }
  }


  private void addModelListener() {
    vvModel = verticalView.getVVModel();
    if (vvModel != null){
      vvModel.addChangeListener(modelListener);
    }//else nothing
  }

  /**
   * Updates the slider values based on the actual ILcdVV of the TLcdVVJPanel it is attached.
   */
  private void updateSliderRange() {
    vvModel = verticalView.getVVModel();
    if (vvModel == null){
      return;
    }
    int model_point_count = vvModel.getPointCount();
    // The listeners are detached while the bounds and values are reset, so the view gets a single
    // update from pushIndicesToView at the end instead of one per intermediate value.
    startSlider.removeChangeListener(startSliderListener);
    endSlider.removeChangeListener(endSliderListener);
    // With n points the start index runs 0..n-2 and the end index 1..n-1, so at least one segment
    // stays selected. Example: 5 points give start 0..3 and end 1..4. An empty model sets both
    // sliders to 0.
    if (model_point_count != 0){
      startSlider.setMaximum(model_point_count - 2);
      endSlider.setMaximum(model_point_count - 1);
      startSlider.setMinimum(0);
      endSlider.setMinimum(1);
    } else {
      startSlider.setMaximum(0);
      endSlider.setMaximum(0);
      startSlider.setMinimum(0);
      endSlider.setMinimum(0);
    }
    // Each reset selects the whole section, from the first point to the last.
    endSlider.setValue(endSlider.getMaximum());
    startSlider.setValue(startSlider.getMinimum());
    endSlider.setPaintTicks(true);
    startSlider.setPaintTicks(true);
    endSlider.putClientProperty( "JSlider.isFilled", Boolean.TRUE );
    startSlider.putClientProperty( "JSlider.isFilled", Boolean.TRUE );
    startSlider.addChangeListener(startSliderListener);
    endSlider.addChangeListener(endSliderListener);
    pushIndicesToView();
  }

  /**
   * Local class to perform a sort of selfchange and collaboration with the changes of the models.
   */
  private class ModelChangeListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      updateSliderRange();
    }
  }

  /**
   * Local class to perform a sort of selfchange and collaboration with the changes of the views.
   */
  private class ViewPropertyListener implements PropertyChangeListener {

    public ViewPropertyListener(){
      super();
    }

    public void propertyChange(PropertyChangeEvent e) {
      if (e.getPropertyName().equals("Property.model")){
        if (vvModel != null){
          vvModel.removeChangeListener(modelListener);
        }
        addModelListener();
        updateSliderRange();
      }
    }

  }

  /**
   * Keeps the end index at least one above the start index by moving the other slider. The bounds
   * set in updateSliderRange guarantee that start + 1 and end - 1 fit. The corrective setValue
   * fires the other slider's listener, which finds the gap satisfied and only pushes the indices
   * again.
   */
  private void enforceMinimumGap(int type){


    switch (type){
      case(UPPER) : {
        int left_slider_value = startSlider.getValue();
        int right_slider_value = endSlider.getValue();
        int number_of_points = right_slider_value - left_slider_value;
        if (number_of_points < 1){
          endSlider.setValue(left_slider_value + 1);
          endSlider.revalidate();
        }
        break;
      }
      case(LOWER) : {
        int left_slider_value = startSlider.getValue();
        int right_slider_value = endSlider.getValue();
        int number_of_points = right_slider_value - left_slider_value;
        if (number_of_points < 1){
          startSlider.setValue(right_slider_value - 1);
          startSlider.revalidate();
        }
        break;
      }
    }
  }

  private void pushIndicesToView(){
    verticalView.setStartingPointIndex(startSlider.getValue());
    verticalView.setEndingPointIndex(endSlider.getValue());
  }

  /**
   * Keeps the end slider after the start slider and pushes the indices to the view.
   */
  private class StartSliderListener implements ChangeListener {

    public void stateChanged(ChangeEvent e) {
      enforceMinimumGap(UPPER);
      pushIndicesToView();
    }
  }

  /**
   * Keeps the start slider before the end slider and pushes the indices to the view.
   */
  private class EndSliderListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      enforceMinimumGap(LOWER);
      pushIndicesToView();
    }
  }
}
