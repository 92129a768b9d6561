package com.luciad.view.lightspeed.label.cache;

import com.luciad.gui.BufferedImageIcon;
import com.luciad.gui.EventQueueUtil;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lightspeed.ViewHost;
import com.luciad.internal.view.ScaledIconWrapper;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.model.ILcdModel;
import com.luciad.internal.util.ObjectMap;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.creation.label.LabelInteraction;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.composite.AbstractStyler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * <p>
 * This styler uses Java Swing components to represent labels.  Each domain
 * object/representation pair is represented by the component returned by
 * {@link #getComponent(Object, Object, TLspContext)}, which is painted into an
 * icon and cached.
 * </p>
 * <p>
 * Call {@link #componentChanged(Object, Object, TLspContext)} when the component of a label changed,
 * or {@link #allComponentsChanged(TLspContext)} when all of them changed.
 * </p>
 */
public abstract class SwingLabelStyler extends AbstractStyler {

  /**
   * Creates a SwingLabelStyler that has no knowledge of labels being interactively edited.
   */
  protected SwingLabelStyler() {
    // No interaction and no paint state, so interactive editing is never detected, and the styler
    // does not own its model listeners.
    this(null, null, false);
  }

  /**
   * Creates a SwingLabelStyler that possesses the ability to handle interactive label editing.
   * When using this constructor with a {@link LabelInteraction}, make sure to specify the
   * {@code aPaintRepresentationState} parameter.
   *
   * @param aInteraction             the LabelInteraction to listen to, or {@code null}.
   * @param aPaintRepresentationState The {@link com.luciad.view.lightspeed.layer.TLspPaintRepresentationState} managed by this styler.
   * @param aOwnsModelListeners      Whether the styler owns the model listeners.
   */
  protected SwingLabelStyler(LabelInteraction aInteraction,
                             TLspPaintRepresentationState aPaintRepresentationState,
                             boolean aOwnsModelListeners) {
    // A paint state is only needed together with an interaction: isInteractiveEditedLabel and
    // InteractionListener read it once an edit starts.
    if (aPaintRepresentationState == null && aInteraction != null) {
      throw new IllegalArgumentException("The paint representation state should not be null");
    }
    paintState = aPaintRepresentationState;
    ownsModelListeners = aOwnsModelListeners;
    labelInteraction = aInteraction;
    if (labelInteraction != null) {
      // Both listeners reference the styler weakly, so registering them does not keep it alive.
      // Each removes itself on the first event after the styler is collected.
      labelInteraction.addLabelInteractionListener(new InteractionListener(this));
      labelInteraction.addInteractiveLabelChangeListener(new WeakStateListener(this));
    }
  }

  private JFrame frame;
  private final CellRendererPane paintPane = new CellRendererPane();

  // Keeps track of label invalidation
  private final Set<CacheKey> pendingUpdates = new LinkedHashSet<CacheKey>();
  /**
   * Drains pendingUpdates on the AWT thread. The LinkedHashSet keeps insertion order and holds
   * each key once.
   */
  private final Runnable updateTask = new UpdateTask(this);
  private final StyleCache styleCache = new StyleCache();

  final TLspPaintRepresentationState paintState;
  
  /**
   * Set together with interactiveView; the view is null whenever no label is being edited.
   */
  TLspLabelID interactiveObject = null;
  TLspContext interactiveView = null;
  private final LabelInteraction labelInteraction;
  private final boolean ownsModelListeners;

  // Model listeners per paint layer
  private final Map<ILspInteractivePaintableLayer, LabelInvalidationListener> modelListeners = new ObjectMap<ILspInteractivePaintableLayer, LabelInvalidationListener>();

  // Scale factor with which the label images are painted
  private double scaleFactor = 1;
  /**
   * Guards scaleFactor, which getComponentStyle writes and painting code reads, possibly on
   * different threads.
   */
  private final Object scaleLock = new Object();

  /**
   * Returns whether the label of the given domain object/representation pair should be invalidated.
   * By default, this returns true.
   *
   * @param aDomainObject            the domain object.
   * @param aCandidatePaintRepresentation the paint representation.
   * @param aLayerViewRef              the layer/view of the label.
   * @return true if the label should be invalidated, false otherwise.
   */
  protected boolean shouldInvalidateLabel(Object aDomainObject, Object aCandidatePaintRepresentation, TLspContext aLayerViewRef) {
    return true;
  }

  boolean isCached(Object aDomainObject, Object aCandidatePaintRepresentation) {
    return styleCache.contains(aDomainObject, aCandidatePaintRepresentation);
  }

  /**
   * On end or cancel aLabel is null while aToInvalidate is the label just edited, so its image is
   * rebuilt without the edit.
   */
  final void updateInteractiveEdit(TLspLabelID aLabel, TLspLabelID aToInvalidate, TLspContext aLayer) {
    interactiveObject = aLabel;
    // Without an interactive label there is no interactive view either.
    interactiveView = aLabel == null ? null : aLayer;
    invalidate(aToInvalidate.getDomainObject(), aToInvalidate.getSubLabelID(), aLayer);
  }

  private void scheduleUpdate(CacheKey aKey) {
    // On the dispatch thread the label is updated right away. The key is removed from the pending
    // set so a queued task does not paint it again.
    if (EventQueue.isDispatchThread()) {
      synchronized (pendingUpdates) {
        pendingUpdates.remove(aKey);
      }
      if (updateLabel(aKey)) {
        fireStyleChangeEvent(null, Collections.singletonList(aKey.domainObject), null);
      }
    } else {
      // If not on the dispatch thread, then update on the AWT thread
      synchronized (pendingUpdates) {
        // A key already pending is not queued twice. Each newly queued key posts the task, and
        // later tasks may find the set already drained.
        if (!pendingUpdates.contains(aKey)) {
          pendingUpdates.add(aKey);
          EventQueueUtil.invokeNowOrLater(updateTask);
        }
      }
    }
  }

  final void update() {
    Collection<CacheKey> keysToUpdate = new ArrayList<CacheKey>();
    // Keys are copied and cleared under the lock so updateLabel runs unlocked. Keys added
    // meanwhile wait for a later task.
    synchronized (pendingUpdates) {
      keysToUpdate.addAll(pendingUpdates);
      pendingUpdates.clear();
    }
    Collection<Object> updated = new ArrayList<Object>(keysToUpdate.size());
    for (CacheKey lKey : keysToUpdate) {
      if (updateLabel(lKey)) {
        updated.add(lKey.domainObject);
      }
    }

    if (!updated.isEmpty()) {
      fireStyleChangeEvent(null, updated, null);
    }
  }

  private boolean updateLabel(CacheKey aKey) {
    // Returning false means no style change event is fired for this key.
    if (aKey.view.getServices() == null) {
      // The view has no render context, so no label is created for it.
      return false;
    }
    AsyncLayerContext asyncLayerContext = AsyncLayerContext.forLayerView(aKey.layer, aKey.view);
    JComponent labelComponent = getComponent(aKey.domainObject, aKey.representation, asyncLayerContext);
    TLspIconStyle finalStyle = null;
    // Read once so the image size and the scale stored in the CachedStyle agree.
    double zoom = getScaleFactor();
    if (labelComponent != null) {
      // Paint the label component as an icon and associate it with the domain object.
      ILcdIcon componentIcon = createLabelImage(labelComponent, new Dimension(labelComponent.getPreferredSize()), aKey.domainObject, aKey.representation, zoom, asyncLayerContext);
      if (componentIcon != null) {
        finalStyle = TLspIconStyle.newBuilder().icon(componentIcon).build();
      }
    }

    // With no component or no icon the cached entry is dropped. The result is true, and an event
    // fires, only if an entry actually existed.
    if (finalStyle == null) {
      return styleCache.remove(aKey.domainObject, aKey.representation);
    }

    styleCache.put(aKey.domainObject,
                   aKey.representation,
                   new CachedStyle(finalStyle, zoom));
    // A model listener is attached only after a style was actually cached for the layer.
    ensureModelListener(aKey.layer);
    return true;
  }

  private void ensureModelListener(ILspLayer aLayer) {
    if (!(aLayer instanceof ILspInteractivePaintableLayer)) {
      return;  // Only paint layers get a model listener
    }
    
    ILspInteractivePaintableLayer lLayer = (ILspInteractivePaintableLayer) aLayer;
    
    // One listener per paint layer, never removed here. With a null model the listener is recorded
    // but not attached.
    if ( modelListeners.get(lLayer) == null) {
      LabelInvalidationListener l = new LabelInvalidationListener(
          paintState, lLayer, this, ownsModelListeners);
      modelListeners.put(lLayer, l);
      ILcdModel model = lLayer.getModel();
      if( model != null ) {
        model.addModelListener( l );
      }
    }
  }

  // Access methods to be defined by subclasses
  /**
   * <p>
   * Main call where the subclass should return a {@link JComponent} that represents the
   * given domain object/representation pair.  This component will then be painted into an
   * icon.
   * </p>
   *
   * @param aDomainObject the object that is to be represented
   * @param aPaintRepresentation the object that is to be used for the representation
   * @param aContext the context that is to be used for the representation
   * @return a JComponent instance that is to be used for representing a label when painting, or {@code null} if none is to be represented.
   */
  protected abstract JComponent getComponent(Object aDomainObject, Object aPaintRepresentation, TLspContext aContext);

  /**
   * A label under interactive edit gets a blank transparent image at unscaled size, so the cached
   * icon shows nothing while it is being edited.
   */
  private ILcdIcon createLabelImage(JComponent aLabel, Dimension aSize, Object aDomainObject, Object aPaintRepresentation, double aZoom, TLspContext aLayerViewRef) {
    if (isInteractiveEditedLabel(aDomainObject, aPaintRepresentation, aLayerViewRef)) {
      return new BufferedImageIcon(new BufferedImage(aSize.width, aSize.height, BufferedImage.TYPE_INT_ARGB));
    }

    // Image size is scaled by the zoom: a 100x20 component at zoom 1.5 gives a 150x30 image. The
    // wrapper below, with factor 1/1.5, brings it back to 100x20.
    BufferedImage image = paintImage(aLabel,
                                     new Dimension((int) Math.round(aSize.width * aZoom),
                                                   (int) Math.round(aSize.height * aZoom)),
                                     aDomainObject,
                                     aPaintRepresentation,
                                     aLayerViewRef);
    // Exact comparison: only a zoom of exactly 1.0 skips the scaling wrapper.
    if (aZoom == 1.0) {
      return new BufferedImageIcon(image);
    }
    return new ScaledIconWrapper(new BufferedImageIcon(image), 1.0 / aZoom);
  }

  protected final boolean isInteractiveEditedLabel(Object aDomainObject, Object aPaintRepresentation, TLspContext aLayerViewRef) {
    if (interactiveObject == null) {
      return false;
    }
    // Reached only while an edit is active; a styler built without a paint state cannot tell which
    // label is being edited.
    if (paintState == null) {
      throw new IllegalArgumentException("Paint representation state should not be null, make sure to call the appropriate ALspSwingLabelStyler constructor");
    }
    TLspPaintRepresentation interactiveRepresentation = paintState.getPaintRepresentation();
    // A TLspLabelID is built for the queried pair and compared by equals against the label under edit.
    TLspLabelID label = new TLspLabelID(aLayerViewRef.getLayer(), interactiveRepresentation, aDomainObject, aPaintRepresentation);
    return interactiveObject.equals(label);
  }

  /**
   * Paints the given component into a new image of the given size.
   *
   * @return the painted image
   */
  protected BufferedImage paintImage(
      JComponent aComponent, Dimension aSize, Object aDO, Object aPR,
      TLspContext aContext) {

    // The component is painted at its preferred size; the graphics scale below makes that fill the
    // zoomed image.
    Dimension bestSize = new Dimension(aComponent.getPreferredSize());

    disableDoubleBuffering(aComponent);

    BufferedImage image = new BufferedImage(aSize.width, aSize.height,
                                            BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = image.createGraphics();
    double zoom = getScaleFactor();
    g2d.scale(zoom, zoom);

    // CellRendererPane.paintComponent moves the component into the pane, so the old parent is kept
    // to restore afterwards.
    Container parent = aComponent.getParent();
    if (!ensureFrame(aContext.getView())) {
      g2d.dispose();
      return image;
    }
    Container cp = frame.getContentPane();
    // The frame's content pane is swapped for the paint pane and packed while painting, then
    // restored in the finally block.
    frame.setContentPane(paintPane);
    frame.pack();
    try {
      paintPane.paintComponent(
          g2d, aComponent, null, 0, 0, bestSize.width, bestSize.height, true);
    }
    finally {
      // Runs even if painting throws: the component returns to its old parent, the graphics are
      // disposed and the content pane is restored.
      paintPane.remove(aComponent);
      if (parent != null) {
        parent.add(aComponent);
      }
      g2d.dispose();
      frame.setContentPane(cp);
    }

    return image;
  }

  private boolean ensureFrame(ILspView aContext) {
    if (frame != null) {
      return true;
    }
    // Returns false, leaving frame null, when the view has no render context or its host is not a
    // ViewHost.
    TLspViewServices lHost = aContext.getServices();
    if (lHost == null) {
      return false;
    }
    if (lHost instanceof ViewHost) {
      ViewHost lSwingHost = (ViewHost) lHost;
      // The host's frame is reused, or created and stored on the host, so later calls share it.
      JFrame lFrame = lSwingHost.getFrame();
      if (lFrame == null) {
        lFrame = new JFrame();
        lSwingHost.setFrame(lFrame);
      }
      frame = lFrame;
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Call this method to trigger an update of the styler if the component representing a domain object/representation
   * pair has changed. This causes the cached label to be updated.
   *
   * @param aDomainObject the domain object in the model that was changed.
   * @param aPaintRepresentation the paint representation that was changed.
   * @param aContext the context for which the label was changed.
   *
   */
  public void componentChanged(Object aDomainObject, Object aPaintRepresentation, TLspContext aContext) {
    // The label under edit is refreshed through the interaction; every other label is queued for a
    // cache update.
    if (isInteractiveEditedLabel(aDomainObject, aPaintRepresentation, aContext)) {
      labelInteraction.updateInteractiveLabel();
    } else {
      invalidate(aDomainObject, aPaintRepresentation, aContext);
    }
  }

  final void invalidate(Object aDomainObject, Object aPaintRepresentation, TLspContext aContext  ) {
    scheduleUpdate(new CacheKey(aDomainObject, aPaintRepresentation, aContext.getView(), aContext.getLayer()));
  }
  
  /**
   * Call this method to notify the styler that all the JComponent classes that are returned by this styler with {@link
   * #getComponent(Object, Object, TLspContext)} the method have changed.
   *
   * @param aContext the context for which the labels changed.
   */
  public void allComponentsChanged( TLspContext aContext) {
    // Keys for every cached domain object and representation are scheduled, all tagged with the
    // given layer and view.
    for (CacheKey key : styleCache.collectUpdates(aContext)) {
      scheduleUpdate(key);
    }
  }

  /**
   * Notification that the label for a certain domain object was removed.
   */
  void removeLabel(Object aDomainObject) {
    // Drops every representation of the object. Edit state is cleared only when the edited label's
    // domain object is this same instance.
    styleCache.removeOwner(aDomainObject);
    if (interactiveObject != null
        && (interactiveObject.getDomainObject() == aDomainObject)) {
      interactiveObject = null;
      interactiveView = null;
    }
  }

  void clearAll() {
    styleCache.clear();
    interactiveObject = null;
    interactiveView = null;
  }

  protected ALspStyle getComponentStyle(Object aDomainObject, Object aPaintRepresentation, TLspContext aContext) {
    boolean rendererHasChanged = false;
    // Labels are painted at the view's world-to-pixel scale.
    double zoom = ViewScaleUtils.getWorldToPixelScale(aContext);
    synchronized (scaleLock) {
      if(this.scaleFactor != zoom) {
        this.scaleFactor = zoom;
        rendererHasChanged = true;
      }
    }
    // Any change in scale empties the whole cache, since every image was painted at the old scale.
    if (rendererHasChanged) {
      // Remove all previously cached labels as they have been rendered with a different scale factor
      styleCache.clear();
    }

    // First ask if there is a label for the domain object & representation pair
    CachedStyle style = styleCache.get(aDomainObject, aPaintRepresentation);
    // A missing entry, or one painted at another scale, is rebuilt. Until then a stale style is
    // still returned.
    if (style == null || style.getScaleFactor() != zoom) {
      invalidate(aDomainObject, aPaintRepresentation, aContext);
      // On the dispatch thread the update ran synchronously, so the cache may already hold the new
      // entry.
      if (style == null) {
        // The update may have run synchronously
        style = styleCache.get(aDomainObject, aPaintRepresentation);
      }
    }
    return style == null ? null : style.getStyle();
  }

  private double getScaleFactor() {
    double zoom;
    synchronized (scaleLock) {
      zoom = this.scaleFactor;
    }
    return zoom;
  }

  /**
   * Applied to the whole JComponent subtree so painting goes straight into the image graphics.
   * Children that are not JComponents are skipped.
   */
  private void disableDoubleBuffering(JComponent aComponent) {
    aComponent.setDoubleBuffered(false);
    for (int i = 0; i < aComponent.getComponentCount(); i++) {
      Component child = aComponent.getComponent(i);
      if (child instanceof JComponent) {
        disableDoubleBuffering((JComponent) child);
      }
    }
  }

}
