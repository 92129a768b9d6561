/*
 * Keeps dynamic models in four WeakSet collections: one with every added model and one each for
 * the reference, dossier and preview layers. It pushes a shared reference date and the map
 * preferences into those models. A new model gets the stored date and the current preference
 * settings at once, with no events fired. A later setDate call, or any preference change, submits
 * a task to the default task executor; the task applies the update to the registered models and
 * then fires each model's collected changes. clean() tears the registry down.
 */
package selveria.cfmu.map.model;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.AltitudeHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.airspace.TAirSpaceDynamicModel;
import selveria.cfmu.map.model.profile.FlightDynamicModel;
import selveria.cfmu.map.settings.TPreferencePropertyListenerManager;
import selveria.cfmu.map.util.WeakSet;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.ITaskExecutor;
import selveria.cfmu.map.util.task.TTaskExecutor;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * Models collector and sync'er performing sync on date and models' parameters
 */
public class DynamicModelsState {

    /**
     * Holds every added model, whatever its layered type. A model with a type other than 0, 1 or 4
     * lives only here, so it gets date, geodesic, altitude and azimuth settings but no
     * decomposition or show-as-configuration setting.
     */
    private WeakSet        allModels;
    private WeakSet        dossierModels;
    private WeakSet        referenceModels;
    /**
     * Preview models get a decomposition level from the preferences but, unlike reference and
     * dossier models, no show-as-configuration setting.
     */
    private WeakSet        previewModels;
    /**
     * Starts as the constructor argument. Each date update replaces it with copy() of the new
     * date, and that stored value is what every model is given.
     */
    private DateTime       date;

    private TPreferencePropertyListenerManager preferencePropertyListenerManager;

    public DynamicModelsState(DateTime aDate) {
        date = aDate;
        allModels = new WeakSet();
        dossierModels = new WeakSet();
        referenceModels = new WeakSet();
        previewModels = new WeakSet();
        preferencePropertyListenerManager = new TPreferencePropertyListenerManager();
        // From here on, a change to any preference re-applies all preference-derived settings to
        // every registered model. The listener is an inner class, so it reads the current sets
        // when its task runs.
        preferencePropertyListenerManager.registerPreferencePropertyListener(new MyPreferencePropertyListener());
    }

    /**
     * Cleans the listener manager before emptying the sets. The models themselves are not reset
     * and keep the settings they were last given.
     */
    public void clean() {
        preferencePropertyListenerManager.clean();
        dossierModels.clear();
        referenceModels.clear();
        previewModels.clear();
        allModels.clear();
    }



    /**
     * Example: type 1 puts the model in allModels and dossierModels, and it gets the dossier
     * decomposition level and show-as-configuration value. Type 2 puts it in allModels only. No
     * events are fired, so the caller decides when the model's collected changes are published.
     */
    public void addModel(ADynamicModel aDynamicModel, int aLayeredType) {
        allModels.add(aDynamicModel);
        // This local shadows the allModels field. Wrapping the one new model in a singleton means
        // the updates below touch only this model, not everything already registered.
        Set allModels = Collections.singleton(aDynamicModel);
        Set newReferenceModels, newDossierModels, newPreviewModels;
        // layered types: 0 = reference, 1 = dossier, 4 = preview
        if (aLayeredType == 0) {
            referenceModels.add(aDynamicModel);
            newReferenceModels = Collections.singleton(aDynamicModel);
            newDossierModels = Collections.EMPTY_SET;
            newPreviewModels = Collections.EMPTY_SET;
        } else if (aLayeredType == 1) {
            dossierModels.add(aDynamicModel);
            newReferenceModels = Collections.EMPTY_SET;
            newPreviewModels = Collections.EMPTY_SET;
            newDossierModels = Collections.singleton(aDynamicModel);
        } else if (aLayeredType == 4) {
            previewModels.add(aDynamicModel);
            newReferenceModels = Collections.EMPTY_SET;
            newDossierModels = Collections.EMPTY_SET;
            newPreviewModels = Collections.singleton(aDynamicModel);
        } else {
            newReferenceModels = Collections.EMPTY_SET;
            newDossierModels = Collections.EMPTY_SET;
            newPreviewModels = Collections.EMPTY_SET;
        }
        // Passes the stored date, so the new model matches the models already registered. The date
        // field is reset to a copy of its own value as a side effect.
        updateDate(allModels, date, false);
        updateModels(allModels, newReferenceModels, newDossierModels, newPreviewModels, false);
    }

