package com.luciad.view.lightspeed.painter.label.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.view.TLinScaledIcon;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.controller.manipulation.ALspInteractiveLabelProvider;
import com.luciad.view.lightspeed.controller.manipulation.ILspInteractiveLabelListener;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Base styler for using Swing components as labels
 */
public abstract class ALspSwingLabelStyler extends ALspLabelStyler {

  private JFrame frame;
  private final CellRendererPane rendererPane = new CellRendererPane();
  private final Set<UpdateInfo> pendingUpdates = new LinkedHashSet<UpdateInfo>();
  private final Runnable updateTask = new UpdateTask();
  private final StyleCache styleCache = new StyleCache();
  private final TLspPaintRepresentationState paintRepresentationState;
  private TLspLabelID editedLabel = null;
  private TLspContext editedContext = null;
  private final ALspInteractiveLabelProvider interactiveLabelProvider;
  private final boolean invalidateOnModelChange;
  private final Map<ILspInteractivePaintableLayer, LayerModelListener> layerListeners = new TLcdWeakIdentityHashMap<>();
  private double scaleFactor = 1.0;
  private final Object scaleFactorLock = new Object();

  /**
   * Constructor.
   */
  protected ALspSwingLabelStyler() {
    this(null, null, false);
  }

  /**
   * Constructor.
   *
   * @param aInteractiveLabelProvider The label provider which is used by the controller that will modify the label
   * @param aPaintRepresentationState The {@link TLspPaintRepresentationState} for which this styler should provide styles.
   *                                  Must not be {@code null} when an interactive label provider is given.
   * @param aInvalidateOnModelChangeEvent if {@code true} then the component will be invalidated when a model change event
   *                                      is received for its domain object
   */
  protected ALspSwingLabelStyler(ALspInteractiveLabelProvider aInteractiveLabelProvider,
                                 TLspPaintRepresentationState aPaintRepresentationState,
                                 boolean aInvalidateOnModelChangeEvent) {
    // Interactive editing compares paint representations, so a provider without a state is
    // rejected up front instead of failing during the first interaction.
    if (aPaintRepresentationState == null && aInteractiveLabelProvider != null) {
      throw new IllegalArgumentException("The paint representation state should not be null");
    }
    paintRepresentationState = aPaintRepresentationState;
    invalidateOnModelChange = aInvalidateOnModelChangeEvent;

    interactiveLabelProvider = aInteractiveLabelProvider;
    if (interactiveLabelProvider != null) {
      // The listeners keep the styler through weak references, so the provider never keeps this
      // styler alive.
      interactiveLabelProvider.addLabelInteractionListener(new InteractionListener(this));
      interactiveLabelProvider.addInteractiveLabelChangeListener(new LabelChangeListener(this));
    }
  }

  /**
   * Indicates whether or not the label for the given domain object should be invalidated.
   * The default implementation will invalidate all labels.
   *
   * @param aObject     the domain object for which the corresponding label should be invalidated or not
   * @param aSubLabelID sub-label ID of the label that might be invalidated
   * @param aContext    the context
   * @return {@code true} when the style of the domain object's label should be invalidated, {@code false} otherwise.
   */
  protected boolean shouldInvalidateLabel(Object aObject, Object aSubLabelID, TLspContext aContext) {
    return true;
  }

  /**
   * Indicates whether or not there is a cached style for the given domain object.
   *
   * @param aDomainObject the domain object for which to check the existence of a cached style
   * @param aSubLabelID   sub-label ID of the label for which you want to know if there is a cached style
   * @return {@code true} if there is a cached style for the given domain object, {@code false} otherwise.
   */
  boolean hasCachedStyle(Object aDomainObject, Object aSubLabelID) {
    return styleCache.containsStyle(aDomainObject, aSubLabelID);
  }

  private void setEditedLabel(TLspLabelID aLabelID, TLspLabelID aEditedLabelID, TLspContext aContext) {
    editedLabel = aLabelID;
    // The context is only kept while a label is being edited, so it is cleared together with the
    // label.
    editedContext = aLabelID == null ? null : aContext;
    // The previously or newly edited label is invalidated so that it is redrawn as empty while
    // edited, or with its real content once editing ends.
    invalidateLabel(aEditedLabelID.getDomainObject(), aEditedLabelID.getSubLabelID(), aContext);
  }

