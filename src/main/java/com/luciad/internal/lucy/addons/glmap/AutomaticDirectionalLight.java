package com.luciad.internal.lucy.addons.glmap;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.opengl.ALcdGLLight;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLDirectionalLight;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p/>
 * A stationary {@link TLcdGLDirectionalLight} whose direction follows the camera of a view. While the automatic
 * direction is enabled, the direction is recomputed from the camera's eye point whenever the camera changes, which
 * overrides any direction set through {@link #setDirection(float[] ) setDirection}. To disable the automatic updates,
 * call {@link #setAutomaticDirection(boolean) setAutomaticDirection(false)}.
 */
public class AutomaticDirectionalLight extends TLcdGLDirectionalLight {

  // The listener only holds a weak reference to the light, so that unused lights can be garbage collected
  private final WeakLightListener listener = new WeakLightListener(this);
  /**
   * Camera and property listeners are registered on this view, and the light's direction always
   * follows the view's current camera.
   */
  private final ILcdGLView view;
  private boolean automaticDirection = true;

  /**
   * Creates a stationary light. The constructor registers on the view and its camera and takes an
   * initial direction, so the light is never left with the default direction.
   */
  public AutomaticDirectionalLight(ILcdGLView aGLView) {
    super(ALcdGLLight.LightType.STATIONARY);
    view = aGLView;
    // Always true here. The view listener is added only in this block and is never removed by
    // setAutomaticDirection, so it tracks camera replacement for the light's whole life.
    if (automaticDirection) {
      view.addPropertyChangeListener(listener);
      view.getCamera().addChangeListener(listener);
      updateDirection();
    }
  }

  public boolean isAutomaticDirection() {
    return automaticDirection;
  }

  public void setAutomaticDirection(boolean aAutomaticDirection) {
    automaticDirection = aAutomaticDirection;
    // The listener is removed before the optional re-add, so enabling twice does not register it
    // on the camera twice.
    view.getCamera().removeChangeListener(listener);
    if (aAutomaticDirection) {
      view.getCamera().addChangeListener(listener);
      // Recomputes the direction right away so it matches the current camera without waiting for
      // the next change. Disabling keeps the last computed direction.
      updateDirection();
    }
  }

  private void updateDirection() {
    ILcdPoint eye = view.getCamera().getEyePoint();

    // Take the point opposite to the eye and keep its latitude within [-23, 23] degrees
    TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint();
    // Negating the eye gives the point on the opposite side of a unit sphere. For example, an eye
    // above lat 40, lon 10 gives lat -40, lon -170.
    TLcdSphereUtil.geoc2llhSFCT(new TLcdXYZPoint(-eye.getX(), -eye.getY(), -eye.getZ()), 1, llh);
    // Clamping moves the -40 of the example to -23, so the light direction stays at lat -23, lon
    // -170.
    llh.move2D(llh.getLon(), Math.max(-23, Math.min(23, llh.getLat())));
    TLcdXYZPoint xyzOut = new TLcdXYZPoint();
    TLcdSphereUtil.llh2geocSFCT(llh, 1, xyzOut);
    setDirection(new float[]{
            (float) xyzOut.getX(),
            (float) xyzOut.getY(),
            (float) xyzOut.getZ()});
  }

  private static class WeakLightListener implements PropertyChangeListener, ChangeListener {
    private WeakReference<AutomaticDirectionalLight> lightRef;

    private WeakLightListener(AutomaticDirectionalLight aLight) {
      lightRef = new WeakReference<AutomaticDirectionalLight>(aLight);
    }

    public void stateChanged(ChangeEvent e) {
      ILcdGLCamera source = (ILcdGLCamera) e.getSource();
      // A cleared reference means the light was collected. The listener then unregisters itself on
      // the next event instead of firing into nothing.
      AutomaticDirectionalLight light = lightRef.get();
      if (light != null) {
        light.updateDirection();
      } else {
        source.removeChangeListener(this);
      }
    }

    public void propertyChange(PropertyChangeEvent evt) {
      if ("camera".equalsIgnoreCase(evt.getPropertyName())) {
        ILcdGLView source = (ILcdGLView) evt.getSource();
        AutomaticDirectionalLight light = lightRef.get();
        if (light != null) {
          ((ILcdGLCamera) evt.getOldValue()).removeChangeListener(light.listener);
          if (light.automaticDirection) {
            ((ILcdGLCamera) evt.getNewValue()).addChangeListener(light.listener);
          }
        } else {
          source.removePropertyChangeListener(this);
        }
      }
    }
  }
}
