package com.luciad.view.gxy.interaction;

import com.luciad.internal.samples.common.util.MeasureAccess;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.gui.GraphicsUtil;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.GXYViewTransformation;
import com.luciad.view.graphics.ModelGXYLayer;
import com.luciad.view.graphics.RotatableGXYView;
import com.luciad.shape.shape2D.MutablePoint2D;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentListener;
import java.util.Enumeration;

/**
 * <p>
 * A magnifying glass for a GXY view. <br />
 * A second view, shown in its own window on top of the original view, displays a zoomed-in and rotated copy of the
 * area around the magnifier's center point.
 * </p>
 */
class Magnifier {

  static Logger sLogger = LoggerFactory.getLogger(Magnifier.class.getName());
  private int centerX;
  private int centerY;
  private Window magnifierWindow;
  private Window parentWindow;
  ILcdGXYView view;
  private Component viewComponent;
  ILcdGXYView magnifierView;
  private Component magnifierViewComponent;

  //Settings
  private double scaleFactor = 5.0;
  private boolean scaleAcceleratorEnabled = false;
  private double scaleAccelerator = 2.0;
  private boolean visible = false;
  private Point viewOrigin = new Point();
  private int fWidth = 120;
  private int fHeight = 120;
  private int maxHeight;
  private int maxWidth;
  private int minHeight = 5;
  private int minWidth = 5;
  private int offsetX = 0;
  private int offsetY = 0;
  private ComponentListener parentWindowListener;
  private ComponentListener viewComponentListener;
  private MagnifierLayerListener layerListener;
  private MagnifierPropertyListener propertyListener;
  private ILcdFilter layerFilter;

  public static void setClassTraceOn(boolean traceOn) {
    sLogger = LogConfig.withClassTrace(sLogger, traceOn);
  }

