/*
 * Reaches features of concrete GXY view classes through an ILcdGXYView by testing the runtime type
 * and casting. Where no known class matches, it falls back to the interface's single-scale calls.
 * The scale getters read the view's world transformation. The two-scale setter and the
 * invalidation registration branch on the view class, and a status listener needs the view to be
 * an ILcdStatusSource.
 */
package com.luciad.internal.view.gxy;

import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.view.ILcdViewInvalidationListener;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;
import com.luciad.view.gxy.TLcdGXYViewCanvas;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import com.luciad.view.gxy.TLcdGXYViewJPanelLightWeight;
import com.luciad.view.gxy.TLcdGXYViewPanel;
import com.luciad.view.gxy.TLcdGXYViewXYWorldTransformation;

/**
 * Operations on a GXY view that the view interface does not offer: separate scales along x and y,
 * and registration of status and invalidation listeners. They work on the views of this library;
 * for another view the listener registrations throw an UnsupportedOperationException.
 */
public final class TLinGXYViewUtil {

  private TLinGXYViewUtil() {
  }

  /**
   * Returns the scale of the view along the x axis, in view pixels per world unit. A view whose
   * transformation has a single scale gives that scale.
   */
  public static double getScaleX(ILcdGXYView aView) {
    // The transformation is read on each call, so the result follows later scale changes.
    ILcdGXYViewXYWorldTransformation transformation = aView.getGXYViewXYWorldTransformation();
    // Only a TLcdGXYViewXYWorldTransformation offers separate scales per axis; any other
    // transformation falls back to the view's single scale.
    if (transformation instanceof TLcdGXYViewXYWorldTransformation) {
      return ((TLcdGXYViewXYWorldTransformation) transformation).getScaleX();
    }
    return aView.getScale();
  }

  /**
   * Returns the scale of the view along the y axis, in view pixels per world unit. A view whose
   * transformation has a single scale gives that scale.
   */
  public static double getScaleY(ILcdGXYView aView) {
    ILcdGXYViewXYWorldTransformation transformation = aView.getGXYViewXYWorldTransformation();
    if (transformation instanceof TLcdGXYViewXYWorldTransformation) {
      return ((TLcdGXYViewXYWorldTransformation) transformation).getScaleY();
    }
    return aView.getScale();
  }

  public static void setScale(ILcdGXYView aView, double aScale) {
    aView.setScale(aScale);
  }

  /**
   * Sets separate scales along x and y on a view that supports them. A view with one scale only
   * gets the x scale.
   */
  public static void setScale(ILcdGXYView aView, double aScaleX, double aScaleY, boolean aRepaint, boolean aAdjusting) {
    // Only these three view classes take separate x and y scales.
    if (aView instanceof TLcdGXYViewJPanel) {
      ((TLcdGXYViewJPanel) aView).setScale(aScaleX, aScaleY, aRepaint, aAdjusting);
    } else if (aView instanceof TLcdGXYViewBufferedImage) {
      ((TLcdGXYViewBufferedImage) aView).setScale(aScaleX, aScaleY, aRepaint, aAdjusting);
    } else if (aView instanceof TLcdGXYViewJPanelLightWeight) {
      ((TLcdGXYViewJPanelLightWeight) aView).setScale(aScaleX, aScaleY, aRepaint, aAdjusting);
    } else {
      // For any other view aScaleY is dropped; the view gets aScaleX, with aRepaint and aAdjusting
      // kept.
      aView.setScale(aScaleX, aRepaint, aAdjusting);
    }
  }

  /**
   * Registers a status listener on a view that is a status source.
   *
   * @throws UnsupportedOperationException if the view sends no status events
   */
  public static void addStatusListener(ILcdGXYView aView, ILcdStatusListener aStatusListener) {
    // Any view that implements ILcdStatusSource is accepted, whatever its class.
    if (aView instanceof ILcdStatusSource) {
      ((ILcdStatusSource) aView).addStatusListener(aStatusListener);
    } else {
      throw new UnsupportedOperationException("Cannot add a status listener to " + aView.getClass().getName());
    }
  }

  /**
   * Registers an invalidation listener on a view of this library.
   *
   * @throws UnsupportedOperationException for any other view
   */
  public static void addViewInvalidationListener(ILcdGXYView aView, ILcdViewInvalidationListener aListener) {
    // Each of the five view classes is cast to its own type to reach its
    // addViewInvalidationListener.
    if (aView instanceof TLcdGXYViewJPanel) {
      ((TLcdGXYViewJPanel) aView).addViewInvalidationListener(aListener);
    } else if (aView instanceof TLcdGXYViewBufferedImage) {
      ((TLcdGXYViewBufferedImage) aView).addViewInvalidationListener(aListener);
    } else if (aView instanceof TLcdGXYViewJPanelLightWeight) {
      ((TLcdGXYViewJPanelLightWeight) aView).addViewInvalidationListener(aListener);
    } else if (aView instanceof TLcdGXYViewPanel) {
      ((TLcdGXYViewPanel) aView).addViewInvalidationListener(aListener);
    } else if (aView instanceof TLcdGXYViewCanvas) {
      ((TLcdGXYViewCanvas) aView).addViewInvalidationListener(aListener);
    } else {
      // The message names the runtime class, so the caller can see which view was refused.
      throw new UnsupportedOperationException("Cannot add a view invalidation listener to " + aView.getClass().getName());
    }
  }
}
