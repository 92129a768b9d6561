/*
 * Mirrors a decoded KML document as a tree of nodes, one per container and one per network link.
 * The tree keeps visibility, view parameters, the region filter and loaded network-link documents
 * in step with a view. Construction builds child nodes recursively through setKMLModel, and the
 * root pushes parameters and the region filter down to every node. collectVisibleObjects and
 * collectTimeBounds walk the tree depth-first in document order. The first visible walk over a
 * network link node calls load, which requests the document from the resource provider and swaps
 * it in through loaded, on the event dispatch thread when the reply arrives later.
 */
package com.luciad.format.kml22.model;

import com.luciad.format.kml22.model.feature.TLcdKML22AbstractFeature;
import com.luciad.format.kml22.model.feature.TLcdKML22GroundOverlay;
import com.luciad.format.kml22.model.feature.TLcdKML22NetworkLink;
import com.luciad.format.kml22.model.feature.TLcdKML22PaintableGroundOverlay;
import com.luciad.format.kml22.model.feature.TLcdKML22Placemark;
import com.luciad.format.kml22.util.ELcdKML22ResourceStatus;
import com.luciad.format.kml22.util.ILcdKML22ResourceListener;
import com.luciad.format.kml22.util.TLcdKML22ResourceDescriptor;
import com.luciad.format.kml22.util.TLcdKML22ResourceProvider;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelTreeNode;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEvent;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live state of a KML document as shown in a view: a tree with one node per container (document,
 * folder) and network link of the document, whose KML model is that container (for a network link, the
 * document it has loaded). Network links load their document when they are first shown, and again
 * after the view stops moving when their view refresh mode is onStop. A region filter and view
 * parameters, set on the root, apply to the whole tree. A document read in the background is shown
 * on the event dispatch thread.
 */
public class TLcdKML22DynamicModel extends TLcdModelTreeNode implements ILcdStatusSource {

  /**
   * The container or document this node mirrors; it is replaced when a network link's document
   * loads.
   */
  private ILcdModelTreeNode fKMLModel;
  /**
   * Set only on network link nodes; it decides which branch naming, status and loading take.
   */
  private final TLcdKML22NetworkLink fNetworkLink;
  private final TLcdKML22ResourceProvider fResourceProvider;
  private TLcdKML22Parameters fParameters;
  private ILcdFilter<TLcdKML22Region> fRegionFilter;
  private final List<ILcdStatusListener> fStatusListeners = new CopyOnWriteArrayList<>();
  /**
   * Wrappers made for ground overlays, keyed by identity so the same overlay object gives the same
   * paintable on every call; cleared whenever the KML model is replaced.
   */
  private final Map<TLcdKML22GroundOverlay, TLcdKML22PaintableGroundOverlay> fPaintableOverlays = new IdentityHashMap<>();
  /**
   * Any change in the mirrored KML model is reported as a change of this whole node.
   */
  private final ILcdModelListener fKMLModelListener = aEvent -> allElementsChanged(FIRE_NOW);
  /**
   * Registered only on network link nodes with refresh mode onStop, where it triggers a reload
   * when the view parameters change.
   */
  private final PropertyChangeListener fParametersListener = aEvent -> reloadOnViewChange();
  /**
   * Source of the last load request, including any appended view parameters. It is null until the
   * first load and is compared in loaded to drop stale replies.
   */
  private String fLinkSource;

  /**
   * @param aKml              the decoded document
   * @param aResourceProvider the provider that loads the documents of network links; null leaves
   *                          network links unloaded
   * @param aParameters       the view parameters, or null
   * @param aRegionFilter     the filter of the regions active in the view, or null (all active)
   */
  public TLcdKML22DynamicModel(TLcdKML22Kml aKml, TLcdKML22ResourceProvider aResourceProvider,
                               TLcdKML22Parameters aParameters, ILcdFilter<TLcdKML22Region> aRegionFilter) {
    // Parameters and filter are set after the tree is built so that they reach every child node.
    this(aKml, null, aResourceProvider);
    setKMLParameters(aParameters);
    setRegionFilter(aRegionFilter);
  }

  private TLcdKML22DynamicModel(ILcdModelTreeNode aKMLModel, TLcdKML22NetworkLink aNetworkLink, TLcdKML22ResourceProvider aResourceProvider) {
    // The node takes the reference and descriptor of the model it first mirrors; setKMLModel does
    // not update them.
    super(aKMLModel.getModelReference(), aKMLModel.getModelDescriptor());
    fNetworkLink = aNetworkLink;
    fResourceProvider = aResourceProvider;
    setKMLModel(aKMLModel);
  }

