/*
 * Expands airspace-based flow restriction atoms before they are added to the airspace intersection
 * model. addObject passes each incoming atom through createAtomList and adds every resulting atom
 * to the superclass one at a time. A mandatory restriction therefore becomes two profiles bounded
 * by the wrapped airspace, and any other restriction is added as is.
 */
package selveria.cfmu.map.vertical.model;

import com.luciad.model.ILcdModelReference;

import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.restriction.AFlowElementAirSpaceAtom;
import selveria.cfmu.map.model.restriction.FlowRoutingElementAirSpaceAtom;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.model.restriction.IFlowRoutingElement;

import java.util.ArrayList;
import java.util.List;

public class PtrAirSpaceIntersectionProfilesModel extends FlowElementAirSpaceIntersectionProfilesModel {

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------

    public PtrAirSpaceIntersectionProfilesModel(ILcdModelReference aModelReference, double aMaxAltitude) {
        super(aModelReference, aMaxAltitude);
    }

    //-------------------------------------------------------------------------
    // Implementation of AbstractVerticalProfilesModel
    //-------------------------------------------------------------------------

    @Override
    public void addObject(Object aObject) {
        // The object must be an airspace atom; anything else fails the cast with a
        // ClassCastException.
        List<AFlowElementAirSpaceAtom> atomList = createAtomList((AFlowElementAirSpaceAtom)aObject);
        for (AFlowElementAirSpaceAtom atom : atomList) {
            super.addObject(atom);
        }
    }

    //-------------------------------------------------------------------------
    // Private member functions
    //-------------------------------------------------------------------------

    private static List<AFlowElementAirSpaceAtom> createAtomList(AFlowElementAirSpaceAtom aAtom){
        List<AFlowElementAirSpaceAtom> atoms = new ArrayList<AFlowElementAirSpaceAtom>();
        // Only restriction type M is split; other atoms pass through unchanged as a one-element
        // list.
        boolean isMandatory = aAtom.getRestriction().getRestrictionType().equals(RestrictionType.M);
        if(isMandatory){
            //Split the airSpace at crossing flight levels. The profiles can be mandatory or non mandatory.
            Enum type = aAtom.getFlowElementType();
            IAirSpace airspace = (IAirSpace) aAtom.getWrappedObject();
            // Bounds come from the wrapped airspace: an airspace from 50 to 400 with an atom band
            // of 150 to 300 gives parts from 50 to 150 and from 300 to 400.
            AFlowElementAirSpaceAtom lower_part = new FlowRoutingElementAirSpaceAtom(type,airspace,airspace.getMinAltitude(),aAtom.getMinAltitude());
            AFlowElementAirSpaceAtom upper_part = new FlowRoutingElementAirSpaceAtom(type,airspace,aAtom.getMaxAltitude(),airspace.getMaxAltitude());
            // Both parts get the original atom's flow routing, so they stay tied to the same
            // routing as the atom they replace.
            IFlowRouting flowRouting = ((IFlowRoutingElement)aAtom).getFlowRouting();

            ((IFlowRoutingElement)lower_part).setFlowRouting(flowRouting);
            ((IFlowRoutingElement)upper_part).setFlowRouting(flowRouting);

            atoms.add(lower_part);
            atoms.add(upper_part);
        }else{
            atoms.add(aAtom);
        }
        return atoms;
    }
}
