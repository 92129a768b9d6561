/*
 * Shows two ticked sliders side by side that pick a left and a right point index in an
 * AltitudeModel's profile. Model events arrive through a ModelChangeListener2 and call
 * updateFromView, which resizes both sliders from the profile's point count and copies the model's
 * indexes in. Slider moves arrive through LeftSliderListener and RightSliderListener, which call
 * enforceOrder and then pushToView.
 */
package com.luciad.view.altitude;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.GridLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

public class IndexSliderPanel extends JPanel {
  private static Logger sLogger = LoggerFactory.getLogger( IndexSliderPanel.class.getName() );
  private final JSlider leftSlider;
  private final JSlider rightSlider;
  private AltitudeModel view = null;
  /**
   * Registered on the model in setView; its propertyChangeImpl casts its target back to this
   * panel.
   */
  private final PropertyChangeListener viewListener = new ModelChangeListener2(this);

  /**
   * These match the literals 0 and 1 that the two slider listeners pass to enforceOrder.
   */
  private final static int LEFT = 0;
  private final static int RIGHT = 1;
  private final ChangeListener leftChangeListener = new LeftSliderListener( this );
  private final ChangeListener rightChangeListener = new RightSliderListener( this );

  public IndexSliderPanel() {
    leftSlider = new JSlider();
    rightSlider = new JSlider();
    setLayout( new GridLayout( 1, 2 ) );
    add( leftSlider );
    add( rightSlider );
    rightSlider.setPaintTicks( true );
    leftSlider.setPaintTicks( true );
    rightSlider.putClientProperty( "JSlider.isFilled", Boolean.TRUE );
    leftSlider.putClientProperty( "JSlider.isFilled", Boolean.TRUE );
  }

  public IndexSliderPanel( AltitudeModel aView ) {
    this();
    setView( aView );
  }

  /**
   * The listener is removed from the previous model first, so that model stops refreshing this
   * panel. A null model leaves the panel detached with its sliders unchanged.
   */
  public void setView( AltitudeModel aView ) {
    if ( view != null ) {
      view.removePropertyChangeListener( viewListener );
    }
    view = aView;
    if ( view != null ) {
      view.addPropertyChangeListener( viewListener );
      updateFromView();
    }
  }

  /**
   * Returns early when the profile is null, leaving ranges, values and listeners as they were.
   */
  final void updateFromView() {
    ProfileModel profile = view.getProfile();
    if ( profile == null ) return;
    int count = profile.getPointCount();
    // The slider listeners are detached so that the range and value changes below fire no
    // stateChanged, which would write half-updated values back into the model.
    leftSlider.removeChangeListener( leftChangeListener );
    rightSlider.removeChangeListener( rightChangeListener );
    // With count points, the left slider spans 0..count-2 and the right spans 1..count-1, so the
    // left always has a point to its right. For example, count 5 gives 0..3 and 1..4.
    if ( count != 0 ) {
      leftSlider.setMaximum( count - 2 );
      rightSlider.setMaximum( count - 1 );
      leftSlider.setMinimum( 0 );
      rightSlider.setMinimum( 1 );
    } else {
      leftSlider.setMaximum( 0 );
      rightSlider.setMaximum( 0 );
      leftSlider.setMinimum( 0 );
      rightSlider.setMinimum( 0 );
    }
    int max = view.getRightIndex();
    // A right index of -1 selects the last allowed point, for example 4 when count is 5.
    if ( max == -1 ) max = rightSlider.getMaximum();
    rightSlider.setValue( max );
    leftSlider.setValue( view.getLeftIndex() );
    leftSlider.addChangeListener( leftChangeListener );
    rightSlider.addChangeListener( rightChangeListener );
  }

  final void pushToView() {
    view.setLeftIndex( leftSlider.getValue() );
    view.setRightIndex( rightSlider.getValue() );
  }

  JSlider getLeftSlider() {
    return leftSlider;
  }

  JSlider getRightSlider() {
    return rightSlider;
  }

  /**
   * Keeps the right value at least one above the left by moving the slider that was not dragged.
   * For example, left 3 and right 3 after a LEFT change set the right to 4. That set fires the
   * right slider's listener, which finds the gap valid and pushes to the model.
   */
  final void enforceOrder( int aChangedSlider ) {
    int low = leftSlider.getValue();
    int high = rightSlider.getValue();
    if ( high - low < 1 ) {
      switch ( aChangedSlider ) {
      case LEFT:
        rightSlider.setValue( low + 1 );
        rightSlider.revalidate();
        break;
      case RIGHT:
        leftSlider.setValue( high - 1 );
        leftSlider.revalidate();
        break;
      }
    }
  }
}
