package com.luciad.internal.format.ifc.ifc4;

/**
 * Section properties are used to describe the shape of a reinforcing member (usually a supported member) with a
 * particular cross section shape at specified positions along the element.
 * NOTE: Geometrical length units shall be specified using the length measure describing the shape of the profile definition,
 * SI Units should be used.
 */
public class TLinIfcSectionProperties extends ALinIfcPreDefinedProperties {

    /**
     * All three fields start null; the setters store the given references without copying or
     * checking them.
     */
    private ELinIfcSectionTypeEnum sectionType;
    private TLinIfcProfileDef startProfile;
    private TLinIfcProfileDef endProfile;

    public ELinIfcSectionTypeEnum getSectionType() {
        return sectionType;
    }

    public void setSectionType(ELinIfcSectionTypeEnum aSectionType) {
        sectionType = aSectionType;
    }

    /**
     * Start and end profiles are independent references and may be the same object; nothing here
     * compares them.
     */
    public TLinIfcProfileDef getStartProfile() {
        return startProfile;
    }

    public void setStartProfile(TLinIfcProfileDef aStartProfile) {
        startProfile = aStartProfile;
    }

    public TLinIfcProfileDef getEndProfile() {
        return endProfile;
    }

    public void setEndProfile(TLinIfcProfileDef aEndProfile) {
        endProfile = aEndProfile;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcSectionProperties(this);
    }
}
