package com.luciad.lucy.addons.cameratracking;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdOriented;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Action to start linking a view to the current selection of a
 * 2D view.
 */
class CameraLinkAction extends ALcdAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(CameraLinkAction.class.getName());

  /**
   * The camera sync mediator to which link changes are reported.
   */
  private com.luciad.internal.lucy.addons.cameratracking.TrackingModel mediator;

  /**
   * The linked adapter.
   */
  private com.luciad.internal.lucy.addons.cameratracking.ViewAdapter linkedAdapter;

  /**
   * Current view
   */
  private ILcdGXYView gxyView;


  /**
   * View adapter providers.
   */
  private List providers = new ArrayList();

  /**
   * A default provider.
   */
  private ViewAdapterFactory defaultProvider = new ViewAdapterFactory();

  /**
   * An array of all kinds of object that we needed to create the view adapter
   */
  private Object[] linkTarget;

  /**
   * Creates a new instance.
   * @param aMediator Application specific camera sync mediator
   * to which we will communicate all relevant changes.
   */
  public CameraLinkAction(com.luciad.internal.lucy.addons.cameratracking.TrackingModel aMediator) {
    // All link and unlink changes are reported to this mediator.
    mediator = aMediator;
    putValue("Name", TLcyLang.getString("Link camera"));
  }

  /**
   * Returns the current target of this action.
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Sets the target of this action. The current selection on the specified view will be used as
   * possible target objects where possible linked views can be based on.
   *
   * @param aGXYView The view for which this application could offer a link and the selection of
   * which will be used for possible target objects.
   */
  public void setGXYView(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  /**
   * Add an externally provided adapter.
   */
  public boolean addProvider(com.luciad.internal.lucy.addons.cameratracking.ViewAdapterProvider aViewAdapterProvider) {
    // Providers are asked in insertion order before the default factory; the first non-null
    // adapter wins.
    return providers.add(aViewAdapterProvider);
  }

  /**
   * Remove externally provided adapter.
   */
  public boolean removeProvider(com.luciad.internal.lucy.addons.cameratracking.ViewAdapterProvider aViewAdapterProvider) {
    return providers.remove(aViewAdapterProvider);
  }

  public void actionPerformed(ActionEvent e) {
    // Any existing link is removed first, so when nothing in the selection can be linked the
    // action ends with no link.
    this.unlink();
    linkCamera(gxyView);
  }

  public boolean isLinked() {
    return linkedAdapter != null;
  }

  /**
   * Lets you test if it's no use trying to link.
   * @return Whether the view currently holds a selected object that can be linked.
   */
  public boolean hasLinkableObjects(ILcdGXYView aView) {
    // A fresh iterator is used for each call, so the scan reflects the current selection.
    LinkableObjectIterator iterator = new LinkableObjectIterator(aView);
    boolean canLink = iterator.hasNext();
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("canLink: "+canLink);
      if (canLink) {
        // Consumes one element only for logging; the iterator is discarded afterwards.
        Object candidate = iterator.next();
        sLogger.debug("first candidate for link: "+candidate);
      }
    }
    return canLink;
  }

  public void unlink() {
    if (linkedAdapter != null) {
      // The mediator is told before dispose, while the adapter is still usable.
      mediator.removeViewAdapter(linkedAdapter);
      linkedAdapter.dispose();
      linkTarget = null;
      linkedAdapter = null;
    }
  }

  /**
   * Looks for the first feasible (knowing providers) domain object in the selection and tries to create a view adapter
   * It passes the point, the domain objects targetreference and a gxyView
   * It will remember the adapter as linkedAdapter.
   */
  private void linkCamera(ILcdGXYView aGXYView) {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("linkCamera: looking for object to link to ...");
    }
    if (aGXYView != null) {
      LinkableObjectIterator canidateObjects = new LinkableObjectIterator(aGXYView);
      while (canidateObjects.hasNext()) {
        // Each candidate is both an ILcdPoint and an ILcdOriented, which the casts below rely on.
        LinkableCandidate candidateObject = (LinkableCandidate)canidateObjects.next();

        if (sLogger.isDebugEnabled()) {
          sLogger.debug("linkCamera: checking linkable object["+candidateObject.getDomainObject()+"] of layer["+candidateObject.getLayer()+"]");
        }

        for (int index = 0; index < providers.size(); index++) {
          com.luciad.internal.lucy.addons.cameratracking.ViewAdapterProvider provider = (com.luciad.internal.lucy.addons.cameratracking.ViewAdapterProvider)providers.get(index);
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("linkCamera: asking provider["+index+"]["+provider+"]");
          }

          // The mediator's model reference is cast to ILcdGeoReference; a different reference type
          // fails here with a ClassCastException.
          com.luciad.internal.lucy.addons.cameratracking.ViewAdapter adapter = provider.createAdapter((ILcdGeoReference) mediator.getModelReference(),
                                                                      (ILcdPoint)candidateObject.getDomainObject(),
                                                                      (ILcdOriented)candidateObject.getDomainObject(),
                                                                      candidateObject.getLayer(), aGXYView);
          if (adapter != null) {
            if (sLogger.isDebugEnabled()) {
              sLogger.debug("linkCamera: linkable object accepted by provider["+provider+"]");
            }
            // Only weak references are kept, so the link does not keep the object, layer or view
            // alive.
            rememberLinkTarget(candidateObject.getDomainObject(), candidateObject.getLayer(), aGXYView);
            linkAdapter(adapter);
            return;
          }
        }

        // Still here? No providers wanted it! Try the default.

        com.luciad.internal.lucy.addons.cameratracking.ViewAdapter adapter = defaultProvider.createAdapter((ILcdGeoReference) mediator.getModelReference(),
                                                                    (ILcdPoint)candidateObject.getDomainObject(),
                                                                    (ILcdOriented)candidateObject.getDomainObject(),
                                                                    candidateObject.getLayer(), aGXYView);
        if (adapter != null) {
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("linkCamera: linkable object accepted by defualt provider");
          }
          rememberLinkTarget(candidateObject.getDomainObject(), candidateObject.getLayer(), aGXYView);
          linkAdapter(adapter);
          return;
        }

        if (sLogger.isDebugEnabled()) {
          sLogger.debug("linkCamera: linkable object["+candidateObject.getDomainObject()+"] could not be used");
        }
      }
    }
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("linkCamera: no usable linkable objects found");
    }
  }

  void rememberLinkTarget(Object aDomainObject, ILcdGXYLayer aContainingLayer, ILcdGXYView aGXYView)
  {
    linkTarget = new Object[] {
      new WeakReference(aDomainObject),
      new WeakReference(aContainingLayer),
      new WeakReference(aGXYView)
    };
  }

  void fireDummyUpdate()
  {
    // Both values are null, so listeners are always notified even though no value changed.
    this.firePropertyChange("updateDummy", null, null);
  }

  /**
   * Links the given view adapter, replacing any current link, and
   * reports it to the mediator.
   * @param aViewAdapter The adapter to link; ignored when null.
   */
  public void linkAdapter(com.luciad.internal.lucy.addons.cameratracking.ViewAdapter aViewAdapter) {
    if (aViewAdapter != null) {
      // unlink is called first so that the previous adapter is reported to the mediator and
      // disposed before being replaced.
      unlink();

      linkedAdapter = aViewAdapter;
      mediator.addViewAdapter(linkedAdapter);
      mediator.setActiveViewAdapter(linkedAdapter);
    }
  }

  /**
   * Holds weak references in the order object, layer, view; it is null when nothing is linked.
   */
  Object[] getLinkedObjects() {
    return linkTarget;
  }

  com.luciad.internal.lucy.addons.cameratracking.ViewAdapterProvider[] getProviders() {
    return (com.luciad.internal.lucy.addons.cameratracking.ViewAdapterProvider[]) providers.toArray(new com.luciad.internal.lucy.addons.cameratracking.ViewAdapterProvider[providers.size()]);
  }

  private class LinkableCandidate {
    private ILcdGXYLayer layer;
    private Object domainObject;

    public LinkableCandidate(Object aObject, ILcdGXYLayer aLayer) {
      domainObject = aObject;
      layer = aLayer;
    }

    public ILcdGXYLayer getLayer() {
      return layer;
    }

    public Object getDomainObject() {
      return domainObject;
    }
  }

  /**
   * Lazily assembles and returns the next link candidate:
   * oriented points in the current selection.
   */
  private class LinkableObjectIterator implements Iterator {

    private Enumeration layerEnumeration;
    private Enumeration selectionEnumeration;
    private ILcdGXYLayer currentLayer;
    private Object nextCandidate;

    public LinkableObjectIterator(ILcdGXYView aView) {
      layerEnumeration = aView.layers();
    }

    public synchronized boolean hasNext() {
      // A candidate that has been found but not yet returned is kept, so repeated hasNext calls do
      // not skip elements.
      if (nextCandidate != null) {
        return true;
      }

      boolean loop = true;
      do {
        //if no selection enumeration use next layer's selection enumeration
        if (selectionEnumeration == null || !selectionEnumeration.hasMoreElements()) {
          // A layer with an empty selection is stepped over on the next loop pass.
          if (layerEnumeration.hasMoreElements()) {
            //get selection enum from new layer
            currentLayer = (ILcdGXYLayer)layerEnumeration.nextElement();
            selectionEnumeration = currentLayer.selectedObjects();
          } else {
            //no more selection,no more layers = end of search
            currentLayer = null;
            selectionEnumeration = null;
            loop = false;
          }
        }
        //if selection enum exists use it, if not proceed with next layer's selection enum
        Object selected_object = null;
        if (selectionEnumeration != null && selectionEnumeration.hasMoreElements()) {
          selected_object = selectionEnumeration.nextElement();
          if (selected_object instanceof ILcdOriented && selected_object instanceof ILcdPoint) {
            nextCandidate = new LinkableCandidate(selected_object, currentLayer);
            return true;
          }
        }
      } while (loop);

      nextCandidate = null;
      return false;
    }

    public synchronized Object next() {
      Object nextObject;
      if (nextCandidate != null) {
        nextObject = nextCandidate;
        nextCandidate = null;
        return nextObject;
      } else {
        if (hasNext()) {
          // Recursion goes at most one level, since a true hasNext leaves nextCandidate set.
          return next();
        } else {
          throw new NoSuchElementException();
        }
      }
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }
  }
}
