/*
 * Presents one point of a PimTrajectory as a standalone point shape and data object, identified by
 * a trajectory reference plus a point index. Geometry, bounds and containment calls forward to the
 * trajectory point at that index, while the name comes from the trajectory's point-name list.
 * Feature index 0 and data property index 0 give the trajectory name, index 1 gives the point
 * name, and only index 1 can be written. A display string built from both names is cached and
 * rebuilt by the setters and by setFeature, so the track must be set before the point index.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * A domain object in the PIM model.
 * It refers to a PIMTrajectory and to one of its points
 */
class PimWaypoint implements ILcdDataObject, com.luciad.shape.ILcdPoint, com.luciad.util.ILcdFeatured {

    private PimTrajectory track;
    private int pointIndex;

    /**
     * Cached result for toString: the point name followed by the trajectory name in brackets, e.g.
     * "WP3[Route A]".
     */
    private String displayName = "";

    public PimTrajectory getTrack() {
        return track;
    }

    public void setTrack(PimTrajectory aTrack) {
        track = aTrack;
        // Rebuilding the display string dereferences the track, so passing null throws here.
        updateDisplayName();
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(int aPointIndex) {
        pointIndex = aPointIndex;
        // The name is read at the new index through the track, so the trajectory must already be
        // set.
        updateDisplayName();
    }

    private void updateDisplayName() {
        displayName = getName() + "[" + ((PimTrajectory) getTrack()).getName() + "]";
    }

    // ILcdFeatured order and content is based on the PIMWaypointModelDescriptor
    @Override
    public int getFeatureCount() {
        // Fixed at two, matching the indices getFeature handles.
        return 2;  //track name, point name
    }

    @Override
    public Object getFeature(int feature) throws IndexOutOfBoundsException {
        switch (feature) {
            case 0:
                return ((PimTrajectory) getTrack()).getName();
            case 1:
                return getName();
            default:
                // Indices other than 0 and 1 return the placeholder "??" rather than throwing.
                return "??";
        }
    }

    public String getName() {
        return ((PimTrajectory) track).getPointName(getPointIndex());
    }

    @Override
    public void setFeature(int feature, Object object) throws IllegalArgumentException {
        if (feature == 1) {
            ((PimTrajectory) track).setPointName(getPointIndex(), (String) object);
            // The point name feeds the cached display string, so it is rebuilt after a rename.
            updateDisplayName();
        }
    }

    @Override
    public boolean canSetFeature(int feature) {
        return feature == 1;
    }

    // This class implements ILcdDataObject directly, so the
    // following methods need to be implemented as well.

    @Override
    public TLcdDataType getDataType() {
        // Uses the first declared type of the waypoint data model; TrackLayer takes that type's
        // property 1 as its label expression, which getValue maps to the point name.
        return ((TLcdDataType) PimWaypointModelDescriptor.dataModel.getDeclaredTypes().iterator().next());
    }


    @Override
    public Object getValue(TLcdDataProperty aQuery) {
        com.luciad.internal.d.i.b(this, aQuery);
        // Same mapping as getFeature: 0 is the trajectory name, 1 the point name, anything else
        // "??".
        switch (aQuery.getIndex()) {
            case 0:
                return ((PimTrajectory) getTrack()).getName();
            case 1:
                return getName();
            default:
                return "??";
        }
    }

    @Override
    public Object getValue(String aQueryName) {
        return com.luciad.internal.d.i.d(this, aQueryName);
    }

    @Override
    public void setValue(TLcdDataProperty aQuery, Object aValue) {
        com.luciad.internal.d.i.b(this, aQuery);
        // Only the point-name property is writable; every other index throws
        // UnsupportedOperationException.
        if (aQuery.getIndex() == 1) {
            ((PimTrajectory) track).setPointName(getPointIndex(), (String) aValue);
        } else {
            throw new UnsupportedOperationException("The setValue method is not supported for this property");
        }

    }

    @Override
    public void setValue(String aQueryName, Object aValue) {
        com.luciad.internal.d.i.b(this, aQueryName, aValue);
    }

    @Override
    public boolean hasValue(TLcdDataProperty aQuery) {
        return com.luciad.internal.d.i.a(this, aQuery);
    }

    @Override
    public boolean hasValue(String aQueryName) {
        return com.luciad.internal.d.i.e(this, aQueryName);
    }


    // The point methods delegate to the trajectory point at the point index.

    @Override
    public double getX() {
        return ((PimTrajectory) track).getPoint(pointIndex).getX();
    }

    @Override
    public double getY() {
        return ((PimTrajectory) track).getPoint(pointIndex).getY();
    }

    @Override
    public double getZ() {
        return ((PimTrajectory) track).getPoint(pointIndex).getZ();
    }

    @Override
    public double getCosX() {
        return ((PimTrajectory) track).getPoint(pointIndex).getCosX();
    }

    @Override
    public double getCosY() {
        return ((PimTrajectory) track).getPoint(pointIndex).getCosY();
    }

    @Override
    public double getSinX() {
        return ((PimTrajectory) track).getPoint(pointIndex).getSinX();
    }

    @Override
    public double getSinY() {
        return ((PimTrajectory) track).getPoint(pointIndex).getSinY();
    }


    @Override
    public double getTanX() {
        return ((PimTrajectory) track).getPoint(pointIndex).getTanX();
    }

    @Override
    public double getTanY() {
        return ((PimTrajectory) track).getPoint(pointIndex).getTanY();
    }

    /**
     * @return An editable 2D point with the position of the focus point.
     */
    @Override
    public com.luciad.shape.shape2D.ILcd2DEditablePoint cloneAs2DEditablePoint() {
        return ((PimTrajectory) track).getPoint(pointIndex).getFocusPoint().cloneAs2DEditablePoint();
    }

    /**
     * @return An editable 3D point with the same position as this point.
     */
    @Override
    public com.luciad.shape.shape3D.ILcd3DEditablePoint cloneAs3DEditablePoint() {
        return ((PimTrajectory) track).getPoint(pointIndex).cloneAs3DEditablePoint();
    }

    /**
     * @return The focus point.
     */
    @Override
    public com.luciad.shape.ILcdPoint getFocusPoint() {
        return ((PimTrajectory) track).getPoint(pointIndex).getFocusPoint();
    }

    @Override
    public boolean contains2D(com.luciad.shape.ILcdPoint point) {
        return ((PimTrajectory) track).getPoint(pointIndex).contains2D(point);
    }

    @Override
    public boolean contains2D(double px, double py) {
        return ((PimTrajectory) track).getPoint(pointIndex).contains2D(px, py);

    }

    @Override
    public boolean contains3D(com.luciad.shape.ILcdPoint point) {
        return ((PimTrajectory) track).getPoint(pointIndex).contains3D(point);
    }

    @Override
    public boolean contains3D(double x, double y, double z) {
        return ((PimTrajectory) track).getPoint(pointIndex).contains3D(x, y, z);
    }


    /**
     * Return a clone of this waypoint.
     */
    @Override
    public Object clone() {
        // The clone shares the same trajectory object rather than copying it; the track is set
        // before the index because each setter rebuilds the display string from the track.
        PimWaypoint wpt = new PimWaypoint();
        ((PimWaypoint) wpt).setTrack(getTrack());
        ((PimWaypoint) wpt).setPointIndex(getPointIndex());
        return wpt;
    }

    /**
     * Provides the bounds of the shape.
     *
     * @return The bounding box.
     */
    @Override
    public com.luciad.shape.ILcdBounds getBounds() {
        // Bounds come from the referenced trajectory point, so they follow any edit to that point.
        return ((PimTrajectory) getTrack()).getPoint(getPointIndex()).getBounds();
    }


    @Override
    public String toString() {
        // Returns the cached string, which stays empty until a setter has run.
        return displayName;
    }
}
