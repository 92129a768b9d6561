/*
 * Builds an empty environment model for a given type, choosing its model descriptor by matching
 * the type against EnvObjectType and TrajectoryType constants. Environment types take their
 * display label from EnvObjectTypeFormat, while trajectory types use fixed source, type and
 * display names. Every branch except FLIGHT ends in createBoundsIndexedEnvironmentModel, which
 * makes a new BoundsIndexedEnvironmentModel with that descriptor and a geodetic model reference.
 * Any unmatched type gets a descriptor with empty names.
 */
package selveria.cfmu.map.model;

import com.luciad.model.TLcdModelDescriptor;

import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.profile.TrajectoryType;
import selveria.cfmu.map.util.EnvObjectTypeFormat;
import selveria.cfmu.map.util.Logger;

/**
 * <p/>
 * Title: MapLibrary<br>
 * Description: Factory that creates models based on a type.<br>
 * <p/>
 */
public class StaticModelFactory implements IModelFactory {

	private final static Logger LOG = new Logger(StaticModelFactory.class);

    /**
     * Made once per factory and reused to turn a type into the display label for environment
     * models.
     */
    private EnvObjectTypeFormat envObjectTypeFormat;

    /**
     * Constructor for StaticModelFactory.
     */
    public StaticModelFactory() {
        envObjectTypeFormat = new EnvObjectTypeFormat();
    }

    /**
     * @see IModelFactory#createModel(Enum, int)
     */
    public IEnvironmentModel createModel(Enum aType, int aLayeredType) {
        // The result depends only on aType; the layered type has no effect on which model is
        // built.
        return createEnvironmentModel(aType);
    }

    private IEnvironmentModel createEnvironmentModel(Enum aType) {

        LOG.debug("Creating model for type [" + aType + "]");

        // The label is computed before the type check, so it is also produced for FLIGHT, which
        // throws, and for trajectory types, which ignore it.
        final String lLabel = envObjectTypeFormat.format(aType);
        // Identity comparison is enough because enum constants are singletons; aType may come from
        // either enum, and the descriptor arguments are source name, type name and display name.
        if (aType == EnvObjectType.AIRBLOCK) {
            return createBoundsIndexedEnvironmentModel(aType, new TLcdModelDescriptor("", "", lLabel));
        } else if (aType == EnvObjectType.AIRSPACE) {
            return createBoundsIndexedEnvironmentModel(aType, new TLcdModelDescriptor("", "", lLabel));
        } else if (aType == EnvObjectType.POINT) {
            return createBoundsIndexedEnvironmentModel(aType, new TLcdModelDescriptor("Source", "Points", lLabel));
        } else if (aType == EnvObjectType.AERODROME) {
            return createBoundsIndexedEnvironmentModel(aType, new TLcdModelDescriptor("Source", "Aerodromes", lLabel));
        } else if (aType == EnvObjectType.FLIGHT) {
            // No model exists for flights, so callers passing FLIGHT must expect
            // IllegalArgumentException.
            throw new IllegalArgumentException("Cannot create a model for EnvObjectType.FLIGHT");
        } else if (aType == TrajectoryType.ESTIMATED) {
            // Trajectory models get constant names, for example ESTIMATED gives type name
            // Estimated flights and display name Estimated.
            return createBoundsIndexedEnvironmentModel(aType, new TLcdModelDescriptor("Source", "Estimated flights", "Estimated"));
        } else if (aType == TrajectoryType.CALCULATED) {
            return createBoundsIndexedEnvironmentModel(aType, new TLcdModelDescriptor("Source", "Calculated flights", "Calculated"));
        } else if (aType == TrajectoryType.ACTUAL) {
            return createBoundsIndexedEnvironmentModel(aType, new TLcdModelDescriptor("Source", "Actual flights", "Actual"));
        } else if (aType == TrajectoryType.LATEST) {
            return createBoundsIndexedEnvironmentModel(aType, new TLcdModelDescriptor("Source", "Latest flights", "Latest"));
        } else if (aType == TrajectoryType.PROPOSED) {
            return createBoundsIndexedEnvironmentModel(aType, new TLcdModelDescriptor("Source", "Proposed flights", "Proposed"));
        } else if (aType == TrajectoryType.AO_ESTIMATED) {
            return createBoundsIndexedEnvironmentModel(aType, new TLcdModelDescriptor("Source", "AO Estimated flights", "AO Estimated"));
        }else if (aType == TrajectoryType.NM_ESTIMATED) {
            return createBoundsIndexedEnvironmentModel(aType, new TLcdModelDescriptor("Source", "NM Estimated flights", "NM Estimated"));
        } else if (aType == TrajectoryType.ROUTE_CATALOG) {
            return createBoundsIndexedEnvironmentModel(aType, new TLcdModelDescriptor("Source", "Route catalogs", "Route catalog"));
        } else if (aType == TrajectoryType.ALTERNATE_ROUTE) {
            return createBoundsIndexedEnvironmentModel(aType, new TLcdModelDescriptor("Source", "Alternate routes", "Alternate"));
        } else if (aType == EnvObjectType.ROUTE) {
            return createBoundsIndexedEnvironmentModel(aType, new TLcdModelDescriptor("", "", lLabel));
        } else if (aType == EnvObjectType.SETOFAERODROME) {
            return createBoundsIndexedEnvironmentModel(aType, new TLcdModelDescriptor("", "", lLabel));
        } else if (aType == EnvObjectType.RESTRICTION) {
            // Types that match no branch fall through to a descriptor whose three names are all
            // empty.
            return createBoundsIndexedEnvironmentModel(aType, new TLcdModelDescriptor("", "", lLabel));
        } else {
            //UNKNOWN
            return createBoundsIndexedEnvironmentModel(aType, new TLcdModelDescriptor("", "", ""));
        }
    }

    /**
     * A new model is created on every call; nothing is cached, so two calls for one type return
     * distinct models.
     */
    private static IEnvironmentModel createBoundsIndexedEnvironmentModel(Enum aType, TLcdModelDescriptor aModelDescriptor) {
        final BoundsIndexedEnvironmentModel lModel =
                new BoundsIndexedEnvironmentModel(aType);

        lModel.setModelDescriptor(aModelDescriptor);
        // Each model gets the geodetic reference from ModelReferenceFactory, so all models from
        // this factory share one kind of reference.
        lModel.setModelReference(ModelReferenceFactory.createGeodeticModelReference());

        return lModel;
    }
}
