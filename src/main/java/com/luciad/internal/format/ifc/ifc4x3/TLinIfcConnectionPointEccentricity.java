package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <div>An attached point eccentricity describes the coincidence of a particular point represented within two physical elements. It assumes that, through some means, identical representations within both physical elements have been created.
 * It also assumes, that in order to complete the intended geometrical connection, the related element shall be eccentric upon the position of the relating element; no eccentricity shall be required for the relating element.
 * </div>
 * <div><span>NOTE</span> Although IfcConnectionPointEccentricity is called a physical connection, it is still an association and not a physical constraint to recreate the connection, whenever the physical elements are moved, for example.
 * It is left to the CAD system how a connection of physical behaviour among both objects shall be maintained. Usual application would be for example, to model a footing, whose centre is eccentric to the column it is attached to.</div>
 */
public class TLinIfcConnectionPointEccentricity extends TLinIfcConnectionPointGeometry {
    /**
     * Offsets of the related element from the relating element's position; the relating element
     * itself takes no eccentricity.
     */
    private TLinIfcLengthMeasure eccentricityInX;
    private TLinIfcLengthMeasure eccentricityInY;
    /**
     * Each axis is stored separately and may be null when that offset is not given.
     */
    private TLinIfcLengthMeasure eccentricityInZ;

    public TLinIfcLengthMeasure getEccentricityInX() {
        return eccentricityInX;
    }
    /**
     * Stored without checks, so null or any length is kept.
     */
    public void setEccentricityInX(TLinIfcLengthMeasure aEccentricityInX) {
        eccentricityInX = aEccentricityInX;
    }

    public TLinIfcLengthMeasure getEccentricityInY() {
        return eccentricityInY;
    }
    public void setEccentricityInY(TLinIfcLengthMeasure aEccentricityInY) {
        eccentricityInY = aEccentricityInY;
    }

    public TLinIfcLengthMeasure getEccentricityInZ() {
        return eccentricityInZ;
    }
    public void setEccentricityInZ(TLinIfcLengthMeasure aEccentricityInZ) {
        eccentricityInZ = aEccentricityInZ;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Overrides the point-geometry visit, so visitors see the eccentric form; points are
        // inherited from the superclass.
        aVisitor.visitIfcConnectionPointEccentricity(this);
    }
}