  private void scheduleUpdate(UpdateInfo aInfo) {
    // On the event thread the style is computed right away; other threads queue it, since Swing
    // components must only be painted on the event thread.
    boolean isEDT = EventQueue.isDispatchThread();
    if (isEDT) {
      // A queued duplicate is dropped because it is handled right now.
      synchronized (pendingUpdates) {
        pendingUpdates.remove(aInfo);
      }
      if (computeStyle(aInfo)) {
        fireStyleChangeEvent(null, Collections.singletonList(aInfo.domainObject), null);
      }
    } else {
      synchronized (pendingUpdates) {
        // UpdateInfo equality uses object, sub-label, layer and view, so repeated requests for the
        // same label are queued once until the task runs.
        if (!pendingUpdates.contains(aInfo)) {
          pendingUpdates.add(aInfo);
          TLcdAWTUtil.invokeNowOrLater(updateTask);
        }
      }
    }
  }

  private void update() {
    // Get the pending updates
    Collection<UpdateInfo> toUpdate = new ArrayList<>();
    // The queue is copied and emptied under the lock, so requests added while styles are computed
    // start a new batch.
    synchronized (pendingUpdates) {
      toUpdate.addAll(pendingUpdates);
      pendingUpdates.clear();
    }
    // Calculate all styles
    Collection<Object> toFire = new ArrayList<>(toUpdate.size());
    for (UpdateInfo updateInfo : toUpdate) {
      if (computeStyle(updateInfo)) {
        toFire.add(updateInfo.domainObject);
      }
    }
    // Fire all styles at once
    if (!toFire.isEmpty()) {
      // One event for the whole batch instead of one per label.
      fireStyleChangeEvent(null, toFire, null);
    }
  }

  private boolean computeStyle(UpdateInfo aInfo) {
    final TLspContext context = TLinAsynchronousContext.get(aInfo.layer, aInfo.view);
    final JComponent component = getComponent(aInfo.domainObject, aInfo.subLabelId, context);
    ALspStyle style = null;
    // The current factor is read once so the icon and its cache entry record the same value.
    double scaleFactor = getScaleFactor();
    if (component != null) {
      Dimension dimension = new Dimension(component.getPreferredSize());
      ILcdIcon icon = createIcon(component, dimension, aInfo.domainObject, aInfo.subLabelId, scaleFactor, context);
      if (icon != null) {
        style = TLspIconStyle.newBuilder().icon(icon).build();
      }
    }
    if (style == null) {
      // No component or no icon means no style; the return value tells whether a cached style
      // disappeared, which still needs a change event.
      return styleCache.removeStyle(aInfo.domainObject, aInfo.subLabelId);
    }
    styleCache.putStyle(aInfo.domainObject, aInfo.subLabelId, new CachedStyle(style, scaleFactor));
    // Only done after a style is cached, so model listeners are added to layers that actually show
    // Swing labels, once per layer.
    ensureLayerListener(aInfo.layer);
    return true;
  }

  private void ensureLayerListener(ILspLayer aLayer) {
    if (!(aLayer instanceof ILspInteractivePaintableLayer)) {
      return;
    }

    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aLayer;
    LayerModelListener listener = layerListeners.get(layer);
    if (listener == null) {
      listener = new LayerModelListener(paintRepresentationState, layer, this, invalidateOnModelChange);
      layerListeners.put(layer, listener);

      ILcdModel model = layer.getModel();
      if (model != null) {
        model.addModelListener(listener);
      }
    }
  }

  /**
   * Returns a swing component that will be used as the component for the given domain object as sub-label.
   *
   * @param aDomainObject the domain object to style
   * @param aSubLabelId   the sub-label ID
   * @param aContext      the context
   * @return the swing component that will be used as the component for the given domain object.
   */
  protected abstract JComponent getComponent(Object aDomainObject, Object aSubLabelId, TLspContext aContext);

