/*
 * Presents one route-based flow restriction atom as vertical profiles for the point-list matching
 * base model. The constructor turns the atom into a list of one or two atoms. That list gives the
 * profile count and, for each profile, its altitude band and hit object. The route geometry of
 * every sub profile comes from the single original atom through the nested point list. When the
 * restriction type is M, the atom's own band is dropped and profiles are kept for the altitudes
 * below and above it.
 */
package selveria.cfmu.map.vertical.model;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.map.model.restriction.AFlowElementRouteBasedAtom;
import selveria.cfmu.map.model.restriction.FlowRoutingElementRouteIdNotRelevantAtom;
import selveria.cfmu.map.model.restriction.FlowRoutingElementRouteIdRelevantAtom;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.model.restriction.IFlowRoutingElement;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.vertical.model.point.MainProfilePointList;
import selveria.cfmu.map.vertical.model.point.SubProfilePointList;

import java.util.ArrayList;
import java.util.List;

public class PtrAirRouteProfilesModel extends AbstractPointListMatchingProfilesModel {

    /**
     * Original atom, whose points form the geometry of every sub profile, whichever split part the
     * profile index selects.
     */
    private AFlowElementRouteBasedAtom fAtom;
    /**
     * One entry per profile; the sub profile index used by minZ, maxZ and getObject indexes into
     * this list.
     */
    private List<AFlowElementRouteBasedAtom> fAtoms = new ArrayList<AFlowElementRouteBasedAtom>();

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------

    public PtrAirRouteProfilesModel(FlowRoutingElementRouteIdRelevantAtom aAtom){
        fAtom =aAtom;
        // The list is stored and passed on in one step, so the field and the profile object are
        // the same list instance.
        setProfileObject(fAtoms = createAtomList(aAtom));
    }

    public PtrAirRouteProfilesModel(FlowRoutingElementRouteIdNotRelevantAtom aAtom){
        fAtom =aAtom;
        setProfileObject(fAtoms = createAtomList(aAtom));
    }

    //-------------------------------------------------------------------------
    // Implementation of AbstractVerticalProfilesModel
    //-------------------------------------------------------------------------

    @Override
    public int getProfileCount() {
        // One for a non-mandatory atom, two for a mandatory atom that was split.
        return fAtoms.size();
    }

