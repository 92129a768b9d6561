/*
 * Maps a map layer to a layer control node whose NodeType is chosen from the layer's class, its
 * label, the type of its Layered and, for flights, the trajectory type of its model. The layer is
 * first unwrapped with AsynchronousLayerUtil, and every test runs on the unwrapped layer, but the
 * node is built around the layer that was passed in. The grid, IFPZ, countries and geometry checks
 * come before the Layered-based switch and win over it. A layer that matches nothing gets
 * UNDEFINED.
 */
package selveria.cfmu.map.controller.layercontrol.tree;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.map.TLcdMapLonLatGridLayer;

import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.profile.TrajectoryType;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.view.gxyview.layer.AerodromeLayer;
import selveria.cfmu.map.view.gxyview.layer.AirSpaceLayer;
import selveria.cfmu.map.view.gxyview.layer.AsynchronousLayerUtil;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.layer.FlightLayer;
import selveria.cfmu.map.view.gxyview.layer.SignificantPointLayer;
import selveria.cfmu.map.view.gxyview.layer.TrajectoryLayer;

/**
 * LayerNodeFactory It takes a GXY layer and creates a LayerNode for it.
 */
public class LayerNodeFactory {
// -------------------------------------------------------------------------------------------------------------------
//    Fields
// -------------------------------------------------------------------------------------------------------------------
    private final static Logger LOG          = new Logger(LayerNodeFactory.class);

// -------------------------------------------------------------------------------------------------------------------
//    Constructors
// -------------------------------------------------------------------------------------------------------------------

    private LayerNodeFactory() {
    }

// -------------------------------------------------------------------------------------------------------------------
//    Public methods
// -------------------------------------------------------------------------------------------------------------------