  private ILcdIcon createIcon(final JComponent aComponent,
                              final Dimension aDimension,
                              final Object aObject,
                              final Object aSublabelID,
                              final double aScaleFactor,
                              final TLspContext aContext) {
    // The edited label is shown by the interactive editor, so the painted label is an empty
    // transparent image of the same size.
    if (isInteractiveEditedLabel(aObject, aSublabelID, aContext)) {
      return new TLcdImageIcon(new BufferedImage(aDimension.width, aDimension.height, BufferedImage.TYPE_INT_ARGB));
    }

    // Rounded to whole pixels, for example 101 x 40 at factor 1.5 becomes 152 x 60.
    Dimension scaledDim = new Dimension((int) Math.round(aDimension.width * aScaleFactor),
                                        (int) Math.round(aDimension.height * aScaleFactor));

    BufferedImage image;
    image = paintImage(aComponent, scaledDim, aObject, aSublabelID, aContext);

    if (aScaleFactor == 1.0) {
      return new TLcdImageIcon(image);
    } else {
      // The image holds scaled pixels; the icon is shrunk by the inverse factor so it keeps the
      // component's logical size on screen.
      return new TLinScaledIcon(new TLcdImageIcon(image), 1 / aScaleFactor);
    }
  }

  /**
   * Returns whether the given object and sub-label ID correspond to the label that is currently being edited interactively.
   *
   * @param aObject       the domain object to check.
   * @param aSubLabelID   the sub-label ID of the label for which you want to know if is interactive.
   * @param aContext      the context.
   * @return whether the given object and sub-label ID correspond to the interactively edited label.
   */
  protected final boolean isInteractiveEditedLabel(Object aObject, Object aSubLabelID, TLspContext aContext) {
    if (editedLabel == null) {
      return false;
    }
    if (paintRepresentationState == null) {
      throw new IllegalArgumentException("Paint representation state should not be null, make sure to call the appropriate ALspSwingLabelStyler constructor");
    }
    TLspPaintRepresentation paintRepresentation = paintRepresentationState.getPaintRepresentation();
    // A label ID built from this layer, this styler's paint representation, the object and the
    // sub-label is compared with the edited one.
    return editedLabel.equals(new TLspLabelID(aContext.getLayer(), paintRepresentation, aObject, aSubLabelID));
  }

  /**
   * Paints the swing component in an image using the given dimensions.
   *
   * @param aComponent  the swing component to paint, as returned by {@link #getComponent}
   * @param aDimension  the dimension to use to render the given swing component
   * @param aObject     the domain object to style
   * @param aSublabelID the sub-label ID
   * @param aContext    the context
   * @return the image with the swing component painted on it
   */
  protected BufferedImage paintImage(final JComponent aComponent,
                                     Dimension aDimension,
                                     final Object aObject,
                                     final Object aSublabelID,
                                     final TLspContext aContext) {
    final Dimension compDim = new Dimension(aComponent.getPreferredSize());
    // Double buffering would paint via a back buffer instead of straight into the target image.
    disableDoubleBuffering(aComponent);

    BufferedImage image = new BufferedImage(aDimension.width, aDimension.height, BufferedImage.TYPE_INT_ARGB);

    Graphics2D graphics = image.createGraphics();
    // This is a bit of a trick to stretch the width/height in the given dimension, and
    // will be undone when laying out the icon that is resulting in this image.
    graphics.scale(aDimension.getWidth() / compDim.getWidth(), aDimension.getHeight() / compDim.getHeight());
    Container previousParent = aComponent.getParent();
    // Painting needs the component inside a displayable hierarchy; the renderer pane is put in a
    // frame shared through the view services.
    if (!ensureStylerFrame(aContext.getView())) {
      graphics.dispose();
      return image;
    }
    Container oldContentPane = frame.getContentPane();
    frame.setContentPane(rendererPane);
    frame.pack();
    try {
      // the component is temporarily added to the renderer pane while painting
      rendererPane.paintComponent(graphics, aComponent, null, 0, 0, compDim.width, compDim.height, true);
    } finally {
      // remove component from the pane
      rendererPane.remove(aComponent);
      // add it back to the original parent, if any
      if (previousParent != null) {
        previousParent.add(aComponent);
      }
      graphics.dispose();
      // The frame's content pane is restored because the frame may be shared with other stylers.
      frame.setContentPane(oldContentPane);
    }
    return image;
  }

