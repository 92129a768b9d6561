package selveria.cfmu.map;

import selveria.cfmu.chmi.preference.Preference;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.awt.Color;
import java.util.HashMap;

/**
 * Static, process-wide registry that lazily creates one preference key per Layered and per
 * setting, registering the preference on first use.
 */
public class MapTemporalPreferences {

	/**
	 * Default inner colours handed out in turn to new flight lists; the fifth list gets red again.
	 */
	private static final Color[] colors = new Color[] { Color.RED, Color.CYAN,
			Color.GREEN, Color.YELLOW };

	/**
	 * Static mutable state and unsynchronized maps: all calls are expected from one thread.
	 */
	private static int colorIndex = 0;

	private static HashMap<Layered,PreferenceKey<Boolean>> paintTrackPrefs = new HashMap<Layered,PreferenceKey<Boolean>>();

	private static HashMap<Layered, PreferenceKey<Color>> colorPrefs = new HashMap<Layered, PreferenceKey<Color>>();

    private static HashMap<Layered,PreferenceKey<Boolean>> latestFlightLabeledPrefs = new HashMap<Layered,PreferenceKey<Boolean>>();

    private static HashMap<Layered,PreferenceKey<Boolean>> actualFlightLabeledPrefs = new HashMap<Layered,PreferenceKey<Boolean>>();

    private static HashMap<Layered,PreferenceKey<Boolean>> estimatedFlightLabeledPrefs = new HashMap<Layered,PreferenceKey<Boolean>>();

    private static HashMap<Layered,PreferenceKey<Boolean>> calculatedFlightLabeledPrefs = new HashMap<Layered,PreferenceKey<Boolean>>();

    private static HashMap<Layered,PreferenceKey<Boolean>> aoEstimatedFlightLabeledPrefs = new HashMap<Layered,PreferenceKey<Boolean>>();

    private static HashMap<Layered,PreferenceKey<Boolean>> nmEstimatedFlightLabeledPrefs = new HashMap<Layered,PreferenceKey<Boolean>>();

    /**
	 * Get/Create the latest flight labeled preference for the given layered.
	 * @param layered the layered owner of the preference
	 * @return the key of the preference telling whether the latest flight is labeled
	 */

    @SuppressWarnings("unchecked")
	public static PreferenceKey<Boolean> getLatestFlightLabeledPreference(Layered layered) {
	    // The key name includes the layer name, so two Layered objects with equal names share one
	    // registered preference; the isRegistered check avoids registering it twice.
	    if (!latestFlightLabeledPrefs.containsKey(layered)) {
			PreferenceKey<Boolean> key = new PreferenceKey(
					"chmi.map.layers.dossier.flightlist." + layered.getName()
							+ ".latestflightlabeled", Boolean.class);
			if (!PreferenceService.isRegistered(key)) {
			    Preference p = new Preference(key, true, "Latest Flight Labeled",
	                    "Display Latest Flight labels.", false, false, false, true, false);
				PreferenceService.registerPreference(p);
			}
			latestFlightLabeledPrefs.put(layered, key);
		}

	    return latestFlightLabeledPrefs.get(layered);
	}

    /**
     * Get/Create the actual flight labeled preference for the given layered.
     * @param layered the layered owner of the preference
     * @return the key of the preference telling whether the actual flight is labeled
     */

    @SuppressWarnings("unchecked")
    public static PreferenceKey<Boolean> getActualFlightLabeledPreference(Layered layered) {
        if (!actualFlightLabeledPrefs.containsKey(layered)) {
            PreferenceKey<Boolean> key = new PreferenceKey(
                    "chmi.map.layers.dossier.flightlist." + layered.getName()
                            + ".actualflightlabeled", Boolean.class);
            if (!PreferenceService.isRegistered(key)) {
                Preference p = new Preference(key, true, "Actual Flight Labeled",
                        "Display Actual Flight labels.", false, false, false, true, false);
                PreferenceService.registerPreference(p);
            }
            actualFlightLabeledPrefs.put(layered, key);
        }

        return actualFlightLabeledPrefs.get(layered);
    }

    /**
     * Get/Create the estimated flight labeled preference for the given layered.
     * @param layered the layered owner of the preference
     * @return the key of the preference telling whether the estimated flight is labeled
     */

    @SuppressWarnings("unchecked")
    public static PreferenceKey<Boolean> getEstimatedFlightLabeledPreference(Layered layered) {
        if (!estimatedFlightLabeledPrefs.containsKey(layered)) {
            PreferenceKey<Boolean> key = new PreferenceKey(
                    "chmi.map.layers.dossier.flightlist." + layered.getName()
                            + ".estimatedflightlabeled", Boolean.class);
            if (!PreferenceService.isRegistered(key)) {
                Preference p = new Preference(key, true, "Estimated Flight Labeled",
                        "Display Estimated Flight labels.", false, false, false, true, false);
                PreferenceService.registerPreference(p);
            }
            estimatedFlightLabeledPrefs.put(layered, key);
        }

        return estimatedFlightLabeledPrefs.get(layered);
    }
    /**
     * Get/Create the calculated flight labeled preference for the given layered.
     * @param layered the layered owner of the preference
     * @return the key of the preference telling whether the calculated flight is labeled
     */

