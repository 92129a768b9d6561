package com.luciad.view.gxy.controller;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

/**
 * Floating, undecorated window that shows a magnified copy of the layers of a GXY view around a
 * view point. The glass view shares the main view's layer objects and is kept in step with its
 * scale, rotation, world reference and background through listeners.
 */
class Magnifier {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(Magnifier.class.getName());

  private int posX;
  private int posY;

  private Window magnifierDialog;
  private Window parentWindow;

  private ILcdGXYView view;
  private Component viewComponent;

  private ILcdGXYView glassView;
  private Component glassComponent;

  /**
   * Magnification is the main view scale times scaleFactor, times scaleAccelerator as well when
   * accelerated. With the defaults, 5 gives 5x, or 10x when accelerated.
   */
  private double scaleFactor = 5;
  private boolean accelerated = false;
  private double scaleAccelerator = 2;
  private boolean visible = false;
  private Point viewOrigin = new Point();

  private int fWidth = 120;
  private int fHeight = 120;
  /**
   * Half the main view's size, set by updateMaxHeight/updateMaxWidth. Until the first of those
   * calls they are 0, so setWidth/setHeight reject every value.
   */
  private int maxHeight;
  private int maxWidth;
  private int minHeight = 5;
  private int minWidth = 5;
  private int fDeltaX = 0;
  private int fDeltaY = 0;

  private ComponentListener parentWindowListener;
  private ComponentListener glassResizeListener;
  private LayerChangeListener layeredListener;
  private ViewPropertyListener propertyListener;
  private ILcdFilter layerFilter;

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
    if (sLogger.isTraceEnabled()) {
      propagateTraceToLayers();
    }
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private void propagateTraceToLayers() {
    if (view != null) {
      for (int i = 0; i < view.layerCount(); i++) {
        if (view.getLayer(i) instanceof TLcdGXYLayer) {
          ((TLcdGXYLayer) view.getLayer(i)).setTraceOn(true);
        }
      }
    }
  }


  /**
   * Creates an instance of this magnifier tool.
   *
   * @param aView         the view to offer a magnifier for.
   * @param aGlassGXYView the view which is used as magnification view.
   * @throws IllegalArgumentException 1) when the given view is not a Component
   *                                  2) when the given magnification view is not a Component.
   */
  public Magnifier(final ILcdGXYView aView, final ILcdGXYView aGlassGXYView) throws IllegalArgumentException {
    // Both fields are assigned before the type checks because propagateTraceToLayers reads view.
    view = aView;
    glassView = aGlassGXYView;
    if (sLogger.isTraceEnabled()) {
      propagateTraceToLayers();
    }

    if (!(aView instanceof Component)) {
      throw new IllegalArgumentException("The given ILcdGXYView must be a Component");
    }
    viewComponent = (Component) aView;
    parentWindow = TLcdAWTUtil.findParentWindow(viewComponent);
    // Without a parent window the constructor returns early and leaves the dialog, listeners and
    // glass components null. Any later call on this instance that touches them then fails.
    if (parentWindow == null) {
      sLogger.error("Cannot create Magnifier without parent window");
      return;
    }

    parentWindowListener = new ParentWindowMoveListener();
    parentWindow.addComponentListener(parentWindowListener);

    if (!(aGlassGXYView instanceof Component)) {
      throw new IllegalArgumentException("The given ILcdGXYView must be a Component");
    }
    glassComponent = (Component) aGlassGXYView;
    glassResizeListener = new GlassResizeListener();
    glassComponent.addComponentListener(glassResizeListener);


    // Magnifier dialog.
    magnifierDialog = new MagnifierDialog(parentWindow, (Component) glassView);
    magnifierDialog.setSize(fWidth, fHeight);
    magnifierDialog.setVisible(visible);

    // Auto update is turned off before the layers are copied, so adding each layer does not
    // repaint the glass view.
    boolean update_to_restore = glassView.isAutoUpdate();
    glassView.setAutoUpdate(false);
    for (int i = 0; i < view.layerCount(); i++) {
      addLayer((ILcdGXYLayer) view.getLayer(i));
    }
    glassView.setAutoUpdate(update_to_restore);

    layeredListener = new LayerChangeListener();
    view.addLayeredListener(layeredListener);

    propertyListener = new ViewPropertyListener();
    view.addPropertyChangeListener(propertyListener);

    // The scale must be set and the size clamped before the glass view starts to render. The
    // controller is installed last, once the dialog and listeners exist.
    updateScaleAndBounds();
    syncViewState();

    glassView.setGXYController(new MagnifierInputController());
  }