  /**
   * Returns false when the view offers no internal services; frame then stays null.
   */
  private boolean ensureStylerFrame(ILspView aView) {
    if (frame != null) {
      return true;
    }

    TLspViewServices services = aView.getServices();
    if (services == null) {
      return false;
    }
    if (!(services instanceof ILinInternalViewServices)) {
      return false;
    }

    ILinInternalViewServices internalViewServices = (ILinInternalViewServices) services;
    // One frame is shared per view services instance and created on first use.
    JFrame frame = internalViewServices.getSwingLabelStylerFrame();
    if (frame == null) {
      frame = new JFrame();
      internalViewServices.setSwingLabelStylerFrame(frame);
    }

    this.frame = frame;

    return true;
  }

  public void componentChanged(Object aObject, Object aSublabelId, TLspContext aContext) {
    // When the changed component is the interactively edited label, update the interactive label
    if (isInteractiveEditedLabel(aObject, aSublabelId, aContext)) {
      // The edited label lives in the interactive editor, so that is refreshed instead of the
      // painted style.
      interactiveLabelProvider.updateInteractiveLabel();
    } else {
      invalidateLabel(aObject, aSublabelId, aContext);
    }
  }

  /**
   * Enforces the recreation of the label component for the given domain object
   *
   * @param aObject     the domain object for which the label is invalidated
   * @param aSublabelID the sub-label ID of the label to invalidate
   * @param aContext    the context
   */
  private void invalidateLabel(Object aObject, Object aSublabelID, TLspContext aContext) {
    scheduleUpdate(new UpdateInfo(aObject, aSublabelID, aContext.getView(), aContext.getLayer()));
  }

  /**
   * Invalidates all label styles.
   *
   * @param aContext context in which all labels are invalidated
   */
  public void allComponentsChanged(TLspContext aContext) {
    Collection<UpdateInfo> updateInfos = styleCache.createUpdateInfos(aContext);
    for (UpdateInfo updateInfo : updateInfos) {
      scheduleUpdate(updateInfo);
    }
  }

  void invalidateObject(Object aObject) {
    styleCache.removeObject(aObject);

    // Identity comparison, matching the identity-keyed cache.
    if (editedLabel != null && editedLabel.getDomainObject() == aObject) {
      editedLabel = null;
      editedContext = null;
    }
  }

  void clearAll() {
    styleCache.clear();
    editedLabel = null;
    editedContext = null;
  }

  /**
   * Returns a label style for the given object/sub-label ID pair.
   *
   * @param aObject     the domain object
   * @param aSublabelId the sub-label ID
   * @param aContext    the context
   * @return the label style for the given object/sub-label ID pair
   */
  protected ALspStyle getComponentStyle(Object aObject, Object aSublabelId, TLspContext aContext) {
    // When the combined scale factor changes, all cached styles were painted for the old factor
    // and are dropped.
    double scaleFactor = TLinContextUtilities.getCombinedScaleFactor(aContext);
    boolean clearStyleCache = false;
    synchronized (scaleFactorLock) {
      if (this.scaleFactor != scaleFactor) {
        this.scaleFactor = scaleFactor;
        clearStyleCache = true;
      }
    }
    if (clearStyleCache) {
      styleCache.clear();
    }
    CachedStyle style = styleCache.getCachedStyle(aObject, aSublabelId);
    // A stale style is still returned while an update is requested, so the label keeps showing
    // until the new image is ready.
    if (style == null || style.getScaleFactor() != scaleFactor) {
      // No style exists for this object yet,
      // or the existing style was created for another scale factor.
      // We request an update; meanwhile the cached style, if any, is returned.
      invalidateLabel(aObject, aSublabelId, aContext);
      // On the event thread the update ran synchronously, so the cache may already hold the new
      // style.
      if (style == null) {
        style = styleCache.getCachedStyle(aObject, aSublabelId);
      }
    }
    return style == null ? null : style.getStyle();
  }