  private void setKMLModel(ILcdModelTreeNode aKMLModel) {
    // Detaching from the previous model stops its changes from firing events on this node.
    if (fKMLModel != null) {
      fKMLModel.removeModelListener(fKMLModelListener);
    }
    fKMLModel = aKMLModel;
    fKMLModel.addModelListener(fKMLModelListener);
    // Old children are removed from the end so the remaining indices stay valid. Their parameters
    // are cleared first so they unregister their parameter listeners.
    for (int i = modelCount() - 1; i >= 0; i--) {
      getModel(i).setKMLParameters(null);
      removeModel(getModel(i));
    }
    fPaintableOverlays.clear();
    for (int i = 0; i < aKMLModel.modelCount(); i++) {
      // Each sub-container becomes a plain container node; the cast requires every sub-model to be
      // an ILcdModelTreeNode.
      addChild(new TLcdKML22DynamicModel((ILcdModelTreeNode) aKMLModel.getModel(i), null, fResourceProvider));
    }
    for (Enumeration<?> elements = aKMLModel.elements(); elements.hasMoreElements(); ) {
      Object element = elements.nextElement();
      if (element instanceof TLcdKML22NetworkLink) {
        // Each network link gets a node holding an empty document with this model's reference and
        // descriptor until its own document loads. The cast requires that descriptor to be a
        // TLcdKML22ModelDescriptor.
        TLcdKML22Kml empty = new TLcdKML22Kml(aKMLModel.getModelReference(), (TLcdKML22ModelDescriptor) aKMLModel.getModelDescriptor());
        addChild(new TLcdKML22DynamicModel(empty, (TLcdKML22NetworkLink) element, fResourceProvider));
      }
    }
  }

  private void addChild(TLcdKML22DynamicModel aChild) {
    // New children take this node's current parameters and region filter.
    aChild.setKMLParameters(fParameters);
    aChild.setRegionFilter(fRegionFilter);
    addModel(aChild);
  }

  /**
   * @return the container or document this node shows (for a network link, the document it has
   * loaded, empty until then)
   */
  public ILcdModelTreeNode getKMLModel() {
    return fKMLModel;
  }

  /**
   * @return the network link of this node, or null when it shows a container
   */
  public TLcdKML22NetworkLink getKMLNetworkLink() {
    return fNetworkLink;
  }

  /**
   * @return the name of the network link or container; for the whole document the display name of
   * its model descriptor
   */
  public String getName() {
    if (fNetworkLink != null) {
      return fNetworkLink.getName();
    }
    return fKMLModel instanceof TLcdKML22AbstractFeature ? ((TLcdKML22AbstractFeature) fKMLModel).getName() :
           fKMLModel.getModelDescriptor().getDisplayName();
  }

  @Override
  public TLcdKML22DynamicModel getModel(int aIndex) {
    return (TLcdKML22DynamicModel) super.getModel(aIndex);
  }

  /**
   * @return the state of the document of the network link; CACHED for a container
   */
  public ELcdKML22ResourceStatus getStatus() {
    if (fNetworkLink == null) {
      return ELcdKML22ResourceStatus.CACHED;
    }
    // Before the first load, or without a provider, the link counts as NOT_CACHED; after that, the
    // provider reports the status of the exact source last requested.
    return fLinkSource == null || fResourceProvider == null ? ELcdKML22ResourceStatus.NOT_CACHED :
           fResourceProvider.getDocumentProvider().getDocumentStatus(fLinkSource);
  }

  /**
   * Sets the visibility of the feature of this node and of all features below it.
   */
  public void setHierarchicalVisibility(boolean aVisibility) {
    setVisibility(aVisibility);
    // One event is fired after the whole recursive update instead of one per node.
    allElementsChanged(FIRE_NOW);
  }