  /**
   * Sets the width
   */
  public void setWidth(int aWidth) {
    // Both bounds are strict: a width equal to minWidth or maxWidth is ignored without notice. The
    // same rule holds for setHeight.
    if ((minWidth < aWidth) && (aWidth < maxWidth)) {
      fWidth = aWidth;
      updateSize();
    }
  }

  /**
   * Returns the width.
   */
  public int getWidth() {
    return fWidth;
  }

  /**
   * Sets the height.
   */
  public void setHeight(int aHeight) {
    if ((minHeight < aHeight) && (aHeight < maxHeight)) {
      fHeight = aHeight;
      updateSize();
    }
  }

  /**
   * Returns the height.
   */
  public int getHeight() {
    return fHeight;
  }


  /**
   * Returns the scale factor used to compute the factor to magnify the main view (always bigger than one).
   *
   * @return the scale factor.
   */
  public double getScaleFactor() {
    return scaleFactor;
  }

  /**
   * Sets the scale factor used to compute the factor to magnify the main view (must be bigger than one !).
   * If the given scale factor is equal or less than 1, this method will have no effect.
   *
   * @param aScaleFactor the scale factor to set.
   */
  public void setScaleFactor(double aScaleFactor) {
    // Values of 1 or less are rejected, so the glass view never shows the same scale as the main
    // view or a smaller one. The scale is recomputed at once only while the magnifier is shown;
    // otherwise it is applied on the next updateLocation.
    if (aScaleFactor > 1) {
      scaleFactor = aScaleFactor;
      if (visible) {
        computeScale();
        invalidateView("Scale factor", true);
      }
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Update scale factor: " + scaleFactor);
    }
  }

  /**
   * Returns the acceleration factor for the magnifying action.
   *
   * @return the acceleration factor.
   */
  public double getScaleAccelerator() {
    return scaleAccelerator;
  }

  /**
   * Sets the acceleration factor for the magnifying action. If the given acceleration factor is less than or
   * equal to 1, this method will have no effect.
   *
   * @param aScaleAccelerator the acceleration factor.
   */
  public void setScaleAccelerator(double aScaleAccelerator) {
    if (aScaleAccelerator > 1) {
      scaleAccelerator = aScaleAccelerator;
      if (visible) {
        computeScale();
        invalidateView("Scale accelerator", true);
      }
    }
  }

  /**
   * Returns whether this magnifier tool will magnify more than usual.
   *
   * @return <code>true</code> if the magnification is accelerated, <code>false</code> if not.
   */
  public boolean isAccelerated() {
    return accelerated;
  }

  /**
   * Sets whether this magnifier tool will magnify more than usual.
   *
   * @param aIsAcceleratedScale <code>true</code> if the magnification is accelerated, <code>false</code> if not.
   */
  public void setAccelerated(boolean aIsAcceleratedScale) {
    // Changes only the flag. The new scale takes effect on the next computeScale, for example when
    // the magnifier moves.
    accelerated = aIsAcceleratedScale;
  }


