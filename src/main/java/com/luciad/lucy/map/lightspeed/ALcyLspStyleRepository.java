package com.luciad.lucy.map.lightspeed;

import com.luciad.format.raster.TLcdColorModelFactory;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Contains a variety of callbacks to create different styles in LuciadLightspeed views.
 *
 * Instances of this class are retrieved as a service from the {@link com.luciad.lucy.ILcyLucyEnv},
 * see {@link #getInstance(ILcyLucyEnv)}.
 */
public abstract class ALcyLspStyleRepository implements ILcdPropertyChangeSource {
  /**
   * Rejects every change of the color map it listens to.
   */
  private static class ReadOnlyColorMapListener implements PropertyChangeListener {
    /**
     * Every event is rejected, including replacements of the whole color map. A map must therefore
     * have this guard removed before it is allowed to change again.
     */
    private final String errorMessage;

    private ReadOnlyColorMapListener(String aErrorMessage) {
      errorMessage = aErrorMessage;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Throwing from the listener is how a change to a guarded map is reported.
      throw new UnsupportedOperationException(errorMessage);
    }
  }

  /**
   * One guard instance per repository. The same instance is added to the new map and removed from
   * the old one, so removal finds it.
   */
  private final ReadOnlyColorMapListener elevationColorMapGuard = new ReadOnlyColorMapListener("The elevation color map which is set on the " +
                                                                                               ALcyLspStyleRepository.class.getSimpleName() +
                                                                                               " must not be changed. Create a new " +
                                                                                               TLcdColorMap.class.getSimpleName() + " instance instead, and call " +
                                                                                               ALcyLspStyleRepository.class.getSimpleName() + "#setElevationColorMap with this new instance.");

  /**
   * Returns an instance of this class from the Lucy environment, or throws an exception if such a service is not available in the given environment.
   *
   * @param aLucyEnv a Lucy environment
   * @return an instance of the ALcyLspStyleRepository in the given Lucy environment
   */
  public static ALcyLspStyleRepository getInstance(ILcyLucyEnv aLucyEnv) {
    ALcyLspStyleRepository result = aLucyEnv.getService(ALcyLspStyleRepository.class);
    // Fails when the service is absent. The message points at the add-on that registers the
    // repository.
    TLinCheck.checkNotNull(result, "No " + ALcyLspStyleRepository.class.getSimpleName() + " available on the Lucy services. " +
                                   "Did you forget to load the " + "TLcyLspStyleRepositoryAddOn" + "?");
    return result;
  }

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private TLcdColorMap elevationColorMap;

  /**
   * Constructor.
   */
  public ALcyLspStyleRepository() {
    // setElevationColorMap is final, so this constructor call runs no subclass code.
    // fPropertyChangeSupport is already initialized because field initializers run first. Here old
    // is null, so nothing is unguarded, and no listener is registered yet to receive the event.
    setElevationColorMap(TLcdColorModelFactory.createElevationColorMap());
  }

  /**
   * Creates a styler for selection in LuciadLightspeed views.
   *
   * @param aSelectionStyler the styler that should modify the return styler's output
   * @return a styler for selection
   */
  public abstract ILspStyler createSelectionStyler(ILspStyler aSelectionStyler);

  /**
   * @return the active elevation color map
   */
  public final TLcdColorMap getElevationColorMap() {
    return elevationColorMap;
  }

  /**
   * Sets the elevation color map that should be used in the {@link ElevationStyler}.
   * A {@code PropertyChangeEvent} with property <code>"elevationColorMap"</code> is fired when the
   * color map is replaced.
   *
   * The given {@code TLcdColorMap} instance must not be changed afterwards; changing it throws an
   * {@code UnsupportedOperationException}. To change the colors, set a new instance instead.
   *
   * @param aElevationColorMap the elevation color map that should be used in the {@link ElevationStyler}
   */
  public final void setElevationColorMap(TLcdColorMap aElevationColorMap) {
    TLinCheck.checkNotNull(aElevationColorMap, "Elevation color map must not be null");
    // Passing the current instance again is a no-op with no event. It also keeps the guard from
    // being added twice to one map.
    if (aElevationColorMap == elevationColorMap) {
      return;
    }
    TLcdColorMap old = elevationColorMap;
    if (old != null) {
      // Removing the guard makes the replaced map changeable again for whoever still holds it.
      old.removePropertyChangeListener(elevationColorMapGuard);
    }
    // The guard is attached before the map becomes visible through the getter or the event.
    aElevationColorMap.addPropertyChangeListener(elevationColorMapGuard);
    elevationColorMap = aElevationColorMap;
    // PropertyChangeSupport skips the event when old and new are both non-null and equal, so an
    // equal but distinct map replaces the field without notification.
    fPropertyChangeSupport.firePropertyChange("elevationColorMap", old, elevationColorMap);
  }

  /**
   * Creates a styler for the objects of the given model that uses the active elevation color map.
   *
   * @param aModel the model to color
   */
  public final ILspStyler createElevationStyler(ILcdModel aModel) {
    return new ElevationStyler(this, aModel);
  }

  @Override
  public final void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public final void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }
}
