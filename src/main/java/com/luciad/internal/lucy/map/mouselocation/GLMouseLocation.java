/*
 * Tracks the mouse over an OpenGL view and keeps the displayed location in step with what is
 * rendered. Mouse moves and camera changes register a render listener that, after the next frame,
 * refreshes the location and then unregisters itself, so each trigger gives one refresh. The
 * elevation task combines a pixel-density height provider with measures from model measure
 * factories and hands both to the updater together. Hiding the component detaches the motion,
 * camera, render and property listeners, and showing it again reattaches them.
 */
package com.luciad.internal.lucy.map.mouselocation;

import com.luciad.internal.lucy.addons.gridcoordinate.GLViewLocationProvider;
import com.luciad.internal.lucy.util.GLHeightProviderFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.measure.TLcyCompositeModelMeasureProviderFactory;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.view.opengl.ALcdGLViewAdapter;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLViewEvent;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.measure.TLcdGLViewMeasureProvider;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class is used for active mouse position tracking on an OpenGL view.
 */
public class GLMouseLocation extends AbstractMouseLocation {

  /**
   * A single shared instance, so that setVisible can remove the same listener it added to the
   * camera.
   */
  private final CameraChangeListener cameraListener = new CameraChangeListener();
  private final ILcdHeightProvider heightProvider;
  private final TLcdGLViewMeasureProvider measureProvider;
  /**
   * A single instance that is removed before each add, so repeated mouse moves or camera changes
   * do not register it twice.
   */
  private final ViewRenderListener viewRenderListener = new ViewRenderListener();
  /**
   * Kept in a field so that setVisible can detach and reattach it.
   */
  private final PropertyChangeListener viewPropertyListener;

  public GLMouseLocation(final ILcdGLView aGLView, ILcyLucyEnv aLucyEnv) {
    super(aGLView, aLucyEnv);
    setLocationAdapter(new GLViewLocationProvider(getPointReference()));
    aGLView.addMouseMotionListener(this);
    aGLView.addMouseListener(this);
    aGLView.getCamera().addChangeListener(cameraListener);
    // When the view switches to another camera, the camera listener is attached to the new camera
    // so that its changes still trigger refreshes.
    viewPropertyListener = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if ("Camera".equals(evt.getPropertyName())) {
          aGLView.getCamera().addChangeListener(cameraListener);
        }
      }
    };
    aGLView.addPropertyChangeListener(viewPropertyListener);
    // The cast requires the point reference to be a geo reference, or construction fails.
    heightProvider = GLHeightProviderFactory.createPixelDensityProvider(aGLView, (ILcdGeoReference) getPointReference(), getLucyEnv());
    final TLcyCompositeModelMeasureProviderFactory compositeFactory = new TLcyCompositeModelMeasureProviderFactory(aLucyEnv);
    // Only model-based measure factories are consulted here; no layer factories are passed.
    measureProvider = new TLcdGLViewMeasureProvider(aGLView, Collections.singletonList(compositeFactory));
  }

  @Override
  public Cursor getCursor() {
    return ((ILcdGLView) getView()).getCursor();
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    // The superclass handles the move first; then the render listener is reinstalled so the
    // location is refreshed once the next frame has been drawn.
    super.mouseMoved(e);
    ((ILcdGLView) getView()).removeViewListener(viewRenderListener);
    ((ILcdGLView) getView()).addViewListener(viewRenderListener);
    repaint();
  }

  @Override
  protected Runnable createElevationTask(ILcdPoint aModelPoint) {
    return new ElevationTask(aModelPoint);
  }

  private class ElevationTask implements Runnable {
    final private ILcdPoint modelPoint;

    private ElevationTask(ILcdPoint aModelPoint) {
      modelPoint = aModelPoint;
    }

    @Override
    public void run() {
      // Elevation and measures are both taken at the same model point, in the point reference, and
      // are published in a single call.
      final double elevation = heightProvider.retrieveHeightAt(modelPoint);
      ALcdMeasureProvider.Parameters parameters = ALcdMeasureProvider.Parameters.newBuilder().build();

      final TLcdISO19103Measure[] measures = measureProvider.retrieveMeasuresAt(
              modelPoint,
              getPointReference(),
              parameters);
      getUpdater().publishElevation(elevation, measures);
    }
  }

  @Override
  public void setVisible(boolean aFlag) {
    boolean visible = isVisible();
    super.setVisible(aFlag);
    // Comparing against the previous visibility means listeners change only on a real transition,
    // so calling setVisible(true) twice does not register them twice.
    if (aFlag && !visible) {
      ((ILcdGLView) getView()).addMouseMotionListener(this);
      ((ILcdGLView) getView()).getCamera().addChangeListener(cameraListener);
      getView().addPropertyChangeListener(viewPropertyListener);
    } else if (!aFlag && visible) {
      ((ILcdGLView) getView()).removeMouseMotionListener(this);
      ((ILcdGLView) getView()).getCamera().removeChangeListener(cameraListener);
      ((ILcdGLView) getView()).removeViewListener(viewRenderListener);
      getView().removePropertyChangeListener(viewPropertyListener);
    }
  }

  @Override
  public void removeNotify() {
    super.removeNotify();
  }

  private class CameraChangeListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      ((ILcdGLView) getView()).removeViewListener(viewRenderListener);
      ((ILcdGLView) getView()).addViewListener(viewRenderListener);
    }
  }

  /**
   * Refreshes the location after rendering and makes the OpenGL context current again.
   */
  private class ViewRenderListener extends ALcdGLViewAdapter {
    @Override
    public void postRender(TLcdGLViewEvent aViewEvent) {
      // When the component is hidden, the refresh is skipped, but the listener still unregisters
      // itself below.
      if (isVisible()) {
        refreshMouseLocation();
        ILcdGLDrawable drawable = aViewEvent.getView().getGLDrawable();
        // The context switch is tried only when the drawable allows it and is not already current,
        // which avoids a redundant makeCurrent call.
        if (drawable.canMakeCurrent() && !drawable.isCurrent()) {
          drawable.makeCurrent();
        }
      }
      ((ILcdGLView) getView()).removeViewListener(viewRenderListener);
    }
  }

}
