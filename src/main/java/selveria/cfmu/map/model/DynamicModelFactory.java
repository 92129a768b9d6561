package selveria.cfmu.map.model;

import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.airspace.TAirSpaceDynamicModel;
import selveria.cfmu.map.model.profile.FlightDynamicModel;
import selveria.cfmu.map.model.profile.TrajectoryDynamicModel;
import selveria.cfmu.map.model.profile.TrajectoryType;
import selveria.cfmu.map.model.restriction.TDossierRestrictionDynamicModel;
import selveria.cfmu.map.model.restriction.TReferenceRestrictionDynamicModel;
import selveria.cfmu.map.model.route.TAirRouteDynamicModel;
import selveria.cfmu.map.util.Logger;

/**
 * Description: Factory to create IDynamicModel. It manages an instance of DynamicModelsState to maintain a list of references to the
 * created ADynamicModel. <br>
 */
public class DynamicModelFactory extends StaticModelFactory {

    private static final Logger LOG = new Logger(DynamicModelFactory.class);

    // The list of references to the created ADynamicModel
    private DynamicModelsState dynamicModelsState;

    /**
     * Constructor
     *
     * @param aDynamicModelsState The DymnamicModelsState
     */
    public DynamicModelFactory(DynamicModelsState aDynamicModelsState) {
        this.dynamicModelsState = aDynamicModelsState;
    }

    /**
     * Create an IDynamicModel for an object type, and a layered type
     *
     * @param aType        the object type
     * @param aLayeredType the layer
     * @return the created IDynamicModel
     */
    public IEnvironmentModel createModel(Enum aType, int aLayeredType) {
        // The static model built by the superclass becomes the source that the dynamic model
        // wraps.
        IEnvironmentModel model = super.createModel(aType, aLayeredType);
        return createModel(aType, model, aLayeredType);
    }

    /**
     * Create a ADynamicModel for an object type, and a layered type
     *
     * @param aType        the object type
     * @param aSourceModel the source model
     * @param aLayeredType the layer
     * @return the created ADynamicModel, or the source model if the type has no dynamic model
     */
    public IEnvironmentModel createModel(Enum aType, IEnvironmentModel aSourceModel, int aLayeredType) {
        // Returns the source model unchanged for types with no dynamic model, so callers must not
        // assume an ADynamicModel.
        LOG.debug("createModel for type [" + aType + "]");

        ADynamicModel dynamicModel;

        // Types are matched by identity, which holds for enum constants of EnvObjectType and
        // TrajectoryType.
        if (aType == EnvObjectType.ROUTE) {
            dynamicModel = new TAirRouteDynamicModel(aSourceModel);
        } else if (aType == EnvObjectType.AIRSPACE) {
            dynamicModel = new TAirSpaceDynamicModel(aSourceModel);
            // layered type 5: detached layer
            if (aLayeredType == 5) {
                ((TAirSpaceDynamicModel) dynamicModel).setReferenceDepthLevel(0, true);
            }
        } else if (aType == EnvObjectType.RESTRICTION) {
            // layered type 0: reference layer
            if (aLayeredType != 0) {
                // Any layer other than 0 gets the dossier model, including the detached layer 5.
                dynamicModel = new TDossierRestrictionDynamicModel(aSourceModel);
            } else {
                dynamicModel = new TReferenceRestrictionDynamicModel(aSourceModel);
            }
        } else if (aType == TrajectoryType.ESTIMATED) {
            // Each trajectory type gets its own FlightDynamicModel bound to that type; alternate
            // routes and route catalogs use TrajectoryDynamicModel instead.
            dynamicModel = new FlightDynamicModel(aSourceModel, TrajectoryType.ESTIMATED);
        } else if (aType == TrajectoryType.CALCULATED) {
            dynamicModel = new FlightDynamicModel(aSourceModel, TrajectoryType.CALCULATED);
        } else if (aType == TrajectoryType.ACTUAL) {
            dynamicModel = new FlightDynamicModel(aSourceModel, TrajectoryType.ACTUAL);
        } else if (aType == TrajectoryType.LATEST) {
            dynamicModel = new FlightDynamicModel(aSourceModel, TrajectoryType.LATEST);
        } else if (aType == TrajectoryType.PROPOSED) {
            dynamicModel = new FlightDynamicModel(aSourceModel, TrajectoryType.PROPOSED);
        } else if (aType == TrajectoryType.AO_ESTIMATED) {
            dynamicModel = new FlightDynamicModel(aSourceModel, TrajectoryType.AO_ESTIMATED);
        } else if (aType == TrajectoryType.NM_ESTIMATED) {
            dynamicModel = new FlightDynamicModel(aSourceModel, TrajectoryType.NM_ESTIMATED);
        } else if (aType == TrajectoryType.ALTERNATE_ROUTE) {
            dynamicModel = new TrajectoryDynamicModel(aSourceModel, TrajectoryType.ALTERNATE_ROUTE);
        } else if (aType == TrajectoryType.ROUTE_CATALOG) {
            dynamicModel = new TrajectoryDynamicModel(aSourceModel, TrajectoryType.ROUTE_CATALOG);
        } else {
            dynamicModel = null;
        }

        if (dynamicModel != null) {
            // Detached models are not registered and all their filters are unset.
            if (aLayeredType != 5) {
                // Only registered models are tracked by dynamicModelsState; a detached one is
                // returned without a reference being kept here.
                dynamicModelsState.addModel(dynamicModel, aLayeredType);
            } else {
                // With every filter off, the detached model shows all objects regardless of
                // altitude, azimuth or date.
                dynamicModel.setAltitudeFiltered(false, false);
                dynamicModel.setAzimuthFiltered(false, false);
                dynamicModel.setDateFiltered(false, false);
            }
            return dynamicModel;
        } else {
            // not a dynamic object ... we don't know how to manage it!
            return aSourceModel;
        }
    }
}
