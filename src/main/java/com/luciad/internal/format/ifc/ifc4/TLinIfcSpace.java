package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * {@link TLinIfcSpace} is an interior or exterior area reserved for a particular purpose.
 *
 * Some spaces are defined by the physical objects which bound them; that is, they represent
 * the solid space associated with the manufacture, assembly, storage, transport,
 * placement, and installation of a building element (such as a door).
 * Other spaces are not necessarily bounded by physical objects; an office, for example,
 * is identified by the activity which takes place in it.
 *
 * The management of access to and functional use of a space is generally bundled into a
 * {@link com.luciad.internal.format.ifc.ifc4.TLinIfcZone}.
 *
 * The assignment of behavioral properties, such as temperature
 * or humidity requirements, is done through either a space-type object or property sets,
 * either on the occurrence or type.
 *
 * Spaces may be collected into higher level spaces. For example, a hotel consisting of many
 * rooms may reside in an area delineated and denoted by a property boundary and cadastre
 * reference number. The individual house is assigned by the {@link com.luciad.internal.format.ifc.ifc4.TLinIfcBuildingStorey}, the
 * property area could be assigned by {@link com.luciad.internal.format.ifc.ifc4.TLinIfcSite}.
 *
 * The occurrence of a {@link com.luciad.internal.format.ifc.ifc4.TLinIfcSpace} object is capable to provide the expected values (for example the height
 * or the bounding building elements) on an as-designed or as-built basis. In practice it is strongly recommended
 * to use the provided spatial inheritance patterns.
 */
public class TLinIfcSpace extends ALinIfcSpatialStructureElement implements ILinIfcSpaceBoundarySelect {

    /**
     * All four fields start null and the setters store references as given; the class also
     * implements the boundary select interface, so a space fits wherever that interface is
     * expected.
     */
    private ELinIfcSpaceTypeEnum predefinedType;
    private TLinIfcLengthMeasure elevationWithFlooring;
    /**
     * Sets of relationship objects; the set passed in is kept, so later changes to it show through
     * the getter.
     */
    private Set<TLinIfcRelCoversSpaces> hasCoverings;
    private Set<TLinIfcRelSpaceBoundary> boundedBy;

    public ELinIfcSpaceTypeEnum getPredefinedType() {
        return predefinedType;
    }

    public void setPredefinedType(ELinIfcSpaceTypeEnum aPredefinedType) {
        predefinedType = aPredefinedType;
    }

    public TLinIfcLengthMeasure getElevationWithFlooring() {
        return elevationWithFlooring;
    }

    public void setElevationWithFlooring(TLinIfcLengthMeasure aElevationWithFlooring) {
        elevationWithFlooring = aElevationWithFlooring;
    }

    /**
     * Returns null, not an empty set, until a set is assigned.
     */
    public Set<TLinIfcRelCoversSpaces> getHasCoverings() {
        return hasCoverings;
    }

    public void setHasCoverings(Set<TLinIfcRelCoversSpaces> aHasCoverings) {
        hasCoverings = aHasCoverings;
    }

    public Set<TLinIfcRelSpaceBoundary> getBoundedBy() {
        return boundedBy;
    }

    public void setBoundedBy(Set<TLinIfcRelSpaceBoundary> aBoundedBy) {
        boundedBy = aBoundedBy;
    }

    /**
     * Only the space itself is visited; the coverings and boundaries are not walked from here.
     */
    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcSpace(this);
    }
}