    /**
     * Every model is given the date before any events fire, so listeners never see some models
     * updated and others not.
     */
    private void updateDate(Set aModels, DateTime aDate, boolean aFireEvents) {
        setReferenceDate(aModels.iterator(), aDate);
        if (aFireEvents) {
            Iterator iterator = aModels.iterator();
            while (iterator.hasNext()) {
                ADynamicModel model = (ADynamicModel) iterator.next();
                model.fireCollectedModelChanges();
            }
        }
    }

    /**
     * Reads every preference fresh from PreferenceService on each call. The common settings go to
     * aAllModels, the layer-specific ones to the three layer sets. The method is static and
     * touches only the sets it is passed.
     */
    private static void updateModels(Set aAllModels,
                                     Set aReferenceModels,
                                     Set aDossierModels,
                                     Set aPreviewModels,
                                     boolean aFireEvents) {
        setGeodesicLineMode(aAllModels.iterator(),
                            PreferenceService.getValue(MapPreferences.GeodesicLineMode).booleanValue());

        boolean altitudeFiltered = PreferenceService.getValue(MapPreferences.AltitudeFiltering).booleanValue();
        int minFL = PreferenceService.getValue(MapPreferences.AltitudeMinFL).intValue();
        int maxFL = PreferenceService.getValue(MapPreferences.AltitudeMaxFL).intValue();
        // With range display on, the band runs from min to max, and max is raised to min if lower:
        // minFL 300, maxFL 200 gives 300..300. With range display off, the band is the single
        // level maxFL, so maxFL 250 gives 250..250.
        if (PreferenceService.getValue(MapPreferences.AltitudeRangeDisplay).booleanValue()) {
            setAltitudeParameters(aAllModels.iterator(), altitudeFiltered, minFL, (maxFL < minFL) ? minFL : maxFL);
        } else {
            setAltitudeParameters(aAllModels.iterator(),
                                  altitudeFiltered,
                                  maxFL,
                                  maxFL);
        }

        boolean azimuthFiltered = PreferenceService.getValue(MapPreferences.AzimuthFiltering).booleanValue();
        double startAzimuth = PreferenceService.getValue(MapPreferences.StartAzimuth).doubleValue();
        double azimuthRange = PreferenceService.getValue(MapPreferences.AzimuthRange).doubleValue();
        setAzimuthParameters(aAllModels.iterator(), azimuthFiltered, startAzimuth, azimuthRange);

        // Each layer reads its own preference key. Invalidation is off for all three calls.
        setDecompositionLevel(aReferenceModels.iterator(),
                              PreferenceService.getValue(MapPreferences.ReferenceAirspaceDecompositionLevel).intValue(),
                              false);
        setShowAsConfiguration(aReferenceModels.iterator(),
                               PreferenceService.getValue(MapPreferences.ReferenceShowConfigurableAirspaceAsConfig).booleanValue());
        setDecompositionLevel(aDossierModels.iterator(),
                              PreferenceService.getValue(MapPreferences.DossierAirspaceDecompositionLevel).intValue(),
                              false);
        setShowAsConfiguration(aDossierModels.iterator(),
                               PreferenceService.getValue(MapPreferences.DossierShowConfigurableAirspaceAsConfig).booleanValue());
        setDecompositionLevel(aPreviewModels.iterator(),
                              PreferenceService.getValue(MapPreferences.PreviewAirspaceDecompositionLevel).intValue(),
                              false);

        // Events fire only after every setting has been applied, and once per model rather than
        // once per setter.
        if (aFireEvents) {
            Iterator iterator = aAllModels.iterator();
            while (iterator.hasNext()) {
                ADynamicModel model = (ADynamicModel) iterator.next();
                model.fireCollectedModelChanges();
            }
        }

    }


    /**
     * Only TAirSpaceDynamicModel instances are changed. Any other model type is skipped without
     * error.
     */
    private static void setShowAsConfiguration(Iterator aModels, boolean aShowAsConfiguration) {
        ADynamicModel model;
        while (aModels.hasNext()) {
            model = (ADynamicModel) aModels.next();
            if (model instanceof TAirSpaceDynamicModel) {
                ((TAirSpaceDynamicModel) model).setShowAsConfiguration(aShowAsConfiguration, false);
            }
        }
    }


