/*
 * Paints and queries labels placed by the view's ALspLabelLocations. Label styles and sizes come
 * from the styler of the paint state, cached per layer, view, paint representation, paint state
 * and object; style changes clear that cache and raise styleVersion. paintObjects keeps a
 * PaintedLabels per layer, view, representation and state, gives each placed label to the first
 * representation accepting it, then paints the sorted paint items. Object changes take two calls:
 * prepareChanges collects affected objects per event id, commitChanges drops their cached styles
 * and marks them for restyling. Drawing settings dispose all representations; queries test label
 * bounds computed through LabelAnchors.
 */
package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.internal.view.label.placement.ObjectStyleCache;
import com.luciad.internal.view.label.placement.ObjectStyleCacheManager;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;
import com.luciad.view.lightspeed.painter.ILspEditableStyledPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.ILspPathLocationLabelPainter;
import com.luciad.view.lightspeed.painter.label.location.ILspStampLocationLabelPainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.query.TLspIsTouchedQuery;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsQuery;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The label painter engine behind {@code TLspLabelPainter}: it keeps the stylers per paint state,
 * the styles and sizes of the labels of the painted objects (their visual representations), and
 * per layer, paint representation and paint state the label representations that draw the placed
 * labels. Labels on a path are drawn by the {@link CurvedLabelPainter}; subclasses add the
 * representations of the other labels.
 */
public abstract class LabelPainterBase implements ILspEditableStyledPainter, ILspPathLocationLabelPainter, ILspStampLocationLabelPainter {

  /**
   * Fires the change events of the settings and of setStyler; PropertyChangeSupport sends none
   * when the old and new values are equal.
   */
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * One styler per paint state, or no entry; EnumMap is not thread-safe, so setStyler and
   * getStyler lock on this map.
   */
  private final Map<TLspPaintState, ILspStyler> stylers = new EnumMap<TLspPaintState, ILspStyler>(TLspPaintState.class);
  /**
   * A single listener instance is added to every styler so that setStyler can remove exactly it
   * from a replaced styler; any style change drops all cached styles.
   */
  private final ILspStyleChangeListener styleChangeListener = new ILspStyleChangeListener() {
    @Override
    public void styleChanged(TLspStyleChangeEvent aEvent) {
      invalidateStyles();
    }
  };

  /**
   * Produces the per-object style caches; getOrCreate and removeObject are called while holding
   * its monitor.
   */
  private final ObjectStyleCacheManager stylerDataRetriever = new ObjectStyleCacheManager();
  /**
   * Cached styles and sizes keyed by the five-element list from visualKey; concurrent, so
   * painting, queries and invalidation can read and clear it without a shared lock. Keys compare
   * element by element with equals.
   */
  private final Map<List<Object>, ObjectStyleCache> visualRepresentations = new ConcurrentHashMap<List<Object>, ObjectStyleCache>();
  /**
   * Painted labels per four-element key (layer, view, paint representation, paint state); its
   * monitor also guards registeredLayers.
   */
  private final Map<List<Object>, PaintedLabels> paintedLabels = new HashMap<List<Object>, PaintedLabels>();
  private final Set<List<Object>> registeredLayers = new HashSet<List<Object>>();
  /**
   * Objects collected by prepareChanges, kept per event id until commitChanges takes them out;
   * guarded by its own monitor.
   */
  private final Map<Object, Collection<Object>> preparedChanges = new HashMap<Object, Collection<Object>>();

  private final LabelImageRenderer labelImageRenderer = new TextAndIconLabelImageRenderer();
  private final CurvedLabelPainter curvedLabelPainter;

  private boolean overlayLabels = false;
  /**
   * Long.getLong returns 500 when the system property is absent or not a valid long.
   */
  private long defaultOpacityFadeDuration = Long.getLong("com.luciad.view.lightspeed.painter.label.TLspLabelPainter.defaultOpacityFadeDuration", 500L);
  /**
   * Boolean.parseBoolean gives true only for the text true in any letter case, so any other
   * property value turns the effect off; when the property is absent the default text keeps it on.
   */
  private boolean distanceBasedTransparency = Boolean.parseBoolean(System.getProperty("com.luciad.view.lightspeed.painter.label.TLspLabelPainter.distanceBasedTransparency", "true"));
  private boolean distanceEffectExaggerated = false;
  private double imageScaleFactor = 1.0;
  private double rasterizationScaleFactor = 1.0;
  // Raised on every style change: labels painted with an older count get their styles again.
  private volatile int styleVersion = 0;

  protected LabelPainterBase() {
    // Field initializers have run before this body, so the curved painter starts with the values
    // read from the system properties.
    curvedLabelPainter = new CurvedLabelPainter(this, distanceBasedTransparency, distanceEffectExaggerated);
    curvedLabelPainter.setImageScaleFactor(imageScaleFactor);
  }

  // Settings *****************************************************************************************

  public void setOverlayLabels(boolean aOverlayLabels) {
    boolean old = overlayLabels;
    overlayLabels = aOverlayLabels;
    // Disposing every painted label set makes the next paintObjects call build new
    // representations, which receive the new flag through createLabelVisualRepresentations.
    disposeRepresentations();
    propertyChangeSupport.firePropertyChange("overlayLabels", old, aOverlayLabels);
  }

  public boolean isOverlayLabels() {
    return overlayLabels;
  }

  public void setDefaultOpacityFadeDuration(long aDefaultOpacityFadeDuration) {
    // Only stores the value and fires the event; existing representations are kept.
    long old = defaultOpacityFadeDuration;
    defaultOpacityFadeDuration = aDefaultOpacityFadeDuration;
    propertyChangeSupport.firePropertyChange("defaultOpacityFadeDuration", old, aDefaultOpacityFadeDuration);
  }