    @SuppressWarnings("unchecked")
    public static PreferenceKey<Boolean> getCalculatedFlightLabeledPreference(Layered layered) {
        if (!calculatedFlightLabeledPrefs.containsKey(layered)) {
            PreferenceKey<Boolean> key = new PreferenceKey(
                    "chmi.map.layers.dossier.flightlist." + layered.getName()
                            + ".calculatedflightlabeled", Boolean.class);
            if (!PreferenceService.isRegistered(key)) {
                Preference p = new Preference(key, true, "Calculated Flight Labeled",
                        "Display Calculated Flight labels.", false, false, false, true, false);
                PreferenceService.registerPreference(p);
            }
            calculatedFlightLabeledPrefs.put(layered, key);
        }

        return calculatedFlightLabeledPrefs.get(layered);
    }
    /**
     * Get/Create the AO estimated flight labeled preference for the given layered.
     * @param layered the layered owner of the preference
     * @return the key of the preference telling whether the AO estimated flight is labeled
     */

    @SuppressWarnings("unchecked")
    public static PreferenceKey<Boolean> getAOEstimatedFlightLabeledPreference(Layered layered) {
        if (!aoEstimatedFlightLabeledPrefs.containsKey(layered)) {
            PreferenceKey<Boolean> key = new PreferenceKey(
                    "chmi.map.layers.dossier.flightlist." + layered.getName()
                            + ".aoestimatedflightlabeled", Boolean.class);
            if (!PreferenceService.isRegistered(key)) {
                Preference p = new Preference(key, true, "AO Estimated Flight Labeled",
                        "Display AO Estimated Flight labels.", false, false, false, true, false);
                PreferenceService.registerPreference(p);
            }
            aoEstimatedFlightLabeledPrefs.put(layered, key);
        }

        return aoEstimatedFlightLabeledPrefs.get(layered);
    }
    /**
     * Get/Create the NM estimated flight labeled preference for the given layered.
     * @param layered the layered owner of the preference
     * @return the key of the preference telling whether the NM estimated flight is labeled
     */

    @SuppressWarnings("unchecked")
    public static PreferenceKey<Boolean> getNMEstimatedFlightLabeledPreference(Layered layered) {
        if (!nmEstimatedFlightLabeledPrefs.containsKey(layered)) {
            PreferenceKey<Boolean> key = new PreferenceKey(
                    "chmi.map.layers.dossier.flightlist." + layered.getName()
                            + ".nmestimatedflightlabeled", Boolean.class);
            if (!PreferenceService.isRegistered(key)) {
                Preference p = new Preference(key, true, "NM Estimated Flight Labeled",
                        "Display NM Estimated Flight labels.", false, false, false, true, false);
                PreferenceService.registerPreference(p);
            }
            nmEstimatedFlightLabeledPrefs.put(layered, key);
        }

        return nmEstimatedFlightLabeledPrefs.get(layered);
    }

    /**
	 * Get/Create paint track preference for the given layered.
	 * @param layered the layered owner of the preference
	 * @return the key of the preference telling whether the flight track is painted
	 */
	@SuppressWarnings("unchecked")
	public static PreferenceKey getPaintTrackPreference(Layered layered) {
		if (!paintTrackPrefs.containsKey(layered)) {
			PreferenceKey<Boolean> key = new PreferenceKey(
					"chmi.map.layers.dossier.flightlist." + layered.getName()
							+ ".painttrack", Boolean.class);
			if (!PreferenceService.isRegistered(key)) {
				Preference p = new Preference(key, true, "Paint Flight Route",
						"null", false, false, false, true, false);
				PreferenceService.registerPreference(p);
			}
			paintTrackPrefs.put(layered, key);
		}

		return paintTrackPrefs.get(layered);
	}

	/**
	 * Get/Create aircraft color preference for the given layered.
	 * @param layered the layered owner of the preference
	 * @return the key of the aircraft color preference.
	 */
	@SuppressWarnings("unchecked")
	public static PreferenceKey getAircraftColorPreference(Layered layered) {
		if (!colorPrefs.containsKey(layered)) {
			PreferenceKey<Color> key = new PreferenceKey(
					"chmi.map.layers.dossier.flightlist." + layered.getName()
							+ ".aircraftcolor", Color.class);
			if (!PreferenceService.isRegistered(key)) {
				// The next colour is consumed only when the preference is newly registered, so an
				// already stored preference does not advance the cycle.
				Preference p = new Preference(key, getNextColor(),
						"Aircraft Symbol Inner Color", "null", false, false,
						false, true, false);
				PreferenceService.registerPreference(p);
			}
			colorPrefs.put(layered, key);
		}

		return colorPrefs.get(layered);
	}

	// This cycles the color index, suggests new aircraft symbol inner colors
	// for new flight lists.
	private static Color getNextColor() {
		// Wraps the index before use, so it stays within 0 to 3.
		if (colorIndex == colors.length)
			colorIndex = 0;

		return colors[colorIndex++];
	}

	/**
	 * This should be called by the MapModel when it removes Layered objects,
	 * the prefs associated with the Layered are no longer used.
	 */
	public static void layeredRemoved(Layered layered) {
		paintTrackPrefs.remove(layered);
		colorPrefs.remove(layered);
	}
}