  public void setTraceOn(boolean traceOn) {
    sLogger = LogConfig.withInstanceTrace(sLogger, this, traceOn);
    if (sLogger.isTraceEnabled()) {
      enableTraceOnLayers();
    }
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private void enableTraceOnLayers() {
    if (view != null) {
      for (int i = 0; i < view.getLayerCount(); i++) {
        if (view.getLayer(i) instanceof ModelGXYLayer) {
          ((ModelGXYLayer) (view.getLayer(i))).setTraceOn(true);
        }
      }
    }
  }

  /**
   * Creates a new magnifying glass for a specific view.<br />
   * The Magnifier displays a magnified view of the given view in the given magnifier view.
   * @param view the view to magnify
   * @param magnifierView the view that shows the magnified area
   * @throws IllegalArgumentException if one of the views is not a Component.
   */
  public Magnifier(final ILcdGXYView view, final ILcdGXYView magnifierView) throws IllegalArgumentException {
    this.view = view;
    this.magnifierView = magnifierView;
    if (sLogger.isTraceEnabled()) {
      enableTraceOnLayers();
    }
    if (view instanceof Component) {
      viewComponent = (Component) view;
      parentWindow = GraphicsUtil.getParentWindow(viewComponent);
      if (parentWindow == null) {
        sLogger.error("Cannot create Magnifier without parent window");
        // This returns early and leaves the magnifier half built. magnifierWindow,
        // magnifierViewComponent and the listeners stay null, and later calls such as setVisible
        // will fail.
        return;
      }
      this.parentWindowListener = new MagnifierMoveListener(this);
      parentWindow.addComponentListener(parentWindowListener);
    } else {
      throw new IllegalArgumentException("The given ILcdGXYView must be a Component");
    }
    if (magnifierView instanceof Component) {
      magnifierViewComponent = (Component) magnifierView;
      viewComponentListener = new MagnifierViewListener(this);
      magnifierViewComponent.addComponentListener(viewComponentListener);
    } else {
      throw new IllegalArgumentException("The given ILcdGXYView must be a Component");
    }

    // The window that shows the magnifier view on top of the parent window.
    this.magnifierWindow = new MagnifierWindow(this, parentWindow, (Component) magnifierView);
    magnifierWindow.setSize(fWidth, fHeight);
    magnifierWindow.setVisible(visible);
    // Auto update is turned off while layers are added, so the magnifier view is not repainted
    // once per layer during construction.
    boolean autoUpdate = magnifierView.isAutoUpdate();
    magnifierView.setAutoUpdate(false);

    for (int i = 0; i < this.view.getLayerCount(); i++) {
      addLayerIfAccepted((ILcdGXYLayer) this.view.getLayer(i));
    }
    magnifierView.setAutoUpdate(autoUpdate);

    // Listen to changes in the magnified view and its layers to update the magnifier.
    this.layerListener = new MagnifierLayerListener(this);
    this.view.addViewInvalidationListener(layerListener);
    this.propertyListener = new MagnifierPropertyListener(this);
    this.view.addPropertyChangeListener(propertyListener);

    // Bounds must be computed before the controller is installed, because maxWidth and maxHeight
    // start at 0 and the size setters would reject every value until then.
    updateBounds();
    updateViewSettings();

    // Install the magnifier's own controller on the magnifier view.
    magnifierView.setGXYController(new MagnifierController(this));
  }

  public void setWidth(int width) {
    // Both bounds are strict, so a width equal to minWidth or maxWidth is ignored. maxWidth is
    // only set by updateBounds, so call that before setting a size.
    if ((minWidth < width) && (width < maxWidth)) {
      this.fWidth = width;
      applySize();
    }
  }

  public int getWidth() {
    return this.fWidth;
  }

  public void setHeight(int height) {
    if ((minHeight < height) && (height < maxHeight)) {
      this.fHeight = height;
      applySize();
    }
  }

  public int getHeight() {
    return this.fHeight;
  }

  /**
   * Returns the scale factor with which the scale of the original view is multiplied to give the scale of the magnifier view.
   *
   * @return The scale factor.
   */
  public double getScaleFactor() {
    return scaleFactor;
  }

  /**
   * Sets the scale factor with which the scale of the original view is multiplied to give the scale of the magnifier view.
   * The scale factor should be greater than 1, otherwise it is ignored.
   *
   * @param scaleFactor the new scale factor
   */
  public void setScaleFactor(double scaleFactor) {
    // Values of 1 or less would show the area unmagnified or shrunk, so they are silently ignored.
    // The trace still logs the factor that is currently in effect.
    if (scaleFactor > 1.0f) {
      this.scaleFactor = scaleFactor;
      // When the magnifier is hidden, only the stored factor changes. The scale is applied again
      // by updateLocation or updateBounds.
      if (visible) {
        updateMagnifierScale();
        notifyUpdate("Scale factor", true);
      }
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Update scale factor: " + this.scaleFactor);
    }
  }

  /**
   * Returns the scale accelerator. When the accelerator is enabled, the scale of the magnifier view is additionally
   * multiplied by it.
   *
   * @return the scale accelerator
   * @see #setScaleAcceleratorEnabled(boolean)
   */
  public double getScaleAccelerator() {
    return scaleAccelerator;
  }

  /**
   * Sets the scale accelerator.
   * @param scaleAccelerator the new scale accelerator. Should be greater than 1.0, otherwise it won't be taken into account.
   * @see #setScaleAcceleratorEnabled(boolean)
   */
  public void setScaleAccelerator(double scaleAccelerator) {
    if (scaleAccelerator > 1.0f) {
      this.scaleAccelerator = scaleAccelerator;
      if (visible) {
        updateMagnifierScale();
        notifyUpdate("Scale accelerator", true);
      }
    }
  }

  /**
   * Returns <code>true</code> when the scale accelerator is applied, <code>false</code> otherwise.
   * @return <code>true</code> when the scale accelerator is applied, <code>false</code> otherwise.
   * @see #getScaleAccelerator()
   * @see #setScaleAccelerator(double)
   * @see #setScaleAcceleratorEnabled(boolean)
   */
  public boolean isScaleAcceleratorEnabled() {
    return scaleAcceleratorEnabled;
  }

  /**
   * Enables or disables the scale accelerator.
   * @param enable true/false for enabling or disabling the scale accelerator.
   * @see #getScaleAccelerator()
   * @see #setScaleAccelerator(double)
   * @see #isScaleAcceleratorEnabled()
   */
  public void setScaleAcceleratorEnabled(boolean enable) {
    // This does not rescale the view immediately. The change takes effect at the next
    // updateMagnifierScale.
    scaleAcceleratorEnabled = enable;
  }

  /**
   * Enables or disables the visibility of the Magnifier.
   * @param visible <code>true</code> to make the Magnifier visible, <code>false</code> to make this magnifier view invisible.
   */
  public void setVisible(boolean visible) {
    this.visible = visible;
    magnifierWindow.setVisible(visible);
    if (visible) {
      //add listeners
      magnifierView.setReference(view.getReference());
      // The listeners are registered in the constructor and again here. Showing the magnifier
      // twice without hiding it in between adds duplicate listeners.
      parentWindow.addComponentListener(this.parentWindowListener);
      magnifierViewComponent.addComponentListener(this.viewComponentListener);
    } else {
      //remove listeners
      parentWindow.removeComponentListener(this.parentWindowListener);
      magnifierViewComponent.removeComponentListener(this.viewComponentListener);
    }
  }

  public boolean isVisible() {
    return visible;
  }

  public void setOffsetX(int x) {
    this.offsetX = x;
  }

  public int getOffsetX() {
    return offsetX;
  }

  public void setOffsetY(int y) {
    this.offsetY = y;
  }

  public int getOffsetY() {
    return offsetY;
  }

  /**
   * Sets the background color of the Magnifier view.
   * @param newColor the background color for the magnifier view.
   */
  public void setBackground(Color newColor) {
    magnifierView.setBackground(newColor);
  }

  public Color getBackground() {
    return magnifierView.getBackground();
  }

  /**
   * Sets the layers accepting filter for the Magnifier view.
   *
   * @param layerFilter the layers accepting filter.
   *
   */
  public void setLayerFilter(ILcdFilter layerFilter) {
    this.layerFilter = layerFilter;
    // Rebuild the layers of the magnifier view with the new filter.
    this.rebuildLayers();
  }

//Utils
  final void incrementSize(int nrIncrement) {
    // Height and width grow together, and only when both stay strictly below their maxima.
    // applySize runs either way, so the window is resized and relocated even when the size is
    // unchanged.
    if (((fHeight + nrIncrement) < maxHeight) && ((fWidth + nrIncrement) < maxWidth)) {
      fHeight += nrIncrement;
      fWidth += nrIncrement;
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("IncrementSize: height=" + fHeight + " width=" + fWidth);
      }
    }
    applySize();
  }

