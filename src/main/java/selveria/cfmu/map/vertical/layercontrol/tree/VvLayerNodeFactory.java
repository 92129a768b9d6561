/*
 * Turns a VvLayer into a tree leaf. It derives an integer node type from the layer's parent type,
 * type and sub-type, then wraps the layer in a DefaultLayerNode of that type. createLayerNode is
 * the only public entry point and picks one of four private mappers by parent type. Each mapper is
 * a nested switch on type, then sub-type, that returns a VvNodeType constant. Combinations no
 * mapper knows come back as UNDEFINED, are logged, and still produce a node. The class holds no
 * state and cannot be instantiated.
 */
package selveria.cfmu.map.vertical.layercontrol.tree;

import selveria.cfmu.map.controller.layercontrol.tree.DefaultLayerNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerNode;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.vertical.layer.VvLayer;

/**
 * Factory for creating Default layernode and mapping it to the VV Layer type
 * 
 */
public class VvLayerNodeFactory {

    /** Logger */
    private final static Logger LOG = new Logger(VvLayerNodeFactory.class);


    /**
     * Create {@link LayerNode} depending on {@link VvLayer} type
     * 
     * @param aLayer
     *            layer
     * @return layernode created
     */
    public static LayerNode createLayerNode(final VvLayer aLayer) {
        // The three values are read once and used both for the mapping and for the warning text.
        int parentType = aLayer.getParentType();
        int type = aLayer.getType();
        int subType = aLayer.getSubType();

        int nodeType;

        // Parent types 2 and 3 both use the ATFCM mapping. Any value outside 0 to 3 goes to the
        // undefined mapper, which still recognises the grid and flight types. For example,
        // parentType 7 with type 0 gives GRID_LAYER.
        switch (parentType) {
            case 0:
                nodeType = getNodeTypeForReferenceLayer(type, subType);
                break;
            case 1:
                nodeType = getNodeTypeForDossierLayer(type, subType);
                break;
            case 2:
                nodeType = getNodeTypeForAtfcmLayer(type, subType);
                break;
            case 3:
                nodeType = getNodeTypeForAtfcmLayer(type, subType);
                break;
            default:
                nodeType = getNodeTypeForUndefinedLayer(type, subType);
                break;
        }

        /* check if no mapping found for layerholder and if logging is enabled */
        if (LOG.isEnabledFor(LoggerLevel.ERROR)) {
            // An unmapped combination is reported here but not rejected. The caller still receives
            // a node of type UNDEFINED, which VvRootLayerGroupNode.add logs again and does not
            // attach.
            if (nodeType == VvNodeType.UNDEFINED) {
                LOG.warn("Unsupported layer type [parentType:" + parentType + ",type:" + type + ",subType:" + subType
                        + "]");
            }
        }

        // A new node is built on each call and nothing is cached, so two calls with the same layer
        // yield two distinct nodes.
        final DefaultLayerNode layerNode = new DefaultLayerNode(nodeType);
        layerNode.setLayer(aLayer);
        return layerNode;
    }

    /**
     * Get Node type depending on given parameters ant parenttype
     *
     * @return NodeType (from VvNodeType)
     */
    private static int getNodeTypeForUndefinedLayer(int type, int subType) {
        // Type 4 maps to FLIGHT_LAYER only for sub-types -1 to 3, while type 0 maps to GRID_LAYER
        // whatever its sub-type. For example, type 4 with sub-type 4 returns UNDEFINED.
        switch (type) {
            case 4:
                switch (subType) {
                    case -1:
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        return VvNodeType.FLIGHT_LAYER;
                    default:
                        return VvNodeType.UNDEFINED;
                }
            case 0:
                return VvNodeType.GRID_LAYER;
            default:
                return VvNodeType.UNDEFINED;
        }
        
    }