  /**
   * Sets whether this magnifier tool is visible.
   *
   * @param aVisible <code>true</code> to show the magnifier tool, <code>false</code> to hide it.
   */
  public void setVisible(boolean aVisible) {
    visible = aVisible;
    magnifierDialog.setVisible(aVisible);
    if (aVisible) {
      // Listeners are added here and removed when hidden, so calling this with true twice
      // registers them twice. The constructor has already added them once while the dialog is
      // hidden.
      glassView.setXYWorldReference(view.getXYWorldReference());
      parentWindow.addComponentListener(parentWindowListener);
      glassComponent.addComponentListener(glassResizeListener);
    } else {
      parentWindow.removeComponentListener(parentWindowListener);
      glassComponent.removeComponentListener(glassResizeListener);
    }
  }

  /**
   * Returns whether this magnifier tool is visible.
   *
   * @return true if the magnifier tool is visible, false if not.
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * Sets the X-delta of the magnifier's window. The magnifier window is located at x +- delta x and y +- delta y
   * (relative to the view component of the magnifier).
   */
  public void setDeltaX(int aDeltaX) {
    fDeltaX = aDeltaX;
  }

  /**
   * Returns the X-delta of the magnifier window.
   *
   * @return the X-delta of the magnifier window.
   */
  public int getDeltaX() {
    return fDeltaX;
  }

  public void setDeltaY(int aDeltaY) {
    fDeltaY = aDeltaY;
  }

  /**
   * Returns the Y-delta of the magnifier window.
   *
   * @return the Y-delta of the magnifier window.
   */
  public int getDeltaY() {
    return fDeltaY;
  }

  /**
   * Sets the background color of the magnifier view.
   */
  public void setBackground(Color aColor) {
    glassView.setBackground(aColor);
  }

  /**
   * Returns the background color of the magnifier view.
   *
   * @return the background color of the magnifier view.
   */
  public Color getBackground() {
    return glassView.getBackground();
  }

  /**
   * Sets the filter used to select the layers that are to be displayed in the magnifier window.
   *
   * @param aLayerFilter the filter to use
   */
  public void setLayerFilter(ILcdFilter aLayerFilter) {
    layerFilter = aLayerFilter;
    refreshLayers();
  }

