package com.luciad.view.opengl;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.input.ILcdAWTEventListener;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.collections.ILcdList;
import com.luciad.util.collections.TLcdArrayList;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.TLcdLoggingPaintExceptionHandler;
import com.luciad.view.opengl.binding.ILcdGLCapabilities;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.controller.ILcdGLController;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.GraphicsDevice;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the old OpenGL 3D view module's view canvas (not rebuilt: a renderer): an AWT canvas
 * that keeps the view's layers (the children of its root layer tree node, made from added models by its layer
 * factory), world reference, camera, controller, the selection events of its layers (which gets the canvas's input events), background, fog, lights, clipping planes and listeners, and exaggerates altitudes in its world reference. It has no OpenGL
 * drawable: nothing is rendered.
 */
public class TLcdGLViewCanvas extends Canvas implements ILcdGLView {

  private final TLcdGLLayerTreeNode fRootNode = new TLcdGLLayerTreeNode("Root");
  private final List<ILcdGLViewListener> fViewListeners = new CopyOnWriteArrayList<>();
  private final List<ILcdSelectionListener> fSelectionListeners = new CopyOnWriteArrayList<>();
  private final ILcdSelectionListener fSelectionForwarder = aEvent -> {
    for (ILcdSelectionListener listener : fSelectionListeners) {
      listener.selectionChanged(aEvent);
    }
  };
  private final ILcdList<ALcdGLLight> fLights = new TLcdArrayList<>();
  private final TLcdGLLightManager fLightManager = new TLcdGLLightManager(fLights);
  private final TLcdGLClippingPlaneManager fClippingPlaneManager = new TLcdGLClippingPlaneManager();
  private ILcdPaintExceptionHandler fPaintExceptionHandler = new TLcdLoggingPaintExceptionHandler();
  private final ILcdGLCapabilities fCapabilities;
  private final GraphicsDevice fGraphicsDevice;
  private ILcdXYZWorldReference fXYZWorldReference;
  private ILcdGLCamera fCamera = new TLcdGLCamera();
  private ILcdGLController fController;
  private ILcdGLLayerFactory fLayerFactory;
  private ILcdGLFog fFog;
  private boolean fLightingEnabled;
  private boolean fAutoUpdate = true;
  private final ILcdGLAltitudeExaggerator fAltitudeExaggerator = new WorldAltitudeExaggerator();

  public TLcdGLViewCanvas(int aWidth, int aHeight, ILcdGLCapabilities aCapabilities, GraphicsDevice aGraphicsDevice) {
    fCapabilities = aCapabilities;
    fGraphicsDevice = aGraphicsDevice;
    setSize(aWidth, aHeight);
    fRootNode.addLayeredListener(aEvent -> {
      if (aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        aEvent.getLayer().addSelectionListener(fSelectionForwarder);
      } else if (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        aEvent.getLayer().removeSelectionListener(fSelectionForwarder);
      }
    });
  }

  /**
   * No OpenGL drawable exists: the stand-in renders nothing.
   */
  @Override
  public ILcdGLDrawable getGLDrawable() {
    return null;
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return fXYZWorldReference;
  }

  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aXYZWorldReference) {
    fXYZWorldReference = aXYZWorldReference;
  }

  @Override
  public ILcdGLCamera getCamera() {
    return fCamera;
  }

  @Override
  public void setCamera(ILcdGLCamera aCamera) {
    ILcdGLCamera old = fCamera;
    fCamera = aCamera;
    firePropertyChange("camera", old, aCamera);
  }

  @Override
  public ILcdGLController getController() {
    return fController;
  }

  @Override
  public void setController(ILcdGLController aController) {
    ILcdGLController old = fController;
    if (old != null) {
      old.terminateInteraction(this);
      listen(old, false);
    }
    fController = aController;
    if (aController != null) {
      aController.startInteraction(this);
      listen(aController, true);
    }
    firePropertyChange("controller", old, aController);
  }

  /**
   * Also hands every event of the canvas (such as touch events) to a controller that listens to AWT events.
   */
  @Override
  protected void processEvent(AWTEvent aEvent) {
    super.processEvent(aEvent);
    if (fController instanceof ILcdAWTEventListener) {
      ((ILcdAWTEventListener) fController).handleAWTEvent(aEvent);
    }
  }

  /**
   * Adds (or removes) the controller as the listener of the canvas's events of the kinds it listens to.
   */
  private void listen(ILcdGLController aController, boolean aAdd) {
    if (aController instanceof MouseListener) {
      if (aAdd) {
        addMouseListener((MouseListener) aController);
      } else {
        removeMouseListener((MouseListener) aController);
      }
    }
    if (aController instanceof MouseMotionListener) {
      if (aAdd) {
        addMouseMotionListener((MouseMotionListener) aController);
      } else {
        removeMouseMotionListener((MouseMotionListener) aController);
      }
    }
    if (aController instanceof MouseWheelListener) {
      if (aAdd) {
        addMouseWheelListener((MouseWheelListener) aController);
      } else {
        removeMouseWheelListener((MouseWheelListener) aController);
      }
    }
    if (aController instanceof KeyListener) {
      if (aAdd) {
        addKeyListener((KeyListener) aController);
      } else {
        removeKeyListener((KeyListener) aController);
      }
    }
  }

  /**
   * Scales altitudes in the view's world reference: the height above the ellipsoid in a geocentric world, the Z
   * coordinate otherwise.
   */
  @Override
  public ILcdGLAltitudeExaggerator getAltitudeExaggerator() {
    return fAltitudeExaggerator;
  }

  @Override
  public ILcdGLFog getFog() {
    return fFog;
  }

  @Override
  public void setFog(ILcdGLFog aFog) {
    fFog = aFog;
  }

  @Override
  public boolean isLightingEnabled() {
    return fLightingEnabled;
  }

  @Override
  public void setLightingEnabled(boolean aLightingEnabled) {
    fLightingEnabled = aLightingEnabled;
  }

  @Override
  public ILcdList<ALcdGLLight> getLights() {
    return fLights;
  }

  @Override
  public TLcdGLClippingPlaneManager getClippingPlaneManager() {
    return fClippingPlaneManager;
  }

  @Override
  public ILcdLayerTreeNode getRootNode() {
    return fRootNode;
  }

  public TLcdGLLightManager getLightManager() {
    return fLightManager;
  }

  @Override
  public void setLayerFactory(ILcdGLLayerFactory aLayerFactory) {
    fLayerFactory = aLayerFactory;
  }

  @Override
  public void addLayer(ILcdGLLayer aLayer) {
    fRootNode.addLayer(aLayer);
  }

  @Override
  public void addModel(ILcdModel aModel) {
    if (fLayerFactory != null && fLayerFactory.isValidModel(aModel, this)) {
      ILcdGLLayer layer = fLayerFactory.createLayer(aModel, this);
      if (layer != null) {
        addLayer(layer);
      }
    }
  }

  @Override
  public void removeModel(ILcdModel aModel) {
    for (int i = fRootNode.layerCount() - 1; i >= 0; i--) {
      if (fRootNode.getLayer(i).getModel() == aModel) {
        fRootNode.removeLayer(i);
      }
    }
  }

  @Override
  public void invalidate(boolean aSynchronous, Object aSource, String aHint) {
    // Both arguments are ignored, and every call only asks AWT to repaint the canvas. That repaint
    // draws none of the layers, since the stub has no OpenGL drawable. The real canvas redraws its
    // layers with OpenGL.
    repaint();
  }

  @Override
  public boolean isAutoUpdate() {
    return fAutoUpdate;
  }

  @Override
  public void setAutoUpdate(boolean aAutoUpdate) {
    fAutoUpdate = aAutoUpdate;
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    fRootNode.addLayeredListener(aLayeredListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    fRootNode.removeLayeredListener(aLayeredListener);
  }

  @Override
  public int layerCount() {
    return fRootNode.layerCount();
  }

  @Override
  public Enumeration layers() {
    return fRootNode.layers();
  }

  @Override
  public Enumeration layersBackwards() {
    return fRootNode.layersBackwards();
  }

  @Override
  public ILcdLayer getLayer(int aLayerNr) throws ArrayIndexOutOfBoundsException {
    return fRootNode.getLayer(aLayerNr);
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return fRootNode.layerOf(aModel);
  }

  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return fRootNode.indexOf(aLayer);
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    fRootNode.moveLayerAt(aIndex, aLayer);
  }

  @Override
  public void removeLayer(ILcdLayer aLayer) {
    fRootNode.removeLayer(aLayer);
  }

  @Override
  public void removeAllLayers() {
    fRootNode.removeAllLayers();
  }

  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return fRootNode.containsLayer(aLayer);
  }

  @Override
  public void addViewListener(ILcdGLViewListener aViewListener) {
    fViewListeners.add(aViewListener);
  }

  @Override
  public void removeViewListener(ILcdGLViewListener aViewListener) {
    fViewListeners.remove(aViewListener);
  }

  @Override
  public void addLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    fSelectionListeners.add(aSelectionListener);
  }

  @Override
  public void removeLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    fSelectionListeners.remove(aSelectionListener);
  }

  /**
   * Empty: without an OpenGL drawable there is no OpenGL implementation to describe.
   */
  @Override
  public Properties getGLInformation() {
    return new Properties();
  }

  @Override
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return fPaintExceptionHandler;
  }

  public void setPaintExceptionHandler(ILcdPaintExceptionHandler aPaintExceptionHandler) {
    fPaintExceptionHandler = aPaintExceptionHandler;
  }

  private class WorldAltitudeExaggerator implements ILcdGLAltitudeExaggerator {

    @Override
    public void exaggerateAltitude(ILcdPoint aWorldPoint, ILcd3DEditablePoint aResultSFCT, double aExaggerationFactor) {
      exaggerateAltitude(aWorldPoint, aResultSFCT, 1, aExaggerationFactor);
    }

    @Override
    public void exaggerateAltitude(ILcdPoint aWorldPoint, ILcd3DEditablePoint aResultSFCT, double aFromExaggerationFactor,
                                   double aToExaggerationFactor) {
      double scale = aFromExaggerationFactor == 0 ? 1 : aToExaggerationFactor / aFromExaggerationFactor;
      if (fXYZWorldReference instanceof ILcdGeocentricReference) {
        ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) fXYZWorldReference).getGeodeticDatum().getEllipsoid();
        TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint();
        ellipsoid.geoc2llhSFCT(aWorldPoint, llh);
        llh.move3D(llh.getX(), llh.getY(), llh.getZ() * scale);
        ellipsoid.llh2geocSFCT(llh, aResultSFCT);
      } else {
        aResultSFCT.move3D(aWorldPoint.getX(), aWorldPoint.getY(), aWorldPoint.getZ() * scale);
      }
    }
  }
}