  private double getScaleFactor() {
    double scaleFactor;
    synchronized (scaleFactorLock) {
      scaleFactor = this.scaleFactor;
    }
    return scaleFactor;
  }

  private void disableDoubleBuffering(JComponent aComponent) {
    aComponent.setDoubleBuffered(false);

    // Recurses through the whole component tree, since nested components buffer independently.
    for (int i = 0; i < aComponent.getComponentCount(); i++) {
      Component component = aComponent.getComponent(i);
      if (component instanceof JComponent) {
        disableDoubleBuffering((JComponent) component);
      }
    }
  }

  private static class UpdateInfo {
    private final Object domainObject;
    private final Object subLabelId;
    private final ILspView view;
    private final ILspLayer layer;

    private UpdateInfo(Object aDomainObject, Object aSubLabelId, ILspView aView, ILspLayer aLayer) {
      domainObject = aDomainObject;
      subLabelId = aSubLabelId;
      view = aView;
      layer = aLayer;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      UpdateInfo updateInfo = (UpdateInfo) o;

      // Fields must be non-null; a null sub-label ID throws here and in hashCode.
      return domainObject.equals(updateInfo.domainObject) &&
             subLabelId.equals(updateInfo.subLabelId) &&
             layer.equals(updateInfo.layer) &&
             view.equals(updateInfo.view);
    }

    @Override
    public int hashCode() {
      int result = domainObject.hashCode();
      result = 31 * result + subLabelId.hashCode();
      result = 31 * result + view.hashCode();
      result = 31 * result + layer.hashCode();
      return result;
    }
  }

  private static class CachedStyle {
    private final ALspStyle style;
    private final double scaleFactor;

    public CachedStyle(ALspStyle aStyle, double aScaleFactor) {
      style = aStyle;
      scaleFactor = aScaleFactor;
    }

    public ALspStyle getStyle() {
      return style;
    }

    public double getScaleFactor() {
      return scaleFactor;
    }
  }

  private class UpdateTask implements Runnable {
    @Override
    public void run() {
      ALspSwingLabelStyler.this.update();
    }
  }

  private static class StyleCache {

    /**
     * Keys are compared by identity and held weakly, so entries vanish when domain objects are
     * collected.
     */
    private final Map<Object, Map<Object, CachedStyle>> cacheMap = new TLcdWeakIdentityHashMap<>();

    public synchronized boolean containsStyle(Object aDomainObject, Object aSubLabelID) {
      Map<Object, CachedStyle> cacheMap = this.cacheMap.get(aDomainObject);
      return cacheMap != null && cacheMap.containsKey(aSubLabelID);
    }

    public synchronized boolean removeStyle(Object aDomainObject, Object aSubLabelID) {
      Map<Object, CachedStyle> cacheMap = this.cacheMap.get(aDomainObject);
      if (cacheMap == null) {
        return false;
      }
      CachedStyle removedStyle = cacheMap.remove(aSubLabelID);
      // Empty inner maps are removed so unused domain objects leave no entries behind.
      if (cacheMap.isEmpty()) {
        this.cacheMap.remove(aDomainObject);
      }
      return removedStyle != null;
    }

    public synchronized void removeObject(Object aDomainObject) {
      cacheMap.remove(aDomainObject);
    }

    public synchronized void clear() {
      cacheMap.clear();
    }

    public synchronized void putStyle(Object aDomainObject, Object aSubLabelID, CachedStyle aCachedStyle) {
      Map<Object, CachedStyle> cacheMap = this.cacheMap.get(aDomainObject);
      if (cacheMap == null) {
        cacheMap = new HashMap<>();
        this.cacheMap.put(aDomainObject, cacheMap);
      }
      cacheMap.put(aSubLabelID, aCachedStyle);
    }

    public synchronized CachedStyle getCachedStyle(Object aDomainObject, Object aSubLabelID) {
      Map<Object, CachedStyle> cacheMap = this.cacheMap.get(aDomainObject);
      if (cacheMap == null) {
        return null;
      }
      return cacheMap.get(aSubLabelID);
    }

