package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * This entity is subtype of PreDefinedProperties and provides the possibility to describe the reinforcement definition
 * within one longitudinal zone along the steel member.
 * The {@code LongitudinalStartPosition} and {@code LongitudinalEndPosition} define the slice of the total longitudinal axis of the
 * steel member with similar cross section reinforcement parameters.
 * NOTE: Geometrical length units shall be specified using the length measure describing the shape of the profile definition,
 * SI Units should be used.
 */
public class TLinIfcSectionReinforcementProperties extends ALinIfcPreDefinedProperties {

    /**
     * Start and end positions are stored as given; nothing here checks that the start lies before
     * the end.
     */
    private TLinIfcLengthMeasure longitudinalStartPosition;
    private TLinIfcLengthMeasure longitudinalEndPosition;
    private TLinIfcLengthMeasure transversePosition;
    private ELinIfcReinforcingBarRoleEnum reinforcementRole;
    private TLinIfcSectionProperties sectionDefinition;
    /**
     * Holds the caller's set itself, so later changes to that set show through the getter.
     */
    private Set<TLinIfcReinforcementBarProperties> crossSectionReinforcementDefinitions;

    public TLinIfcLengthMeasure getLongitudinalStartPosition() {
        return longitudinalStartPosition;
    }

    public void setLongitudinalStartPosition(TLinIfcLengthMeasure aLongitudinalStartPosition) {
        longitudinalStartPosition = aLongitudinalStartPosition;
    }

    public TLinIfcLengthMeasure getLongitudinalEndPosition() {
        return longitudinalEndPosition;
    }

    public void setLongitudinalEndPosition(TLinIfcLengthMeasure aLongitudinalEndPosition) {
        longitudinalEndPosition = aLongitudinalEndPosition;
    }

    public TLinIfcLengthMeasure getTransversePosition() {
        return transversePosition;
    }

    public void setTransversePosition(TLinIfcLengthMeasure aTransversePosition) {
        transversePosition = aTransversePosition;
    }

    public ELinIfcReinforcingBarRoleEnum getReinforcementRole() {
        return reinforcementRole;
    }

    public void setReinforcementRole(ELinIfcReinforcingBarRoleEnum aReinforcementRole) {
        reinforcementRole = aReinforcementRole;
    }

    public TLinIfcSectionProperties getSectionDefinition() {
        return sectionDefinition;
    }

    public void setSectionDefinition(TLinIfcSectionProperties aSectionDefinition) {
        sectionDefinition = aSectionDefinition;
    }

    /**
     * Returns the stored set, not a copy; it is null until a setter runs.
     */
    public Set<TLinIfcReinforcementBarProperties> getCrossSectionReinforcementDefinitions() {
        return crossSectionReinforcementDefinitions;
    }

    /**
     * Passing null clears the definitions; no empty set is put in its place.
     */
    public void setCrossSectionReinforcementDefinitions(Set<TLinIfcReinforcementBarProperties> aCrossSectionReinforcementDefinitions) {
        crossSectionReinforcementDefinitions = aCrossSectionReinforcementDefinitions;
    }

    /**
     * Visitors get this object through its own visit method; the nested section definition and bar
     * properties are not visited from here.
     */
    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcSectionReinforcementProperties(this);
    }
}
