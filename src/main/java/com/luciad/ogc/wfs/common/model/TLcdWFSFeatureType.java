/*
 * Adds single-value and indexed accessors to the list-valued properties that a WFS feature type
 * inherits from its base class. Title and abstract read and write only the first entry of their
 * lists, and create that entry when the list is empty. Keywords, other SRS codes, WGS84 boxes and
 * metadata URLs get add, count, remove and get-by-index methods that act directly on the inherited
 * lists. getCombinedWGS84Bounds merges the usable bounding boxes into one lon-lat bounds, and
 * toString picks a label from the title, then the name.
 */
package com.luciad.ogc.wfs.common.model;

import com.luciad.internal.ogc.wfs.common.model.TLinWFSAbstract;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSTitle;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.ogc.ows.model.TLcdOWSKeywords;
import com.luciad.ogc.ows.model.TLcdOWSPosition;
import com.luciad.ogc.ows.model.TLcdOWSWGS84BoundingBox;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

/**
 * <p>A single instance of this class gives information (like metadata) about
 * a feature type that the WFS service provides. It is part of a
 * {@link TLcdWFSFeatureTypeList}.</p>
 */
public class TLcdWFSFeatureType extends ALcdWFSFeatureType {
    /**
     * Gives null when there is no title entry; when several titles exist, only the first is read.
     */
    public String getTitle() {
        return getTitles().size() > 0 ? getTitles().get(0).getValueObject() : null;
    }

    /**
     * Overwrites the first title in place, so any further titles stay untouched; on an empty list
     * a new title entry is appended, so a following getTitle returns aTitle.
     */
    public void setTitle(String aTitle) {
        if (getTitles().size() > 0) {
            getTitles().get(0).setValueObject(aTitle);
        } else {
            TLinWFSTitle titles = new TLinWFSTitle();
            titles.setValueObject(aTitle);
            getTitles().add(titles);
        }
    }

    /**
     * Same first-entry rule as getTitle, applied to the abstracts list.
     */
    public String getAbstract() {
        return getAbstracts().size() > 0 ? getAbstracts().get(0).getValueObject() : null;
    }

    /**
     * Like setTitle, this replaces the first abstract or appends one when there are none.
     */
    public void setAbstract(String aAbstract) {
        if (getAbstracts().size() > 0) {
            getAbstracts().get(0).setValueObject(aAbstract);
        } else {
            TLinWFSAbstract abstracts = new TLinWFSAbstract();
            abstracts.setValueObject(aAbstract);
            getAbstracts().add(abstracts);
        }
    }

    public void addKeywords(TLcdOWSKeywords aKeywords) {
        getKeywords().add(aKeywords);
    }

    public int getKeywordsCount() {
        return getKeywords().size();
    }

    public void removeKeywords(int aIndex) {
        getKeywords().remove(aIndex);
    }

    public TLcdOWSKeywords getKeywords(int aIndex) {
        return getKeywords().get(aIndex);
    }

    @Override // com.luciad.ogc.wfs.common.model.ALcdWFSFeatureType
    public String getDefaultSRS() {
        return super.getDefaultSRS();
    }

    @Override // com.luciad.ogc.wfs.common.model.ALcdWFSFeatureType
    public void setDefaultSRS(String aDefaultSRS) {
        super.setDefaultSRS(aDefaultSRS);
    }

    public void addOtherSRS(String aOtherSRS) {
        getOtherSRS().add(aOtherSRS);
    }

    public int getOtherSRSCount() {
        return getOtherSRS().size();
    }

    public void removeOtherSRS(int aIndex) {
        getOtherSRS().remove(aIndex);
    }

    public String getOtherSRS(int aIndex) {
        return getOtherSRS().get(aIndex);
    }

    /**
     * The NoSRS flag is the NoCRS element of the feature type.
     */
    public boolean isNoSRS() {
        return isNoCRS();
    }

    public void setNoSRS(boolean aNoSRS) {
        setNoCRS(aNoSRS);
    }

    public void addWGS84BoundingBox(TLcdOWSWGS84BoundingBox aWGS84BoundingBox) {
        getWGS84BoundingBox().add(aWGS84BoundingBox);
    }

    public int getWGS84BoundingBoxCount() {
        return getWGS84BoundingBox().size();
    }

    public void removeWGS84BoundingBox(int aIndex) {
        getWGS84BoundingBox().remove(aIndex);
    }

    public TLcdOWSWGS84BoundingBox getWGS84BoundingBox(int aIndex) {
        return getWGS84BoundingBox().get(aIndex);
    }

    /**
     * Boxes whose lower or upper corner is not usable are dropped before the union. For example,
     * with two boxes where one has a NaN lower corner, the result covers only the other box.
     */
    public final TLcdLonLatBounds getCombinedWGS84Bounds() {
        ILcdBounds bounds = getWGS84BoundingBox().stream().filter(bbox -> {
            return isValidCornerPoint(bbox.getLowerCorner());
        }).filter(bbox2 -> {
            return isValidCornerPoint(bbox2.getUpperCorner());
        }).collect(TLinBoundsUtil.unionBounds());
        // A null union is passed on as null rather than wrapped in new bounds.
        return bounds != null ? new TLcdLonLatBounds(bounds) : null;
    }

    // A usable corner has at least two coordinates, neither of which is NaN.
    private static boolean isValidCornerPoint(TLcdOWSPosition aCornerPoint) {
        // A one-coordinate corner fails the count check, and a corner (4.0, NaN) fails the NaN
        // check; only the first two coordinates are tested.
        return aCornerPoint != null && aCornerPoint.getCoordinateCount() > 1 && !Double.isNaN(aCornerPoint.getCoordinate(0)) && !Double.isNaN(aCornerPoint.getCoordinate(1));
    }

    public void addMetadataURL(TLcdWFSMetadataURL aMetadataURL) {
        getMetadataURL().add(aMetadataURL);
    }

    public int getMetadataURLCount() {
        return getMetadataURL().size();
    }

    public void removeMetadataURL(int aIndex) {
        getMetadataURL().remove(aIndex);
    }

    public TLcdWFSMetadataURL getMetadataURL(int aIndex) {
        return getMetadataURL().get(aIndex);
    }

    @Override // java.lang.Object
    public String toString() {
        // An empty title falls through to the name, so the label is never an empty string taken
        // from the title.
        if (getTitle() != null && getTitle().length() > 0) {
            return getTitle();
        }
        if (getName() != null) {
            // Uses only the local part of the XML name, without its namespace.
            return getName().getLocalPart();
        }
        return super.toString();
    }
}
