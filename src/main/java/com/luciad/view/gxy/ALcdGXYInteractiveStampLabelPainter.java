package com.luciad.view.gxy;

import com.luciad.internal.util.TLinAdaptableUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.ref.WeakReference;

/**
 * ALcdGXYStampLabelPainter intended to be used when writing an ALcdGXYLabelStamp used in an
 * ILcdGXYEditableLabelsLayer.
 * Additional interactive labeling through an ALcdGXYInteractiveLabelProvider
 * is supported.
 */
abstract class ALcdGXYInteractiveStampLabelPainter extends ALcdGXYStampLabelPainter {

  /**
   * Not referenced by the code in this class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdGXYInteractiveStampLabelPainter.class.getName());
  private boolean provideOnMouseOver = false;

  /**
   * Null until an interactive label provider is set; every public method checks for that case.
   */
  private LabelEditor labelHandler;
  private ILcdGXYView gxyView;
  private ILcdGXYEditableLabelsLayer labelsLayer;

  // Reused to avoid allocating a rectangle on each bounds computation
  private Rectangle cachedBounds = new Rectangle();

  public ALcdGXYInteractiveStampLabelPainter(ALcdGXYLabelStamp aGXYLabelStamp, ALcdGXYInteractiveLabelProvider aGXYInteractiveLabelProvider) {
    super(aGXYLabelStamp);

    if (aGXYInteractiveLabelProvider != null) {
      setGXYInteractiveLabelProvider(aGXYInteractiveLabelProvider);
    }
  }

  public Object clone() {
    // super.clone copies the view, layer and label handler references, so the clone shares the
    // editing state with the original. Only the scratch rectangle is given its own instance.
    ALcdGXYInteractiveStampLabelPainter clone = (ALcdGXYInteractiveStampLabelPainter) super.clone();
    clone.cachedBounds = new Rectangle();
    return clone;
  }

  /**
   * Sets the interactive label provider to be used for editing the label.
   * @param aGXYInteractiveLabelProvider the interactive label provider instance.
   */
  public void setGXYInteractiveLabelProvider(ALcdGXYInteractiveLabelProvider aGXYInteractiveLabelProvider) {
    // The provider can be set only once. A second call fails even when it passes the same
    // provider.
    if (labelHandler != null) {
      throw new IllegalStateException("Can only initialize the interactive label provider once !");
    }

    if (aGXYInteractiveLabelProvider == null) {
      throw new IllegalArgumentException("The interactive label provider must not be null");
    }
    labelHandler = new LabelEditor(aGXYInteractiveLabelProvider, this);
    // Applies a mouse-over setting that was made before any provider existed.
    if (provideOnMouseOver) {
      labelHandler.setActive(true);
    }
  }

  /**
   * Returns the current label provider.
   * @return the interactive label provider instance.
   */
  public ALcdGXYInteractiveLabelProvider getGXYInteractiveLabelProvider() {
    if (labelHandler != null) {
      return labelHandler.getGXYInteractiveLabelProvider();
    }
    return null;
  }

  /**
   * Callback method for obtaining a Component given a ILcdGXYView. Override this
   * method if you don't use the Swing framework.
   *
   * @param aGXYView the view to get the Component instance for.
   * @return the AWT Component; throws an IllegalArgumentException if the view is not a Component.
   */
  protected Component getComponentForGXYView(ILcdGXYView aGXYView) {
    if (aGXYView instanceof Component) {
      return (Component) aGXYView;
    } else
      throw new IllegalArgumentException("aGXYView should be a java.awt.Component");
  }

  /**
   * Callback method for checking if a Component can be added given a GXYView.
   * Override this method if you don't use the Swing framework.
   *
   * @param aGXYView the view.
   * @return true if a Component can be added, false otherwise.
   */
  protected boolean canAddComponentToGXYView(ILcdGXYView aGXYView) {
    // Components can only be added to a container with a null layout; a layout manager would
    // override the bounds set on the editor component.
    return (aGXYView instanceof Container) && (((Container) aGXYView).getLayout() == null);
  }

  /**
   * Callback method for adding a Component to a GXYView.
   * Override this method if you don't use the Swing framework.
   *
   * @param aGXYView  the view
   * @param aComponent the component.
   */
  protected void addComponentToGXYView(ILcdGXYView aGXYView, Component aComponent) {
    if (aGXYView instanceof Container) {
      Container container = (Container) aGXYView;
      if (container.getLayout() != null) {
        throw new IllegalArgumentException("The layout of the container should be null.");
      }
      container.add(aComponent);
      // The container is validated and repainted so the added component appears immediately,
      // without waiting for the next layout pass.
      container.validate();
      container.repaint();
    } else {
      throw new IllegalArgumentException("aGXYView should be a java.awt.Container.");
    }
  }

