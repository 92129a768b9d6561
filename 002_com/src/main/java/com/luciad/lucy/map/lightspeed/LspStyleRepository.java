package com.luciad.lucy.map.lightspeed;

import com.luciad.format.raster.ElevationColors;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.RasterLevels;
import com.luciad.view.lightspeed.style.styler.Styler;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Keeps track of global Lightspeed styling settings, such as the color map used
 * for elevation data.
 */
public abstract class LspStyleRepository implements ILcdPropertyChangeSource {

  /**
   * Attached only to the current elevation map, and throws on any change to it, so editing that
   * map in place fails.
   */
  private final ReadOnlyPropertyListener elevationMapGuard = new ReadOnlyPropertyListener("The elevation color map " +
      "which is set on the ALcyLspStyleRepository must not be changed. Create a new TLcdColorMap instance instead, " +
      "and call ALcyLspStyleRepository#setElevationColorMap with this new instance."
  );

  // Obtains the ALcyLspStyleRepository registered on the Lucy services.
  public static LspStyleRepository fromServices(ILcyLucyEnv aLucyEnv) {
    // Fails with the given message when no repository is registered on the services.
    LspStyleRepository styleRepository = aLucyEnv.getService(LspStyleRepository.class);
    Preconditions.checkNotNull(styleRepository, "No ALcyLspStyleRepository available on the Lucy services. Did you forget to load the TLcyLspStyleRepositoryAddOn?");
    return styleRepository;
  }

  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  private RasterLevels elevationColorMap;

  public LspStyleRepository() {
    // Goes through the final setter so the guard is attached from the start. oldMap is null on
    // this first call.
    this.setElevationColorMap(ElevationColors.createElevationColorMap());
  }

  /**
   * Decorates the given styler.
   *
   * @param aStyle a provided styler.
   * @return the decorated styler.
   */
  public abstract Styler decorate(Styler aStyle);

  /**
   * Returns the single colormap used for elevation coloring.
   * <p/>
   * The returned colormap must not be modified. To update, call
   * {@link #setElevationColorMap(RasterLevels)} with a new
   * colormap instance.
   *
   * @return the elevation colormap
   * @see #setElevationColorMap(RasterLevels)
   */
  public final RasterLevels getElevationColorMap() {
    return this.elevationColorMap;
  }

  /**
   * Update the color map used for elevation.
   *
   * @param aElevationColorMap the new color map.
   * @see #getElevationColorMap()
   */
  public final void setElevationColorMap(RasterLevels aElevationColorMap) {
    Preconditions.checkNotNull(aElevationColorMap, "Elevation color map must not be null");
    // The same instance returns early, so no event is fired and the guard is not attached twice.
    if (aElevationColorMap == this.elevationColorMap) {
      return;
    }
    RasterLevels oldMap = this.elevationColorMap;

    // The replaced map loses its guard and may be modified again. The new map is guarded before
    // listeners are told about it.
    if (oldMap != null) {
      oldMap.removePropertyChangeListener(this.elevationMapGuard);
    }
    aElevationColorMap.addPropertyChangeListener(this.elevationMapGuard);

    this.elevationColorMap = aElevationColorMap;
    // PropertyChangeSupport fires nothing when the old and new values are non-null and equal, so a
    // distinct but equal map changes the field silently.
    this.changeSupport.firePropertyChange("elevationColorMap", oldMap, this.elevationColorMap);
  }

  /**
   * Creates a new styler for the given model.
   *
   * @param aModelContext the model context.
   * @return a styler for the given context.
   */
  public final Styler createStyle(ILcdModel aModelContext) {
    // Each call builds a new LightspeedStyleGroup.
    return new LightspeedStyleGroup(this, aModelContext);
  }

  @Override
  public final void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    this.changeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public final void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    this.changeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }
}
