package com.luciad.view.swing;

import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdPoint;

/**
 * Class representing an anchor point of a layer.
 */
public class LayerAnchor extends Anchor {

    /**
     * The model reference in which the anchor point is expressed.
     */
    private GeodeticModelReference reference;
    private ILcdPoint fPoint;

    /**
     * Creates a new LayerAnchor.
     *
     * @param o     the anchored object
     * @param label the label of the anchor
     * @param point the anchor point
     * @param crs the reference of the anchor point
     */
    public LayerAnchor(Object o, String label, ILcdPoint point, GeodeticModelReference crs) {
        // The superclass keeps the anchored object and the label.
        super(o, label);
        reference = crs;
        fPoint = point;
    }

    /**
     * Returns the reference of the anchor point.
     *
     * @return reference
     */
    public GeodeticModelReference getReference() {
        return reference;
    }

    /**
     * Returns the anchor point.
     *
     * @return Point2
     */
    public ILcdPoint getAnchorPoint() {
        return fPoint;
    }

}