  private void incrementSize(int aDelta) {
    // Both dimensions change together, and only if both stay strictly below their maximum. The
    // dialog is resized either way, which also moves it.
    if (((fHeight + aDelta) < maxHeight) && ((fWidth + aDelta) < maxWidth)) {
      fHeight += aDelta;
      fWidth += aDelta;
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("IncrementSize: height=" + fHeight + " width=" + fWidth);
      }
    }
    updateSize();
  }

  private void decrementSize(int aDelta) {
    // Mirrors incrementSize: shrinks only while both stay strictly above the minimum of 5.
    if (((fHeight - aDelta) > minHeight) && ((fWidth - aDelta) > minWidth)) {
      fHeight -= aDelta;
      fWidth -= aDelta;
    }
    updateSize();
  }

  private void updateScaleAndBounds() {
    computeScale();
    updateMaxHeight();
    updateMaxWidth();
  }

  private void syncViewState() {
    glassView.setXYWorldReference(view.getXYWorldReference());
    if ((glassView instanceof ILcdRotationCapableGXYView) &&
        (view instanceof ILcdRotationCapableGXYView)) {
      ((ILcdRotationCapableGXYView) glassView).setRotation(((ILcdRotationCapableGXYView) view).getRotation());
    }
  }

  void setPosition(int aX, int aY) {
    posX = aX;
    posY = aY;
    updateLocation();
  }

  void update(String aMessage) {
    invalidateView(aMessage, true);
  }

  private void invalidateView(String aMessage, boolean aWithRepaint) {
    glassView.invalidate(aWithRepaint,
                         this, "magnifier: update[" + aMessage + "]");
  }


  /**
   * The glass scale is derived from the main view scale. For example, a main scale of 0.002 with
   * factor 5 gives 0.01, and 0.02 when accelerated with 2.
   */
  private void computeScale() {
    double magnifiedScaleX = TLinGXYViewUtil.getScaleX(view) * scaleFactor;
    double magnifiedScaleY = TLinGXYViewUtil.getScaleY(view) * scaleFactor;

    if (accelerated) {
      magnifiedScaleX *= scaleAccelerator;
      magnifiedScaleY *= scaleAccelerator;
    }

    TLinGXYViewUtil.setScale(glassView,
                             magnifiedScaleX,
                             magnifiedScaleY,
                             glassView.isAutoUpdate(),
                             false);
  }

  private void updateMaxHeight() {
    // If the view is smaller than twice the current size, the magnifier shrinks to half the view
    // and is resized right away.
    maxHeight = view.getHeight() / 2;
    if (fHeight > maxHeight) {
      fHeight = maxHeight;
      updateSize();
    }
  }

  private void updateMaxWidth() {
    maxWidth = view.getWidth() / 2;
    if (fWidth > maxWidth) {
      fWidth = maxWidth;
      updateSize();
    }
  }

  /**
   * invalidate/validate only while visible so the glass component is laid out at the new size; a
   * hidden dialog gets laid out when it is shown.
   */
  private void updateSize() {
    magnifierDialog.setSize(fWidth, fHeight);
    if (visible) {
      magnifierDialog.invalidate();
      magnifierDialog.validate();
    }
    updateLocation();
  }

  private void updateLocation() {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("updateLocationChange ...");
    }
    // getLocationOnScreen throws when the component is not showing, so nothing is moved or
    // recomputed until the view is on screen.
    if (viewComponent.isShowing()) {
      computeScale();
      // Centres the dialog on the point, clamped to stay inside the view. For example, with a
      // 120-wide box at posX 10 the left edge is 0 rather than -50. The fDeltaX/fDeltaY offsets
      // are added after clamping, so they can push it outside.
      int newX = Math.min(Math.max(0, posX - fWidth / 2), view.getWidth() - fWidth);
      int newY = Math.min(Math.max(0, posY - fHeight / 2), view.getHeight() - fHeight);
      magnifierDialog.setLocation(
          viewComponent.getLocationOnScreen().x + newX + fDeltaX,
          viewComponent.getLocationOnScreen().y + newY + fDeltaY);

      ILcdGXYViewXYWorldTransformation vwt = view.getGXYViewXYWorldTransformation();
      TLcdXYPoint fMagnifyWorldOrigin = new TLcdXYPoint();
      // The world point under the cursor in the main view becomes the glass world origin, and that
      // origin is placed at the glass view centre, so the same spot appears centred and magnified.
      vwt.viewXYPoint2worldSFCT(posX, posY, fMagnifyWorldOrigin);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("updateLocationChange: setWorldOrigin()");
      }
      glassView.setWorldOrigin(fMagnifyWorldOrigin);

      viewOrigin.setLocation(glassView.getWidth() / 2, glassView.getHeight() / 2);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("updateLocationChange: setViewOrigin()");
      }
      glassView.setViewOrigin(viewOrigin);
    }
  }


  /**
   * Removes only the layered and property listeners and the layers. The component listeners and
   * the dialog stay in place.
   */
  void cleanup() {
    view.removeLayeredListener(layeredListener);
    view.removePropertyChangeListener(propertyListener);

    glassView.removeAllLayers();
  }

  private void refreshLayers() {
    // Auto update is restored in finally, so an exception from a filter or layer cannot leave the
    // glass view frozen. A single repaint follows the bulk change.
    boolean update_to_restore = glassView.isAutoUpdate();
    try {
      glassView.setAutoUpdate(false);
      glassView.removeAllLayers();

      Enumeration layers = view.layers();
      while (layers.hasMoreElements()) {
        ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
        addLayer(layer);
      }
    } finally {
      glassView.setAutoUpdate(update_to_restore);
    }
    glassView.repaint();
  }

  private void addLayer(ILcdGXYLayer aGXYLayer) {
    // A null filter accepts every layer.
    if (layerFilter == null || layerFilter.accept(aGXYLayer)) {
      glassView.addGXYLayer(aGXYLayer);
    }
  }

  private class MagnifierDialog
      extends Dialog {
    public MagnifierDialog(Window aWindow, Component aMagnifyCanvas) {
      super(aWindow);
      setUndecorated(true);
      setLayout(new BorderLayout());
      add(aMagnifyCanvas, BorderLayout.CENTER);
    }

    /**
     * Draws a one-pixel black border before painting the children. The 1-pixel insets keep the
     * glass canvas from covering it.
     */
    public void paint(Graphics aGraphics) {
      Dimension d1 = getSize();
      aGraphics.setColor(Color.black);
      aGraphics.drawRect(0, 0, d1.width - 1, d1.height - 1);
      super.paint(aGraphics);
    }

    public Insets getInsets() {
      return new Insets(1, 1, 1, 1);
    }
  }

  private class MagnifierInputController
      extends ALcdGXYController
      implements KeyListener, MouseListener {

    private boolean scaleChanged = false;

    /**
     * Any click in the magnifier hides it.
     */
    public void mouseClicked(MouseEvent e1) {
      Magnifier.this.setVisible(false);
    }

    public void mousePressed(MouseEvent e1) {
    }

    public void mouseReleased(MouseEvent e1) {
    }

    public void mouseEntered(MouseEvent e1) {
      ((Component) glassView).requestFocus();
    }

    public void mouseExited(MouseEvent e1) {
    }

    public void keyTyped(KeyEvent e1) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("Typed " + e1.getKeyChar());
      }

      // '+' and '-' resize in steps of 5 pixels; '*' and '/' change the scale factor by 0.25. '/'
      // has no effect once the factor would drop to 1 or below.
      if (e1.getKeyChar() == '+') {
        incrementSize(5);
      }

      if (e1.getKeyChar() == '-') {
        decrementSize(5);
      }

      if (e1.getKeyChar() == '*') {
        setScaleFactor(getScaleFactor() + 0.25);
        scaleChanged = true;
      }

      if (e1.getKeyChar() == '/') {
        setScaleFactor(getScaleFactor() - 0.25);
        scaleChanged = true;
      }
    }

    public void keyPressed(KeyEvent e1) {
    }

    public void keyReleased(KeyEvent e1) {
      // check if we had a scale change
      if (scaleChanged) {
        computeScale();
        invalidateView("Scale changed", true);
      }
    }
  }

  class ParentWindowMoveListener
      implements ComponentListener {

    public void componentResized(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
      updateLocation();
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }
  }

  class GlassResizeListener
      implements ComponentListener {
    public void componentResized(ComponentEvent e) {
      updateSize();
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }
  }

  private class LayerChangeListener
      implements ILcdLayeredListener {
    public void layeredStateChanged(TLcdLayeredEvent e) {
      refreshLayers();
    }
  }

  class ViewPropertyListener
      implements PropertyChangeListener {

    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String SCALE = "scale";
    private static final String ROTATION = "rotation";
    private static final String XY_WORLD_REFERENCE = "XYWorldReference";
    private static final String BACKGROUND = "background";

    public void propertyChange(PropertyChangeEvent evt) {
      String property_name = evt.getPropertyName();
      // A change in the size or scale of the main view changes both the magnified scale and the
      // upper size limits.
      if (WIDTH.equals(property_name) || HEIGHT.equals(property_name) || SCALE.equals(property_name)) {
        updateScaleAndBounds();
      } else if (ROTATION.equals(property_name)) {
        if ((glassView instanceof ILcdRotationCapableGXYView) &&
            (view instanceof ILcdRotationCapableGXYView)) {
          ((ILcdRotationCapableGXYView) glassView).setRotation(((ILcdRotationCapableGXYView) view).getRotation());
        }
      } else if (XY_WORLD_REFERENCE.equals(property_name)) {
        syncViewState();
      } else if (BACKGROUND.equals(property_name)) {
        // Assumes the new value of a "background" event is a Color; any other type throws
        // ClassCastException.
        glassView.setBackground((Color) evt.getNewValue());
      }
    }
  }

}