  /**
   * Callback method for removing a Component from a GXYView.
   * Override this method if you don't use the Swing framework.
   *
   * @param aGXYView  the view
   * @param aComponent the component.
   */
  protected void removeComponentFromGXYView(ILcdGXYView aGXYView, Component aComponent) {
    if (aGXYView instanceof Container) {
      Container container = (Container) aGXYView;
      container.remove(aComponent);
      container.validate();
      container.repaint();
    } else {
      throw new IllegalArgumentException("The view should be a java.awt.Container");
    }
  }

  /**
   * Attaches the label handler to a view, once. The layer must be adaptable to an
   * ILcdGXYEditableLabelsLayer, and only one layer is supported.
   * @param aView the view.
   * @param aLayer the layer containing this painter and that is displayed in aView.
   */
  private void attachToView(ILcdGXYView aView, ILcdGXYLayer aLayer) {
    if (aView == null) {
      throw new IllegalArgumentException("View must not be null");
    }
    if (aLayer == null) {
      throw new IllegalArgumentException("Layer must not be null");
    }

    ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(aLayer, ILcdGXYEditableLabelsLayer.class);
    if (labels_layer == null) {
      throw new IllegalArgumentException("The layer must be an ILcdGXYEditableLabelsLayer");
    }

    // This compares the stored adapted layer with the adapted layer of this call.
    if (labelsLayer != null && labelsLayer != labels_layer) {
      throw new IllegalArgumentException("This editor can only be used on one layer");
    }

    validateViewLayer();

    // The view is bound only once. Later calls with another view are silently ignored.
    if (gxyView == null) {
      gxyView = aView;
      labelsLayer = labels_layer;
      labelHandler.attachView(aView, labelsLayer);

      // Listen to changes on the layer that might invalidate the label editor
      gxyView.addLayeredListener(new LayeredListener(labelsLayer, gxyView, labelHandler, this));
    }
  }

  /**
   * Start editing the label.
   * @param aDomainObject the domain object to be edited.
   * @param aLabelIndex the label index of the label to be edited.
   * @param aSubLabelIndex the sublabel index of the label to be edited.
   * @param aGXYContext the current context.
   */
  public void startLabelInteraction(Object aDomainObject, int aLabelIndex, int aSubLabelIndex, ILcdGXYContext aGXYContext) {
    // Does nothing when no provider has been set.
    if (labelHandler != null) {
      ensureAttached(aGXYContext.getGXYView(), aGXYContext.getGXYLayer());
      labelHandler.updateLabelBounds(aDomainObject, aLabelIndex, aSubLabelIndex);
    }
  }

  /**
   * Returns a boolean whether the label interaction can be stopped.
   * @return whether the label interaction can be stopped.
   */
  public boolean canStopLabelInteraction() {
    return labelHandler != null && labelHandler.canStopInteraction();
  }

  /**
   * Stops label interaction if possible.
   * @return whether the label interaction stopped successfully.
   */
  public boolean stopLabelInteraction() {
    // Returns true when there is no provider, because there is no interaction to stop.
    return labelHandler == null || labelHandler.stopInteraction();
  }

  /**
   * Cancels the label interaction in progress.
   */
  public void cancelLabelInteraction() {
    if (labelHandler != null) {
      labelHandler.cancelInteraction();
    }
  }

  /**
   * Returns the domain object currently associated with the interactive label editor
   * or null if there is no editing in progress.
   *
   * @return the domain object associated with the interactive label component.
   */
  public Object getDomainObjectForInteractiveLabel() {
    if (labelHandler != null) {
      return labelHandler.getEditedObject();
    }
    return null;
  }

  /**
   * Determines whether an interactive label should be displayed when the mouse hovers over this
   * label.
   *
   * @param aProvideInteractiveLabelOnMouseOver whether an interactive label component should
   *                                            be displayed when the mouse hovers over the label.
   */
  public void setProvideInteractiveLabelOnMouseOver(boolean aProvideInteractiveLabelOnMouseOver) {
    provideOnMouseOver = aProvideInteractiveLabelOnMouseOver;
    if (labelHandler != null) {
      labelHandler.setActive(provideOnMouseOver);
    }
  }

  private void ensureAttached(ILcdGXYView aView, ILcdGXYLayer aLayer) {
    if (labelHandler == null) {
      return;
    }
    attachToView(aView, aLayer);
  }

  private void validateViewLayer() {
    if (gxyView != null && labelsLayer == null) {
      throw new IllegalStateException("The layer is null while the view is not");
    }

    if (gxyView == null && labelsLayer != null) {
      throw new IllegalStateException("The view is null while the layer is not");
    }
  }


  @Override
  double computeLabelBounds(Graphics aGraphics, int aMode, ILcdGXYContext aContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    // Attachment is done lazily from every paint or query entry point, because the view and layer
    // are only known from the context.
    ensureAttached(aContext.getGXYView(), aContext.getGXYLayer());
    double rotation = super.computeLabelBounds(aGraphics, aMode, aContext, aRectangleSFCT);
    // While this object's label is being edited in this view, the editor component's size and
    // rotation replace the computed ones. The location computed by super is kept.
    if (isInteractiveLabel2(aContext)) {
      rotation = labelHandler.getEditorBounds(cachedBounds);
      aRectangleSFCT.setSize(cachedBounds.width, cachedBounds.height);
    }
    return rotation;
  }

