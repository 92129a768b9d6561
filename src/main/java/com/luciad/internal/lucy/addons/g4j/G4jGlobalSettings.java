package com.luciad.internal.lucy.addons.g4j;

import com.luciad.lucy.ILcyAddOnContainerListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.TLcyAddOnContainerEvent;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.g4j.TLcyG4JAddOn;
import com.luciad.lucy.addons.g4j.TLcyG4JPolylinePainter;
import com.luciad.shape.ILcdPoint;

import java.beans.PropertyChangeListener;

/**
 * This is a helper class to retrieve information from the G4J add-on.
 */
public class G4jGlobalSettings {
  /**
   * Fallback values returned when no G4J add-on is registered; neither is ever changed here.
   */
  private static double defaultElevation = 0;
  private static float defaultHorizonDistance = 386934.62f;

  /**
   * Static helper only; never instantiated.
   */
  private G4jGlobalSettings() {
  }

  /**
   * Retrieves the {@link TLcyG4JAddOn} from the specified {@link ILcyLucyEnv}.
   *
   * @param aLucyEnv A {@link ILcyLucyEnv}
   *
   * @return the {@link TLcyG4JAddOn} or <code>null</code> if none was retrieved
   */
  private static TLcyG4JAddOn findG4JAddOn(ILcyLucyEnv aLucyEnv) {
    // The lookup goes by class name as a string, so renaming or moving the add-on class breaks it
    // without a compile error.
    ALcyAddOn add_on = aLucyEnv.retrieveAddOnByClassName("com.luciad.lucy.addons.g4j.TLcyG4JAddOn");
    // instanceof also rejects null, so a missing add-on and an add-on of another type both give
    // null.
    if (add_on instanceof TLcyG4JAddOn) {
      return (TLcyG4JAddOn) add_on;
    }

    return null;
  }

  /**
   * This function retrieves the elevation at a given position.
   *
   * @param aPoint A point in model coordinates
   * @param aLucyEnv A {@link ILcyLucyEnv}
   *
   * @return The elevation or 0 if no G4J addon was found
   */
  public static double getTerrainElevation(ILcdPoint aPoint, ILcyLucyEnv aLucyEnv) {
    // The add-on is looked up again on every call; nothing is cached.
    TLcyG4JAddOn addon = findG4JAddOn(aLucyEnv);
    return addon != null ? addon.retrieveTerrainElevation(aPoint) : defaultElevation;
  }

  /**
   * This function retrieves the horizon distance currently in use.
   *
   * @param aLucyEnv A {@link ILcyLucyEnv}
   *
   * @return The horizon distance or the default horizon distance if no G4J addon was found
   */
  public static float getHorizonDistance(ILcyLucyEnv aLucyEnv) {
    TLcyG4JAddOn addon = findG4JAddOn(aLucyEnv);
    return addon != null ? getSettings(addon).getGlobalIconScale() : defaultHorizonDistance;
  }

  /**
   * This function retrieves the global scale applied to icons in the 3D view.
   *
   * @param aLucyEnv A {@link ILcyLucyEnv}
   *
   * @return The global icon scale, or 1 (unscaled) if no G4J addon was found
   */
  public static float getGlobalIconScale(ILcyLucyEnv aLucyEnv) {
    TLcyG4JAddOn addon = findG4JAddOn(aLucyEnv);
    return addon != null ? getSettings(addon).getGlobalIconScale() : 1f;
  }

  private static AddOnModel getSettings(TLcyG4JAddOn aAddon) {
    return ModelServiceLocator.getModel(aAddon);
  }

  /**
   * This method adds a change listener. If the add-on is not available yet while the
   * Lucy environment is still initializing, the listener is added once the add-on is plugged in.
   *
   * @param aLucyEnv A {@link ILcyLucyEnv}
   * @param aPropertyChangeListener The property change listener to add.
   */
  public static void addSettingsListener(final ILcyLucyEnv aLucyEnv, final PropertyChangeListener aPropertyChangeListener) {
    // Three outcomes: register now, register later while the environment state is STATE_INITIALIZING, or do nothing
    // in any other state when the add-on is absent.
    TLcyG4JAddOn addon = findG4JAddOn(aLucyEnv);
    if (addon != null) {
      getSettings(addon).addPropertyChangeListener(aPropertyChangeListener);
    } else if (aLucyEnv.getLucyEnvState() == ILcyLucyEnv.STATE_INITIALIZING) {
      // Registers the settings listener at most once, then unhooks itself so later container
      // events are ignored.
      final ILcyAddOnContainerListener listener = new ILcyAddOnContainerListener() {
        @Override
        public void addOnContainerChanged(TLcyAddOnContainerEvent aEvent) {
          if (aEvent.getID() == TLcyAddOnContainerEvent.ADDON_ADDED) {
            TLcyG4JAddOn addOn = findG4JAddOn(aLucyEnv);
            if (addOn != null) {
              getSettings(addOn).addPropertyChangeListener(aPropertyChangeListener);
              aLucyEnv.removeAddOnContainerListener(this);
            }
          }
        }
      };
      aLucyEnv.addAddOnContainerListener(listener);
      // Also drops the container listener once the environment is initialized, so it does not
      // linger if the add-on never appears.
      aLucyEnv.addLucyEnvListener(ILcyLucyEnvListener.onceWhenInitialized(lucy -> lucy.removeAddOnContainerListener(listener)));
    }
  }

  /**
   * Provides an instance of {@link TLcyG4JPolylinePainter}.
   *
   * @param aLucyEnv A {@link ILcyLucyEnv}
   *
   * @return The polyline painter instance.
   */
  public static TLcyG4JPolylinePainter createPolylinePainter(ILcyLucyEnv aLucyEnv) {
    // addon may be null here, and that null is passed to the painter unchanged.
    TLcyG4JAddOn addon = findG4JAddOn(aLucyEnv);
    return new TLcyG4JPolylinePainter(addon);
  }
}