    /**
     * All cached labels get the given view and layer, whatever context they were first cached for.
     */
    public synchronized Collection<UpdateInfo> createUpdateInfos(TLspContext aContext) {
      Collection<UpdateInfo> result = new ArrayList<>();
      for (Map.Entry<Object, Map<Object, CachedStyle>> objectEntry : cacheMap.entrySet()) {
        Object object = objectEntry.getKey();
        for (Object subLabelID : objectEntry.getValue().keySet()) {
          UpdateInfo updateInfo = new UpdateInfo(object, subLabelID, aContext.getView(), aContext.getLayer());
          result.add(updateInfo);
        }
      }
      return result;
    }
  }

  private static class InteractionListener implements ILspInteractiveLabelListener {

    private final WeakReference<ALspSwingLabelStyler> styler;
    private TLspLabelID label;
    private TLspContext context;

    public InteractionListener(ALspSwingLabelStyler aSwingLabelStyler) {
      styler = new WeakReference<>(aSwingLabelStyler);
    }

    @Override
    public void interactionStarted(ALspInteractiveLabelProvider aSource, TLspLabelID aLabel, TLspContext aContext,
                                   Component aInteractiveLabel) {
      ALspSwingLabelStyler swingLabelStyler = styler.get();
      if (swingLabelStyler != null) {
        if (swingLabelStyler.paintRepresentationState == null) {
          throw new IllegalArgumentException("Paint representation state should not be null, See ALspSwingLabelStyler constructor");
        }
        // Only interactions on this styler's paint representation affect it; other labels are
        // ignored.
        if (aLabel.getPaintRepresentation() == swingLabelStyler.paintRepresentationState.getPaintRepresentation()) {
          context = aContext;
          label = aLabel;
          swingLabelStyler.setEditedLabel(aLabel, aLabel, aContext);
        }
      } else {
        // Once the styler is garbage-collected the listener removes itself from the provider.
        aSource.removeLabelInteractionListener(this);
      }
    }

    @Override
    public void interactionStopped(ALspInteractiveLabelProvider aSource) {
      ALspSwingLabelStyler swingLabelStyler = styler.get();
      if (swingLabelStyler != null) {
        if (label != null) {
          // The stopped label is invalidated so its real content is painted again.
          swingLabelStyler.setEditedLabel(null, label, context);
          label = null;
          context = null;
        }
      } else {
        aSource.removeLabelInteractionListener(this);
      }
    }

    @Override
    public void interactionCancelled(ALspInteractiveLabelProvider aSource) {
      ALspSwingLabelStyler swingLabelStyler = styler.get();
      if (swingLabelStyler != null) {
        if (label != null) {
          swingLabelStyler.setEditedLabel(null, label, context);
          label = null;
          context = null;
        }
      } else {
        aSource.removeLabelInteractionListener(this);
      }
    }
  }

  private static class LabelChangeListener implements ILcdChangeListener {

    private final WeakReference<ALspSwingLabelStyler> styler;

    private LabelChangeListener(ALspSwingLabelStyler aSwingLabelStyler) {
      this.styler = new WeakReference<>(aSwingLabelStyler);
    }

    @Override
    public void stateChanged(TLcdChangeEvent aChangeEvent) {
      ALspSwingLabelStyler swingLabelStyler = styler.get();
      if (swingLabelStyler != null) {
        TLspLabelID currentlyEditedLabel = swingLabelStyler.editedLabel;
        TLspContext context = swingLabelStyler.editedContext;
        if (currentlyEditedLabel != null && context != null) {
          final Object domainObject = currentlyEditedLabel.getDomainObject();
          final Object subLabelID = currentlyEditedLabel.getSubLabelID();
          swingLabelStyler.invalidateLabel(domainObject, subLabelID, context);
        }
      }
      else {
        // The event source is taken to be the interactive label provider this listener was
        // registered with.
        ALspInteractiveLabelProvider labelProvider = (ALspInteractiveLabelProvider) aChangeEvent.getSource();
        labelProvider.removeInteractiveLabelChangeListener(this);
      }
    }
  }

}
