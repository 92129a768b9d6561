/*
 * Binds the sliders of a G4JViewPanel to the 3D camera and the add-on model in both directions.
 * When the z-scale slider moves, the camera's altitude exaggeration changes, and camera changes
 * move the slider back. Each direction removes the other side's listener while it writes, so
 * updates do not echo back. The intersection slider gives a height in metres, which is stored in
 * the model and shown in the user's altitude unit. The panel is held weakly, as is the controller
 * by its model and environment listeners, so every sync step returns early once the panel has been
 * collected.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Responsible for keeping the UI of the 3D view up-to-date and also
 * for applying the UI values to the corresponding camera settings.
 */
class ThreeDViewController {

  /**
   * The z-scale factor ranges from 1 to 20, a span of 19.
   */
  private static float sMaxZScale = 20;
  private static float sMinZScale = 1;
  private static float sZScaleRange = sMaxZScale - sMinZScale;
  /**
   * The intersection height ranges from -20000 to 20000 metres, a span of 40000.
   */
  private static double sMaxAltitude = 20000;
  private static double sMinAltitude = -20000;
  private static double sAltitudeRange = sMaxAltitude - sMinAltitude;

  /**
   * The camera whose changes are listened to; it is null until the model has a view.
   */
  private ILcdGLCamera camera;
  private CameraChangeListener cameraListener = new CameraChangeListener();
  private ZScaleSliderListener zScaleListener = new ZScaleSliderListener();

  /**
   * The scale mode passed to setAltitudeExaggerationFactor; changing it affects only later slider
   * releases.
   */
  private ILcdGLCamera.ScaleMode scaleMode = ILcdGLCamera.ScaleMode.SCALE_NONE;
  private AddOnModel addOnModel;
  private IntersectionSliderListener intersectionListener = new IntersectionSliderListener();
  private ILcdGLView glView;
  private TLcdAltitudeUnit altitudeUnit;
  private WeakReference panelRef;


  public ThreeDViewController(G4JViewPanel aThreeDViewPanel,
                              AddOnModel aAddOnModel) {

    addOnModel = aAddOnModel;
    // This must run before attachZScaleSlider, because syncZScaleSlider reads the camera.
    updateCamera(aAddOnModel);

    addOnModel.addPropertyChangeListener(new ModelChangeListener(this));

    //weak listener for the unit property
    AltitudeUnitListener listener = new AltitudeUnitListener(addOnModel.getLucyEnv(), this);
    addOnModel.getLucyEnv().addPropertyChangeListener(listener);
    // The starting unit comes from the environment; after that, AltitudeUnitListener keeps it
    // current.
    altitudeUnit = addOnModel.getLucyEnv().getDefaultUserAltitudeUnit();

    panelRef = new WeakReference(aThreeDViewPanel);

    attachZScaleSlider(aThreeDViewPanel);
    initIntersectionLabel(aThreeDViewPanel);
    // The intersection label keeps its placeholder text until the slider first changes or the
    // altitude unit changes.
    attachIntersectionSlider(aThreeDViewPanel);

  }

  private void attachIntersectionSlider(G4JViewPanel aThreeDViewPanel) {
    JSlider intersectionSlider = aThreeDViewPanel.getIntersectionSlider();
    intersectionSlider.addChangeListener(intersectionListener);

  }

  private void initIntersectionLabel(G4JViewPanel aThreeDViewPanel) {
    //fixed preferred width for the label
    JLabel intersectionLabel = aThreeDViewPanel.getIntersectionLabel();
    intersectionLabel.setHorizontalAlignment(SwingConstants.RIGHT);

    Dimension oldPrefferedSize = intersectionLabel.getPreferredSize();
    Dimension newPrefferedSize = new Dimension(oldPrefferedSize);
    // Only the width is fixed, at 35 px, and the default height is kept, so the label's width does
    // not depend on its text.
    newPrefferedSize.width = 35;
    intersectionLabel.setPreferredSize(newPrefferedSize);
  }

  private void attachZScaleSlider(G4JViewPanel aThreeDViewPanel) {
    JSlider zScaleSlider = aThreeDViewPanel.getZScaleSlider();
    zScaleSlider.addChangeListener(zScaleListener);
    syncZScaleSlider();
  }

  private void updateCamera(AddOnModel aAddOnModel) {

    glView = aAddOnModel.getG4JView();

    // The listener is removed from the old camera before the new camera is hooked, so a replaced
    // camera stops driving the slider.
    if (camera != null) {
      camera.removeChangeListener(cameraListener);
    }
    if (glView != null) {
      camera = glView.getCamera();
      camera.addChangeListener(cameraListener);
    }
  }

  public ILcdGLCamera.ScaleMode getScaleMode() {
    return scaleMode;
  }

  public void setScaleMode(ILcdGLCamera.ScaleMode aScaleMode) {
    this.scaleMode = aScaleMode;
  }

