package com.luciad.internal.lucy.addons.cameralinking;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lucy.map.OverlayButton;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.cameralinking.ALcyCameraLinker;
import com.luciad.lucy.map.cameralinking.TLcyCompositeCameraLinkerFactory;
import com.luciad.model.ILcdModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>This class allows the user to link camera's between
 * multiple views. Multiple CameraLinkListeners can be used
 * to have additional actions when linking two camera's and
 * unlinking.
 * 
 */
public abstract class CameraLinkingManager<T extends ILcyGenericMapComponent<?, ?>> {

  /**
   * Changed only from the "linked" listener in attachLinker. attachLinker unlinks a component
   * before linking it again, and findLink returns only the first match, so at most one link per
   * component is expected.
   */
  private ArrayList<CameraLink<T>> links = new ArrayList<CameraLink<T>>();
  /**
   * Copy-on-write lets a listener add or remove listeners while an event is being delivered.
   */
  private CopyOnWriteArrayList<CameraLinkListener> linkListeners = new CopyOnWriteArrayList<CameraLinkListener>();
  private final String iconIdentifier;
  private final String emphasizedIconIdentifier;
  /**
   * Keyed by map component; removeIcon must be given the same component instance that addIcon
   * received.
   */
  private HashMap<T, OverlayButton> icons = new HashMap<T, OverlayButton>();
  private TLcdOverlayLayout.Location iconLocation;
  private ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new CameraLinkingManager.
   */
  public CameraLinkingManager(ILcyLucyEnv aLucyEnv, String aIconIdentifier,
                              String aEmphasizedIconIdentifier, TLcdOverlayLayout.Location aIconLocation) {
    fLucyEnv = aLucyEnv;
    this.iconIdentifier = aIconIdentifier;
    this.emphasizedIconIdentifier = aEmphasizedIconIdentifier;
    this.iconLocation = aIconLocation;
  }

  /**
   * Adds a link listener.
   *
   * @param aListener The link listener to add.
   */
  public void addLinkListener(CameraLinkListener aListener) {
    linkListeners.add(aListener);
  }

  /**
   * Removes a link listener.
   *
   * @param aListener The link listener to remove.
   */
  public void removeLinkListener(CameraLinkListener aListener) {
    linkListeners.remove(aListener);
  }

  /**
   * Link two camera's from multiple map components.
   *
   * @param aObjects        The objects to link. This is a list, because some CameraLinker implementations need
   *                        multiple objects (see javadoc of the linkers), in most cases a list with one single element will do.
   * @param aModels         model(s) to use with the {@code aCameraType}. In most cases, this will be a list with a single model.
   * @param aMapComponent   Must be a valid ILcyGenericMapComponent, e.g. a ILcy3DMapComponent, ILcy2DMapComponent, etc.
   * @param aCameraType     The type of camera to link.
   * @see #createCameraLinker(java.util.List, java.util.List, com.luciad.lucy.map.ILcyGenericMapComponent, String)
   * @see #attachLinker(com.luciad.lucy.map.cameralinking.ALcyCameraLinker, String, com.luciad.lucy.map.ILcyGenericMapComponent)
   */
  public void linkCameras(List<Object> aObjects, List<ILcdModel> aModels,
                          T aMapComponent, String aCameraType) {

    ALcyCameraLinker linker = createCameraLinker(aObjects, aModels, aMapComponent, aCameraType);

    // A null linker means no factory handles this combination, and the call then does nothing.
    if (linker != null) {
      attachLinker(linker, aCameraType, aMapComponent);
    }
  }

  public ALcyCameraLinker createCameraLinker(List<Object> aObjects, List<ILcdModel> aModels, T aMapComponent, String aCameraType) {
    TLcyCompositeCameraLinkerFactory aCompositeFactory = new TLcyCompositeCameraLinkerFactory(fLucyEnv);
    if (aCompositeFactory.canCreateCameraLinker(aMapComponent, aCameraType, aObjects, aModels)) {
      return aCompositeFactory.createCameraLinker(aMapComponent, aCameraType, aObjects, aModels);
    }
    return null;
  }

