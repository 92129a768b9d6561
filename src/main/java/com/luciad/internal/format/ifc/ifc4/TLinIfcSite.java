package com.luciad.internal.format.ifc.ifc4;

/**
 * A site is a defined area of land, on which other objects can be located, such as building, bridges, roads, etc.
 * The site is normally the geographic location which is used as the point of reference for all spatial dimensions.
 * The {@code IfcSite} may be used to represent the geographic point, and optionally with a reference surface from which that point is measured,
 * it can also be used to represent the site surface itself.
 * The geographic position or site surface is expressed by means of geodetic coordinates or an engineering coordinate system, or both.
 * If an engineering coordinate system is used, then the placement directive may in addition be used to express a geodetic
 * coordinate transformation with its reference.
 */
public class TLinIfcSite extends ALinIfcSpatialStructureElement {

    /**
     * Latitude and longitude use the compound angle measure; both are null until set and are
     * stored without range checks.
     */
    private TLinIfcCompoundPlaneAngleMeasure refLatitude;
    private TLinIfcCompoundPlaneAngleMeasure refLongitude;
    /**
     * Elevation can be set without a latitude or longitude; no field here depends on another.
     */
    private TLinIfcLengthMeasure refElevation;
    private TLinIfcLabel landTitleNumber;
    /**
     * Holds the caller's address object itself, so changes to it appear through this site.
     */
    private TLinIfcPostalAddress siteAddress;

    public TLinIfcCompoundPlaneAngleMeasure getRefLatitude() {
        return refLatitude;
    }

    public void setRefLatitude(TLinIfcCompoundPlaneAngleMeasure aRefLatitude) {
        refLatitude = aRefLatitude;
    }

    public TLinIfcCompoundPlaneAngleMeasure getRefLongitude() {
        return refLongitude;
    }

    public void setRefLongitude(TLinIfcCompoundPlaneAngleMeasure aRefLongitude) {
        refLongitude = aRefLongitude;
    }

    public TLinIfcLengthMeasure getRefElevation() {
        return refElevation;
    }

    public void setRefElevation(TLinIfcLengthMeasure aRefElevation) {
        refElevation = aRefElevation;
    }

    public TLinIfcLabel getLandTitleNumber() {
        return landTitleNumber;
    }

    public void setLandTitleNumber(TLinIfcLabel aLandTitleNumber) {
        landTitleNumber = aLandTitleNumber;
    }

    public TLinIfcPostalAddress getSiteAddress() {
        return siteAddress;
    }

    public void setSiteAddress(TLinIfcPostalAddress aSiteAddress) {
        siteAddress = aSiteAddress;
    }

    /**
     * Only the site is visited; the address and angle values are not passed on.
     */
    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcSite(this);
    }
}