  public long getDefaultOpacityFadeDuration() {
    return defaultOpacityFadeDuration;
  }

  public void setDistanceBasedTransparency(boolean aDistanceBasedTransparency) {
    boolean old = distanceBasedTransparency;
    distanceBasedTransparency = aDistanceBasedTransparency;
    curvedLabelPainter.setDistanceBasedTransparency(aDistanceBasedTransparency);
    // The representations read the setting when they create their vertex arrays.
    disposeRepresentations();
    propertyChangeSupport.firePropertyChange("distanceBasedTransparency", old, aDistanceBasedTransparency);
  }

  public boolean isDistanceBasedTransparency() {
    return distanceBasedTransparency;
  }

  public void setDistanceEffectExaggerated(boolean aDistanceEffectExaggerated) {
    boolean old = distanceEffectExaggerated;
    distanceEffectExaggerated = aDistanceEffectExaggerated;
    // Disposes all representations, as the other drawing settings do, so they are created again on
    // the next paint.
    disposeRepresentations();
    propertyChangeSupport.firePropertyChange("distanceEffectExaggerated", old, aDistanceEffectExaggerated);
  }

  public boolean isDistanceEffectExaggerated() {
    return distanceEffectExaggerated;
  }

  /**
   * @return the factor by which label images are rendered larger than their size on screen
   */
  public double getImageScaleFactor() {
    return imageScaleFactor;
  }

  /**
   * @return the factor by which label images are rasterized (1: one image pixel per screen pixel)
   */
  public double getRasterizationScaleFactor() {
    return rasterizationScaleFactor;
  }

  public LabelImageRenderer getLabelImageRenderer() {
    return labelImageRenderer;
  }

  public ObjectStyleCacheManager getStylerDataRetriever() {
    return stylerDataRetriever;
  }

  CurvedLabelPainter getCurvedLabelPainter() {
    return curvedLabelPainter;
  }

  // Styles *******************************************************************************************

