/*
 * Builds a vertical-profile model for one significant-point flow routing atom, where each atom in
 * the list is one profile point. For restriction type M the atom is split into a lower part from 0
 * up to its minimum altitude and an upper part from its maximum up to 999, both sharing the atom's
 * flow routing. Otherwise the atom alone is listed. The base class reads the points, their
 * altitude bounds and their restriction objects through the overrides, which cast each point back
 * to IFlowElement.
 */
package selveria.cfmu.map.vertical.model;

import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.restriction.AFlowElementSignificantPointAtom;
import selveria.cfmu.map.model.restriction.FlowRoutingElementSignificantPointAtom;
import selveria.cfmu.map.model.restriction.IFlowElement;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.model.restriction.IFlowRoutingElement;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;

import java.util.ArrayList;
import java.util.List;

public class PtrSignificantPointProfilesModel extends AbstractPointProfilesModel {
    private List<AFlowElementSignificantPointAtom> fAtoms = new ArrayList<AFlowElementSignificantPointAtom>();

    public PtrSignificantPointProfilesModel(FlowRoutingElementSignificantPointAtom aAtom) {
        fAtoms = createAtomList(aAtom);
    }

    @Override
    protected IPoint getPoint(int aIndex) {
        // Atoms are themselves points, so for a split atom index 0 returns the lower part and
        // index 1 the upper part.
        return fAtoms.get(aIndex);
    }

    @Override
    protected int getPointCount() {
        return fAtoms.size();
    }

    @Override
    protected Object getObject(IPoint aPoint) {
        // The cast relies on aPoint being one of the atoms handed out by getPoint.
        return ((IFlowElement) aPoint).getRestriction();
    }

    @Override
    protected double getPointMinAltitude(IPoint aPoint) {
        return ((IFlowElement) aPoint).getMinAltitude();
    }

    @Override
    protected double getPointMaxAltitude(IPoint aPoint) {
        return ((IFlowElement) aPoint).getMaxAltitude();
    }


    // === Helpers ===

    private static List<AFlowElementSignificantPointAtom> createAtomList(AFlowElementSignificantPointAtom aAtom) {
        List<AFlowElementSignificantPointAtom> atoms = new ArrayList<AFlowElementSignificantPointAtom>();

        // Example: an M atom with minimum 150 and maximum 300 yields parts spanning 0 to 150 and
        // 300 to 999, both on the same significant point.
        boolean isMandatory = aAtom.getRestriction().getRestrictionType().equals(RestrictionType.M);

        if (isMandatory) {
            // split
            Enum type = aAtom.getFlowElementType();
            ISignificantPoint point = aAtom.getPoint();
            AFlowElementSignificantPointAtom lower_part = new FlowRoutingElementSignificantPointAtom(type, point, 0, aAtom.getMinAltitude());
            AFlowElementSignificantPointAtom upper_part = new FlowRoutingElementSignificantPointAtom(type, point, aAtom.getMaxAltitude(), 999);
            // The cast holds for the constructor's argument, a
            // FlowRoutingElementSignificantPointAtom.
            IFlowRouting flowRouting = ((IFlowRoutingElement) aAtom).getFlowRouting();
            ((IFlowRoutingElement) lower_part).setFlowRouting(flowRouting);
            ((IFlowRoutingElement) upper_part).setFlowRouting(flowRouting);
            atoms.add(lower_part);
            atoms.add(upper_part);
        } else {
            atoms.add(aAtom);
        }

        return atoms;
    }


} //PtrSignificantPointProfilesModel