  final void decrementSize(int nrDecrement) {
    // This mirrors incrementSize. Both dimensions must stay strictly above their minima, or
    // neither changes.
    if (((fHeight - nrDecrement) > minHeight) && ((fWidth - nrDecrement) > minWidth)) {
      fHeight -= nrDecrement;
      fWidth -= nrDecrement;
    }
    applySize();
  }

  /**
   * Updates the magnifier view's scale and keeps the magnifier size within the bounds of the view.
   */
  final void updateBounds() {
    updateMagnifierScale();
    clampHeight();
    clampWidth();

  }

  /**
   * Copies the reference and the rotation of the view to the magnifier view.
   */
  final void updateViewSettings() {
    magnifierView.setReference(view.getReference());
    if (magnifierView instanceof RotatableGXYView &&
        view instanceof RotatableGXYView) {
      ((RotatableGXYView) magnifierView).setRotation(((RotatableGXYView) view).getRotation());
    }
  }

  /**
   * Set the magnifier location based on the view coordinates (no worldPoint!)
   * @param x the x coordinate of the new center position.
   * @param y the y coordinate of the new center position.
   */
  void setCenter(int x, int y) {
    centerX = x;
    centerY = y;
    updateLocation();
  }

  void update(String msg) {
    notifyUpdate(msg, true);
  }

  final void notifyUpdate(String msg, boolean trace) {
    magnifierView.invalidate(trace, this, "magnifier: update[" + msg + "]");
  }

