package com.luciad.format.jpeg2000;

import com.luciad.descriptor.ImageModelDescriptor;
import com.luciad.format.raster.RasterModelDescriptor;

import java.util.Collections;
import java.util.List;

/**
 * <p>{@code RasterModelDescriptor} for JPEG2000 data. It holds information about the original
 * image data, such as its resolution levels, components and boxes.</p>
 *
 */
public class Jpeg2000Raster extends RasterModelDescriptor implements ImageModelDescriptor {

    /**
     * The name for the JPEG2000 format.
     */
    static final String FORMAT_NAME = "JPEG2000";

    /**
     * The count stays 0, and the scale and depth arrays stay null, until load() has run; the
     * component getters need load() first.
     */
    private int levelCount = 0;
    private int[] levelXScales;
    private int[] levelYScales;
    private int[] componentDepths;
    /**
     * Boxes default to an empty list, but the root box and the associations stay null until load()
     * sets them.
     */
    private List<Box> boxes = Collections.emptyList();
    private Box rootBox;
    private List<AssociationBox> associations;

    /**
     * Creates a new {@code Jpeg2000Raster} with the given source and description.
     *
     * @param sourceName  The name for the source for this model.
     * @param description The description of the source for this model.
     */
    public Jpeg2000Raster(String sourceName, String description) {
        super(sourceName, description, FORMAT_NAME);
    }

    /**
     * Returns the number of resolution levels in the image. The base level has level index 0;
     * smaller images have increasingly larger level indices.
     * @return the number of resolution levels in the image.
     */
    public int getLevelCount() {
        return levelCount;
    }

    /**
     * Returns the width in pixels of the image at the given level.
     * @param level The level for which the width should be retrieved.
     * @return the width in pixels of the image at the given level.
     */
    public int getLevelXScale(int level) {
        // Index 0 is the full-resolution base level. Indices outside 0 to getLevelCount() - 1
        // throw ArrayIndexOutOfBoundsException.
        return levelXScales[level];
    }

    /**
     * Returns the height in pixels of the image at the given level.
     * @param level The level for which the height should be retrieved.
     * @return the height in pixels of the image at the given level.
     */
    public int getLevelYScale(int level) {
        return levelYScales[level];
    }

    /**
     * Returns the number of components in the image.
     * @return the number of components in the image.
     */
    public int getComponentCount() {
        return componentDepths.length;
    }

    /**
     * Returns the bit depth for the given component.
     * @param component The component index for which the bit depth should be retrieved.
     * @return the bit depth for the given component.
     */
    public int getComponentDepth(int component) {
        return componentDepths[component];
    }

    /**
     * Returns the UUID box for this image, if present.
     * @return the UUID box for this image, if present.
     */
    public Box getRootBox() {
        return rootBox;
    }

    /**
     * Returns the boxes contained in this image, if present.
     * @return the boxes for this image, if present.
     */
    public List<Box> getBoxes() {
        return boxes;
    }

    /**
     * Returns the association boxes for this image.
     *
     * @return the association boxes for this image.
     */
    public List<AssociationBox> getAssociations() {
        return associations;
    }

    /**
     * Copies the box lists, the level sizes and the component depths from the reader, replacing
     * any earlier values.
     */
    void load(com.luciad.internal.format.jpeg2000.Jpeg2000Reader reader) {
        this.rootBox = reader.getUuidBox();
        this.boxes = reader.getXmlBoxes();
        this.associations = reader.getAssociationBoxes();

        this.levelCount = reader.getLevelCount();

        // the reader orders levels the other way around
        this.levelXScales = new int[levelCount];
        this.levelYScales = new int[levelCount];
        // Reverses the reader's order so that index 0 is the base level. With 3 levels, index 0
        // takes reader level 2, index 1 takes level 1 and index 2 takes level 0.
        for (int i = 0; i < levelCount; ++i) {
            this.levelXScales[i] = reader.getLevelWidth(levelCount - 1 - i);
            this.levelYScales[i] = reader.getLevelHeight(levelCount - 1 - i);
        }
        // Component depths keep the reader's own order, with no reversal.
        this.componentDepths = new int[reader.getComponentCount()];
        for (int i = 0; i < componentDepths.length; ++i) {
            this.componentDepths[i] = reader.getComponentSize(i);
        }
    }
}