  public void attachLinker(final ALcyCameraLinker aLinker, final String aCameraType, final T aMapComponent){
    if (aMapComponent == null || aLinker == null) {
      throw new IllegalArgumentException("Linker or map cannot be null when linking a camera.");
    }

    // links changes only through the linker's "linked" property events, not directly from
    // attachLinker or unlink. A linker that fires no such event leaves links and icons unchanged.
    PropertyChangeListener listener = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent aEvent) {
        if ("linked".equals(aEvent.getPropertyName())) {
          // Assumes the new value is a non-null Boolean.
          boolean isLinkAdded = (Boolean) aEvent.getNewValue();
          if (isLinkAdded) {
            addLink(new CameraLink<T>(aMapComponent, aLinker, aCameraType));
          } else {
            // Removal looks up the link by map component, not by linker.
            CameraLink<T> link = findLink(aMapComponent);
            if (link != null) {
              removeLink(link);
            }
          }
        }
      }
    };

    // The listener is registered before setLinked(true) so it receives the event from that call.
    // The component's existing link is dropped first so it never holds two.
    aLinker.addPropertyChangeListener(listener);
    if (isLinked(aMapComponent)) {
      unlink(aMapComponent);
    }
    aLinker.setLinked(true);
  }

  private void addIcon(final T aMapComponent) {
    // Without both icon identifiers no button is added, and removeIcon later finds nothing to
    // remove.
    if (iconIdentifier == null || "".equals(iconIdentifier) || emphasizedIconIdentifier == null || "".equals(emphasizedIconIdentifier)) {
      return;
    }
    ActionListener actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The button only asks for an unlink; the link and this button are removed by the
        // resulting "linked" event.
        unlink(aMapComponent);
      }
    };
    OverlayButton icon = new OverlayButton(iconIdentifier, emphasizedIconIdentifier, actionListener);
    TLcdAWTUtil.addComponent(aMapComponent.getMapOverlayPanel(), icon, iconLocation);
    icons.put(aMapComponent, icon);
  }

  private void addLink(CameraLink<T> aLink) {
    T mapComponent = aLink.getMapComponent();
    String cameraType = aLink.getCameraType();

    // The link is stored before listeners are notified, so findLink and isLinked already see it
    // inside onCameraLinkEvent.
    links.add(aLink);
    for (CameraLinkListener fLinkListener : linkListeners) {
      fLinkListener.onCameraLinkEvent(new CameraLinkEvent(CameraLinkEvent.CameraLinkEventType.ADD_LINK, cameraType, mapComponent));
    }
    addIcon(mapComponent);
  }

  private void removeLink(CameraLink<T> aLink) {
    T mapComponent = aLink.getMapComponent();
    if (links.contains(aLink)) {
      links.remove(aLink);
      for (CameraLinkListener fLinkListener : linkListeners) {
        // Remove events always carry a null camera type.
        fLinkListener.onCameraLinkEvent(new CameraLinkEvent(CameraLinkEvent.CameraLinkEventType.REMOVE_LINK, null, mapComponent));
      }
      removeIcon(mapComponent);
    } else {
      // Reached when the link is no longer in the list.
      throw new IndexOutOfBoundsException("the given camera link could not be removed from the links list");
    }
  }

  private void removeIcon(T aMapComponent) {
    OverlayButton icon = icons.remove(aMapComponent);
    if (icon != null) {
      TLcdAWTUtil.removeComponent(aMapComponent.getMapOverlayPanel(), icon);
    }
  }

  /**
   * Unlinks a camera if the camera's view was found in one of the cameraLinks.
   *
   * @param aMapComponent map to unlink.
   */
  public void unlink(T aMapComponent) {
    CameraLink<T> link = findLink(aMapComponent);
    if (link != null) {
      // This only switches the linker off; the link and icon are removed by the property listener.
      link.getLinker().setLinked(false);
    }
  }

  /**
   * Unlinks all linked camera's.
   */
  public void unlinkAll() {
    // Each pass relies on setLinked(false) firing the "linked" event that shrinks the list. A
    // linker that does not fire it keeps this loop running forever.
    while (!getLinks().isEmpty()) {
      unlink(getLinks().get(getLinks().size() - 1).getMapComponent());
    }
  }

  /**
   * Returns the camera link corresponding to the given map component, or null
   * if none is found.
   *
   * @param aMapComponent the map component for which to look for a CameraLink.
   * @return the camera link corresponding to the given map component, or null if none is found.
   */
  public CameraLink<T> findLink(T aMapComponent) {
    for (CameraLink<T> link : links) {
      // Identity comparison, not equals.
      if (link.getMapComponent() == aMapComponent) {
        return link;
      }
    }
    return null;
  }

  /**
   * Returns whether a camera is linked.
   *
   * @param aMapComponent the map component to check.
   * @return true if the map is linked with another map, otherwise false.
   */
  public boolean isLinked(T aMapComponent) {
    CameraLink<T> link = findLink(aMapComponent);
    return link != null;
  }

  /**
   * Returns the camera type of the link for the given component.
   *
   * @param aMapComponent the map component to check.
   * @return the camera type of the component's link. Can be null if not linked.
   */
  public String getCameraType(T aMapComponent) {
    if (isLinked(aMapComponent)) {
      CameraLink<T> link = findLink(aMapComponent);
      return link.getCameraType();
    } else {
      return null;
    }
  }

  /**
   * Returns all links between map components.
   *
   * @return a list of links.
   */
  public List<CameraLink<T>> getLinks(){
    // Returns the live list, so changes made through it skip link events and icon handling.
    return links;
  }

  /**
   * <p>Listener to monitor a camera link.</p>
   */
  public static interface CameraLinkListener {
    void onCameraLinkEvent(CameraLinkEvent aEvent);
  }

  /**
   * <p>Event for a cameralink.</p>
   */
  public static class CameraLinkEvent {

    private String cameraType;
    private CameraLinkEventType type;
    private ILcyGenericMapComponent<?, ?> mapComponent;

    /**
     * <p>Types of link event.</p>
     */
    public static enum CameraLinkEventType {

      ADD_LINK,
      REMOVE_LINK
    }

    /**
     * Creates a CameraLinkEvent.
     *
     * @param aEventType    the event type defining whether the link is added or removed
     * @param aCameraType   the camera type, indicates the type of camera, eg 2D, 3D, top, ...
     * @param aMapComponent the map component of the link
     */
    public CameraLinkEvent(CameraLinkEventType aEventType, String aCameraType, ILcyGenericMapComponent<?, ?> aMapComponent) {
      this.type = aEventType;
      this.cameraType = aCameraType;
      this.mapComponent = aMapComponent;
    }

    /**
     * @return the event type, indicates whether the link is added or removed.
     */
    public CameraLinkEventType getType() {
      return type;
    }

    /**
     * @return the camera type, indicates what type of camera is attached to the map.
     * @see com.luciad.lucy.map.cameralinking.ILcyCameraLinker
     */
    public String getCameraType() {
      return cameraType;
    }

    /**
     * @return the map component that was added or removed from the camera linking.
     */
    public ILcyGenericMapComponent<?, ?> getMapComponent() {
      return mapComponent;
    }
  }

  /**
   * <p>A link between two camera's which are displayed
   * in two different MapComponents.</p>
   */
  public static class CameraLink<T extends ILcyGenericMapComponent<?, ?>> {

    private T mapComponent;
    private ALcyCameraLinker linker;
    private String cameraType;

    public CameraLink(T aMapComponent, ALcyCameraLinker aLinker, String aCameraType) {
      this.mapComponent = aMapComponent;
      this.linker = aLinker;
      this.cameraType = aCameraType;
    }

    public T getMapComponent() {
      return mapComponent;
    }

    public ALcyCameraLinker getLinker() {
      return linker;
    }

    public String getCameraType() {
      return cameraType;
    }
  }

}
