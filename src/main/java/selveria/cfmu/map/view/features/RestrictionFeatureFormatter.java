/*
 * Builds Swing tree nodes that describe a restriction for display: its flow conditions, its flow
 * routings or SSR code ranges, its associated restrictions and its weekly applicabilities. Each
 * public method creates a titled parent node and adds one leaf per item, with labels built as runs
 * of bracketed fields. Altitude fields go through the shared AltitudeFormatter, so special values
 * show as codes such as GND. The methods are static and independent, so callers may attach the
 * returned nodes in any order.
 */
package selveria.cfmu.map.view.features;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.map.model.restriction.AssociatedRestriction;
import selveria.cfmu.map.model.restriction.FlowConditionDCTLimitation;
import selveria.cfmu.map.model.restriction.FlowConditionHSPT;
import selveria.cfmu.map.model.restriction.FlowConditionT;
import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowElement;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyVLApplicability;

import javax.swing.tree.DefaultMutableTreeNode;

public class RestrictionFeatureFormatter {

    /**
     * Flattens the two levels into one: every element of every flow condition becomes a direct
     * child. A condition with three elements therefore yields three leaves that repeat its prefix
     * fields, and a restriction with no conditions gives a childless node.
     */
    public static DefaultMutableTreeNode getFlowConditionsNode(IRestriction restriction) {
        DefaultMutableTreeNode flowConditionsNode = new DefaultMutableTreeNode("Flow Condition");
        for (int i = 0; i < restriction.getFlowConditionCount(); i++) {
            IFlowCondition flowcondition = restriction.getFlowCondition(i);
            for (int j = 0; j < flowcondition.getFlowConditionElementCount(); j++) {
                IFlowElement flowelement = flowcondition.getFlowConditionElement(j);
                String label = getFlowConditionText(flowcondition, flowelement);
                DefaultMutableTreeNode tempMutTreeNode = new DefaultMutableTreeNode(label);
                flowConditionsNode.add(tempMutTreeNode);
            }
        }

        return flowConditionsNode;
    }
    
    /**
     * The label is an optional [REF. LOC.] field, then a subtype field, then [condition
     * type][element type], one [id] per element member, and finally the min and max altitude.
     */
    private static String getFlowConditionText(IFlowCondition flowcondition,
			IFlowElement flowelement) {
    	
    	StringBuffer label = new StringBuffer();
    	if (flowcondition.isReferenceLocation())
    		label.append("[REF. LOC.]");
    	
    	// At most one subtype branch applies, and a condition of any other class gets no subtype
    	// field.
    	if(flowcondition instanceof FlowConditionDCTLimitation){
    		label.append("[Dct Limit: ");
    		// 1852 metres per nautical mile
    		label.append(((FlowConditionDCTLimitation)flowcondition).getDCTLimit() / 1852.0);
    		label.append("]");
    	}
    	else if(flowcondition instanceof FlowConditionT){
			String[] ais = ((FlowConditionT)flowcondition).getAircraftInfo();
			label.append("[Aircraft info:");
			// Each aircraft info entry is preceded by a space, giving "[Aircraft info: A B]" for
			// two entries, while an empty array gives "[Aircraft info:]".
			for (int k=0;k < ais.length; k++){
 			  label.append(' ');
			  label.append(ais[k]);
			}
			label.append("]");
		}
    	else if(flowcondition instanceof FlowConditionHSPT){
			
    		// The included or not-included flag is shown only for HSPT conditions.
    		if (flowcondition.isIncluded())
    			label.append("[Included]");
    		else
    			label.append("[Not Included]");
		}
		
    	label.append('[');
    	label.append(flowcondition.getType());
    	label.append(']');
    	label.append('[');
    	label.append(flowelement.getFlowElementType());
    	label.append(']');
    	for (int z = 0; z < flowelement.getElementCount(); z++) {
    		final String bId = flowelement.getElement(z).getBusinessId();
    		label.append('[');
    		label.append(bId);
    		label.append(']');
    	}
    	label.append('[');
    	// Altitudes are boxed so that the Format API can take them. Min 0 and max 999 print as
    	// [GND][UNL], while 245 prints as [245].
    	label.append(AltitudeFormatter.getInstance().format(Integer.valueOf(flowelement.getMinAltitude())));
    	label.append(']');
    	label.append('[');
    	label.append(AltitudeFormatter.getInstance().format(Integer.valueOf(flowelement.getMaxAltitude())));
    	label.append(']');

		
		return label.toString();
	}    