    /**
     * Types 7 and 8 share one sub-type order (1 AS, 0 AD, 3 PT, 2 AZ), giving the load and delay
     * node types respectively.
     */
    private static int getNodeTypeForAtfcmLayer(int type, int subType) {
        switch (type) {
            case 7:
                switch (subType) {
                    case 1:
                        return VvNodeType.ATFCM_LOAD_AS_LAYER;
                    case 0:
                        return VvNodeType.ATFCM_LOAD_AD_LAYER;
                    case 3:
                        return VvNodeType.ATFCM_LOAD_PT_LAYER;
                    case 2:
                        return VvNodeType.ATFCM_LOAD_AZ_LAYER;
                    default:
                        return VvNodeType.UNDEFINED;
                }
            // The type 8 switch has no default, so sub-types other than 0 to 3 continue into the
            // type 10 switch. Sub-type 1 is already caught above, so every such fall-through ends
            // as UNDEFINED; type 8 with sub-type 5 is one example.
            case 8:
                switch (subType) {
                    case 1:
                        return VvNodeType.ATFCM_DELAY_AS_LAYER;
                    case 0:
                        return VvNodeType.ATFCM_DELAY_AD_LAYER;
                    case 3:
                        return VvNodeType.ATFCM_DELAY_PT_LAYER;
                    case 2:
                        return VvNodeType.ATFCM_DELAY_AZ_LAYER;
                }
                // other delay subtypes fall through to the next mapping
            case 10:
                // Type 10 maps only sub-type 1, to the CIAM AS node type.
                switch (subType) {
                    case 1:
                        return VvNodeType.ATFCM_CIAM_AS_LAYER;
                    default:
                        return VvNodeType.UNDEFINED;
                }
            default:
                return VvNodeType.UNDEFINED;
        }
    }

    /**
     * Get Node type depending on given parameters ant parenttype
     *
     * @return nodetype (from vvNodeType)
     */
    private static int getNodeTypeForDossierLayer(int type, int subType) {
        // Both arguments are ignored, so every layer under parent type 1 becomes DOSSIER_LAYER_AS.
        return VvNodeType.DOSSIER_LAYER_AS;
    }

