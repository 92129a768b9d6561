/*
 * Handles mouse input on the slider control. A left-button press away from the buttons jumps the
 * indicator to the pointer and starts a drag; each drag step moves the indicator and applies the
 * value to the view. A press on the plus or minus button starts a looping animation in that
 * direction, which is removed on release. Every event also refreshes the hover highlighting by
 * swapping button icons. The handler keeps its state in dragging, animating, hoverState and
 * direction, and ZoomAnimation reads direction on each frame.
 */
package com.luciad.view.lightspeed.navigation;

import com.luciad.view.animation.AnimationManager;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

class SliderMouseHandler extends MouseInputAdapter {

  private boolean dragging = false;
  private boolean animating = false;

  /**
   * Sign of the change the button animation applies: 1 toward maxValue, -1 toward minValue.
   */
  double direction = 0;
  // 1: over the plus button, -1: over the minus button, 0: over neither
  private int hoverState = 0;
  final ZoomSlider slider;


  SliderMouseHandler(ZoomSlider slider) {
    this.slider = slider;
  }

  @Override
  public void mouseReleased(MouseEvent aE) {
    // Exact match, so a release with any modifier key held does not end a drag or animation here.
    if ( aE.getModifiers() == InputEvent.BUTTON1_MASK ) {
      if ( dragging ) {
        dragging = false;
        slider.applyPosition();
        slider.repaint();
      }
      if ( animating ) {
        animating = false;
        AnimationManager.getInstance().removeAnimation( slider.view.getViewXYZWorldTransformation() );
      }
    }
    // Hover highlighting is refreshed even when the release itself is ignored.
    mouseMoved( aE );
  }

  @Override
  public void mouseDragged(MouseEvent aE) {
    if ( aE.getModifiers() == InputEvent.BUTTON1_MASK ) {
      if ( dragging ) {
        updatePosition( aE );
        slider.applyPosition();
        slider.repaint();
      }
    }
    mouseMoved( aE );
  }

  @Override
  public void mouseExited(MouseEvent aE) {
    if ( !dragging && !animating ) {
      // Leaving the slider clears highlighted icons, except during a drag or animation so that the
      // pressed button stays highlighted.
      if ( slider.plusPanel.getIcon().equals( slider.plusImageSelected ) ) {
        slider.plusPanel.setIcon( slider.plusImage );
        hoverState = 0;
        slider.repaint();
      }
      if ( slider.minusPanel.getIcon().equals( slider.minusImageSelected ) ) {
        slider.minusPanel.setIcon( slider.minusImage );
        hoverState = 0;
        slider.repaint();
      }
    }
  }

  @Override
  public void mouseMoved(MouseEvent aE) {
    Point p = slider.toLocalPoint( aE );
    int event = getHoveredButton( p.x, p.y );

    // Icons are only swapped and repainted when the hovered button changes.
    if ( hoverState != event ) {
      switch ( event ) {
      case -1:
        slider.minusPanel.setIcon( slider.minusImageSelected );
        break;
      case 1:
        slider.plusPanel.setIcon( slider.plusImageSelected );
        break;
      case 0:
      default:
        slider.plusPanel.setIcon( slider.plusImage );
        slider.minusPanel.setIcon( slider.minusImage );
        break;
      }
      hoverState = event;
      slider.repaint();
    }

  }

  /**
   * Tests the point against each button's image after shifting y to that button's top. The plus
   * button starts below the label; the minus button starts below the label, plus button and track.
   * Returns 1, -1 or 0.
   */
  private int getHoveredButton(int aX, int aY) {
    if ( slider.isOverImage( aX, aY - slider.topLabel.getHeight(), slider.plusImageSelected ) ) {
      return 1;
    }
    else if ( slider.isOverImage( aX, aY - slider.plusImageSelected.getIconHeight() - slider.topLabel.getHeight() - slider.sliderImage.getIconHeight(), slider.minusImageSelected ) ) {
      return -1;
    }
    return 0;
  }

  @Override
  public void mousePressed(MouseEvent aE) {
    if ( aE.getModifiers() == InputEvent.BUTTON1_MASK ) {

      // A click on neither button moves the indicator to the click and begins a drag.
      if ( hoverState == 0 ) {
        updatePosition( aE );
        dragging = true;
        slider.applyPosition();
      }
      else {
        animating = true;
        // A click above the track center, where the plus button sits, gives 1 and one below gives
        // -1.
        direction = Math.signum( computePosition( aE ) );
        AnimationManager.getInstance().putAnimation( slider.view.getViewXYZWorldTransformation(), new ZoomAnimation( this, slider.view ) );
      }
      slider.repaint();
    }
  }

  private void updatePosition(MouseEvent aE) {
    // Clamped to [-1, 1], so a point beyond either end of the track puts the indicator at that
    // end.
    double val = Math.max( -1.0, Math.min( 1.0, computePosition( aE ) ) );
    slider.setPosition( val );
  }

  /**
   * Measures the distance above the track center (label, plus button and half the track below the
   * top) and divides it by getMaxY, without clamping. With label 25, plus 20, track 100 and
   * indicator 20, the center is at y = 95 and getMaxY is 40, so y = 55 gives 1.
   */
  private double computePosition(MouseEvent aE) {
    return -( (int) slider.toLocalPoint( aE ).getY() - slider.topLabel.getHeight() - slider.plusImage.getIconHeight() - slider.sliderImage.getIconHeight() / 2 ) / slider.getMaxY();
  }


}