  private boolean isInteractiveLabel2(ILcdGXYContext aContext) {
    return labelHandler != null &&
           aContext.getGXYView() == labelHandler.getGXYView() &&
           this.getObject() == labelHandler.getEditedObject() &&
           labelHandler.isEditing();
  }

  public boolean isLabelTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {

    if (isInteractiveLabel2(aGXYContext)) {
      try {
        // Get label bounds in screen coordinates.
        Rectangle temp = new Rectangle();
        computeLabelBounds(aGraphics, aMode, aGXYContext, temp);

        // Now add a sensitivity margin around the label bounds, which is the
        // same size as when painted label.
        int sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, 0);

        // Grows the rectangle by the sensitivity on every side. For example, with a sensitivity of
        // 3, a 100x20 rectangle at (10,10) becomes 106x26 at (7,7).
        temp.translate(-sensitivity, -sensitivity);
        temp.setSize(temp.width + 2 * sensitivity, temp.height + 2 * sensitivity);

        // Check if the input point is located in these bounds.
        return temp.contains(aGXYContext.getX(), aGXYContext.getY());
      } catch (TLcdNoBoundsException e) {
        sLogger.error("Could not determine label bounds");
        sLogger.error(e.getMessage(), e);
        return false;
      }
    } else {
      return super.isLabelTouched(aGraphics, aMode, aGXYContext);
    }
  }

  public void labelAnchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    ensureAttached(aGXYContext.getGXYView(), aGXYContext.getGXYLayer());
    super.labelAnchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    ensureAttached(aContext.getGXYView(), aContext.getGXYLayer());
    super.paintLabel(aGraphics, aMode, aContext);
  }

  public boolean editLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ensureAttached(aGXYContext.getGXYView(), aGXYContext.getGXYLayer());
    return super.editLabel(aGraphics, aMode, aGXYContext);
  }

  public Object labelSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    ensureAttached(aGXYContext.getGXYView(), aGXYContext.getGXYLayer());
    return super.labelSnapTarget(aGraphics, aGXYContext);
  }

  @Override
  void paintLabelAt(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aContext, int aX, int aY, double aRotation) {
    // Invalidate caches first
    if (labelHandler != null) {
      // The cache is cleared on every paint, whether or not this label is being edited.
      labelHandler.invalidateCache();
    }
    // Check if we are an editable label
    if (isInteractiveLabel2(aContext)) {
      // Move the interactive label component instead of painting the label.
      labelHandler.setEditorLocation(aX, aY);
    } else {
      super.paintLabelAt(aGraphics, aObject, aMode, aContext, aX, aY, aRotation);
    }
  }

  ILcdGXYView getGXYView() {
    return gxyView;
  }

  private static class LayeredListener implements ILcdLayeredListener {
    private final WeakReference<LabelEditor> listenerRef;
    private final WeakReference<ILcdGXYEditableLabelsLayer> layerRef;
    private final WeakReference<ALcdGXYInteractiveStampLabelPainter> painterRef;
    private final ILcdGXYView view;

    public LayeredListener(ILcdGXYEditableLabelsLayer aLayer, ILcdGXYView aView, LabelEditor aListener, ALcdGXYInteractiveStampLabelPainter aLabelPainter) {
      listenerRef = new WeakReference<LabelEditor>(aListener);
      layerRef = new WeakReference<ILcdGXYEditableLabelsLayer>(aLayer);
      painterRef = new WeakReference<ALcdGXYInteractiveStampLabelPainter>(aLabelPainter);
      view = aView;
    }

    public void layeredStateChanged(TLcdLayeredEvent e) {
      ILcdGXYEditableLabelsLayer layer = resolveLayer();
      // Once the layer has been garbage collected, the listener removes itself from both the event
      // source and the view.
      if (layer == null) {
        e.getLayered().removeLayeredListener(this);
        return;
      }
      // ALL_REMOVED and LAYER_REMOVED (only for this layer) turn the editor off; LAYER_ADDED for this layer turns it
      // back on according to the painter's mouse-over setting.
      if (e.getID() == TLcdLayeredEvent.ALL_REMOVED || (e.getID() == TLcdLayeredEvent.LAYER_REMOVED && e.getLayer() == layer)) {
        LabelEditor listener = listenerRef.get();
        if (listener != null) {
          listener.setActive(false);
        }
      } else if (e.getID() == TLcdLayeredEvent.LAYER_ADDED && e.getLayer() == layer) {
        LabelEditor listener = listenerRef.get();
        ALcdGXYInteractiveStampLabelPainter label_painter = painterRef.get();
        if (listener != null && label_painter != null) {
          listener.setActive(label_painter.provideOnMouseOver);
        }
      }
    }

    private ILcdGXYEditableLabelsLayer resolveLayer() {
      ILcdGXYEditableLabelsLayer layer = layerRef.get();
      if (layer == null) {
        view.removeLayeredListener(this);
      }
      return layer;
    }
  }
}
