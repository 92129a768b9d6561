/*
 * Manages camera links between map components. link builds a CameraLinker through
 * CameraLinkerFactory and hands it to startLink. startLink attaches a LinkerPropertyListener,
 * switches off any existing link of that map, then switches the new linker on. Links are kept as
 * CameraLink records looked up by map identity. Each record's addition or removal is announced to
 * every CameraLinkListener, and an unlink overlay is kept per map when both camera property
 * strings are set. unlink and unlinkAll act only by switching linkers off.
 */
package com.luciad.internal.lucy.addons.cameralink;

import com.luciad.gui.EventUtils;
import com.luciad.gui.swing.ApplicationWindow;
import com.luciad.internal.lucy.map.LinkOverlay;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.link.CameraLinker;
import com.luciad.lucy.map.link.CameraLinkerFactory;
import com.luciad.model.ILcdModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CameraLinkManager<T extends ILcyGenericMapComponent<?,?>> {

  /**
   * Searched linearly by findLink; getLinks hands out this list itself rather than a copy.
   */
  private ArrayList<CameraLink<T>> links = new ArrayList<CameraLink<T>>();
  /**
   * Copy-on-write, so the notification loops iterate a snapshot and a listener may add or remove
   * listeners while being notified without a ConcurrentModificationException.
   */
  private CopyOnWriteArrayList<CameraLinkListener> listeners = new CopyOnWriteArrayList<CameraLinkListener>();
  private final String cameraPropertyName;
  private final String cameraPropertyValue;
  /**
   * Remembers each map's overlay so that removeOverlay can take that same overlay back off the map
   * panel.
   */
  private HashMap<T, LinkOverlay> overlays = new HashMap<T, LinkOverlay>();
  private ApplicationWindow window;
  private ILcyLucyEnv fLucyEnv;

  public CameraLinkManager(ILcyLucyEnv aLucyEnv, String aCameraPropertyName, String aCameraPropertyValue, ApplicationWindow aWindow) {
    fLucyEnv = aLucyEnv;
    cameraPropertyName = aCameraPropertyName;
    cameraPropertyValue = aCameraPropertyValue;
    window = aWindow;
  }

  public void addListener(CameraLinkListener aListener) {
    this.listeners.add(aListener);
  }

  public void removeListener(CameraLinkListener aListener) {
    this.listeners.remove(aListener);
  }

  public void link(List<Object> aGroundReferencedLabels, List<ILcdModel> aGroundReferencedIcons, T aMapComponent, String aLinkName) {
    CameraLinker linker =
        createLinker(aGroundReferencedLabels, aGroundReferencedIcons, aMapComponent, aLinkName);
    if (linker != null) {
      startLink(linker, aLinkName, aMapComponent);
    }
  }

  /**
   * Returns null, creating nothing, when the factory reports it cannot build a linker for these
   * arguments; link treats null as nothing to do.
   */
  public CameraLinker createLinker(List<Object> aGroundReferencedLabels, List<ILcdModel> aGroundReferencedIcons, T aMapComponent, String aLinkName) {
    CameraLinkerFactory linkerFactory = new CameraLinkerFactory(fLucyEnv);
    if (linkerFactory.canCreateLinker(aMapComponent, aLinkName, aGroundReferencedLabels, aGroundReferencedIcons)) {
      return linkerFactory.createLinker(aMapComponent, aLinkName, aGroundReferencedLabels, aGroundReferencedIcons);
    } else {
      return null;
    }
  }

  public void startLink(CameraLinker aLinker, String aLinkName, T aMapComponent) {
    if (aMapComponent == null || aLinker == null) {
      throw new IllegalArgumentException("Linker or map cannot be null when linking a camera.");
    }

    // Registration comes first, so the listener is already attached when setLinked(true) runs
    // below.
    aLinker.addPropertyChangeListener(new LinkerPropertyListener(
        this, aMapComponent, aLinker, aLinkName));

    if (isLinked(aMapComponent)) {
      unlink(aMapComponent);
    }

    aLinker.setLinked(true);
  }

  /**
   * Without both a non-empty property name and a non-empty value no overlay is created, and
   * removeOverlay later finds nothing to remove.
   */
  private void addOverlay(T aMapComponent) {
    //property name and/or value are undefined, so overlay can't be added
    if (cameraPropertyName == null || "".equals(cameraPropertyName)
        || cameraPropertyValue == null || "".equals(cameraPropertyValue)) {
      return;
    }
    UnlinkListener actionListener = new UnlinkListener(this, aMapComponent);
    LinkOverlay overlay =
        new LinkOverlay(cameraPropertyName, cameraPropertyValue, actionListener);
    EventUtils.addOverlay(aMapComponent.getMapPanel(), overlay, window);
    overlays.put((T) aMapComponent, overlay);
  }

  private void addLink(CameraLink<T> aCameraLink) {
    ILcyGenericMapComponent<?,?> mapComponent = aCameraLink.getMapComponent();
    String linkName = aCameraLink.getName();
    links.add(aCameraLink);

    for (CameraLinkListener listener : listeners) {
      listener.cameraLinkChanged(new CameraLinkEvent(CameraLinkEventType.ADD_LINK, linkName, mapComponent));
    }
    addOverlay((T) mapComponent);
  }

  /**
   * Throws IndexOutOfBoundsException when the record is not in the list.
   */
  private void removeLink(CameraLink<T> aCameraLink) {
    ILcyGenericMapComponent<?,?> mapComponent = aCameraLink.getMapComponent();

    if (links.contains(aCameraLink)) {
      links.remove(aCameraLink);
    } else {
      throw new IndexOutOfBoundsException("the given camera link could not be removed from the links list");
    }

    for (CameraLinkListener listener : listeners) {
      listener.cameraLinkChanged(new CameraLinkEvent(CameraLinkEventType.REMOVE_LINK, null, mapComponent));
    }
    removeOverlay((T) mapComponent);
  }

  private void removeOverlay(T aMapComponent) {
    LinkOverlay overlay = overlays.remove(aMapComponent);
    if (overlay != null) {
      EventUtils.removeOverlay(aMapComponent.getMapPanel(), overlay);
    }
  }

  /**
   * Only switches the linker off and leaves the record in the list; a map without a link is
   * ignored.
   */
  public void unlink(T aMapComponent) {
    CameraLink<T> cameraLink = findLink(aMapComponent);
    if (cameraLink != null) {
      CameraLinker linker = cameraLink.getLinker();
      linker.setLinked(false);
    }
  }

  public void unlinkAll() {
    // Each pass rereads the list and unlinks its last entry, so the loop ends only once the list
    // has been emptied by whatever reacts to the linkers being switched off.
    while (!getLinks().isEmpty()) {
      unlink(getLinks().get(getLinks().size() - 1).getMapComponent());
    }
  }

  public CameraLink<T> findLink(T aMapComponent) {
    for (CameraLink<T> link : links) {
      // Compares by reference, not equals, and returns the first match.
      if (link.getMapComponent() == aMapComponent) {
        return link;
      }
    }
    return null;
  }

  public boolean isLinked(T aMapComponent) {
    return findLink(aMapComponent) != null;
  }

  public String getLinkName(T aMapComponent) {
    if (isLinked(aMapComponent)) {
      return findLink(aMapComponent).getName();
    }
    return null;
  }

  public List<CameraLink<T>> getLinks() {
    return links;
  }
}