    /**
     * Get Node type depending on given parameters ant parenttype
     *
     * @return NodeType (from VvNodeType)
     */
    private static int getNodeTypeForReferenceLayer(int type, int subType) {
        // Types 2 and 3 use the same sub-type table, giving plain and active AS node types. For
        // example, sub-type 6 yields REFERENCE_LAYER_AS_CLUSTER for type 2 and
        // REFERENCE_LAYER_ACTIVE_AS_CLUSTER for type 3.
        switch (type) {
            // Type 1 recognises only sub-type 0 (RT_PLANNED) and sub-type 1 (RT_ALTERNATE).
            case 1:
                switch (subType) {
                    case 0:
                        return VvNodeType.REFERENCE_LAYER_RT_PLANNED;
                    case 1:
                        return VvNodeType.REFERENCE_LAYER_RT_ALTERNATE;
                    default:
                        return VvNodeType.UNDEFINED;
                }
            case 2:
                switch (subType) {
                    case 5:
                        return VvNodeType.REFERENCE_LAYER_AS_AUA;
                    case 7:
                        return VvNodeType.REFERENCE_LAYER_AS_AUAG;
                    case 6:
                        return VvNodeType.REFERENCE_LAYER_AS_CLUSTER;
                    case 0:
                        return VvNodeType.REFERENCE_LAYER_AS_SECTOR;
                    case 10:
                        return VvNodeType.REFERENCE_LAYER_AS_ES;
                    case 11:
                        return VvNodeType.REFERENCE_LAYER_AS_CS;
                    case 1:
                        return VvNodeType.REFERENCE_LAYER_AS_IR;
                    case 2:
                        return VvNodeType.REFERENCE_LAYER_AS_RSA;
                    case 4:
                        return VvNodeType.REFERENCE_LAYER_AS_NAS;
                    case 8:
                        return VvNodeType.REFERENCE_LAYER_AS_AREA;
                    case 9:
                        return VvNodeType.REFERENCE_LAYER_AS_REGION;
                    case 3:
                        return VvNodeType.REFERENCE_LAYER_AS_RSA_G;
                    case 13:
                        return VvNodeType.REFERENCE_LAYER_AS_AOP;
                    case 12:
                        return VvNodeType.REFERENCE_LAYER_AS_AOI;
                    case 14:
                        return VvNodeType.REFERENCE_LAYER_AS_ERAS;
                    case 15:
                        return VvNodeType.REFERENCE_LAYER_AS_CRAS;
                    default:
                        return VvNodeType.UNDEFINED;
                }
            case 3:
                switch (subType) {
                    case 5:
                        return VvNodeType.REFERENCE_LAYER_ACTIVE_AS_AUA;
                    case 7:
                        return VvNodeType.REFERENCE_LAYER_ACTIVE_AS_AUAG;
                    case 6:
                        return VvNodeType.REFERENCE_LAYER_ACTIVE_AS_CLUSTER;
                    case 0:
                        return VvNodeType.REFERENCE_LAYER_ACTIVE_AS_SECTOR;
                    case 10:
                        return VvNodeType.REFERENCE_LAYER_ACTIVE_AS_ES;
                    case 11:
                        return VvNodeType.REFERENCE_LAYER_ACTIVE_AS_CS;
                    case 1:
                        return VvNodeType.REFERENCE_LAYER_ACTIVE_AS_IR;
                    case 2:
                        return VvNodeType.REFERENCE_LAYER_ACTIVE_AS_RSA;
                    case 4:
                        return VvNodeType.REFERENCE_LAYER_ACTIVE_AS_NAS;
                    case 8:
                        return VvNodeType.REFERENCE_LAYER_ACTIVE_AS_AREA;
                    case 9:
                        return VvNodeType.REFERENCE_LAYER_ACTIVE_AS_REGION;
                    case 3:
                        return VvNodeType.REFERENCE_LAYER_ACTIVE_AS_RSA_G;
                    case 13:
                        return VvNodeType.REFERENCE_LAYER_ACTIVE_AS_AOP;
                    case 12:
                        return VvNodeType.REFERENCE_LAYER_ACTIVE_AS_AOI;
                    case 14:
                        return VvNodeType.REFERENCE_LAYER_ACTIVE_AS_ERAS;
                    case 15:
                        return VvNodeType.REFERENCE_LAYER_ACTIVE_AS_CRAS;
                    default:
                        return VvNodeType.UNDEFINED;
                }
            case 6:
                // Sub-types 1 to 7 map in order to the seven RS node types. Others fall into the
                // type 9 switch: sub-type 0 then yields REFERENCE_REGULATION_AD_LAYER, and
                // sub-type 8 yields UNDEFINED.
                switch (subType) {
                    case 1:
                        return VvNodeType.REFERENCE_LAYER_RS_PT;
                    case 2:
                        return VvNodeType.REFERENCE_LAYER_RS_AF;
                    case 3:
                        return VvNodeType.REFERENCE_LAYER_RS_D;
                    case 4:
                        return VvNodeType.REFERENCE_LAYER_RS_HS;
                    case 5:
                        return VvNodeType.REFERENCE_LAYER_RS_T;
                    case 6:
                        return VvNodeType.REFERENCE_LAYER_RS_SC;
                    case 7:
                        return VvNodeType.REFERENCE_LAYER_RS_F;
                }
                // other subtypes fall through to the regulation mapping
            case 9:
                // Type 9 uses the same 1 AS, 0 AD, 3 PT, 2 AZ order as the ATFCM mapping, giving
                // the regulation node types.
                switch (subType) {
                    case 1:
                        return VvNodeType.REFERENCE_REGULATION_AS_LAYER;
                    case 0:
                        return VvNodeType.REFERENCE_REGULATION_AD_LAYER;
                    case 3:
                        return VvNodeType.REFERENCE_REGULATION_PT_LAYER;
                    case 2:
                        return VvNodeType.REFERENCE_REGULATION_AZ_LAYER;
                    default:
                        return VvNodeType.UNDEFINED;
                }
            default:
                return VvNodeType.UNDEFINED;
        }
    }

    /** standard constructor */
    private VvLayerNodeFactory() {

    }

}
