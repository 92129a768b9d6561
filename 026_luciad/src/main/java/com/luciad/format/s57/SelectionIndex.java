package com.luciad.format.s57;

import com.luciad.internal.format.s52.SymbolUtil;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.Ring;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Pick index for areas. Each indexed area is filled in a unique colour on a 900x900 image. A
 * second image marks in white the pixels crossed by ring outlines, where the pick colour cannot be
 * relied on.
 */
class SelectionIndex {

    private static final int MIN_INDEXED_COUNT = 50;

    private static final Color COVER_BACKGROUND = new Color(0);

    private static final int IMAGE_WIDTH = 900;

    private static final int IMAGE_HEIGHT = 900;

    private ILcdModel model;

    private double originX;

    private double originY;

    private double scaleX;

    private double scaleY;

    private boolean indexed;

    private BufferedImage pickImage = new BufferedImage(IMAGE_WIDTH, IMAGE_HEIGHT, BufferedImage.TYPE_INT_ARGB);
    private BufferedImage coverImage = new BufferedImage(IMAGE_WIDTH, IMAGE_HEIGHT, BufferedImage.TYPE_INT_ARGB);

    private Hashtable indexedObjects = new Hashtable();

    private AreaRasterizer rasterizer = new AreaRasterizer();

    private CandidateCollector collector = new CandidateCollector();

    public ILcdShape pickAt(ILcdPoint location) {  
        // Maps to pixels with the transform from buildIndex. The int cast truncates toward zero,
        // so a location up to one pixel left of or below the origin still maps to pixel 0.
        int px = (int) ((location.getX() - originX) * scaleX);
        int py = (int) ((location.getY() - originY) * scaleY);
        if (px < 0 || py < 0 || px >= IMAGE_WIDTH || py >= IMAGE_HEIGHT) {
            return null;
        }

        // On an uncovered pixel the indexed object is returned as is; elsewhere it has to contain the location.
        if (indexed) {
            ILcdShape indexedFeature = getIndexedObject(px, py);
            // On an uncovered pixel the result is final even when it is null, so no slow search
            // follows.
            if (isUncovered(px, py) || indexedFeature != null && indexedFeature.contains2D(location)) {
                return indexedFeature;
            }
        }

        // Fallback search: gather candidates at the location, sort them by the comparator, and
        // return the first one containing the location. The exclusion is cleared because the
        // collector is reused.
        collector.reset();
        collector.setExcluded(null);

        ILcd2DEditableBounds editableBounds = location.getBounds().cloneAs2DEditableBounds();
        model.applyOnInteract2DBounds(editableBounds, true, collector, 0, 0, 0, 0, true);

        List collected = collector.getCollected();
        Collections.sort(collected, new DistanceToPointComparator(location));
        for (int i = 0; i < collected.size(); i++) {
            ILcdShape object = (ILcdShape) collected.get(i);
            if (object.contains2D(location)) {
                return object;
            }
        }
        return null;
    }


    /**
     * Retrieve the indexed object on the given coordinates in map space.
     *
     * @param location the location to look at.
     * @return the object at the given locations (if present), <code>null</code> otherwise.
     */
    public Object getIndexedAt(ILcdPoint location) {
        if (!indexed) {
            return null;
        }
        // No range check is needed here, because getIndexedObject returns null outside the image.
        int px = (int) ((location.getX() - originX) * scaleX);
        int py = (int) ((location.getY() - originY) * scaleY);

        return getIndexedObject(px, py);
    }

    /**
     * Check if an indexed object is selectable on the given coordinates in map space.
     *
     * @param location the location to look at.
     * @return true if there is indeed a selectable object on the given location. False otherwise.
     */
    public boolean isSelectableAt(ILcdPoint location) {
        if (!indexed) {
            return false;
        }
        int px = (int) ((location.getX() - originX) * scaleX);
        int py = (int) ((location.getY() - originY) * scaleY);

        return getIndexedObject(px, py) != null && isUncovered(px, py);
    }

    /**
     * Checks if the given point in the cover image is uncovered (i.e., no outline was drawn on it).
     *
     * @param px the x coordinate in the drawn image to check.
     * @param py the y coordinate in the drawn image to check.
     * @return <code>true</code> if the given point in the drawn image is uncovered, <code>false</code> otherwise.
     */
    private boolean isUncovered(int px, int py) {
        // new Color(int) ignores alpha, so only RGB is compared with the black background.
        return new Color(coverImage.getRGB(px, py)).equals(COVER_BACKGROUND);
    }

    /**
     * Get an object from the index list that lies on the provided pixel position. If it's out of
     * bounds, <code>null</code> is returned.
     * @param px horizontal pixel coordinate
     * @param py vertical pixel coordinate
     * @return the object that lies on the provided pixel position or <code>null</code> if the
     *         pixel is out of bounds.
     */
    private ILcdShape getIndexedObject(int px, int py) {
        if (px < 0 || py < 0 || px >= IMAGE_WIDTH || py >= IMAGE_HEIGHT) {
            return null;
        }
        int colorRGB = pickImage.getRGB(px, py);
        // Black never has an entry because the first index colour is (1,0,0), so a background
        // pixel yields null.
        return (ILcdShape) indexedObjects.get(new Color(colorRGB));
    }