  private void setVisibility(boolean aVisibility) {
    if (fNetworkLink != null) {
      fNetworkLink.setVisibility(aVisibility);
    }
    if (fKMLModel instanceof TLcdKML22AbstractFeature) {
      ((TLcdKML22AbstractFeature) fKMLModel).setVisibility(aVisibility);
    }
    // Only this node's direct elements are set here; sub-containers are handled by their child
    // nodes in the loop below.
    for (Enumeration<?> elements = fKMLModel.elements(); elements.hasMoreElements(); ) {
      Object element = elements.nextElement();
      if (element instanceof TLcdKML22AbstractFeature) {
        ((TLcdKML22AbstractFeature) element).setVisibility(aVisibility);
      }
    }
    for (int i = 0; i < modelCount(); i++) {
      getModel(i).setVisibility(aVisibility);
    }
  }

  /**
   * Sets the view parameters of this node and the nodes below it; network links that refresh when
   * the view stops moving load again when they change.
   */
  public void setKMLParameters(TLcdKML22Parameters aParameters) {
    if (fParameters != null) {
      fParameters.removePropertyChangeListener(fParametersListener);
    }
    fParameters = aParameters;
    // Only network links with refresh mode onStop listen for parameter changes. The old parameters
    // are detached above, so switching parameters never leaves a listener behind.
    if (aParameters != null && fNetworkLink != null && "onStop".equals(fNetworkLink.getViewRefreshMode())) {
      aParameters.addPropertyChangeListener(fParametersListener);
    }
    for (int i = 0; i < modelCount(); i++) {
      getModel(i).setKMLParameters(aParameters);
    }
  }

  public ILcdFilter<TLcdKML22Region> getRegionFilter() {
    return fRegionFilter;
  }

  /**
   * Sets the filter of the regions active in the view for this node and the nodes below it.
   */
  public void setRegionFilter(ILcdFilter<TLcdKML22Region> aRegionFilter) {
    fRegionFilter = aRegionFilter;
    for (int i = 0; i < modelCount(); i++) {
      getModel(i).setRegionFilter(aRegionFilter);
    }
  }

  /**
   * Adds the visible placemarks and ground overlays (as paintable ground overlays) of this node and
   * the nodes below it whose region is active and whose time overlaps the filter (null: any time), in
   * document order. Network links met this way load their document.
   */
  public void collectVisibleObjects(List<Object> aObjectsSFCT, ILcdTimeBounds aTimeFilter) {
    // A hidden, inactive or out-of-time link or container skips its whole subtree, including any
    // network link loads below it.
    if ((fNetworkLink != null && !isShown(fNetworkLink, aTimeFilter)) ||
        (fKMLModel instanceof TLcdKML22AbstractFeature && !isShown((TLcdKML22AbstractFeature) fKMLModel, aTimeFilter))) {
      return;
    }
    // The first visible walk triggers the load; after that, reloads come only from parameter
    // changes.
    if (fNetworkLink != null && fLinkSource == null) {
      load();
    }
    for (Enumeration<?> elements = fKMLModel.elements(); elements.hasMoreElements(); ) {
      Object element = elements.nextElement();
      if ((element instanceof TLcdKML22Placemark || element instanceof TLcdKML22GroundOverlay) &&
          isShown((TLcdKML22AbstractFeature) element, aTimeFilter)) {
        // Placemarks are added as they are; a ground overlay is wrapped once, and the same wrapper
        // is reused on later calls.
        aObjectsSFCT.add(element instanceof TLcdKML22Placemark ? element :
                         fPaintableOverlays.computeIfAbsent((TLcdKML22GroundOverlay) element, TLcdKML22PaintableGroundOverlay::new));
      }
    }
    // Children come after this node's own elements, which gives depth-first document order.
    for (int i = 0; i < modelCount(); i++) {
      getModel(i).collectVisibleObjects(aObjectsSFCT, aTimeFilter);
    }
  }

  /**
   * Adds the time bounds of the features of this node and the nodes below it.
   */
  public void collectTimeBounds(List<ILcdTimeBounds> aTimeBoundsSFCT) {
    // Unlike collectVisibleObjects, this ignores visibility and regions and never loads network
    // links, so unloaded links contribute nothing.
    for (Enumeration<?> elements = fKMLModel.elements(); elements.hasMoreElements(); ) {
      Object element = elements.nextElement();
      if (element instanceof TLcdKML22AbstractFeature && ((TLcdKML22AbstractFeature) element).getTimeBounds() != null) {
        aTimeBoundsSFCT.add(((TLcdKML22AbstractFeature) element).getTimeBounds());
      }
    }
    for (int i = 0; i < modelCount(); i++) {
      getModel(i).collectTimeBounds(aTimeBoundsSFCT);
    }
  }