    /**
     * Chooses the layout by processing type. An SC restriction yields a parent holding one SSR
     * code usage node, with the code ranges nested one level deeper below it. Any other type
     * yields a parent whose children are the flow routing elements directly. The result is never
     * null, since both branches assign it.
     */
    public static DefaultMutableTreeNode getFlowRoutingsNode(IRestriction restriction) {

        DefaultMutableTreeNode flowRoutingsOrSSRNode = null;
        if (restriction.getType().equals(FlightPlanProcessing.SC)) {
        	final String nodeName;
        	// Restriction type A is titled allowed, and every other restriction type falls to the
        	// forbidden title.
        	if(restriction.getRestrictionType().equals(RestrictionType.A)){
        		nodeName = "Allowed SSR code definitions";
        	}
        	else{
        		nodeName = "Forbidden SSR code definitions";
        	}
	        flowRoutingsOrSSRNode = new DefaultMutableTreeNode(nodeName, true);      
	        StringBuffer ssrCodeUsage = new StringBuffer();
	        ssrCodeUsage.append("[SSR code Usage]");
	        ssrCodeUsage.append('[');
	        ssrCodeUsage.append(restriction.getSsrCodeDefinition().getSsrCodeUsage().toString());
	        ssrCodeUsage.append(']');
	        DefaultMutableTreeNode ssrCodes = new DefaultMutableTreeNode(ssrCodeUsage.toString(), true);
	        // Each range becomes a [From][lower][To][upper] leaf under the usage node, not under
	        // the titled parent.
	        for (int i=0; i < restriction.getSsrCodeDefinition().getSsrCodeRangeCount(); i++) {
	            StringBuffer label = new StringBuffer();
	            // From
	            label.append("[From]");
	            label.append('[');
	            label.append(restriction.getSsrCodeDefinition().getSsrCodeRange(i).getLower());
	            label.append(']');
	            // To
	            label.append("[To]");
	            label.append('[');
	            label.append(restriction.getSsrCodeDefinition().getSsrCodeRange(i).getUpper());
	            label.append(']');
	            ssrCodes.add(new DefaultMutableTreeNode(label.toString()));
	        }
	        flowRoutingsOrSSRNode.add(ssrCodes);
        }
        else {
        	final String nodeName;
        	// The title depends on both the restriction type and the processing type. For M and F,
        	// processing D or F reads as allowed or not allowed, and other processing reads as
        	// mandatory or forbidden. C has its own title, and any other restriction type gets the
        	// generic one.
        	if(restriction.getRestrictionType().equals(RestrictionType.M)){
        		if(restriction.getType().equals(FlightPlanProcessing.D) || restriction.getType().equals(FlightPlanProcessing.F))
        			nodeName = "Allowed Flow Routing";
        		else
        			nodeName = "Mandatory Flow Routing";
        	}
        	else if(restriction.getRestrictionType().equals(RestrictionType.F)){
        		if(restriction.getType().equals(FlightPlanProcessing.D) || restriction.getType().equals(FlightPlanProcessing.F))
        			nodeName = "Not Allowed Flow Routing";
        		else
        			nodeName = "Forbidden Flow Routing";
        	}
        	else if(restriction.getRestrictionType().equals(RestrictionType.C))
        		nodeName = "Closed for cruising Flow Routing";
        	else
        		nodeName = "Flow Routing";        	
	        flowRoutingsOrSSRNode = new DefaultMutableTreeNode(nodeName, true);
	        for (int i=0; i < restriction.getFlowRoutingCount(); i++) {
	            for (int j=0; j < restriction.getFlowRouting(i).getFlowRoutingElementCount(); j++) {
	                // Routing labels use the same element, id and altitude layout as flow
	                // condition labels, but without the reference or subtype fields.
	                IFlowElement flowelement = restriction.getFlowRouting(i).getFlowRoutingElement(j);
	                StringBuffer label = new StringBuffer();
	                label.append('[');
	                label.append(flowelement.getFlowElementType());
	                label.append(']');
	                for (int k = 0; k < restriction.getFlowRouting(i).getFlowRoutingElement(j).getElementCount(); k++) {
	                    label.append('[');
	                    label.append(flowelement.getElement(k).getBusinessId());
	                    label.append(']');
	                }
	                label.append('[');
	                label.append(AltitudeFormatter.getInstance().format(Integer.valueOf(flowelement.getMinAltitude())));
	                label.append(']');
	                label.append('[');
	                label.append(AltitudeFormatter.getInstance().format(Integer.valueOf(flowelement.getMaxAltitude())));
	                label.append(']');
	                flowRoutingsOrSSRNode.add(new DefaultMutableTreeNode(label.toString()));
	            }
	        }
        }
        return flowRoutingsOrSSRNode;
    }
    
    /**
     * Adds one leaf per associated restriction, labelled with the type name and business id of the
     * restriction it refers to.
     */
    public static DefaultMutableTreeNode getAssociatedRestrictionsNode(IRestriction restriction) {
        DefaultMutableTreeNode associatedRestrictionsNode = new DefaultMutableTreeNode("Associated Restrictions");
        for (int i = 0; i < restriction.getAssociatedRestrictionsCount(); i++) {
        	AssociatedRestriction associatedRestriction = restriction.getAssociatedRestriction(i);
        	String label = getAssociatedRestrictionText(associatedRestriction);
            DefaultMutableTreeNode tempMutTreeNode = new DefaultMutableTreeNode(label);
            associatedRestrictionsNode.add(tempMutTreeNode);
        }
        return associatedRestrictionsNode;
    }
    
    /**
     * Weekly applicabilities from all compound applicabilities are flattened into one level of
     * leaves, each labelled with its toString text.
     */
    public static DefaultMutableTreeNode getOverallApplicabilitiesNode(IRestriction restriction) {
        DefaultMutableTreeNode overallApplicabilitiesNode = new DefaultMutableTreeNode("Overall Applicabilities");
        for (int i = 0; i < restriction.getOverallApplicabilityCount(); i++) {
        	CompoundWeeklyVLApplicability overallApplicability = restriction.getOverallApplicability(i);
        	for(int j = 0; j < overallApplicability.getWeeklyApplicabilityCount(); j++){
        		DefaultMutableTreeNode tempMutTreeNode = new DefaultMutableTreeNode(overallApplicability.getWeeklyApplicabilityAt(j).toString());
        		overallApplicabilitiesNode.add(tempMutTreeNode);
        	}
        }
        return overallApplicabilitiesNode;
    }
    
    private static String getAssociatedRestrictionText(AssociatedRestriction associatedRestriction) {
        StringBuffer label = new StringBuffer();
        label.append("[").append(associatedRestriction.getRestriction().getType().name()).append("]");
        label.append("[").append(associatedRestriction.getRestriction().getBusinessId()).append("]");
        
        return label.toString();
    }
}
