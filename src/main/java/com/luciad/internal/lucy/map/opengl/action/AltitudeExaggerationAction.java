package com.luciad.internal.lucy.map.opengl.action;

import com.luciad.internal.lucy.map.lightspeed.action.AbstractSliderAction;
import com.luciad.internal.lucy.map.lightspeed.action.SliderAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>
 *   This {@link javax.swing.AbstractAction} allows to interact with the altitude exaggeration factor
 *   of an {@link ILcdGLView} from the Lucy GUI.
 * </p>
 */
public final class AltitudeExaggerationAction extends AbstractSliderAction<ILcdGLView> {

  /**
   * Constructor for this action. The provided minimal and maximal factor are used
   * to determine the range of the slider that will pop up after firing this action.
   *
   * @param aView the {@link ILcdGLView} for which this action should manipulate it's
   * altitude exaggeration factors.
   * @param aMinimalFactor the minimal exaggeration factor shown in the slider.
   * @param aMaximalFactor the maximal exaggeration factor shown in the slider.
   */
  public AltitudeExaggerationAction(ILcdGLView aView, double aMinimalFactor,
                                    double aMaximalFactor, ILcyLucyEnv aLucyEnv) {
    // The handler gets both slider bounds; DIALOG_TITLE comes from the superclass.
    super(
        aView,
        new ExaggerationFactorHandler(aMinimalFactor, aMaximalFactor, altitudeTitle, aLucyEnv)
    );
  }

  /**
   * Implementation of {@link AbstractExaggerationFactorHandler} that manipulates
   * the altitude exaggeration factor of an {@link ILcdGLView}.
   *
   */
  private static class ExaggerationFactorHandler extends SliderAction {

    private final CameraListener cameraListener = new CameraListener();

    public ExaggerationFactorHandler(double aMinimalFactor, double aMaximalFactor, String aDialogTitle, ILcyLucyEnv aLucyEnv) {
      super(aMinimalFactor, aMaximalFactor, aDialogTitle, aLucyEnv);
    }

    protected double getExaggerationFactor(ILcdGLView aView) {
      // Unlike setExaggerationFactor, this does not check for a null camera and fails when the
      // view has none.
      return aView.getCamera().getAltitudeExaggerationFactor();
    }

    protected void setExaggerationFactor(double aAltitudeExaggeration, ILcdGLView aView) {
      ILcdGLCamera camera = aView.getCamera();
      // A view without a camera ignores the new factor.
      if (camera != null) {
        camera.setAltitudeExaggerationFactor(aAltitudeExaggeration);
      }
    }

    protected void addListeners(ILcdGLView aTarget) {
      ILcdGLCamera camera = aTarget.getCamera();
      if (camera != null) {
        // The camera listener keeps the slider in sync with factor changes; the property listener
        // below follows the camera being replaced on the view.
        camera.addChangeListener(cameraListener);
      }
      // Registered even when there is no camera yet, so a camera set later is still picked up.
      aTarget.addPropertyChangeListener(cameraListener);
    }

    /**
     * Must mirror addListeners exactly, or the old camera keeps notifying this handler.
     */
    protected void removeListeners(ILcdGLView aTarget) {
      ILcdGLCamera camera = aTarget.getCamera();
      if (camera != null) {
        camera.removeChangeListener(cameraListener);
      }
      aTarget.removePropertyChangeListener(cameraListener);
    }

    @Override
    protected void detachListeners(Object aTarget) {
      removeListeners((ILcdGLView) aTarget);
    }

    @Override
    protected void attachListeners(Object aTarget) {
      addListeners((ILcdGLView) aTarget);
    }

    @Override
    protected void applyValue(double aValue, Object aTarget) {
      setExaggerationFactor(aValue, (ILcdGLView) aTarget);
    }

    @Override
    protected double getSliderValue(Object aTarget) {
      return getExaggerationFactor((ILcdGLView) aTarget);
    }

    private class CameraListener implements PropertyChangeListener, ChangeListener {

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // On a camera swap the listener moves from the old camera to the new one, and the slider
        // is refreshed at once with the new camera's factor.
        if ("camera".equals(evt.getPropertyName())) {

          if (evt.getOldValue() instanceof ILcdGLCamera) {
            ((ILcdGLCamera) evt.getOldValue()).removeChangeListener(this);
          }

          if (evt.getNewValue() instanceof ILcdGLCamera) {
            ((ILcdGLCamera) evt.getNewValue()).addChangeListener(this);
            updateSliders(((ILcdGLCamera) evt.getNewValue()).getAltitudeExaggerationFactor());
          }

        }
      }

      @Override
      public void stateChanged(ChangeEvent aEvent) {
        // The event source is assumed to be a camera, which holds because this listener is only
        // added to cameras as a ChangeListener.
        updateSliders(((ILcdGLCamera) aEvent.getSource()).getAltitudeExaggerationFactor());
      }
    }
  }
}