    public static LayerNode createLayerNode(ILcdGXYLayer aGXYLayer) {
        LayerNode layerNode;
        // All class and label tests below look at this unwrapped layer, not at aGXYLayer.
        ILcdGXYLayer syncLayer = AsynchronousLayerUtil.getSynchronousLayer(aGXYLayer);
        // Declared final with no initial value, so the compiler checks that every branch below
        // assigns it exactly once.
        final int type;

        // Grid
        if (syncLayer instanceof TLcdMapLonLatGridLayer) {
            // The grid is recognised by class before any label is read.
            type = NodeType.GRID_LAYER;
        } else
        // IFPZ
        if (syncLayer.getLabel().startsWith("IFPZ")) {
            // startsWith is case-sensitive, so only labels that begin with upper-case IFPZ match.
            // Such a label wins even if the layer is an EnvironmentObjectLayer with a Layered.
            type = NodeType.IFPS_LAYER;
        } else
        // Countries
        if (syncLayer.getLabel().equalsIgnoreCase("countries")) {
            // Unlike the IFPZ test, countries and geometry compare the whole label ignoring case,
            // so "Countries" matches but "countries2" does not.
            type = NodeType.COUNTRIES_LAYER;
        } else
        // geometry
        if (syncLayer.getLabel().equalsIgnoreCase("geometry")) {
            type = NodeType.GEOMETRY_LAYER;
        }
        // Layers attached to a Layered
        else if (syncLayer instanceof EnvironmentObjectLayer) {
            EnvironmentObjectLayer layer = (EnvironmentObjectLayer) syncLayer;
            // Only an EnvironmentObjectLayer with a non-null Layered reaches the switch; a null
            // Layered gives UNDEFINED.
            if (layer.getLayered() != null) {
                // cases are the type of the layered
                switch (layer.getLayered().getType()) {
                    // Layered types 0, 1, 4 and 13 each map to one node type, whatever the layer's
                    // class.
                    case 0:
                        type = NodeType.REFERENCE_LAYER;
                        break;
                    case 1:
                        type = NodeType.DOSSIER_LAYER;
                        break;
                    // ATFCM layers
                    case 2:
                        // For Layered types 2, 3 and 7 to 12 the subclass is tested in a fixed
                        // order: SignificantPointLayer, then AerodromeLayer, then AirSpaceLayer.
                        // Any other EnvironmentObjectLayer gets the AZ code. For example, a
                        // Layered of type 9 on an AirSpaceLayer yields PREDICT_LOAD_AS_LAYER,
                        // which is 48.
                        if (syncLayer instanceof SignificantPointLayer) {
                            type = NodeType.ATFCM_LOAD_PT_LAYER;
                        } else if (syncLayer instanceof AerodromeLayer) {
                            type = NodeType.ATFCM_LOAD_AD_LAYER;
                        } else if (syncLayer instanceof AirSpaceLayer) {
                            type = NodeType.ATFCM_LOAD_AS_LAYER;
                        } else if (syncLayer instanceof EnvironmentObjectLayer) {
                            type = NodeType.ATFCM_LOAD_AZ_LAYER;
                        } else {
                            type = NodeType.UNDEFINED;
                        }
                        break;
                    case 3:
                        if (syncLayer instanceof SignificantPointLayer) {
                            type = NodeType.ATFCM_DELAY_PT_LAYER;
                        } else if (syncLayer instanceof AerodromeLayer) {
                            type = NodeType.ATFCM_DELAY_AD_LAYER;
                        } else if (syncLayer instanceof AirSpaceLayer) {
                            type = NodeType.ATFCM_DELAY_AS_LAYER;
                        } else if (syncLayer instanceof EnvironmentObjectLayer) {
                            type = NodeType.ATFCM_DELAY_AZ_LAYER;
                        } else {
                            type = NodeType.UNDEFINED;
                        }
                        break;
                    case 4:
                        type = NodeType.PREVIEW_LAYER;
                        break;
                    case 6:
                        // Layered type 6 accepts only an AirSpaceLayer; any other class gives
                        // UNDEFINED.
                        if (syncLayer instanceof AirSpaceLayer) {
                            type = NodeType.ATFCM_CIAM_AS_LAYER;
                        } else {
                            type = NodeType.UNDEFINED;
                        }
                        break;
                    // Archived layers
                    case 7:
                        if (syncLayer instanceof SignificantPointLayer) {
                            type = NodeType.ARCHIVE_LOAD_PT_LAYER;
                        } else if (syncLayer instanceof AerodromeLayer) {
                            type = NodeType.ARCHIVE_LOAD_AD_LAYER;
                        } else if (syncLayer instanceof AirSpaceLayer) {
                            type = NodeType.ARCHIVE_LOAD_AS_LAYER;
                        } else if (syncLayer instanceof EnvironmentObjectLayer) {
                            type = NodeType.ARCHIVE_LOAD_AZ_LAYER;
                        } else {
                            type = NodeType.UNDEFINED;
                        }
                        break;
                    case 8:
                        if (syncLayer instanceof SignificantPointLayer) {
                            type = NodeType.ARCHIVE_DELAY_PT_LAYER;
                        } else if (syncLayer instanceof AerodromeLayer) {
                            type = NodeType.ARCHIVE_DELAY_AD_LAYER;
                        } else if (syncLayer instanceof AirSpaceLayer) {
                            type = NodeType.ARCHIVE_DELAY_AS_LAYER;
                        } else if (syncLayer instanceof EnvironmentObjectLayer) {
                            type = NodeType.ARCHIVE_DELAY_AZ_LAYER;
                        } else {
                            type = NodeType.UNDEFINED;
                        }
                        break;
                    case 9:
                        if (syncLayer instanceof SignificantPointLayer) {
                            type = NodeType.PREDICT_LOAD_PT_LAYER;
                        } else if (syncLayer instanceof AerodromeLayer) {
                            type = NodeType.PREDICT_LOAD_AD_LAYER;
                        } else if (syncLayer instanceof AirSpaceLayer) {
                            type = NodeType.PREDICT_LOAD_AS_LAYER;
                        } else if (syncLayer instanceof EnvironmentObjectLayer) {
                            type = NodeType.PREDICT_LOAD_AZ_LAYER;
                        } else {
                            type = NodeType.UNDEFINED;
                        }
                        break;
                    case 10:
                        if (syncLayer instanceof SignificantPointLayer) {
                            type = NodeType.PREDICT_DELAY_PT_LAYER;
                        } else if (syncLayer instanceof AerodromeLayer) {
                            type = NodeType.PREDICT_DELAY_AD_LAYER;
                        } else if (syncLayer instanceof AirSpaceLayer) {
                            type = NodeType.PREDICT_DELAY_AS_LAYER;
                        } else if (syncLayer instanceof EnvironmentObjectLayer) {
                            type = NodeType.PREDICT_DELAY_AZ_LAYER;
                        } else {
                            type = NodeType.UNDEFINED;
                        }
                        break;
                    case 11:
                        if (syncLayer instanceof SignificantPointLayer) {
                            type = NodeType.SIMULATION_LOAD_PT_LAYER;
                        } else if (syncLayer instanceof AerodromeLayer) {
                            type = NodeType.SIMULATION_LOAD_AD_LAYER;
                        } else if (syncLayer instanceof AirSpaceLayer) {
                            type = NodeType.SIMULATION_LOAD_AS_LAYER;
                        } else if (syncLayer instanceof EnvironmentObjectLayer) {
                            type = NodeType.SIMULATION_LOAD_AZ_LAYER;
                        } else {
                            type = NodeType.UNDEFINED;
                        }
                        break;
                    case 12:
                        if (syncLayer instanceof SignificantPointLayer) {
                            type = NodeType.SIMULATION_DELAY_PT_LAYER;
                        } else if (syncLayer instanceof AerodromeLayer) {
                            type = NodeType.SIMULATION_DELAY_AD_LAYER;
                        } else if (syncLayer instanceof AirSpaceLayer) {
                            type = NodeType.SIMULATION_DELAY_AS_LAYER;
                        } else if (syncLayer instanceof EnvironmentObjectLayer) {
                            type = NodeType.SIMULATION_DELAY_AZ_LAYER;
                        } else {
                            type = NodeType.UNDEFINED;
                        }
                        break;
                    case 13:
                        type = NodeType.AUP_LAYER;
                        break;
                    // Flights
                    case 14:
                    // Types 14 and 15 produce the same node types here. Only DossierLayerGroupNode
                    // tells them apart, passing a different flag to addChildNode when it creates a
                    // flight group for a type 15 Layered.
                    case 15:
                        if (syncLayer instanceof FlightLayer) {
                            // The model is cast to IEnvironmentModel, and its type is compared by
                            // identity against TrajectoryType constants. A FlightLayer can get one
                            // of seven flight codes, and any other trajectory type gives
                            // UNDEFINED.
                            Enum layerObjectType = ((IEnvironmentModel) syncLayer.getModel()).getType();
                            if (layerObjectType == TrajectoryType.ACTUAL) {
                                type = NodeType.ACTUAL_FLIGHT_LAYER;
                            } else if (layerObjectType == TrajectoryType.LATEST) {
                                type = NodeType.LATEST_FLIGHT_LAYER;
                            } else if (layerObjectType == TrajectoryType.ESTIMATED) {
                                type = NodeType.ESTIMATED_FLIGHT_LAYER;
                            } else if (layerObjectType == TrajectoryType.CALCULATED) {
                                type = NodeType.CALCULATED_FLIGHT_LAYER;
                            } else if (layerObjectType == TrajectoryType.PROPOSED) {
                                type = NodeType.PROPOSED_FLIGHT_LAYER;
                            } else if (layerObjectType == TrajectoryType.AO_ESTIMATED) {
                                type = NodeType.AO_ESTIMATED_FLIGHT_LAYER;
                            } else if (layerObjectType == TrajectoryType.NM_ESTIMATED) {
                                type = NodeType.NM_ESTIMATED_FLIGHT_LAYER;
                            } else {
                                type = NodeType.UNDEFINED;
                            }
                        } else
                        if (syncLayer instanceof TrajectoryLayer) {
                            // A TrajectoryLayer only tells alternate routes from route catalogs;
                            // its other trajectory types give UNDEFINED.
                            Enum layerObjectType = ((IEnvironmentModel) syncLayer.getModel()).getType();
                            if (layerObjectType == TrajectoryType.ALTERNATE_ROUTE) {
                                type = NodeType.ALTERNATE_ROUTE_LAYER;
                            } else if (layerObjectType == TrajectoryType.ROUTE_CATALOG) {
                                type = NodeType.ROUTE_CATALOG_LAYER;
                            } else {
                                type = NodeType.UNDEFINED;
                            }
                        } else {
                            type = NodeType.UNDEFINED;
                        }
                        break;
                    // Unknown
                    default:
                        // Layered types with no case, such as 5, negative values or anything above
                        // 15, fall through to UNDEFINED.
                        type = NodeType.UNDEFINED;
                }
            } else {
                type = NodeType.UNDEFINED;
            }
        }
        // Default Behavior
        else {
            // This covers any layer that matched neither the grid or label tests nor
            // EnvironmentObjectLayer.
            type = NodeType.UNDEFINED;
        }
        if (LOG.isEnabledFor(LoggerLevel.ERROR)) {
            if (type == NodeType.UNDEFINED) {
                LOG.debug("Unsupported layer type for layercontrol [layer:" + syncLayer.getLabel() + "]");
                return null;
            }
        }
        // The node wraps aGXYLayer as it was passed in, which may be the asynchronous form, not
        // the syncLayer used to pick the type.
        DefaultLayerNode defaultLayerNode = new DefaultLayerNode(type);
        defaultLayerNode.setLayer(aGXYLayer);
        layerNode = defaultLayerNode;
        return layerNode;
    }

}