    /**
     * Only FlightDynamicModel instances are changed. Geodesic mode true maps to calculation mode 0
     * and false maps to mode 1.
     */
    private static void setGeodesicLineMode(Iterator aModels, boolean aGeodesicLineMode) {
        ADynamicModel model;
        while (aModels.hasNext()) {
            model = (ADynamicModel) aModels.next();
            if (model instanceof FlightDynamicModel) {
                if (aGeodesicLineMode) {
                    ((FlightDynamicModel) model).setCalculationMode(0, false);
                } else {
                    ((FlightDynamicModel) model).setCalculationMode(1, false);
                }
            }
        }
    }

    /**
     * Affects only TAirSpaceDynamicModel instances. aInvalidate is passed straight through, and
     * every caller in this class passes false.
     */
    private static void setDecompositionLevel(Iterator aModels, int aDepth, boolean aInvalidate) {
        ADynamicModel model;
        while (aModels.hasNext()) {
            model = (ADynamicModel) aModels.next();
            if (model instanceof TAirSpaceDynamicModel) {
                ((TAirSpaceDynamicModel) model).setReferenceDepthLevel(aDepth, aInvalidate);
            }
        }
    }

    /**
     * Every model gets both the filter flag and the start and range values, even when azimuth
     * filtering is off.
     */
    private static void setAzimuthParameters(Iterator aModels,
                                             boolean aAzimuthFiltered,
                                             double aStartAzimuth,
                                             double aRange) {
        ADynamicModel model;
        while (aModels.hasNext()) {
            model = (ADynamicModel) aModels.next();
            model.setAzimuthFiltered(aAzimuthFiltered, false);
            model.setReferenceAzimuth(aStartAzimuth, aRange, false);
        }
    }

    /**
     * Set the reference date to be used in the given models.
     *
     * @param aDate the new reference date.
     */
    private void setReferenceDate(Iterator aModels, DateTime aDate) {
        // The field is assigned before the loop, so every model in the iterator receives the same
        // stored DateTime instance.
        this.date = aDate.copy();
        ADynamicModel model;
        while (aModels.hasNext()) {
            model = (ADynamicModel) aModels.next();
            model.setReferenceDate(date, false);
        }
    }

    /**
     * When filtering is off, aMin and aMax are ignored and each model gets the GROUND to UNLIMITED
     * range instead.
     */
    private static void setAltitudeParameters(Iterator aModels,
                                              boolean aAltitudeFiltered,
                                              int aMin,
                                              int aMax) {
        ADynamicModel model;
        while (aModels.hasNext()) {
            model = (ADynamicModel) aModels.next();
            model.setAltitudeFiltered(aAltitudeFiltered, false);
            if (aAltitudeFiltered) {
                model.setReferenceAltitude(aMin, aMax, false);
            } else {
                model.setReferenceAltitude(AltitudeHelper.GROUND.getValue(),
                                           AltitudeHelper.UNLIMITED.getValue(),
                                           false);
            }
        }
    }

    /**
     * Neither the date field nor the models change until the executor runs the task. The task then
     * updates every registered model and fires their events.
     */
    public void setDate(final DateTime aDate) {
        ITask r = new ITask() {
            public void execute() {
                updateDate(allModels, aDate, true);
            }

            public String getDescription() {
                return "Update models";
            }
        };
        ITaskExecutor executor = TTaskExecutor.getDefaultTaskExecutor();
        executor.executeTask(r);
    }

    /**
     * Ignores which key changed and its old and new values. Any change leads to a full
     * re-application of the preferences through the default task executor, with events fired.
     */
    private class MyPreferencePropertyListener implements PreferenceListener {
        public <T>void preferenceChanged(PreferenceKey<T> id,
                                     T oldValue, T newValue) {
            ITask r = new ITask() {
                public void execute() {
                    updateModels(allModels, referenceModels, dossierModels, previewModels, true);
                }
                public String getDescription() {
                    return "Update models";
                }
            };
            ITaskExecutor executor = TTaskExecutor.getDefaultTaskExecutor();
            executor.executeTask(r);
        }
    }
}
