package selveria.cfmu.map.vertical.layercontrol.tree;

/**
 * List of node types available in the vv layercontrol client
 * 
 */
public interface VvNodeType {
    /** dossier node layered */
    int DOSSIER_LAYERED = 2;

    /** reference node layered */
    int REFERENCE_LAYERED = 4;

    /** grid layer nodetype */
    int GRID_LAYER = 7;

    /** group node for atfcm layer-type */
    int ATFCM_LAYERED = 9;

    /** group node for load layer-subtype */
    int ATFCM_LOAD_LAYERED = 10;

    /** leaf node for ATFCM load AS layer */
    int ATFCM_LOAD_AS_LAYER = 11;

    /** leaf node for ATFCM load AD layer */
    int ATFCM_LOAD_AD_LAYER = 12;

    /** leaf node for ATFCM load PT layer */
    int ATFCM_LOAD_PT_LAYER = 13;

    /** leaf node for ATFCM load AZ layer */
    int ATFCM_LOAD_AZ_LAYER = 14;

    /** group node for delay layer-subtype */
    int ATFCM_DELAY_LAYERED = 15;

    /** leaf node for ATFCM delay AS layer */
    int ATFCM_DELAY_AS_LAYER = 16;

    /** leaf node for ATFCM delay AD layer */
    int ATFCM_DELAY_AD_LAYER = 17;

    /** leaf node for ATFCM delay PT layer */
    int ATFCM_DELAY_PT_LAYER = 18;

    /** leaf node for ATFCM delay AZ layer */
    int ATFCM_DELAY_AZ_LAYER = 19;

    /** group node for ciam layers */
    int ATFCM_CIAM_LAYERED = 30;

    /** leaf node for ciam AS layer */
    int ATFCM_CIAM_AS_LAYER = 31;

    /** map layer group node */
    int MAP_LAYERED = 40;

    /** undefined node type */
    int UNDEFINED = 41;

    /** flight layered */
    int FLIGHT_LAYERED = 50;

    /** node type layer flight */
    int FLIGHT_LAYER = 51;

    /** reference layered */
    int REFERENCE_LAYERED_RT = 60;

    /** reference RT planned */
    int REFERENCE_LAYER_RT_PLANNED = 61;

    /** reference alternatives */
    int REFERENCE_LAYER_RT_ALTERNATE = 62;

    /** reference layered */
    int REFERENCE_LAYERED_AS = 70;

    /** reference AUA */
    int REFERENCE_LAYER_AS_AUA = 71;

    /** reference Cluster */
    int REFERENCE_LAYER_AS_CLUSTER = 72;

    /** reference AUAG */
    int REFERENCE_LAYER_AS_AUAG = 73;

    /** reference Sector */
    int REFERENCE_LAYER_AS_SECTOR = 74;

    /** reference ES */
    int REFERENCE_LAYER_AS_ES = 75;

    /** reference CS */
    int REFERENCE_LAYER_AS_CS = 76;

    /** reference IR */
    int REFERENCE_LAYER_AS_IR = 77;

    /** reference RSA */
    int REFERENCE_LAYER_AS_RSA = 78;

    /** reference NAS */
    int REFERENCE_LAYER_AS_NAS = 79;

    /** reference AREA */
    int REFERENCE_LAYER_AS_AREA = 80;

    /** reference REGION */
    int REFERENCE_LAYER_AS_REGION = 81;

    /** reference RSA_G */
    int REFERENCE_LAYER_AS_RSA_G = 82;

    /** reference AOI */
    int REFERENCE_LAYER_AS_AOI = 83;

    /** reference AOP */
    int REFERENCE_LAYER_AS_AOP = 84;

    /** reference ERAS */
    int REFERENCE_LAYER_AS_ERAS = 85;

    /** reference CRAS */
    int REFERENCE_LAYER_AS_CRAS = 86;

    /** Dossier layer type */
    int DOSSIER_LAYER_AS = 90;

    /** reference layered */
    int REFERENCE_LAYERED_ACTIVE_AS = 100;

    /** reference AUA */
    int REFERENCE_LAYER_ACTIVE_AS_AUA = 101;

    /** reference Cluster */
    int REFERENCE_LAYER_ACTIVE_AS_CLUSTER = 102;

    /** reference AUAG */
    int REFERENCE_LAYER_ACTIVE_AS_AUAG = 103;

    /** reference Sector */
    int REFERENCE_LAYER_ACTIVE_AS_SECTOR = 104;

    /** reference ES */
    int REFERENCE_LAYER_ACTIVE_AS_ES = 105;

    /** reference CS */
    int REFERENCE_LAYER_ACTIVE_AS_CS = 106;

    /** reference IR */
    int REFERENCE_LAYER_ACTIVE_AS_IR = 107;

    /** reference RSA */
    int REFERENCE_LAYER_ACTIVE_AS_RSA = 108;

    /** reference NAS */
    int REFERENCE_LAYER_ACTIVE_AS_NAS = 109;

    /** reference AREA */
    int REFERENCE_LAYER_ACTIVE_AS_AREA = 110;

    /** reference REGION */
    int REFERENCE_LAYER_ACTIVE_AS_REGION = 111;

    /** reference RSA_G */
    int REFERENCE_LAYER_ACTIVE_AS_RSA_G = 112;

    /** reference component AOI */
    int REFERENCE_LAYER_ACTIVE_AS_AOI = 113;

    /** reference component AOP */
    int REFERENCE_LAYER_ACTIVE_AS_AOP = 114;

    /** reference component ERAS */
    int REFERENCE_LAYER_ACTIVE_AS_ERAS = 115;

    /** reference component CRAS */
    int REFERENCE_LAYER_ACTIVE_AS_CRAS = 116;

    /** reference layered */
    int REFERENCE_LAYERED_RS = 120;

    /** reference RS PT */
    int REFERENCE_LAYER_RS_PT = 121;

    /** reference RS AF */
    int REFERENCE_LAYER_RS_AF = 122;

    /** reference RS D */
    int REFERENCE_LAYER_RS_D = 123;

    /** reference RS HS */
    int REFERENCE_LAYER_RS_HS = 124;

    /** reference RS T */
    int REFERENCE_LAYER_RS_T = 125;

    /** reference RS SC */
    int REFERENCE_LAYER_RS_SC = 126;

    /** reference RS F */
    int REFERENCE_LAYER_RS_F = 127;

    /** Reference type regulation */
    int REFERENCE_LAYERED_REGULATION = 130;

    /** Reference type regulation AS layer */
    int REFERENCE_REGULATION_AS_LAYER = 131;

    /** Reference type regulation AD layer */
    int REFERENCE_REGULATION_AD_LAYER = 132;

    /** Reference type regulation PT layer */
    int REFERENCE_REGULATION_PT_LAYER = 133;

    /** Reference type regulation AZ layer */
    int REFERENCE_REGULATION_AZ_LAYER = 134;
}
