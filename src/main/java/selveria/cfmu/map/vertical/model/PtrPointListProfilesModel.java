/*
 * Builds a vertical-profile model for one DCT flow routing atom, a segment between two points.
 * When the atom's restriction type is M, the atom is replaced by two sub-profiles: one from 0 up
 * to its minimum altitude and one from its maximum up to 999, both keeping the atom's flow
 * routing. Otherwise the atom is the single sub-profile. Every sub-profile draws the same two
 * planar points through a DirectSubProfilePointList over the original atom, with a flat floor and
 * ceiling taken from its own atom. The atom list is built once in the constructor and handed to
 * setProfileObject.
 */
package selveria.cfmu.map.vertical.model;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.restriction.AFlowElementDCTAtom;
import selveria.cfmu.map.model.restriction.FlowRoutingElementDCTAtom;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.model.restriction.IFlowRoutingElement;
import selveria.cfmu.map.vertical.model.point.MainProfilePointList;
import selveria.cfmu.map.vertical.model.point.SubProfilePointList;

import java.util.ArrayList;
import java.util.List;

public class PtrPointListProfilesModel extends AbstractPointListMatchingProfilesModel {
    /**
     * Kept apart from fAtoms because createProfilePointList always uses the original atom's
     * points, even when fAtoms holds the split copies.
     */
    private AFlowElementDCTAtom fAtom; // atom to represent
    private List<AFlowElementDCTAtom> fAtoms = new ArrayList<AFlowElementDCTAtom>();

    public PtrPointListProfilesModel(FlowRoutingElementDCTAtom aAtom) {
        fAtom = aAtom;
        // The assignment inside the call makes fAtoms and the profile object the same list, so
        // getProfileCount and getFlowElement index the entries the base class works with.
        setProfileObject(fAtoms = createAtomList(aAtom));
    }

    public int getProfileCount() {
        return fAtoms.size();
    }

    /**
     * A segment that isDefined rejects gets no points; any other segment gets its two ends,
     * whatever the sub-profile index.
     */
    public int profilePointCount(int aSegmentIndex, int aSubProfileIndex) {
        // returns 0 if segment isn't affected, otherwise a segment has 2 points
        return !isDefined(aSegmentIndex) ? 0 : 2;
    }

    /**
     * The point and segment indices are ignored, so both ends of a segment share one floor and the
     * band is flat.
     */
    public double minZ(int aSubProfilePointIndex, int aSegmentIndex, int aSubProfileIndex) {
        return getFlowElement(aSubProfileIndex).getMinAltitude();
    }

    public double maxZ(int aSubProfilePointIndex, int aSegmentIndex, int aSubProfileIndex) {
        return getFlowElement(aSubProfileIndex).getMaxAltitude();
    }

    public float stepLengthRatio(int aPointIndex, int aSegmentIndex, int aSubProfileIndex) {
        return 1f;
    }

    /**
     * The object for a sub-profile is the restriction of its own entry in fAtoms, looked up by the
     * same index as the altitudes.
     */
    public Object getObject(int aSubProfileIndex) {
        return getFlowElement(aSubProfileIndex).getRestriction();
    }

    @Override
    protected SubProfilePointList createProfilePointList(Object aSubProfileObject) {
        // The argument is ignored and every sub-profile gets the original atom's points, which
        // matches the split halves because they are built on the same point1 and point2.
        return new DirectSubProfilePointList(fAtom);
    }

    @Override
    protected void fillProfileDataStructures(MainProfilePointList aMainProfilePointList, SubProfilePointList aSubProfilePointList) {
        // nothing to do
    }

    // === Helpers ===

    private AFlowElementDCTAtom getFlowElement(int aSubProfileIndex) {
        return fAtoms.get(aSubProfileIndex);
    }

    private static List<AFlowElementDCTAtom> createAtomList(AFlowElementDCTAtom aAtom) {
        List<AFlowElementDCTAtom> atoms = new ArrayList<AFlowElementDCTAtom>();

        // Example: an M atom with minimum 100 and maximum 250 becomes two atoms covering 0 to 100
        // and 250 to 999; any other type keeps the atom unchanged.
        boolean isMandatory = aAtom.getRestriction().getRestrictionType().equals(RestrictionType.M);

        if (isMandatory) {
            // split
            Enum type = aAtom.getFlowElementType();
            IPoint point1 = (IPoint) aAtom.getPoint(0);
            IPoint point2 = (IPoint) aAtom.getPoint(1);
            AFlowElementDCTAtom lower_part = new FlowRoutingElementDCTAtom(type, point1, point2, 0, aAtom.getMinAltitude());
            AFlowElementDCTAtom upper_part = new FlowRoutingElementDCTAtom(type, point1, point2, aAtom.getMaxAltitude(), 999);
            // The cast holds for the constructor's argument, a FlowRoutingElementDCTAtom; both
            // halves then share its flow routing.
            IFlowRouting flowRouting = ((IFlowRoutingElement) aAtom).getFlowRouting();
            ((IFlowRoutingElement) lower_part).setFlowRouting(flowRouting);
            ((IFlowRoutingElement) upper_part).setFlowRouting(flowRouting);
            // Adding lower before upper fixes sub-profile index 0 as the lower band and 1 as the
            // upper one.
            atoms.add(lower_part);
            atoms.add(upper_part);
        } else {
            atoms.add(aAtom);
        }

        return atoms;
    }

    // === DirectSubProfilePointList ===

    /**
     * A {@link SubProfilePointList} which returns the 2D points of a given {@link AFlowElementDCTAtom}.
     */
    protected static class DirectSubProfilePointList extends SubProfilePointList {

        private AFlowElementDCTAtom fAtom;

        /**
         * @param aAtom {@link AFlowElementDCTAtom} for which is intended the Point List
         */
        public DirectSubProfilePointList(AFlowElementDCTAtom aAtom) {
            super();
            fAtom = aAtom;
        }

        @Override
        public ILcdPoint getPoint(int aIndex) {
            return fAtom.getPoint(aIndex);
        }

        @Override
        public int getPointCount() {
            return fAtom.getPointCount();
        }

        @Override
        public boolean isPointOnRoute(int aIndex) {
            // No point of a direct segment is treated as lying on a route.
            return false;
        }
    } // DirectSubProfilePointList
}
