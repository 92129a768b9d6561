package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.CompassIcon;
import com.luciad.lucy.gui.BaseAction;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.RotatableGxyView;

/**
*
* Object responsible for making the rotation of a map visible.
*/
class RotationIndicator extends BaseAction {
  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;
  private ILcyMapComponent mapComponent;
  private boolean active = false;
  private CompassIcon compassIcon;
  /**
   * Passed as the second argument to setCornerIcon both when showing and when clearing the
   * compass.
   */
  private static final int DEFAULT_SIZE = 1;

  /**
   * Creates a {@link RotationIndicator} with no default {@link com.luciad.lucy.ILcyLucyEnv}.
   */
  public RotationIndicator() {
    // Without a map component, setMapComponent must be called before setActive, which dereferences
    // it.
    this(new CompassIcon(), null, null);
  }

  RotationIndicator(CompassIcon inCompassIcon, com.luciad.lucy.ILcyLucyEnv inLucyEnv, ILcyMapComponent inMapComponent) {
    setName(Language.getString("Map Rotation Indication"));
    setDisplayName(getName());
    setLongDescription(Language.getString("Displays a compass that indicates the rotation of the map."));

    compassIcon = inCompassIcon;

    setLucyEnv(inLucyEnv);
    setMapComponent(inMapComponent);
  }

  /**
   * Creates a {@link RotationIndicator} with the given default {@link com.luciad.lucy.ILcyLucyEnv}.
   */
  public RotationIndicator(com.luciad.lucy.ILcyLucyEnv inLucyEnv, ILcyMapComponent inMapComponent) {
    this(new CompassIcon(), inLucyEnv, inMapComponent);
  }

  /**
   * The {@link com.luciad.lucy.ILcyLucyEnv} which this action uses.
   *
   * @return The Lucy environment used by this action.
   */
  public com.luciad.lucy.ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Configures the {@link com.luciad.lucy.ILcyLucyEnv} which this action uses.
   *
   * @param inLucyEnv The Lucy environment for this action.
   */
  public void setLucyEnv(com.luciad.lucy.ILcyLucyEnv inLucyEnv) {
    fLucyEnv = inLucyEnv;
  }

  /**
   * Returns the ILcyMapComponent for which this action is currently responsible.
   *
   * @return The map component for which the Indication is displayed
   */
  public ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  /**
   * Configures the MapCompont2 for which this action displays the Indication.
   *
   * @param inMapComponent The map component for which to show the Indication
   */
  public void setMapComponent(ILcyMapComponent inMapComponent) {
    mapComponent = inMapComponent;
  }

  /**
   * Returns the state of this action.
   *
   * @return {@code True} if this action is active, {@code false} otherwise.
   */
  @Override
  public boolean isActive() {
    return active;
  }

  /**
   * Configure the active state of the action.
   * In the active state, the rotation indicator is shown for the map component.
   *
   * @param inActive {@code True} if the action should be activated, {@code false} otherwise.
   */
  @Override
  public void setActive(boolean inActive) {

    // Throws NullPointerException when no map component is set. The view is read once so that
    // showing and clearing act on the same view.
    GxyView gxyView = getMapComponent().getMainGXYView();

    if (inActive) {
      // On a view that cannot rotate, activation does nothing and the action stays inactive.
      if (gxyView instanceof RotatableGxyView) {
        gxyView.setCornerIcon(new RotatedCompassIcon(this, compassIcon, (RotatableGxyView) gxyView), DEFAULT_SIZE);
        setActiveState(true);
      }
    } else {
      // Deactivation always clears the corner icon, even one this action did not set.
      gxyView.setCornerIcon(null, DEFAULT_SIZE);
      setActiveState(false);
    }
  }

  private void setActiveState(boolean inActive) {
    // Fires only on a real change; the old value is reported as the negation of the new one.
    if (inActive != active) {
      active = inActive;
      firePropertyChange("active", !active, active);
    }
  }
}