  @Override
  public void setStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    ILspStyler old;
    // Only the map update is locked; listener changes and invalidation run outside the lock. A
    // null styler is stored as a null value, so getStyler then returns null for that state.
    synchronized (stylers) {
      old = stylers.put(aPaintState, aStyler);
    }
    // Moving the listener keeps style events of a replaced styler from clearing the caches later.
    if (old != null) {
      old.removeStyleChangeListener(styleChangeListener);
    }
    if (aStyler != null) {
      aStyler.addStyleChangeListener(styleChangeListener);
    }
    // Styles cached from the old styler must not be reused, so all of them are dropped and
    // styleVersion is raised.
    invalidateStyles();
    propertyChangeSupport.firePropertyChange("styler", old, aStyler);
  }

  @Override
  public ILspStyler getStyler(TLspPaintState aPaintState) {
    synchronized (stylers) {
      return stylers.get(aPaintState);
    }
  }

  private void invalidateStyles() {
    // Clearing the map makes the next getVisualRepresentation call ask the retriever again;
    // raising styleVersion makes PaintedLabels.update send full styles for every label at its next
    // paint.
    visualRepresentations.clear();
    stylerDataRetriever.invalidateCache();
    styleVersion++;
  }

  /**
   * Returns the styles and sizes of the labels of the object, as the styler of the paint state
   * gives them in the context; they are kept until the styles or the object change.
   */
  public ObjectStyleCache getVisualRepresentation(Object aObject, TLspPaintRepresentation aPaintRepresentation, TLspPaintState aPaintState, TLspContext aContext) {
    List<Object> key = visualKey(aObject, aPaintRepresentation, aPaintState, aContext);
    ObjectStyleCache visualRepresentation = visualRepresentations.get(key);
    // On a miss the retriever result is computed under its monitor and then stored; the retriever
    // is not given the paint representation, so its result for an object is stored under each
    // representation key it is asked for.
    if (visualRepresentation == null) {
      synchronized (stylerDataRetriever) {
        visualRepresentation = stylerDataRetriever.getOrCreate(aObject, getStyler(aPaintState), aContext);
      }
      visualRepresentations.put(key, visualRepresentation);
    }
    return visualRepresentation;
  }

  /**
   * As {@link #getVisualRepresentation}, but only an already kept one ({@code null} otherwise).
   */
  public ObjectStyleCache getCachedVisualRepresentation(Object aObject, TLspPaintRepresentation aPaintRepresentation, TLspPaintState aPaintState, TLspContext aContext) {
    // Never calls the retriever, so it can't create a cache entry.
    return visualRepresentations.get(visualKey(aObject, aPaintRepresentation, aPaintState, aContext));
  }

  private static List<Object> visualKey(Object aObject, TLspPaintRepresentation aPaintRepresentation, TLspPaintState aPaintState, TLspContext aContext) {
    // Element order is relied on elsewhere: index 0 is the layer, 2 the paint representation and 4
    // the object, as unregisterLayer and removeVisualRepresentations read them.
    return Arrays.asList(aContext.getLayer(), aContext.getView(), aPaintRepresentation, aPaintState, aObject);
  }

  private void removeVisualRepresentations(Collection<?> aObjects) {
    // An identity set, so only keys holding these very instances are dropped, even when other
    // objects are equal to them.
    Set<Object> objects = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    objects.addAll(aObjects);
    // removeIf on the concurrent key set removes entries while other threads may still read the
    // map.
    visualRepresentations.keySet().removeIf(key -> objects.contains(key.get(4)));
    synchronized (stylerDataRetriever) {
      for (Object object : aObjects) {
        stylerDataRetriever.removeObject(object);
      }
    }
  }

  // Labels and anchors *********************************************************************************

  @Override
  public Iterable<TLspLabelID> getLabelIDs(Object aObject, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
    // The label IDs come from the object's style cache, so this call creates that cache when it is
    // missing.
    ObjectStyleCache visualRepresentation = getVisualRepresentation(aObject, aPaintRepresentationState.getPaintRepresentation(), aPaintRepresentationState.getPaintState(), aContext);
    return visualRepresentation.targets(aObject, aPaintRepresentationState.getPaintRepresentation(), aContext.getLayer());
  }

  /**
   * The anchor object of a label is the object its style target provider gives for it, or
   * {@code null} when the domain object itself is the anchor.
   */
  @Override
  public Object getAnchorObject(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) throws TLcdNoBoundsException {
    ObjectStyleCache visualRepresentation = getVisualRepresentation(aLabel.getDomainObject(), aLabel.getPaintRepresentation(), aPaintState, aContext);
    Object target = visualRepresentation.getStyleTarget(aLabel, aContext);
    // Example: a label styled for a label of the same domain object with sub label id 2 gets 2 as
    // anchor object; a label of another object, any other target or null is returned as it is.
    if (target instanceof TLspLabelID && ((TLspLabelID) target).getDomainObject() == aLabel.getDomainObject()) {
      // A label of the same object: the geometry it was styled for is the anchor.
      return ((TLspLabelID) target).getSubLabelID();
    }
    return target;
  }

  @Override
  public void labelDimensionSFCT(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext, Dimension2D aDimensionSFCT) throws TLcdNoBoundsException {
    ObjectStyleCache visualRepresentation = getVisualRepresentation(aLabel.getDomainObject(), aLabel.getPaintRepresentation(), aPaintState, aContext);
    // The feature scale of the context multiplies the computed size, so a cached size is only
    // valid for the scale it was computed at.
    double featureScale = TLinContextUtilities.getFeatureScale(aContext);
    Dimension2D size = visualRepresentation.getSize(aLabel);
    // Exact comparison: a cached 150x30 size stored at scale 1.5 is returned at 1.5, while at 2.0
    // the size is computed again.
    if (size != null && visualRepresentation.getScale(aLabel) == featureScale) {
      aDimensionSFCT.setSize(size);
      return;
    }
    List<ALspStyle> styles = visualRepresentation.getStylesFor(aLabel);
    // An image key of 0 marks a label with nothing to draw; the renderer of this class returns it
    // for a text style with no text lines.
    if (labelImageRenderer.computeImageKey(aLabel, styles, aContext, imageScaleFactor) == 0) {
      // Nothing to draw for this label.
      throw TLcdNoBoundsException.getSharedInstance();
    }
    Dimension2D dimension = new java.awt.Dimension();
    labelImageRenderer.computeImageSize(aLabel, styles, aContext, imageScaleFactor, dimension);
    // Example: a 100x20 image size at feature scale 1.5 gives 150x30, which is cached with that
    // scale and returned.
    dimension.setSize(dimension.getWidth() * featureScale, dimension.getHeight() * featureScale);
    visualRepresentation.setSizeAndScale(aLabel, dimension, featureScale);
    aDimensionSFCT.setSize(dimension);
  }

  /**
   * The anchor point of a stamp label is its center.
   */
  @Override
  public void labelAnchorPointOffsetSFCT(TLspLabelID aLabel, Dimension2D aDimension, TLspPaintState aPaintState, TLspContext aContext, ILcd2DEditablePoint aOffsetSFCT) {
    // Example: a 150x30 label gets offset (75, 15), so the label is centered on the anchor.
    aOffsetSFCT.move2D(aDimension.getWidth() / 2.0, aDimension.getHeight() / 2.0);
  }

  @Override
  public void worldObjectAnchorPointSFCT(TLspLabelID aLabel, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, TLspContext aContext, ILcd3DEditablePoint aObjectAnchorPointSFCT) throws TLcdNoBoundsException {
    // The root anchor is computed first because the world anchor point is derived from it.
    Object rootAnchor = LabelAnchors.getRootAnchor(aLabel, this, aPaintState, aContext, false);
    aObjectAnchorPointSFCT.move3D(LabelAnchors.getWorldAnchorPoint(aLabel, this, rootAnchor, aPaintState, aContext, false, null));
  }

  @Override
  public void viewObjectAnchorPointSFCT(TLspLabelID aLabel, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, TLspContext aContext, ILcd3DEditablePoint aObjectAnchorPointSFCT) throws TLcdNoBoundsException {
    Object rootAnchor = LabelAnchors.getRootAnchor(aLabel, this, aPaintState, aContext, false);
    ILcdPoint worldPoint = LabelAnchors.getWorldAnchorPoint(aLabel, this, rootAnchor, aPaintState, aContext, false, null);
    // The root anchor also decides whether the world point is converted as painted in the view, so
    // both calls must use the same anchor.
    TLinLabelPainterUtil.worldToViewPointSFCT(worldPoint, aContext, LabelAnchors.isPaintInView(rootAnchor, aContext), aObjectAnchorPointSFCT);
  }

  @Override
  public void labelAnchorPointSFCT(TLspLabelID aLabel, ALspLabelLocation aLabelLocation, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, TLspContext aContext, ILcd3DEditablePoint aAnchorPointSFCT) throws TLcdNoBoundsException {
    // Temp data is created per call and released in the finally block, even when placeAnchor
    // throws TLcdNoBoundsException.
    LabelAnchors.TempData tempData = LabelAnchors.createTempData(aLabel, this, aLabelLocation, aLabelLocations, aPaintState, false, aContext);
    try {
      LabelAnchors.placeAnchor(aLabel, this, aLabelLocation, aLabelLocations, aPaintState, aContext, false, aAnchorPointSFCT, true, tempData);
    } finally {
      tempData.release();
    }
  }

  @Override
  public double labelBoundsSFCT(TLspLabelID aLabel, ALspLabelLocation aLabelLocation, ALspLabelLocations aLocations, TLspPaintState aPaintState, TLspContext aContext, ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    LabelAnchors.TempData tempData = LabelAnchors.createTempData(aLabel, this, aLabelLocation, aLocations, aPaintState, false, aContext);
    try {
      // Returns the label's rotation and fills aBoundsSFCT; the queries below pass both together
      // to their bounds tests.
      return LabelAnchors.computeRotationAndBounds(aLabel, this, aLabelLocation, aLocations, aPaintState, aContext, false, aBoundsSFCT, true, tempData);
    } finally {
      tempData.release();
    }
  }

  // Layers and changes ***********************************************************************************

  @Override
  public void registerLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    synchronized (paintedLabels) {
      // Only records the pair; painted label sets are created lazily in paintObjects, per view and
      // paint state.
      registeredLayers.add(Arrays.<Object>asList(aLayer, aPaintRepresentation));
    }
  }

  @Override
  public void unregisterLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    synchronized (paintedLabels) {
      registeredLayers.remove(Arrays.<Object>asList(aLayer, aPaintRepresentation));
      // A layer and paint representation can have a painted label set per view and paint state, so
      // every matching entry is disposed; the iterator removes entries while looping.
      for (java.util.Iterator<Map.Entry<List<Object>, PaintedLabels>> iterator = paintedLabels.entrySet().iterator(); iterator.hasNext(); ) {
        Map.Entry<List<Object>, PaintedLabels> entry = iterator.next();
        if (entry.getKey().get(0) == aLayer && entry.getKey().get(2) == aPaintRepresentation) {
          entry.getValue().dispose();
          iterator.remove();
        }
      }
    }
    // Cached styles for that layer and representation are dropped outside the lock, as the
    // concurrent map needs none; matching is by identity.
    visualRepresentations.keySet().removeIf(key -> key.get(0) == aLayer && key.get(2) == aPaintRepresentation);
  }

  /**
   * Collects the objects whose labels change; {@link #commitChanges} drops their styles and sizes.
   */
  @Override
  public void prepareChanges(List<TLspPaintGroupsChangedEvent> aEvents, Object aEventId, ILspPaintGroupsChangeListener.Callback aCallback) {
    Collection<Object> objects = new ArrayList<Object>();
    for (TLspPaintGroupsChangedEvent event : aEvents) {
      for (TLspPaintGroupsChangedEvent.Change change : event.getPaintGroupChanges()) {
        if (change instanceof TLspPaintGroupsChangedEvent.Change.ObjectsChanged) {
          objects.addAll(((TLspPaintGroupsChangedEvent.Change.ObjectsChanged) change).getObjects());
        } else if (change instanceof TLspPaintGroupsChangedEvent.Change.ObjectsRemoved) {
          objects.addAll(((TLspPaintGroupsChangedEvent.Change.ObjectsRemoved) change).getObjects());
        } else if (change instanceof TLspPaintGroupsChangedEvent.Change.Removed) {
          objects.addAll(((TLspPaintGroupsChangedEvent.Change.Removed) change).getObjects());
        } else if (change instanceof TLspPaintGroupsChangedEvent.Change.ObjectsReplaced) {
          // Replaced objects contribute only their old instances; change kinds not listed here add
          // nothing.
          objects.addAll(((TLspPaintGroupsChangedEvent.Change.ObjectsReplaced) change).getOldObjects());
        } else if (change instanceof TLspPaintGroupsChangedEvent.Change.ObjectsMoved) {
          objects.addAll(((TLspPaintGroupsChangedEvent.Change.ObjectsMoved) change).getObjects());
        }
      }
    }
    synchronized (preparedChanges) {
      // Stored even when empty; a second prepare for the same event id replaces the earlier list.
      preparedChanges.put(aEventId, objects);
    }
    // The callback is called before returning, so the changes are ready at once.
    aCallback.changesReady(aEventId);
  }

  @Override
  public void commitChanges(Object aEventId) {
    Collection<Object> objects;
    synchronized (preparedChanges) {
      // Removing the entry makes a repeated commit for the same id, or one without a prepare, do
      // nothing.
      objects = preparedChanges.remove(aEventId);
    }
    if (objects != null && !objects.isEmpty()) {
      removeVisualRepresentations(objects);
      synchronized (paintedLabels) {
        for (PaintedLabels labels : paintedLabels.values()) {
          // Marking the objects makes every painted label set send full styles for their labels at
          // its next update, after which removeAllBut clears the mark.
          labels.markChanged(objects);
        }
      }
    }
  }

  // Painting *****************************************************************************************

  /**
   * Adds the representations that draw the labels of a layer in a paint state: here the one of
   * the labels on a path.
   */
  protected void createLabelVisualRepresentations(TLspPaintState aPaintState, TLspContext aContext, TLspPaintRepresentation aPaintRepresentation, Collection<LabelRepresentation> aLabelVisualRepresentationsSFCT) {
    // The factor is set on every call, so a newly built representation uses the current factor.
    curvedLabelPainter.setImageScaleFactor(imageScaleFactor);
    // PaintedLabels.update gives a label to the first representation that accepts it, so the order
    // in which representations are added decides which one holds it.
    aLabelVisualRepresentationsSFCT.add(curvedLabelPainter.createLabelPainting(aPaintState, overlayLabels));
  }

  @Override
  public TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext) {
    ILspView view = aContext.getView();
    ALspLabelLocations labelLocations = TLinLabelPainterUtil.getLabelLocations(view);
    // Without label locations for the view nothing is placed, so the pass is reported complete
    // without painting.
    if (labelLocations == null) {
      return TLspPaintProgress.COMPLETE;
    }
    TLspPaintState paintState = aPass.getPaintState();
    TLspPaintRepresentation paintRepresentation = aPass.getPaintRepresentation();
    // Only objects of paint groups in this pass's paint state are painted; the identity set
    // matches them by instance.
    Set<Object> objects = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    for (TLspPaintGroup paintGroup : aPaintGroups) {
      if (paintGroup.getPaintState() == paintState) {
        objects.addAll(paintGroup.getObjects());
      }
    }

    PaintedLabels labels;
    // Looking up and creating under one lock gives each key exactly one painted label set with its
    // own representations.
    synchronized (paintedLabels) {
      List<Object> key = Arrays.<Object>asList(aContext.getLayer(), view, paintRepresentation, paintState);
      labels = paintedLabels.get(key);
      if (labels == null) {
        List<LabelRepresentation> representations = new ArrayList<LabelRepresentation>();
        createLabelVisualRepresentations(paintState, aContext, paintRepresentation, representations);
        // The view is kept so the representations can be disposed with it.
        labels = new PaintedLabels(view, representations);
        paintedLabels.put(key, labels);
      }
    }

    List<OrderedPaintItem> items = new ArrayList<OrderedPaintItem>();
    // Updating and collecting under the set's monitor keeps another pass from changing it
    // meanwhile; its synchronized methods take the same monitor again.
    synchronized (labels) {
      Set<TLspLabelID> current = new HashSet<TLspLabelID>();
      for (ALspLabelLocations.LocationInfo locationInfo : labelLocations.getLabelLocations(view, aContext.getLayer(), paintRepresentation, false)) {
        TLspLabelID label = locationInfo.getLabel();
        if (!objects.contains(label.getDomainObject())) {
          continue;
        }
        current.add(label);
        // A label that is placed but not visible is passed with a null location, and the
        // representations decide with that.
        ALspLabelLocation location = locationInfo.isVisible() ? locationInfo.getLocation() : null;
        labels.update(label, location, LabelAnchors.getLabelStyles(this, label, paintState, aContext, true), aContext);
      }
      // Labels of these objects that are no longer placed are removed from their representations,
      // and the changed-object marks are cleared.
      labels.removeAllBut(current, aContext);
      for (LabelRepresentation representation : labels.representations) {
        for (OrderedPaintItem item : representation.getRenderables()) {
          items.add(item);
        }
      }
    }
    // Items of all representations are sorted into one order and painted outside the lock.
    Collections.sort(items);
    for (OrderedPaintItem item : items) {
      item.paint(aGLDrawable, aPass, aContext);
    }
    return TLspPaintProgress.COMPLETE;
  }

  @Override
  public <T> boolean query(List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
    ALspLabelLocations labelLocations = TLinLabelPainterUtil.getLabelLocations(aContext.getView());
    // Returning true lets the query go on; returning false, as done below, stops it once it is
    // answered.
    if (labelLocations == null) {
      return true;
    }
    TLspPaintState paintState = aPaintRepresentationState.getPaintState();
    TLspPaintRepresentation paintRepresentation = aPaintRepresentationState.getPaintRepresentation();
    if (aQuery instanceof TLspIsTouchedQuery) {
      TLspIsTouchedQuery touchedQuery = (TLspIsTouchedQuery) aQuery;
      // Only placed labels are tested; a label given in the query wins over its object, which is
      // matched by identity.
      for (ALspLabelLocations.LocationInfo locationInfo : labelLocations.getLabelLocations(aContext.getView(), aContext.getLayer(), paintRepresentation, true)) {
        TLspLabelID label = locationInfo.getLabel();
        boolean queried = touchedQuery.getLabel() != null ? touchedQuery.getLabel().equals(label) : touchedQuery.getObject() == label.getDomainObject();
        if (queried) {
          // A location in the query overrides the placed location, so a label can be tested at a
          // place it is not painted.
          ALspLabelLocation location = touchedQuery.getLabelLocation() != null ? touchedQuery.getLabelLocation() : locationInfo.getLocation();
          if (isTouched(label, location, labelLocations, paintState, aContext, touchedQuery.getViewPoint(), touchedQuery.getSensitivity())) {
            // The first touched label answers the query; the touch point is the query's view point
            // with z set to 0.
            touchedQuery.touched(new com.luciad.view.lightspeed.layer.TLspViewTouchInfo(label.getDomainObject(), new com.luciad.shape.shape3D.TLcdXYZPoint(touchedQuery.getViewPoint().getX(), touchedQuery.getViewPoint().getY(), 0), false));
            return false;
          }
        }
      }
      return true;
    }
    if (aQuery instanceof TLspPaintedObjectsQuery) {
      TLspPaintedObjectsQuery objectsQuery = (TLspPaintedObjectsQuery) aQuery;
      // One bounds instance is reused for all labels, as labelBoundsSFCT overwrites it.
      TLcdXYZBounds bounds = new TLcdXYZBounds();
      for (ALspLabelLocations.LocationInfo locationInfo : labelLocations.getLabelLocations(aContext.getView(), aContext.getLayer(), paintRepresentation, true)) {
        TLspLabelID label = locationInfo.getLabel();
        try {
          double rotation = labelBoundsSFCT(label, locationInfo.getLocation(), labelLocations, paintState, aContext, bounds);
          // Without view bounds every label that has bounds is reported.
          if (objectsQuery.getViewBounds() == null ||
              TLinLabelPainterUtil.bounds1InteractsWithRotatedBounds2(objectsQuery.getViewBounds(), bounds, rotation)) {
            // The query returning false stops the search.
            if (!objectsQuery.object(label.getDomainObject())) {
              return false;
            }
          }
        } catch (TLcdNoBoundsException ignored) {
          // A label without bounds is not painted.
        }
      }
      return true;
    }
    if (aQuery instanceof com.luciad.view.lightspeed.query.TLspBoundsQuery) {
      com.luciad.view.lightspeed.query.TLspBoundsQuery boundsQuery = (com.luciad.view.lightspeed.query.TLspBoundsQuery) aQuery;
      // The query's own paint state, when set, replaces the one of the pass.
      TLspPaintState queryState = boundsQuery.getPaintState() != null ? boundsQuery.getPaintState() : paintState;
      for (ALspLabelLocations.LocationInfo locationInfo : labelLocations.getLabelLocations(aContext.getView(), aContext.getLayer(), paintRepresentation, true)) {
        TLspLabelID label = locationInfo.getLabel();
        boolean queried = boundsQuery.getLabel() != null ? boundsQuery.getLabel().equals(label) : boundsQuery.getObject() == label.getDomainObject();
        if (queried) {
          ALspLabelLocation location = boundsQuery.getLabelLocation() != null ? boundsQuery.getLabelLocation() : locationInfo.getLocation();
          com.luciad.shape.shape2D.TLcdXYBounds viewBounds = getViewBounds(label, location, labelLocations, queryState, aContext);
          // getViewBounds gives null for a label without bounds, so the search then goes on to the
          // next label.
          if (viewBounds != null) {
            // The query keeps the first bounds: it is answered.
            boundsQuery.bounds(new com.luciad.internal.lightspeed.view.layer.TLinViewBoundsInfo(label.getDomainObject(), viewBounds, false));
            return false;
          }
        }
      }
      return true;
    }
    if (aQuery instanceof com.luciad.view.lightspeed.query.TLspPaintedObjectsTouchQuery ||
        aQuery instanceof com.luciad.view.lightspeed.query.TLspPaintedObjectsBoundsQuery) {
      boolean touchQuery = aQuery instanceof com.luciad.view.lightspeed.query.TLspPaintedObjectsTouchQuery;
      com.luciad.shape.ILcdBounds queryBounds = touchQuery ?
                                                ((com.luciad.view.lightspeed.query.TLspPaintedObjectsTouchQuery) aQuery).getViewBounds() :
                                                ((com.luciad.view.lightspeed.query.TLspPaintedObjectsBoundsQuery) aQuery).getViewBounds();
      double sensitivity = touchQuery ?
                           ((com.luciad.view.lightspeed.query.TLspPaintedObjectsTouchQuery) aQuery).getSensitivity() :
                           ((com.luciad.view.lightspeed.query.TLspPaintedObjectsBoundsQuery) aQuery).getSensitivity();
      TLcdXYZBounds touchBounds = null;
      if (queryBounds != null) {
        // A negative sensitivity counts as 0. Example: query bounds at (10, 20) of 30x40 with
        // sensitivity 2 become (8, 18) of 34x44.
        double margin = Math.max(0, sensitivity);
        touchBounds = new TLcdXYZBounds(queryBounds.getLocation().getX() - margin, queryBounds.getLocation().getY() - margin, 0,
                                        queryBounds.getWidth() + 2 * margin, queryBounds.getHeight() + 2 * margin, 0);
      }
      TLcdXYZBounds bounds = new TLcdXYZBounds();
      for (ALspLabelLocations.LocationInfo locationInfo : labelLocations.getLabelLocations(aContext.getView(), aContext.getLayer(), paintRepresentation, true)) {
        TLspLabelID label = locationInfo.getLabel();
        try {
          double rotation = labelBoundsSFCT(label, locationInfo.getLocation(), labelLocations, paintState, aContext, bounds);
          // Without query bounds no label is filtered out.
          if (touchBounds != null && !TLinLabelPainterUtil.bounds1InteractsWithRotatedBounds2(touchBounds, bounds, rotation)) {
            continue;
          }
          boolean goOn;
          if (touchQuery) {
            // The touch point is the center of the widened query bounds, or the location of the
            // label bounds when the query has none.
            ILcdPoint touchPoint = touchBounds != null ?
                                   new com.luciad.shape.shape3D.TLcdXYZPoint(touchBounds.getLocation().getX() + touchBounds.getWidth() / 2, touchBounds.getLocation().getY() + touchBounds.getHeight() / 2, 0) :
                                   new com.luciad.shape.shape3D.TLcdXYZPoint(bounds.getLocation().getX(), bounds.getLocation().getY(), 0);
            goOn = ((com.luciad.view.lightspeed.query.TLspPaintedObjectsTouchQuery) aQuery).touched(new com.luciad.view.lightspeed.layer.TLspViewTouchInfo(label.getDomainObject(), touchPoint, false));
          } else {
            // The reported bounds are the axis aligned bounds of the rotated label, in a new
            // instance per label because the shared bounds are overwritten for the next label.
            com.luciad.shape.shape2D.TLcdXYBounds viewBounds = new com.luciad.shape.shape2D.TLcdXYBounds();
            TLinLabelPainterUtil.getAxisAlignedBounds(bounds, rotation, viewBounds);
            goOn = ((com.luciad.view.lightspeed.query.TLspPaintedObjectsBoundsQuery) aQuery).bounds(new com.luciad.internal.lightspeed.view.layer.TLinViewBoundsInfo(label.getDomainObject(), viewBounds, false));
          }
          if (!goOn) {
            return false;
          }
        } catch (TLcdNoBoundsException ignored) {
          // A label without bounds is not painted.
        }
      }
      return true;
    }
    // Other query types find nothing here and the query goes on.
    return true;
  }

  /**
   * The axis aligned view bounds of the label at the location, or null when it has none.
   */
  private com.luciad.shape.shape2D.TLcdXYBounds getViewBounds(TLspLabelID aLabel, ALspLabelLocation aLocation, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, TLspContext aContext) {
    try {
      TLcdXYZBounds bounds = new TLcdXYZBounds();
      // labelBoundsSFCT throws TLcdNoBoundsException for a label without bounds; that is turned
      // into null.
      double rotation = labelBoundsSFCT(aLabel, aLocation, aLabelLocations, aPaintState, aContext, bounds);
      com.luciad.shape.shape2D.TLcdXYBounds viewBounds = new com.luciad.shape.shape2D.TLcdXYBounds();
      TLinLabelPainterUtil.getAxisAlignedBounds(bounds, rotation, viewBounds);
      return viewBounds;
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  private boolean isTouched(TLspLabelID aLabel, ALspLabelLocation aLocation, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, TLspContext aContext, ILcdPoint aViewPoint, double aSensitivity) {
    try {
      TLcdXYZBounds bounds = new TLcdXYZBounds();
      double rotation = labelBoundsSFCT(aLabel, aLocation, aLabelLocations, aPaintState, aContext, bounds);
      // A square of side twice the sensitivity around the view point. Example: point (100, 50)
      // with sensitivity 3 gives (97, 47) of 6x6.
      TLcdXYZBounds touchBounds = new TLcdXYZBounds(aViewPoint.getX() - aSensitivity, aViewPoint.getY() - aSensitivity, 0, 2 * aSensitivity, 2 * aSensitivity, 0);
      return TLinLabelPainterUtil.bounds1InteractsWithRotatedBounds2(touchBounds, bounds, rotation);
    } catch (TLcdNoBoundsException e) {
      return false;
    }
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  private void disposeRepresentations() {
    // Every painted label set disposes its representations and the map is emptied, so paintObjects
    // builds new ones on the next pass.
    synchronized (paintedLabels) {
      for (PaintedLabels labels : paintedLabels.values()) {
        labels.dispose();
      }
      paintedLabels.clear();
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * The labels of one layer, view, paint representation and paint state, and the representations
   * that draw them: which representation holds each label, with which location and styles.
   */
  private final class PaintedLabels {
    private final ILspView view;
    private final List<LabelRepresentation> representations;
    /**
     * The representation that currently holds each label; a label with no entry is treated as new
     * by update.
     */
    private final Map<TLspLabelID, LabelRepresentation> holders = new HashMap<TLspLabelID, LabelRepresentation>();
    private final Map<TLspLabelID, List<ALspStyle>> styles = new HashMap<TLspLabelID, List<ALspStyle>>();
    /**
     * Clones of the last location, so a later change to the placement's own instance can't make an
     * old and a new location look equal.
     */
    private final Map<TLspLabelID, ALspLabelLocation> locations = new HashMap<TLspLabelID, ALspLabelLocation>();
    /**
     * The painter's styleVersion when the label was last updated; an older value forces full
     * styles.
     */
    private final Map<TLspLabelID, Integer> styleVersions = new HashMap<TLspLabelID, Integer>();
    /**
     * Objects marked by commitChanges since the last removeAllBut, matched by identity.
     */
    private final Set<Object> changedObjects = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    private PaintedLabels(ILspView aView, List<LabelRepresentation> aRepresentations) {
      view = aView;
      representations = aRepresentations;
    }

    private synchronized void markChanged(Collection<Object> aObjects) {
      changedObjects.addAll(aObjects);
    }

    private synchronized void update(TLspLabelID aLabel, ALspLabelLocation aLocation, List<ALspStyle> aStyles, TLspContext aContext) {
      LabelRepresentation holder = null;
      for (LabelRepresentation representation : representations) {
        // The first representation that accepts the label at that location and with those styles
        // holds it; when none accepts, the label is dropped from this set below.
        if (representation.acceptsLocation(aLabel, aLocation, aStyles, aContext)) {
          holder = representation;
          break;
        }
      }
      LabelRepresentation oldHolder = holders.get(aLabel);
      // A label moving to another representation, or to none, is removed from the old one and
      // forgotten, so a new holder gets it as new with full styles.
      if (oldHolder != null && oldHolder != holder) {
        oldHolder.remove(aLabel, aContext);
        forget(aLabel);
      }
      if (holder == null) {
        return;
      }
      boolean known = holders.containsKey(aLabel);
      Integer version = styleVersions.get(aLabel);
      // Example: the painter's styleVersion is 3 and the label was last updated at 2, so full
      // styles are sent even when the style list is equal. version is unboxed, so values are
      // compared.
      boolean stylesChanged = !known || version == null || version != styleVersion ||
                              changedObjects.contains(aLabel.getDomainObject()) || !aStyles.equals(styles.get(aLabel));
      ALspLabelLocation oldLocation = locations.get(aLabel);
      // A null location never counts as unchanged, so it always takes the full update.
      if (!stylesChanged && aLocation != null && aLocation.equals(oldLocation)) {
        // Same place and styles: only the opacity of a fading label may have changed.
        holder.updateModulation(aLabel, aLocation, aStyles, aContext);
      } else {
        holder.update(aLabel, aLocation, stylesChanged, aStyles, aContext);
      }
      holders.put(aLabel, holder);
      styles.put(aLabel, aStyles);
      locations.put(aLabel, aLocation == null ? null : aLocation.clone());
      styleVersions.put(aLabel, styleVersion);
    }

    private synchronized void removeAllBut(Set<TLspLabelID> aLabels, TLspContext aContext) {
      // Iterates over a copy, as forget removes keys from holders.
      for (TLspLabelID label : new ArrayList<TLspLabelID>(holders.keySet())) {
        if (!aLabels.contains(label)) {
          holders.get(label).remove(label, aContext);
          forget(label);
        }
      }
      // Cleared after each pass, since the labels of marked objects still placed have had their
      // full update by then.
      changedObjects.clear();
    }

    /**
     * Not synchronized itself; it is only called from the synchronized methods of this class.
     */
    private void forget(TLspLabelID aLabel) {
      holders.remove(aLabel);
      styles.remove(aLabel);
      locations.remove(aLabel);
      styleVersions.remove(aLabel);
    }

    private synchronized void dispose() {
      // Each representation is disposed with the view it painted in.
      for (LabelRepresentation representation : representations) {
        representation.dispose(view);
      }
      holders.clear();
      styles.clear();
      locations.clear();
      styleVersions.clear();
    }
  }

  /**
   * Draws the label images: the text of the label's text style, or the icon of its icon style.
   */
  private static final class TextAndIconLabelImageRenderer extends LabelImageRenderer {
    /**
     * Handles every label whose styles have no text style.
     */
    private final IconLabelPainter iconRenderer = new IconLabelPainter();

    @Override
    public int computeImageKey(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aContext, double aScaleFactor) {
      TLspTextStyle textStyle = TLinLabelPainterUtil.getStyle(aStyles, TLspTextStyle.class);
      if (textStyle == null) {
        return iconRenderer.computeImageKey(aLabel, aStyles, aContext, aScaleFactor);
      }
      List<String> text = getText(aLabel, aStyles, aContext);
      // An empty list only comes from a text provider that gives null or no strings; a domain
      // object whose text is empty still gives one empty line.
      if (text.isEmpty()) {
        return 0;
      }
      // The text lines, the text style and the scale factor make up the key, so a change to any of
      // them normally gives another key.
      int result = 31 * text.hashCode() + textStyle.hashCode();
      // Both 0.0 and -0.0 give 0 here; otherwise this is the usual fold of the 64 bits into 32.
      long scaleHash = (aScaleFactor != 0) ? Double.doubleToLongBits(aScaleFactor) : 0;
      result = 31 * result + (int) (scaleHash ^ (scaleHash >>> 32));
      // 0 is kept for nothing to draw, so a drawable label whose hash happens to be 0 gets 1.
      return result == 0 ? 1 : result;
    }

    @Override
    public void computeImageSize(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aContext, double aScaleFactor, Dimension2D aSize) throws TLcdNoBoundsException {
      TLspTextStyle textStyle = TLinLabelPainterUtil.getStyle(aStyles, TLspTextStyle.class);
      if (textStyle == null) {
        iconRenderer.computeImageSize(aLabel, aStyles, aContext, aScaleFactor, aSize);
        return;
      }
      // A 1x1 image only supplies a Graphics2D for measuring the text; it is disposed in the
      // finally block.
      java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB);
      Graphics2D graphics = image.createGraphics();
      try {
        TLinLabelPainterUtil.getTextDimensions(getText(aLabel, aStyles, aContext), textStyle, aScaleFactor, graphics, aSize);
      } finally {
        graphics.dispose();
      }
    }

    @Override
    public void drawLabelImage(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aContext, int aUnscaledWidth, int aUnscaledHeight, int aWidth, int aHeight, double aScaleFactor, Graphics2D aGraphics) {
      TLspTextStyle textStyle = TLinLabelPainterUtil.getStyle(aStyles, TLspTextStyle.class);
      if (textStyle == null) {
        iconRenderer.drawLabelImage(aLabel, aStyles, aContext, aUnscaledWidth, aUnscaledHeight, aWidth, aHeight, aScaleFactor, aGraphics);
        return;
      }
      TLinLabelPainterUtil.paintImage(getText(aLabel, aStyles, aContext), aWidth, aHeight, aScaleFactor, textStyle, aGraphics, 0, 0);
    }

    /**
     * The lines of the label's text: those its text provider style gives, else the domain
     * object's text.
     */
    private static List<String> getText(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aContext) {
      List<String> lines = new ArrayList<String>();
      com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle textProvider =
          TLinLabelPainterUtil.getStyle(aStyles, com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle.class);
      if (textProvider != null) {
        // A text provider style wins even when it gives null, which yields no lines.
        String[] text = textProvider.getText(aLabel.getDomainObject(), aLabel.getSubLabelID(), aContext);
        if (text != null) {
          lines.addAll(Arrays.asList(text));
        }
      } else {
        // String.valueOf turns a null domain object into the text null; each newline starts a new
        // line.
        lines.addAll(Arrays.asList(String.valueOf(aLabel.getDomainObject()).split("\n")));
      }
      return lines;
    }
  }
}
