/*
 * Slider action that reads and sets a Lightspeed view's altitude exaggeration factor. The action
 * is marked visible only while the view's world reference is geocentric, and a view listener keeps
 * that flag in step with reference changes. The nested AltitudeSliderSupport adapts SliderAction
 * to ILspView: it reads and writes the factor, and it adds or removes a listener that pushes
 * factor changes from the view back into the sliders.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.view.lightspeed.ILspView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * ALcdAction to change the altitude exaggeration factor on a view.
 */
public final class AltitudeExaggerationAction extends AbstractSliderAction<ILspView> {

  public AltitudeExaggerationAction(final ILspView aView, double aMinimalFactor, double aMaximalFactor, ILcyLucyEnv aLucyEnv) {
    // The helper is built before the superclass constructor runs, which works because
    // altitudeTitle is static.
    super(aView, new AltitudeSliderSupport(aMinimalFactor, aMaximalFactor, altitudeTitle, aLucyEnv));

    // Sets the initial visibility; the listener below keeps it current afterwards.
    updateVisibility(aView);

    aView.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        if ("XYZWorldReference".equals(aEvent.getPropertyName())) {
          updateVisibility(aView);
        }
      }
    });
  }

  private void updateVisibility(ILspView aView) {
    // For example, a view with a 2D grid world reference hides the action, while a geocentric 3D
    // world reference shows it.
    putValue("Visible", aView.getXYZWorldReference() instanceof ILcdGeocentricReference);
  }

  private static class AltitudeSliderSupport extends SliderAction<ILspView> {

    /**
     * One shared instance is used, so removeViewListener detaches exactly what addViewListener
     * attached.
     */
    private final PropertyChangeListener viewListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent e) {
        // A null property name means that any properties may have changed, so the factor is
        // re-read in that case too.
        if (e.getPropertyName() == null || "altitudeExaggerationFactor".equals(e.getPropertyName())) {
          // Reads the factor from the event source rather than from a stored view, so the listener
          // works on whichever view it is attached to.
          double altitudeExaggerationFactor = ( (ILspView) e.getSource() ).getAltitudeExaggerationFactor();
          updateSliders(altitudeExaggerationFactor);
        }
      }
    };

    public AltitudeSliderSupport(double aMinimalFactor, double aMaximalFactor, String aDialogTitle, ILcyLucyEnv aLucyEnv) {
      super(aMinimalFactor, aMaximalFactor, aDialogTitle, aLucyEnv);
    }

    protected double getExaggerationFromView(ILspView aView) {
      return aView.getAltitudeExaggerationFactor();
    }

    protected void setExaggerationOnView(double aAltitudeExaggeration, ILspView aView) {
      aView.setAltitudeExaggerationFactor(aAltitudeExaggeration);
    }

    protected void addViewListener(ILspView aTarget) {
      aTarget.addPropertyChangeListener(viewListener);
    }

    protected void removeViewListener(ILspView aTarget) {
      aTarget.removePropertyChangeListener(viewListener);
    }

    @Override
    protected void detachListeners(ILspView aTarget) {
      removeViewListener(aTarget);
    }

    @Override
    protected void attachListeners(ILspView aTarget) {
      addViewListener(aTarget);
    }

    @Override
    protected void applyValue(double aValue, ILspView aTarget) {
      setExaggerationOnView(aValue, aTarget);
    }

    @Override
    protected double getSliderValue(ILspView aTarget) {
      return getExaggerationFromView(aTarget);
    }
  }
}
