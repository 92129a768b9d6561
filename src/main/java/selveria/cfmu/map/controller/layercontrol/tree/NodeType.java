/*
 * Holds the int codes that getType returns for each kind of layer control node. Every code ending
 * in LAYER is one that LayerNodeFactory assigns to a single layer. Codes ending in LAYERED type
 * group nodes, for example DossierLayerGroupNode and PredictLayerGroupNode. The values also serve
 * as a sort key: LayerGroupNodeChilderen.addNodeAsOrdered inserts a child before the first sibling
 * whose type is not lower than its own.
 */
package selveria.cfmu.map.controller.layercontrol.tree;

public class NodeType {

// -------------------------------------------------------------------------------------------------------------------
//    Fields
// -------------------------------------------------------------------------------------------------------------------

    /** Dossier. */

    public static final int DOSSIER_LAYER = 1;
    /**
     * DossierLayerGroupNode reports this type; the flight groups it creates report FLIGHT_LAYERED.
     */
    public static final int DOSSIER_LAYERED = 2;

    /** Reference. */

    public static final int REFERENCE_LAYER = 3;
    public static final int REFERENCE_LAYERED = 4;

    /** IFPS. */
    public static final int IFPS_LAYER = 6;

    /**
     * Value 5 is not assigned; the codes are distinct but do not have to be contiguous.
     */
    public static final int GRID_LAYER = 7;
    public static final int COUNTRIES_LAYER = 8;
    public static final int GEOMETRY_LAYER = 9;

    /**
     * The flight trajectory codes 11 to 16 follow FLIGHT_LAYERED directly. Under ordered
     * insertion, adding a 14 to siblings of types 11, 13 and 16 puts it at index 2, before the 16.
     */
    public static final int FLIGHT_LAYERED = 10;
    public static final int ACTUAL_FLIGHT_LAYER = 11;
    public static final int CALCULATED_FLIGHT_LAYER = 12;
    public static final int PROPOSED_FLIGHT_LAYER = 13;
    public static final int ESTIMATED_FLIGHT_LAYER = 14;
    public static final int ALTERNATE_ROUTE_LAYER = 15;
    public static final int ROUTE_CATALOG_LAYER = 16;

    /** ATFCM */
    public static final int ATFCM_LAYERED = 17;
    public static final int ATFCM_LOAD_LAYERED = 18;
    public static final int ATFCM_LOAD_AS_LAYER = 19;
    public static final int ATFCM_LOAD_AD_LAYER = 20;
    public static final int ATFCM_LOAD_PT_LAYER = 21;
    public static final int ATFCM_LOAD_AZ_LAYER = 22;
    public static final int ATFCM_DELAY_LAYERED = 23;
    public static final int ATFCM_DELAY_AS_LAYER = 24;
    public static final int ATFCM_DELAY_AD_LAYER = 25;
    public static final int ATFCM_DELAY_PT_LAYER = 26;
    public static final int ATFCM_DELAY_AZ_LAYER = 27;

    public static final int MAP_LAYERED = 28;

    /** Undefined. */

    public static final int UNDEFINED = 29;

    /** Preview. */
    public static final int PREVIEW_LAYERED = 30;
    /**
     * LayerNodeFactory assigns PREVIEW_LAYER for a Layered of type 4.
     */
    public static final int PREVIEW_LAYER = 31;

    public static final int ATFCM_CIAM_AS_LAYER = 32;
    public static final int ATFCM_CIAM_LAYERED = 33;
    public static final int CIAM_LAYERED = 34;

    /** Archive */
    public static final int ARCHIVE_LAYERED = 35;
    public static final int ARCHIVE_LOAD_LAYERED = 36;
    public static final int ARCHIVE_LOAD_AS_LAYER = 37;
    public static final int ARCHIVE_LOAD_AD_LAYER = 38;
    public static final int ARCHIVE_LOAD_PT_LAYER = 39;
    public static final int ARCHIVE_LOAD_AZ_LAYER = 40;
    public static final int ARCHIVE_DELAY_LAYERED = 41;
    public static final int ARCHIVE_DELAY_AS_LAYER = 42;
    public static final int ARCHIVE_DELAY_AD_LAYER = 43;
    public static final int ARCHIVE_DELAY_PT_LAYER = 44;
    public static final int ARCHIVE_DELAY_AZ_LAYER = 45;

    /** Predict */
    public static final int PREDICT_LAYERED = 46;
    /**
     * The load codes 48 to 51 and the delay codes 53 to 56 are the ones PredictLayerGroupNode
     * routes into its sub-groups, which have types 47 and 52.
     */
    public static final int PREDICT_LOAD_LAYERED = 47;
    public static final int PREDICT_LOAD_AS_LAYER = 48;
    public static final int PREDICT_LOAD_AD_LAYER = 49;
    public static final int PREDICT_LOAD_PT_LAYER = 50;
    public static final int PREDICT_LOAD_AZ_LAYER = 51;
    public static final int PREDICT_DELAY_LAYERED = 52;
    public static final int PREDICT_DELAY_AS_LAYER = 53;
    public static final int PREDICT_DELAY_AD_LAYER = 54;
    public static final int PREDICT_DELAY_PT_LAYER = 55;
    public static final int PREDICT_DELAY_AZ_LAYER = 56;


    public static final int SIMULATION_LAYERED = 57;
    public static final int SIMULATION_LOAD_LAYERED = 58;
    public static final int SIMULATION_LOAD_AS_LAYER = 59;
    public static final int SIMULATION_LOAD_AD_LAYER = 60;
    public static final int SIMULATION_LOAD_PT_LAYER = 61;
    public static final int SIMULATION_LOAD_AZ_LAYER = 62;
    public static final int SIMULATION_DELAY_LAYERED = 63;
    public static final int SIMULATION_DELAY_AS_LAYER = 64;
    public static final int SIMULATION_DELAY_AD_LAYER = 65;
    public static final int SIMULATION_DELAY_PT_LAYER = 66;
    public static final int SIMULATION_DELAY_AZ_LAYER = 67;

    /** AUP. */
    public static final int AUP_LAYER = 68;
    public static final int AUP_LAYERED = 69;

    /** Latest Flight */
    public static final int LATEST_FLIGHT_LAYER = 70;
    /**
     * Codes 70 to 72 are flight layer codes like 11 to 16, but their higher values put them after
     * all other codes under ordered insertion.
     */
    public static final int AO_ESTIMATED_FLIGHT_LAYER = 71;
    public static final int NM_ESTIMATED_FLIGHT_LAYER = 72;

// -------------------------------------------------------------------------------------------------------------------
//    Constructors
// -------------------------------------------------------------------------------------------------------------------

    private NodeType() {
    }

}