    /**
     * Initializes the index for the given model.
     *
     * @param model the model to index.
     */
    public void buildIndex(ILcdModel model) {
        this.model = model;
        // prepare image
        Graphics2D pickGraphics = (Graphics2D) pickImage.getGraphics();
        pickGraphics.setBackground(new Color(0));
        pickGraphics.clearRect(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
        Graphics2D coverGraphics = (Graphics2D) coverImage.getGraphics();
        coverGraphics.setBackground(new Color(0));
        coverGraphics.clearRect(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
        coverGraphics.setColor(Color.WHITE);

        // clear old stuff
        indexedObjects.clear();

        ILcd2DEditableBounds expectedBounds = null;

        // Only this count decides whether the raster is built. It is separate from the bounds
        // computed above.
        int depthFeatureCount = 0; // number of objects with one of the counted type codes

        // compute necessary number of objects
        Enumeration elements = model.elements();
        while (elements.hasMoreElements()) {
            FeatureView feature = (FeatureView) elements.nextElement();

            if (feature instanceof CompoundPoint) {
                CompoundPoint point = (CompoundPoint) feature;
                int geometryType = point.getGeometry().getTypeCode();
                // The raster covers the union of the bounds of single-node depth features, not the
                // whole model.
                if (point.getNodeCount() == 1 && SymbolUtil.isDepthFeature(feature)) {
                    if (expectedBounds == null) {
                        expectedBounds = point.getBounds().cloneAs2DEditableBounds();
                    } else {
                        expectedBounds.setTo2DUnion(point.getBounds());
                    }
                }
            }
            int type = feature.getGeometry().getTypeCode();
            if (type == 86 || type == 153 ||
                type == 17033 || type == 159) {
                ++depthFeatureCount;
            }
        }

        // if no matching object is found, just take the total bounds of the model
        if (expectedBounds == null) {
            ILcdBounds modelBounds = model.getBounds();
            if (modelBounds == null) {
                return;
            } else {
                expectedBounds = modelBounds.cloneAs2DEditableBounds();
            }
        }

        originX = expectedBounds.getLocation().getX();
        originY = expectedBounds.getLocation().getY();
        // The expected bounds are stretched to the full image. For example, a width of 0.45 gives
        // 2000 pixels per unit.
        scaleX = IMAGE_WIDTH / expectedBounds.getWidth();
        scaleY = IMAGE_HEIGHT / expectedBounds.getHeight();

        // The areas are drawn on a bitmap, each with a unique color,
        // but only when enough counted objects were found.
        if (depthFeatureCount < MIN_INDEXED_COUNT) {
            indexed = false;
        } else {
            indexed = true;
        }

        if (!indexed) {
            return;
        }
        rasterizer.setTransform(originX, originY, scaleX, scaleY);

        // start counting from black
        Color indexColor = new Color(0, 0, 0);
        elements = model.elements();
        while (elements.hasMoreElements()) {
            Object element = elements.nextElement();
            if (!(element instanceof CompoundPoint)) {
                continue;
            }
            CompoundPoint point = (CompoundPoint) element;
            int geometryType = point.getGeometry().getTypeCode();
            // Only single-node geometries with type code 42 or 46 are rasterized.
            if (point.getNodeCount() != 1 ||
                (geometryType != 42 && geometryType != 46)) {
                continue;
            }
            // the polygon / multipolygon to fill
            rasterizer.startArea();
            for (int i = 0; i < point.getRingCount(); i++) {
                rasterizer.beginSubpath();
                Ring ring = point.getRing(i);
                point.visitPart(i, rasterizer);
                // close the ring with its first point
                if (ring.getPointCount() > 1) {
                    rasterizer.applyOn(ring.getPoint(0));
                }

                rasterizer.closeSubpath();
                // The outline of each ring is drawn in white on the cover image.
                rasterizer.drawOutline(coverGraphics);
            }

            // Colours stay unique for up to 16777215 areas. Beyond that, blue exceeds 255 and the
            // Color constructor throws IllegalArgumentException.
            indexColor = nextColor(indexColor);
            indexedObjects.put(indexColor, point);

            pickGraphics.setColor(indexColor);
            rasterizer.fill(pickGraphics);
        }
    }

    /**
     * Clean up.
     */
    public void reset() {
        model = null;
        indexedObjects.clear();
        collector.reset();
    }

    /**
     * Counts through red, then green, then blue. For example, (255,0,0) becomes (0,1,0) and
     * (255,255,0) becomes (0,0,1).
     */
    private static Color nextColor(Color indexColor) {
        int red = indexColor.getRed() + 1;
        int green = indexColor.getGreen();
        int blue = indexColor.getBlue();
        if (red > 255) {
            red = 0;
            if (++green > 255) {
                green = 0;
                blue++;
            }
        }
        return new Color(red, green, blue);
    }

}