  final void updateMagnifierScale() {
    double scaleX = MeasureAccess.getScaleX(view) * scaleFactor;
    double scaleY = MeasureAccess.getScaleY(view) * scaleFactor;
    if (scaleAcceleratorEnabled) {
      scaleX *= scaleAccelerator;
      scaleY *= scaleAccelerator;
    }

    // The scale applies the base factor and then, if enabled, the accelerator. For example, a view
    // scale of 0.01 with factor 5 and accelerator 2 gives 0.1.
    magnifierView.setScaleBetween(scaleX, scaleY, magnifierView.isAutoUpdate(), false);
  }

  private void clampHeight() {
    //always keep a magnifier area inside the view
    this.maxHeight = view.getHeight() / 2;
    if (fHeight > maxHeight) {
      fHeight = maxHeight;
      applySize();
    }
  }

  private void clampWidth() {
    //always keep a magnifier area inside the view
    this.maxWidth = view.getWidth() / 2;
    if (fWidth > maxWidth) {
      fWidth = maxWidth;
      applySize();
    }
  }

  final void applySize() {
    magnifierWindow.setSize(fWidth, fHeight);
    if (visible) {
      magnifierWindow.invalidate();
      magnifierWindow.validate();
    }
    updateLocation();
  }

  /**
   * Set the magnifier window location according to the view component's location.
   */
  final void updateLocation() {

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("updateLocationChange ...");
    }
    // getLocationOnScreen throws when the component is not showing, so the whole placement is
    // skipped until the view is on screen.
    if (viewComponent.isShowing()) {
      // determine the new window location and set it
      updateMagnifierScale();

      // The window is centered on the cursor but clamped so it stays inside the view. For example,
      // with a view 400 wide, fWidth 120 and centerX 30, the left edge is max(0, -30) = 0. With
      // centerX 380 it is min(320, 280) = 280.
      int relLeft = Math.min(Math.max(0, centerX - fWidth / 2), view.getWidth() - fWidth);
      int relTop = Math.min(Math.max(0, centerY - fHeight / 2), view.getHeight() - fHeight);
      magnifierWindow.setLocation(viewComponent.getLocationOnScreen().x + relLeft + offsetX, viewComponent.getLocationOnScreen().y + relTop + offsetY);

      GXYViewTransformation rtbs = view.getViewTransform();

      MutablePoint2D projectedPoint = new MutablePoint2D();
      rtbs.projectScreenPoint(centerX, centerY, projectedPoint);

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("updateLocationChange: setWorldOrigin()");
      }
      magnifierView.setVisibleArea(projectedPoint);
      // The projected world point is pinned to the middle of the magnifier view, so the magnified
      // area stays centered on the cursor position.
      viewOrigin.setLocation(magnifierView.getWidth() / 2, magnifierView.getHeight() / 2);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("updateLocationChange: setViewOrigin()");
      }
      magnifierView.setCenterPoint(viewOrigin);
    }
  }

  /**
   * This unhooks the layer and property listeners and drops the layers. The window and component
   * listeners are not removed here.
   */
  void dispose() {
    this.view.removeViewInvalidationListener(layerListener);
    this.view.removePropertyChangeListener(propertyListener);
    magnifierView.removeAllLayers();
  }

  /**
   * Convenience method to rebuild all layers for the magnifier view.
   */
  final void rebuildLayers() {
    // The previous auto-update state is restored in finally, so an exception from the filter or
    // addLayer does not leave the magnifier view frozen.
    boolean validate = magnifierView.isAutoUpdate();
    try {
      magnifierView.setAutoUpdate(false);
      this.magnifierView.removeAllLayers();
      Enumeration enumeration = this.view.layers();
      while (enumeration.hasMoreElements()) {
        addLayerIfAccepted((ILcdGXYLayer) enumeration.nextElement());
      }
    } finally {
      magnifierView.setAutoUpdate(validate);
    }
    // Repaint explicitly, because auto update was off while the layers were rebuilt.
    magnifierView.repaint();
  }

  private void addLayerIfAccepted(ILcdGXYLayer layer) {
    // A null filter accepts every layer. The layer objects are shared with the magnified view, not
    // copied.
    if (layerFilter == null || layerFilter.accept(layer)) {
      this.magnifierView.addLayer(layer);
    }
  }

}
