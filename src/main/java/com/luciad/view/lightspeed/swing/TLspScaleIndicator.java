package com.luciad.view.lightspeed.swing;

import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.samples.common.lightspeed.ViewScaleCalculator;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.TLcdConstant;
import com.luciad.view.lightspeed.ALspViewAdapter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.swing.ALcdScaleIndicator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JLabel;

/**
 * A swing label that displays the map scale of a LightSpeed view.
 */
public class TLspScaleIndicator extends ALcdScaleIndicator {

  private final ILspView view;
  private ALspViewXYZWorldTransformation viewTransformation;
  /**
   * Starts dirty so the first render after construction repaints the label.
   */
  private boolean dirty = true;
  // The calculator performs the actual job of determining the scale
  private final ViewScaleCalculator scaleCalculator;
  private boolean scaleAtCenterOfMap = false;
  private final JLabel label;

  /**
   * Creates a new scale indicator for the given view.
   * By default the scale will be calculated at the projection origin.
   * @param aView a LightSpeed view.
   */
  public TLspScaleIndicator(ILspView aView) {
    view = aView;
    viewTransformation = view.getViewXYZWorldTransformation();
    scaleCalculator = new ViewScaleCalculator(view);
    label = new JLabel(new TLcdSWIcon(this));

    // Add listeners that mark the indicator dirty and repaint it when needed
    InvalidationListener invalidator = new InvalidationListener(this);
    addPropertyChangeListener(invalidator);
    view.addPropertyChangeListener(invalidator);
    viewTransformation.addPropertyChangeListener(invalidator);
    view.addViewListener(new RepaintViewListener(this));
  }

  /**
   * Returns if the scale is calculated at the center of the map as opposed to the projection origin.
   * @return true if the scale is calculated at the center of the map.
   */
  public boolean isScaleAtCenterOfMap() {
    return scaleAtCenterOfMap;
  }

  /**
   * Sets whether to calculate the scale at the center of the map as opposed to the projection origin.
   * @param aScaleAtCenterOfMap true if the scale will be calculated at the center of the map.
   */
  public void setScaleAtCenterOfMap(boolean aScaleAtCenterOfMap) {
    boolean old = scaleAtCenterOfMap;
    scaleAtCenterOfMap = aScaleAtCenterOfMap;
    firePropertyChangeEvent("scaleAtCenterOfMap", old, scaleAtCenterOfMap);
  }

  @Override
  protected double retrieveScale() {
    // One inch
    double dpi = 1;
    // Converted to meters
    double dpm = dpi / TLcdConstant.I2CM * 100;
    // Current resolution scale of the view
    double resolutionScale = TLinContextUtilities.getResolutionScale(view);
    dpm /= resolutionScale;
    if (scaleAtCenterOfMap) {
      return scaleCalculator.getMapCenterScale(dpi) * dpm;
    } else {
      return scaleCalculator.getMapProjectionOriginScale(dpi) * dpm;
    }
  }

  public JLabel getLabel() {
    return label;
  }

  private static class InvalidationListener implements PropertyChangeListener {
    private WeakReference<TLspScaleIndicator> indicatorRef;

    private InvalidationListener(TLspScaleIndicator aScaleIndicator) {
      indicatorRef = new WeakReference<>(aScaleIndicator);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      TLspScaleIndicator scaleIndicator = indicatorRef.get();
      // Once the indicator has been collected, the listener removes itself from whichever source
      // fired the event.
      if (scaleIndicator == null) {
        if (evt.getSource() instanceof ILcdPropertyChangeSource) {
          ((ILcdPropertyChangeSource) evt.getSource()).removePropertyChangeListener(this);
        }
        return;
      }

      if (evt.getSource() == scaleIndicator) {
        scaleIndicator.dirty = true;
        // and repaint the label to make sure the change will be shown as soon as possible
        scaleIndicator.label.repaint();
      }
      if (evt.getSource() == scaleIndicator.view) {
        if ("viewXYZWorldTransformation".equals(evt.getPropertyName())) {
          // When the view gets a new transformation, the listener is moved to it so later camera
          // changes still mark the indicator dirty.
          if (scaleIndicator.view.getViewXYZWorldTransformation() != scaleIndicator.viewTransformation) {
            // view viewXYZWorldTransformation has changed - switch listeners
            scaleIndicator.viewTransformation.removePropertyChangeListener(this);
            scaleIndicator.viewTransformation = scaleIndicator.view.getViewXYZWorldTransformation();
            scaleIndicator.viewTransformation.addPropertyChangeListener(this);
            scaleIndicator.dirty = true;
          }
        }
      }
      if (evt.getSource() == scaleIndicator.viewTransformation) {
        // view transformation has changed, so the scale might have changed
        if (scaleIndicator.viewTransformation instanceof TLspViewXYZWorldTransformation2D) {
          scaleIndicator.dirty = true;
        } else if (scaleIndicator.viewTransformation instanceof TLspViewXYZWorldTransformation3D) {
          scaleIndicator.dirty = true;
        }
      }
    }
  }

  /**
   * Static nested class, so it refers to the indicator only through the weak reference; the
   * indicator can be collected while the view keeps this listener.
   */
  private static class RepaintViewListener extends ALspViewAdapter {
    private WeakReference<TLspScaleIndicator> indicatorRef;

    private RepaintViewListener(TLspScaleIndicator aScaleIndicator) {
      indicatorRef = new WeakReference<>(aScaleIndicator);
    }


    @Override
    public void postRender(ILspView aView, ILcdGLDrawable aGLDrawable) {
      TLspScaleIndicator scaleIndicator = indicatorRef.get();
      if (scaleIndicator == null) {
        aView.removeViewListener(this);
        return;
      }

      // Repaint the label after rendering if it was marked dirty.
      if (scaleIndicator.dirty) {
        scaleIndicator.getLabel().repaint();
        scaleIndicator.dirty = false;
      }
    }
  }

}