  private boolean isShown(TLcdKML22AbstractFeature aFeature, ILcdTimeBounds aTimeFilter) {
    ILcdTimeBounds time = aFeature.getTimeBounds();
    // A feature is shown when it is visible, when it has no region or no filter is set or the
    // filter accepts its region, and when its time overlaps the filter. For example, time 10 to 20
    // overlaps filter 15 to 30 but not 21 to 30, and touching ends such as 20 to 30 count as an
    // overlap.
    return aFeature.getVisibility() &&
           (aFeature.getRegion() == null || fRegionFilter == null || fRegionFilter.accept(aFeature.getRegion())) &&
           (time == null || aTimeFilter == null || (time.getBeginTime() <= aTimeFilter.getEndTime() && time.getEndTime() >= aTimeFilter.getBeginTime()));
  }

  private void reloadOnViewChange() {
    // Parameter changes before the first load are ignored, so loading still waits until the node
    // is shown.
    if (fLinkSource != null) {
      load();
    }
  }

  /**
   * Loads the document of the network link in the background (with the view parameters of its view
   * format, if any), and shows it once it is read.
   */
  private void load() {
    String source = fNetworkLink.getHref();
    // Without an href or a provider nothing is requested and fLinkSource stays null, so every
    // later visible walk tries again.
    if (source == null || fResourceProvider == null) {
      return;
    }
    // An explicit view format wins. Otherwise any refresh mode other than never sends the bounding
    // box, and with neither set no parameters are added.
    String viewFormat = fNetworkLink.getViewFormat() != null ? fNetworkLink.getViewFormat() :
                        fNetworkLink.getViewRefreshMode() != null && !"never".equals(fNetworkLink.getViewRefreshMode()) ?
                        "BBOX=[bboxWest],[bboxSouth],[bboxEast],[bboxNorth]" : null;
    // Parameters are appended only to http or https sources, and only once the view bounds are
    // known. A source without a query gets ?BBOX=... appended, while one that already contains ?
    // gets &BBOX=...
    if (viewFormat != null && fParameters != null && fParameters.getViewBounds() != null && source.matches("^https?:.*")) {
      source += (source.contains("?") ? "&" : "?") + fParameters.format(viewFormat);
    }
    // Recorded before the request so that replies for earlier sources are recognised as stale in
    // loaded.
    fLinkSource = source;
    TLcdKML22Kml kml = fResourceProvider.getDocumentProvider().retrieveDocument(source, new ILcdKML22ResourceListener() {
      @Override
      public void resourceAvailable(TLcdKML22ResourceDescriptor aResourceDescriptor, Object aNewResource) {
        // Replies that arrive later are moved to the event dispatch thread before the tree is
        // changed.
        EventQueue.invokeLater(() -> loaded(aResourceDescriptor.getSourceName(), (TLcdKML22Kml) aNewResource));
      }

      @Override
      public void resourceNotAvailable(TLcdKML22ResourceDescriptor aResourceDescriptor, String aReason, Exception aException) {
        EventQueue.invokeLater(() -> fireStatus(aReason));
      }
    });
    // A document returned at once is shown right away; otherwise the listener above delivers it
    // later, and a loading message is sent now.
    if (kml != null) {
      loaded(source, kml);
    } else {
      fireStatus("Loading " + source);
    }
  }

  private void loaded(String aSource, TLcdKML22Kml aKml) {
    // A reply whose source no longer matches the latest request is not shown, and the same
    // document is not installed twice; the status message is sent either way.
    if (aSource.equals(fLinkSource) && aKml != fKMLModel) {
      setKMLModel(aKml);
      allElementsChanged(FIRE_NOW);
    }
    fireStatus("Loaded " + aSource);
  }

  private void fireStatus(String aMessage) {
    TLcdStatusEvent<TLcdKML22DynamicModel> event = new TLcdStatusEvent<>(this, TLcdStatusEvent.MESSAGE, aMessage);
    // The copy-on-write list lets listeners be added or removed while notification is running.
    for (ILcdStatusListener listener : fStatusListeners) {
      listener.statusChanged(event);
    }
  }

  @Override
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    fStatusListeners.add(aStatusListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    fStatusListeners.remove(aStatusListener);
  }

  @Override
  public String toString() {
    return "Dynamic KML model [" + getName() + "]";
  }
}