    @Override
    public int profilePointCount(int aSegmentIndex, int aSubProfileIndex) {
        // Every defined segment gets exactly two profile points, whatever the atom's own point
        // count; undefined segments get none.
        if (!isDefined(aSegmentIndex)) {
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public double minZ(int aSubProfilePointIndex, int aSegmentIndex, int aSubProfileIndex) {
        // The point and segment indices are ignored, so each profile is one flat band; for a split
        // atom, index 0 gives the lower part's bottom, which is 0.
        return getFlowElement(aSubProfileIndex).getMinAltitude();
    }

    @Override
    public double maxZ(int aSubProfilePointIndex, int aSegmentIndex, int aSubProfileIndex) {
        return getFlowElement(aSubProfileIndex).getMaxAltitude() ;
    }

    @Override
    public float stepLengthRatio(int aPointIndex, int aSegmentIndex, int aSubProfileIndex) {
        // The ratio is the constant 1 for every point.
        return 1;
    }

    @Override
    public Object getObject(int aSubProfileIndex) {
        // A selection hit resolves to the restriction of the selected split part, not to that of
        // fAtom.
        return getFlowElement(aSubProfileIndex).getRestriction();
    }

    //-------------------------------------------------------------------------
    // Implementation of AbstractPointListMatchingProfilesModel
    //-------------------------------------------------------------------------

    @Override
    protected SubProfilePointList createProfilePointList(Object aSubProfileObject) {
        // The argument is ignored, so all sub profiles share fAtom's geometry and the split parts
        // differ only in altitude.
        return new RouteSubProfilePointList(fAtom);
    }

    @Override
    protected void fillProfileDataStructures(MainProfilePointList aMainProfilePointList, SubProfilePointList aSubProfilePointList) {
        /* We have no projected profile lines for route based restrictions*/
    }

    //-------------------------------------------------------------------------
    // Private member functions
    //-------------------------------------------------------------------------

    private AFlowElementRouteBasedAtom getFlowElement(int aSubProfileIndex) {
        return fAtoms.get(aSubProfileIndex);
    }

    private static List<AFlowElementRouteBasedAtom> createAtomList(AFlowElementRouteBasedAtom aAtom){
        List<AFlowElementRouteBasedAtom> atoms = new ArrayList<AFlowElementRouteBasedAtom>();
        // Only restriction type M is split; any other type stays as the single given atom.
        boolean isMandatory = aAtom.getRestriction().getRestrictionType().equals(RestrictionType.M);
        if(isMandatory){
            //Split the Route segments at crossing flight levels. The profiles can be mandatory or non mandatory.
            Enum type = aAtom.getFlowElementType();
            IUniqueIdentifier point1 = aAtom.getStartPoint();
            IUniqueIdentifier point2 = aAtom.getEndPoint();
            // The route and both new parts depend on the atom's concrete class; the constructors
            // only pass the two route atom classes, so a branch is always taken.
            IRoute route = (aAtom instanceof FlowRoutingElementRouteIdRelevantAtom) ? ((FlowRoutingElementRouteIdRelevantAtom)aAtom).getRoute():
                    (aAtom instanceof FlowRoutingElementRouteIdNotRelevantAtom) ?  ((FlowRoutingElementRouteIdNotRelevantAtom)aAtom).getRoute(): null;

            // Example: an atom covering 100 to 250 gives a lower part from 0 to 100 and an upper
            // part from 250 to 999, both between the same start and end points on the same route.
            AFlowElementRouteBasedAtom lower_part = (aAtom instanceof FlowRoutingElementRouteIdRelevantAtom) ? new FlowRoutingElementRouteIdRelevantAtom(type, route,point1, point2, 0, aAtom.getMinAltitude()) :
                                                                (aAtom instanceof FlowRoutingElementRouteIdNotRelevantAtom) ? new FlowRoutingElementRouteIdNotRelevantAtom(type, route, point1, point2,0,aAtom.getMinAltitude()): null;
            AFlowElementRouteBasedAtom upper_part = (aAtom instanceof FlowRoutingElementRouteIdRelevantAtom) ? new FlowRoutingElementRouteIdRelevantAtom(type, route,point1, point2, aAtom.getMaxAltitude(),999) :
                                                                 (aAtom instanceof FlowRoutingElementRouteIdNotRelevantAtom) ? new FlowRoutingElementRouteIdNotRelevantAtom(type,route, point1, point2,aAtom.getMaxAltitude(),999): null;
            // Setting the original's flow routing on both parts keeps them tied to the same flow
            // routing as the atom they replace.
            IFlowRouting flowRouting = ((IFlowRoutingElement)aAtom).getFlowRouting();

            ((IFlowRoutingElement)lower_part).setFlowRouting(flowRouting);
            ((IFlowRoutingElement)upper_part).setFlowRouting(flowRouting);

            // Index 0 is the lower part and index 1 the upper part, which is the order minZ, maxZ
            // and getObject see.
            atoms.add(lower_part);
            atoms.add(upper_part);
        }else{
            atoms.add(aAtom);
        }
        return atoms;
    }

    //-------------------------------------------------------------------------
    // Helper classes
    //-------------------------------------------------------------------------

    protected static class RouteSubProfilePointList extends SubProfilePointList {

        private AFlowElementRouteBasedAtom fAtom;

        public RouteSubProfilePointList(AFlowElementRouteBasedAtom aAtom) {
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
            // Every point is reported as on a route, whatever its index.
            return true;
        }

    }

}