  private void applyZScale(boolean aValueIsAdjusting) {
    G4JViewPanel panel = getPanel();
    if (panel != null) {
      JSlider zScaleSlider = panel.getZScaleSlider();
      JLabel zScaleLabel = panel.getZScaleLabel();

      // Without this, setting the exaggeration would call syncZScaleSlider and rewrite the slider
      // the user is moving.
      camera.removeChangeListener(cameraListener);

      // The slider position is mapped linearly onto 1 to 20, e.g. a value of 500 of 1000 gives
      // 500/1000*19+1 = 10.5, shown as "10x"; 0 gives 1 and 1000 gives 20.
      float scale = (float) (zScaleSlider.getValue() - zScaleSlider.getMinimum()) /
          (zScaleSlider.getMaximum() - zScaleSlider.getMinimum()) *
          sZScaleRange +
          sMinZScale;

      // While dragging, only the label follows the slider; the camera is changed once the slider
      // settles.
      if (!aValueIsAdjusting && glView != null) {
        //only apply z_scale when the slider is not adjusting
        camera.setAltitudeExaggerationFactor(scale, scaleMode, glView.getAltitudeExaggerator());
      }

      zScaleLabel.setText(Integer.toString((int) scale) + "x");

      camera.addChangeListener(cameraListener);
    }
  }

  private void syncZScaleSlider() {
    G4JViewPanel panel = getPanel();
    if (panel != null) {
      JSlider zScaleSlider = panel.getZScaleSlider();
      JLabel zScaleLabel = panel.getZScaleLabel();

      // Removing the listener keeps setValue from calling applyZScale and pushing the value back
      // onto the camera.
      zScaleSlider.removeChangeListener(zScaleListener);

      // This is the inverse of the mapping in applyZScale, e.g. a factor of 10.5 gives
      // (9.5/19)*1000 = 500; the cast truncates toward zero.
      int scale = (int) ((camera.getAltitudeExaggerationFactor() - sMinZScale) /
          sZScaleRange * (zScaleSlider.getMaximum() - zScaleSlider.getMinimum()) +
          zScaleSlider.getMinimum());

      zScaleSlider.setValue(scale);
      zScaleLabel.setText(Integer.toString((int) camera.getAltitudeExaggerationFactor()) + "x");

      zScaleSlider.addChangeListener(zScaleListener);
    }

  }

  private void syncIntersectionLabel() {
    G4JViewPanel panel = getPanel();
    if (panel != null) {
      JSlider intersectionSlider = panel.getIntersectionSlider();
      JLabel intersectionLabel = panel.getIntersectionLabel();

      // The slider value is mapped onto -20000 to 20000 metres, e.g. 1000 of 2000 gives 0 m and
      // 1500 gives 10000 m.
      double height = (double) (intersectionSlider.getValue() - intersectionSlider.getMinimum()) /
          (intersectionSlider.getMaximum() - intersectionSlider.getMinimum()) *
          sAltitudeRange +
          sMinAltitude;

      addOnModel.setIntersectionHeight(height);

      // The height is converted from metres for display, e.g. with a to-metre factor of 0.3048,
      // 10000 m shows as 32808 in that unit's short name.
      double alt = height / altitudeUnit.getToMetreFactor();

      intersectionLabel.setText(Integer.toString((int) alt) + altitudeUnit.getUnitShortName());
      intersectionLabel.updateUI();
    }
  }

  private G4JViewPanel getPanel() {
    return (G4JViewPanel) panelRef.get();
  }

  /**
   * The controller is passed to propertyChangeImpl as the object it receives, which is then cast
   * back to ThreeDViewController.
   */
  private static class AltitudeUnitListener extends WeakPropertyChangeListener {
    public AltitudeUnitListener(ILcyLucyEnv aLucyEnv, ThreeDViewController aObject) {
      super(aLucyEnv, aObject);
    }

    public void applyUnitChange(ThreeDViewController aToModify, PropertyChangeEvent evt) {
      // Unit changes are ignored until the model has a view.
      if (aToModify.addOnModel.getG4JView() == null) {
        //not initialized yet.
        return;
      }

      // Only the default user altitude unit property is handled; its new value becomes the display
      // unit and the label is redrawn.
      if (evt.getPropertyName().equals("defaultUserAltitudeUnit")) {
        TLcdAltitudeUnit current_unit = (TLcdAltitudeUnit) evt.getNewValue();
        aToModify.altitudeUnit = current_unit;
        aToModify.syncIntersectionLabel();
      }
    }

    @Override
    public void propertyChangeImpl(Object o, PropertyChangeEvent event) {
      applyUnitChange((ThreeDViewController) o, event);
    }
  }

  private class ZScaleSliderListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent e1) {
      // The slider's adjusting flag is passed on, so the camera is updated only when the drag
      // ends.
      applyZScale(((JSlider) e1.getSource()).getValueIsAdjusting());
    }
  }

  private class IntersectionSliderListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent e1) {
      syncIntersectionLabel();
    }
  }

  private class CameraChangeListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent e) {
      // Any camera change moves the z-scale slider to the camera's current exaggeration factor.
      syncZScaleSlider();
    }
  }

  //removes itself from the model once the controller has been garbage collected.
  private static class ModelChangeListener implements PropertyChangeListener {
    /**
     * The model holds this listener strongly, so the listener keeps only a weak reference to the
     * controller.
     */
    private WeakReference<ThreeDViewController> controllerRef;

    public ModelChangeListener(ThreeDViewController aController) {
      controllerRef = new WeakReference<ThreeDViewController>(aController);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      ThreeDViewController controller = controllerRef.get();
      // Cleanup happens on the first model event after the controller has been collected, using
      // the event source as the model.
      if (controller == null) {
        AddOnModel model = (AddOnModel) evt.getSource();
        model.removePropertyChangeListener(this);
        return;
      }

      // Only a change of the model's view re-hooks the camera listener.
      if (evt.getPropertyName().equals("G4JView")) {
        controller.updateCamera(controller.addOnModel);
      }
    }
  }
}
