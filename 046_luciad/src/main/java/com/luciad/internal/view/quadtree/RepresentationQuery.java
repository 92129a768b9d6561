package com.luciad.internal.view.quadtree;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.geometry.GeoMath;
import com.luciad.internal.earth.common.EarthUtil;
import com.luciad.internal.earth.common.TileExtent;
import com.luciad.internal.earth.tessellation.EdgeCrossing;
import com.luciad.internal.earth.tessellation.EdgeSplitter;
import com.luciad.internal.earth.tessellation.SplitEdge;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.view.terrain.HeightScaler;
import com.luciad.internal.view.clip.FrustumClipper;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.immutable.VisibilityTests;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.EarthReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.RectangleShape2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.Point3D;
import com.luciad.transformation.DefaultTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.EditableBoundsModel;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Builds the quad-tree cells of a tessellation: decides per cell whether to split, keep or cull it, and computes
 * the rings of cells that are only partially usable.
 */
class RepresentationQuery {

    private static final double MID = 0.5;

    private final double toleranceSquared;
    private int minLevel;
    private int maxLevel;
    final ILcdModelXYZWorldTransformation transformation;
    private final ALspViewXYZWorldTransformation layer;
    private final boolean boundsValid;
    private int failedVertexCount = 0;
    private int cacheHitCount = 0;

    private final double screenToleranceSquared;
    private final double FAR_LIMIT = 4.0E12;
    private final boolean enabled = true;

    private final boolean geodeticPaint;
    private final ILcdBounds bounds;
    private final ResultCache vertexSource;
    private final Map<TileCacheKey, TransformedVertex> vertexCache;
    private final double scale;
    private final HeightScaler context;

    private double minError = 0.0;
    private double maxError = Double.MAX_VALUE;
    final boolean geodetic;
    final boolean wrapsLongitude;

    private final EdgeSplitter<TransformedVertex> edgeSplitter;
    private final MidpointFactory midpointFactory;

    private TLspFrustum viewBounds;
    private boolean initiallyVisible;

    public RepresentationQuery(Map<TileCacheKey, TransformedVertex> vertexCache,
                               ResultCache vertexSource, double tolerance, ILcdBounds bounds,
                               ILcdModelXYZWorldTransformation transformation, ALspViewXYZWorldTransformation layer, Rectangle rectangle,
                               double screenTolerance, int minLevel, int maxLevel, double scale, HeightScaler context) {
        this.vertexSource = vertexSource;
        this.vertexCache = vertexCache;
        this.scale = scale;
        this.context = context;
        this.toleranceSquared = tolerance * tolerance;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.bounds = bounds;
        this.transformation = transformation;
        this.layer = layer;
        this.viewBounds = FrustumClipper.createFrustum(rectangle, layer);
        double sv = ViewScaleUtils.getEffectiveScale(layer);
        // Divides by the square of the effective view scale; the screen tolerance itself is not
        // squared. Example: tolerance 4 at scale 2 gives 1.
        this.screenToleranceSquared = screenTolerance / (sv * sv);
        this.geodeticPaint = layer instanceof TLspViewXYZWorldTransformation3D
                && transformation.getXYZWorldReference() instanceof ILcdGeocentricReference;
        // The midpoint factory and edge splitter exist only when both the model and the world
        // reference are EarthReferences; otherwise hasEdgeSplitter() is false and isConsistent
        // always passes.
        if (transformation.getModelReference() instanceof EarthReference
                && transformation.getXYZWorldReference() instanceof EarthReference) {
            this.midpointFactory = new MidpointFactory(this);
            this.edgeSplitter = new EdgeSplitter<>(this.midpointFactory);
        } else {
            this.midpointFactory = null;
            this.edgeSplitter = null;
        }
        this.geodetic = ReferenceUtil.isGeodeticReference(transformation.getModelReference());
        this.wrapsLongitude = false;
        // Stored once; isCellRejected compares each ring's winding result against this value.
        this.initiallyVisible = isBelowLimit(scale, transformation, layer);
        this.boundsValid = isUsable(transformation);
    }

    private static boolean isBelowLimit(double scale, ILcdModelXYZWorldTransformation transformation, ALspViewXYZWorldTransformation layer) {
        if (layer instanceof TLspViewXYZWorldTransformation3D) {
            ILcdModelReference lcdModelReference = transformation.getModelReference();
            ILcdXYZWorldReference xyzWorldReference = transformation.getXYZWorldReference();
            // The scale is converted from model units to world units, so it can be compared with
            // the eye height in world units.
            double d = scale * EarthUtil.getModelUnitFactor(lcdModelReference)
                    / EarthUtil.getWorldUnitFactor(xyzWorldReference);
            ILcdPoint point2 = ((TLspViewXYZWorldTransformation3D) layer).getEyePoint();
            double z;
            if (xyzWorldReference instanceof ILcdGeocentricReference) {
                Point3D point3d = new Point3D();
                // the z-coordinate becomes the height above the ellipsoid
                ((ILcdGeocentricReference) xyzWorldReference).getGeodeticDatum().getEllipsoid()
                        .geocentricToLLH(point2, point3d);
                z = point3d.getZ();
            } else {
                z = point2.getZ();
            }
            // True when the eye is lower than the converted scale; only a
            // TLspViewXYZWorldTransformation3D layer can give true.
            return z < d;
        } else {
            return false;
        }
    }

    static boolean isUsable(ILcdModelXYZWorldTransformation transformation) {
        try {
            // A small square near the model origin is tried first; the fallbacks below run only
            // when that throws.
            return canTransformBounds(transformation, new RectangleShape2D(-1.0, -1.0, 1.0, 1.0));
        } catch (TLcdOutOfBoundsException transformationException) {
            if (transformation.getModelReference() instanceof EditableBoundsModel) {
                try {
                    ILcd2DEditableBounds boundsRef =
                            ((EditableBoundsModel) transformation.getModelReference()).get2DEditableBounds();
                    // Bounds are sent to the world and back so the probe square is sized from the
                    // extent that survives the round trip.
                    TLcdXYZBounds boundsShapedst = new TLcdXYZBounds();
                    transformation.modelBoundsToWorld(boundsRef, boundsShapedst);
                    ILcd3DEditableBounds boundsShape = boundsRef.cloneAs3DEditableBounds();
                    transformation.worldBoundsToModel(boundsShapedst, boundsShape);
                    double width = boundsShape.getWidth();
                    double height = boundsShape.getHeight();
                    // Shrinks to 1e-4 of the round-tripped size and shifts by half the lost size.
                    // Example: a width of 360 becomes 0.036 and moves by (360 - 0.036) / 2 =
                    // 179.982.
                    boundsRef.setWidth(width * 1.0E-4);
                    boundsRef.setHeight(height * 1.0E-4);
                    boundsRef.translate2D(
                            (width - boundsRef.getWidth()) / 2.0,
                            (height - boundsRef.getHeight()) / 2.0
                    );
                    return canTransformBounds(transformation, boundsRef);
                } catch (TLcdOutOfBoundsException | TLcdNoBoundsException transformationException2) {
                    // ignore
                }
            }
            if (transformation.getModelReference() instanceof EarthReference) {
                ILcd2DEditableBounds boundsRef =
                        EarthUtil.getModelBounds((EarthReference) transformation.getModelReference());
                // Probes the centres of a 4x4 grid of tiny squares. Example: a width of 360
                // starting at -180 gives centres at -135, -45, 45 and 135.
                int tile = 4;
                for (int j = 0; j < tile; j++) {
                    for (int i = 0; i < tile; i++) {
                        RectangleShape2D rectangleShape2D = new RectangleShape2D(
                                boundsRef.getLocation().getX() + (j + MID) * boundsRef.getWidth() / tile,
                                boundsRef.getLocation().getY() + (i + MID) * boundsRef.getHeight() / tile,
                                boundsRef.getWidth() * 1.0E-4,
                                boundsRef.getHeight() * 1.0E-4
                        );
                        try {
                            // Returns the result of the first square that transforms without an
                            // exception, even when that result is false.
                            return canTransformBounds(transformation, rectangleShape2D);
                        } catch (TLcdOutOfBoundsException transformationException2) {
                            // try the next square
                        }
                    }
                }
            }
            // Reached when no probe transformed without an exception.
            return false;
        }
    }

    /**
     * Transforms the corners of the given 2D bounds and checks that the midpoint of each edge is transformed close
     * to the transformed edge.
     *
     * @return whether the orientation of the transformed corners is not 1
     * @throws TransformationException if an edge midpoint strays too far from the transformed edge
     */
    private static boolean canTransformBounds(ILcdModelXYZWorldTransformation transformation, ILcdBounds bounds) throws TLcdOutOfBoundsException {
        double boundsMinX = bounds.getLocation().getX();
        double boundsMaxX = bounds.getLocation().getX() + bounds.getWidth();
        double boundsMinY = bounds.getLocation().getY();
        double boundsMaxY = bounds.getLocation().getY() + bounds.getHeight();
        ILcdPoint[] point2array = new ILcdPoint[4];
        point2array[0] = new TLcdXYPoint(boundsMinX, boundsMinY);
        point2array[1] = new TLcdXYPoint(boundsMaxX, boundsMinY);
        point2array[2] = new TLcdXYPoint(boundsMaxX, boundsMaxY);
        point2array[3] = new TLcdXYPoint(boundsMinX, boundsMaxY);
        ILcd3DEditablePoint[] movable3DArray = new ILcd3DEditablePoint[4];
        movable3DArray[0] = new TLcdXYZPoint();
        movable3DArray[1] = new TLcdXYZPoint();
        movable3DArray[2] = new TLcdXYZPoint();
        movable3DArray[3] = new TLcdXYZPoint();
        ILcdModelXYZWorldTransformation transformation2;
        // For a geocentric world the test runs in an equidistant cylindrical grid on the same
        // datum, so the corners and midpoints are compared in a flat 2D space.
        if (transformation.getXYZWorldReference() instanceof ILcdGeocentricReference) {
            ILcdGeocentricReference geocentricReference = (ILcdGeocentricReference) transformation.getXYZWorldReference();
            transformation2 = new DefaultTransformation();
            transformation2.setModelReference(transformation.getModelReference());
            transformation2.setXYZWorldReference(new TLcdGridReference(geocentricReference.getGeodeticDatum(), new TLcdEquidistantCylindrical()));
        } else {
            transformation2 = transformation;
        }
        for (int i = 0; i < 4; i++) {
            transformation2.modelPointToWorld(point2array[i], movable3DArray[i]);
        }
        for (int i = 0; i < 4; i++) {
            int n = (i + 1) % 4;
            ILcdPoint point2 = point2array[i];
            ILcdPoint point22 = point2array[n];
            ILcd3DEditablePoint transformed1 = movable3DArray[i];
            ILcd3DEditablePoint transformed2 = movable3DArray[n];
            ILcd2DEditablePoint sourcePoint = new TLcdXYPoint((point2.getX() + point22.getX()) / 2.0, (point2.getY() + point22.getY()) / 2.0);
            TLcdXYZPoint midPointDst = new TLcdXYZPoint();
            transformation2.modelPointToWorld(sourcePoint, midPointDst);
            // The allowed squared distance is 1% of the squared length of the transformed edge, so
            // a midpoint may stray up to 10% of the edge length from it before the bounds count as
            // not transformable.
            if (!isPointNearEdge(transformed1, transformed2, midPointDst, new TLcdXYZPoint(), GeoMath.distanceSquared(transformed1, transformed2) * 0.01)) {
                throw new TLcdOutOfBoundsException();
            }
        }
        // Any orientation value other than 1 counts as usable.
        return GeoMath.orientation(movable3DArray, 4) != 1;
    }

    public ILcdModelReference getModelReference() {
        return this.transformation.getModelReference();
    }

    public ILcdXYZWorldReference getWorldReference() {
        return this.transformation.getXYZWorldReference();
    }

    public ILcdModelXYZWorldTransformation getTransformation() {
        return this.transformation;
    }

    public ALspViewXYZWorldTransformation getLayer() {
        return this.layer;
    }

    public boolean hasEdgeSplitter() {
        return this.edgeSplitter != null;
    }

    public void setErrorRange(double minErr, double maxErr) {
        this.minError = minErr;
        this.maxError = maxErr;
    }

    public int getMaxLevel() {
        return this.maxLevel;
    }

    public int getMinLevel() {
        return this.minLevel;
    }

    public boolean isFilteringEnabled() {
        return this.enabled;
    }

    public boolean isRefinementEnabled() {
        return this.enabled;
    }

    public boolean isBoundsValid() {
        return this.boundsValid;
    }

    public void buildLevels(int minLevel, int maxLevel, ArrayList<QuadNode> cellList,
                            ArrayList<QuadNode> outputList, ArrayList<QuadNode> polygonList) {
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        // refineCells empties the list it gets, so every attempt works on a fresh copy of the
        // starting cells.
        ArrayList<QuadNode> list = new ArrayList<>();
        // raise the maximum level until the average level of the output stays below it
        while (true) {
            list.clear();
            list.addAll(cellList);
            refineCells(list, outputList, polygonList);
            // The average is truncated to an int: levels 3 and 4 average 3. Empty output gives 0 /
            // 0 = NaN, which casts to 0, so the loop stops whenever maxLevel is above 0.
            if (averageLevel(outputList) < this.maxLevel) {
                break;
            }
            this.maxLevel++;
            outputList.clear();
            polygonList.clear();
        }
    }

    private int averageLevel(ArrayList<QuadNode> cells) {
        double average = 0.0;
        for (QuadNode cell : cells) {
            average += (double) cell.getLevel();
        }
        // For an empty list this is NaN, and the int cast turns it into 0.
        return (int) (average / cells.size());
    }

    /**
     * Main loop for computing quad-tree cells. Repeatedly pulls a cell, drops it when it is culled, and asks
     * {@link #refineOrKeep} whether to split it into children (pushed as new work items) or keep it.
     * Kept valid and dirty cells that are neither rejected nor culled go to {@code outputList}.
     *
     * @param cellList    cells to process
     * @param outputList  output for the kept valid and dirty cells
     * @param polygonList output for the kept cells that are represented by rings
     */
    public void refineCells(ArrayList<QuadNode> cellList, ArrayList<QuadNode> outputList, ArrayList<QuadNode> polygonList) {
        ArrayList<QuadNode> splitResult = new ArrayList<>();
        while (cellList.size() > 0) {
            // Pops from the end, so children pushed by a split are processed before their
            // siblings' subtrees, depth first.
            QuadNode cell = cellList.remove(cellList.size() - 1);
            // Only cells under the maximum error are culled early; larger cells are always refined
            // first.
            if (cell.getArea() < maxError) {
                if (isCellCulled(cell)) {
                    continue;
                }
            }
            splitResult.clear();
            if (!this.refineOrKeep(cell, splitResult, polygonList)) {
                if (cell.isValid()) {
                    if (cell.isDirty()) {
                        if (!this.isCellRejected((VertexRing) cell)) {
                            if (!this.isCellCulled(cell)) {
                                outputList.add(cell);
                            }
                        }
                    }
                }
            } else {
                // Children become new work items and are popped before the remaining cells.
                cellList.addAll(splitResult);
            }
        }
        // Only cells that end up in an output list are registered with their vertices.
        this.releaseAll(outputList);
        this.releaseAll(polygonList);
    }

    public boolean isCellRejected(VertexRing vertexRing) {
        // A ring whose winding result differs from initiallyVisible is dropped.
        if (this.isFilteringEnabled() && vertexRing.checkWinding(this.layer, this.boundsValid) != this.initiallyVisible) {
            return true;
        }
        // geodeticPaint guarantees a geocentric world reference and a TLspViewXYZWorldTransformation3D
        // layer, so both casts below hold.
        if (this.geodeticPaint) {
            MutableBoundsShape aABB = vertexRing.getBoundingBox();
            ILcdGeocentricReference gCS = (ILcdGeocentricReference) this.transformation.getXYZWorldReference();
            TLspViewXYZWorldTransformation3D cart = (TLspViewXYZWorldTransformation3D) this.layer;
            // A ring without a bounding box is rejected.
            if (aABB == null || VisibilityTests.isCulled(gCS, cart, aABB)) {
                return true;
            }
        }
        return false;
    }

    private void releaseAll(ArrayList<QuadNode> list) {
        for (QuadNode cell : list) {
            cell.registerWithVertices();
        }
    }

    void splitCell(QuadNode cell, ArrayList<QuadNode> outputList) {
        this.splitIntoChildren(cell, outputList);
    }

    /**
     * Checks whether a cell is outside the view.
     *
     * @param cell the cell to check
     * @return true if the cell should be culled, false otherwise
     */
    private boolean isCellCulled(QuadNode cell) {
        if (!this.isRefinementEnabled()) {
            return false;
        }
        // Rings are computed first so the ring branch below can test them.
        if (!(cell.isValid() && cell.isDirty() || cell.hasRings())) {
            this.computePolygons(cell);
        }
        if (cell.isValid() && cell.isDirty()) {
            // Cells farther than FAR_LIMIT are never culled by the frustum test.
            if (!(cell.getMaxDistance() > FAR_LIMIT) && !cell.isVisibleIn(this.viewBounds, 0.0)) {
                return true;
            }
            return false;
        }
        if (cell.hasRings() && !cell.areRingsCleared()) {
            for (Polygon2 polygon2 : cell.getRings()) {
                // One ring that is far away or visible, with a margin of 0.1, is enough to keep
                // the cell; it is culled only when every ring is near and invisible.
                if (!(polygon2.getMaxDistance() > FAR_LIMIT) && !cell.isVisibleIn(this.viewBounds, 0.1)) continue;
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only when children were added; false means the cell is kept as it is.
     */
    private boolean refineOrKeep(QuadNode cell, ArrayList<QuadNode> outputList, ArrayList<QuadNode> polygonList) {
        double area = cell.getArea();
        // Cells below the minimum level or at or above the maximum error skip all keep checks and
        // are split.
        if (cell.getLevel() >= this.getMinLevel() && area < this.maxError) {
            // At the maximum level, or under the minimum error, the cell is kept without further
            // accuracy checks.
            if (cell.getLevel() >= this.maxLevel || area < this.minError) {
                if ((!cell.isValid() || !cell.isDirty()) && !cell.hasRings()) {
                    this.computePolygons(cell);
                }
                if (cell.isValid() && cell.isDirty()) {
                    return false;
                }
                if (cell.hasRings() && !cell.areRingsCleared()) {
                    polygonList.add(cell);
                }
                return false;
            }
            if (!cell.isValid() || !cell.isDirty()) {
                List<Polygon2> list = this.computePolygons(cell);
                if (list != null) {
                    boolean bl = true;
                    for (Polygon2 polygon2 : list) {
                        // Rings face stricter limits than whole cells: half of FAR_LIMIT and half
                        // the screen tolerance. Every ring must pass before the cell is kept as
                        // rings.
                        if (!(polygon2.getMaxDistance() <= 2E12
                                && polygon2.getMaxVertexDistance() <= this.screenToleranceSquared * 0.5
                                && this.isConsistent(polygon2))) {
                            bl = false;
                            break;
                        }
                    }
                    if (bl) {
                        polygonList.add(cell);
                        return false;
                    }
                }
            }
            // A valid dirty cell is kept when it is within FAR_LIMIT, within the screen tolerance
            // and consistent at every edge midpoint.
            if (cell.isValid() && cell.isDirty() && cell.getMaxDistance() <= FAR_LIMIT
                    && cell.getMaxVertexDistance() <= this.screenToleranceSquared
                    && this.isConsistent((VertexRing) cell)) {
                return false;
            }
        }
        return this.splitIntoChildren(cell, outputList);
    }

    /**
     * Adds the four children of the cell to the output, creating them with the nine subdivision vertices when the
     * cell has not been split before. A cell whose vertices are all clipped is made a leaf and invalidated.
     *
     * @param cell       cell to split
     * @param outputList output for the child nodes
     * @return whether children were added
     */
    private boolean splitIntoChildren(QuadNode cell, ArrayList<QuadNode> outputList) {
        // Children built earlier are reused as they are; a leaf cannot be split, so the caller
        // keeps it.
        if (cell.isLeafOrSplit()) {
            if (cell.isLeaf()) {
                return false;
            }
            outputList.add(cell.getChild(0, 0));
            outputList.add(cell.getChild(1, 0));
            outputList.add(cell.getChild(0, 1));
            outputList.add(cell.getChild(1, 1));
            return true;
        }
        TileCacheKey[][] keys = cell.buildSubdivisionGrid(this.wrapsLongitude);
        TransformedVertex[][] vertices = new TransformedVertex[3][3];
        TLcdXYZPoint[][] positions = new TLcdXYZPoint[3][3];
        TLcdXYZPoint[][] texCoords = new TLcdXYZPoint[3][3];
        this.fillVertices(cell, keys, vertices, positions, texCoords);
        // When all nine grid vertices are clipped the cell is turned into an invalid leaf, so it
        // is never split again.
        if (this.allOutside(vertices)) {
            cell.setLeaf();
            cell.setValid(false);
            return false;
        }
        this.linkChildren(cell, vertices, positions, texCoords, outputList);
        return true;
    }

    /**
     * Fills the 3x3 subdivision grid of a cell: the corners come from the cell itself, the other vertices are
     * looked up in the cache or created.
     *
     * @param cell      the cell to be sub-divided
     * @param keys      cache keys of the grid vertices
     * @param vertices  output for the 9 created/reused vertices
     * @param positions output for the positions
     * @param texCoords output for the tex coords of the vertices
     */
    private void fillVertices(QuadNode cell, TileCacheKey[][] keys, TransformedVertex[][] vertices,
                              ILcd3DEditablePoint[][] positions, ILcd3DEditablePoint[][] texCoords) {
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 2; col++) {
                vertices[row * 2][col * 2] = cell.getVertex(row, col);
                positions[row * 2][col * 2] = new TLcdXYZPoint(cell.getPoint(row, col));
                texCoords[row * 2][col * 2] = new TLcdXYZPoint(cell.getTexCoord(row, col));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Skips the four corners at even indices, which were filled from the cell above;
                // every other grid vertex comes from the cache or is created.
                if (row != 0 && row != 2 || col != 0 && col != 2) {
                    TileCacheKey location = keys[row][col];
                    TransformedVertex vertex = this.findVertex(location);
                    if (vertex == null) {
                        vertex = this.createVertex(location, cell.getInterpolatedPoint(row, col));
                    }
                    ILcd3DEditablePoint pointSrc = cell.getMidpointModel(row, col);
                    ILcd3DEditablePoint pointSrc2 = cell.getMidpointWorld(row, col);
                    vertices[row][col] = vertex;
                    positions[row][col] = pointSrc;
                    texCoords[row][col] = pointSrc2;
                }
            }
        }
    }

    /**
     * Creates the four child nodes of a cell from its 3x3 subdivision grid.
     *
     * @param parent     the cell being split
     * @param vertices   the 3x3 grid of vertices
     * @param modelPts   the 3x3 grid of positions
     * @param texCoords  the 3x3 grid of tex coords
     * @param outputList output for the four newly created child nodes
     */
    private void linkChildren(QuadNode parent, TransformedVertex[][] vertices,
                              ILcd3DEditablePoint[][] modelPts, ILcd3DEditablePoint[][] texCoords, ArrayList<QuadNode> outputList) {
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 2; col++) {
                TileExtent parentExtent = parent.getExtent();
                TileExtent childExtent = new TileExtent(
                        parentExtent.interpolateX(row, 2),
                        parentExtent.interpolateY(col, 2),
                        parentExtent.interpolateX(row + 1, 2),
                        parentExtent.interpolateY(col + 1, 2),
                        parentExtent.isGeodetic()
                );
                QuadNode child = new QuadNode(childExtent, parent.getLevel() + 1);
                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 2; j++) {
                        // Child (row, col) takes grid entries [row..row+1][col..col+1], so
                        // neighbouring children share the vertex objects along their common edge.
                        child.setVertex(i, j, vertices[row + i][col + j], modelPts[row + i][col + j], texCoords[row + i][col + j]);
                    }
                }
                // Dirtiness passes from parent to child; a child is also dirty when the splitter
                // cannot split its extent.
                if (parent.isDirty() || !this.edgeSplitter.canSplit(childExtent)) {
                    child.markDirty2();
                }
                outputList.add(child);
                parent.setChild(row, col, child);
            }
        }
    }

    private boolean isConsistent(VertexRing vertexRing) {
        boolean reversed;
        if (!this.hasEdgeSplitter()) {
            return true;
        }
        int validCount = vertexRing.getValidCount();
        int pos1 = 0;
        for (int i = 0; i < validCount; i++) {
            // Walks the valid ring vertices in order, wrapping past the last slot, once per valid
            // vertex.
            pos1 = vertexRing.findValidWrapping(pos1);
            int pos2 = vertexRing.findValidWrapping((pos1 + 1) % vertexRing.getSize());
            TransformedVertex vertex1 = vertexRing.getVertex(pos1);
            TransformedVertex vertex2 = vertexRing.getVertex(pos2);
            // The endpoints are put in a fixed order before asking for the midpoint, so an edge
            // yields the same midpoint whichever direction it is walked.
            reversed = this.midpointFactory.isReversed(vertex1, vertex2);
            TransformedVertex midpointVertex = this.midpointFactory.getMidpoint(reversed ? vertex2 : vertex1,
                    reversed ? vertex1 : vertex2);
            if (midpointVertex.isClipped()) {
                return false;
            }
            // The midpoint's view point must lie within the tolerance of the straight view-space
            // segment between the endpoints.
            if (!this.isWithinTolerance(vertex1.getViewPoint(), vertex2.getViewPoint(), midpointVertex.getViewPoint())) {
                return false;
            }
            pos1 = pos2;
        }
        return true;
    }

    private boolean isWithinTolerance(ILcdPoint view1, ILcdPoint view2, ILcdPoint view3) {
        return RepresentationQuery.isPointNearEdge(view1, view2, view3, this.scratchPoint, this.toleranceSquared);
    }

    private static boolean isPointNearEdge(ILcdPoint view1, ILcdPoint view2, ILcdPoint view3, TLcdXYZPoint result, double tolerance) {
        double mx = 0.5 * (view1.getX() + view2.getX());
        double my = 0.5 * (view1.getY() + view2.getY());
        if (GeoMath.distanceSquaredXY(mx, my, view3.getX(), view3.getY()) > GeoMath.distanceSquared(view1, view2) * 0.25) {
            // Accepts view3 only if it lies within half the edge length of the edge's midpoint,
            // then compares the squared perpendicular distance with the tolerance, which is itself
            // a squared length. Example: for an edge of length 100, view3 must be within 50 of the
            // middle and, with tolerance 0.01 * 100², within 10 of the line.
            return false;
        }
        double distance = GeoMath.distanceToLine(view1, view2, view3, result);
        return distance * distance <= tolerance;
    }

    private TLcdXYZPoint scratchPoint = new TLcdXYZPoint();

    private boolean isCenterVertexOff(QuadNode cell) {
        boolean mvClose = true;
        TileCacheKey key = cell.getTileKey();
        TransformedVertex mv = this.findVertex(key);
        if (mv == null) {
            mv = this.createVertex(key, cell.getCenterPoint());
        }
        if (mv.isClipped()) {
            mvClose = false;
        } else {
            ILcdPoint viewPoint = mv.getViewPoint();
            cell.computeCenterFromView(this.layer, this.scratchPoint);
            double dx = viewPoint.getX() - this.scratchPoint.getX();
            double dy = viewPoint.getY() - this.scratchPoint.getY();
            if (dx * dx + dy * dy > this.toleranceSquared) {
                mvClose = false;
            }
        }
        return !mvClose;
    }

    private boolean allOutside(TransformedVertex[][] mv) {
        for (int i = 0; i < mv.length; ++i) {
            for (int j = 0; j < mv[i].length; ++j) {
                if (!mv[i][j].isClipped()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Creates an initial quad tile.
     *
     * @param level         the level to create the tile on
     * @param tilePos       position in the tile matrix, for lookup
     * @param yNumerator    y numerator of the first corner key
     * @param yStep         y numerator step between corner keys
     * @param yDenominator  y denominator of the corner keys
     * @param xNumerator    x numerator of the first corner key
     * @param xStep         x numerator step between corner keys
     * @param xDenominator  x denominator of the corner keys
     * @param extentP       extent of the tile
     * @param extentT       extent of the tile's tex coords
     * @return the quad tile constructed with the input parameters
     */
    public QuadNode createCell(int level, int tilePos, long yNumerator, long yStep, long yDenominator,
                               long xNumerator, long xStep, long xDenominator,
                               TileExtent extentP, TileExtent extentT) {
        QuadNode cell = new QuadNode(extentP, level);
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 2; col++) {
                // Corner keys are exact rationals: with row 1 the numerator is xNumerator + xStep,
                // which matches the first numerator of the next tile laid out by xStep, so shared
                // corners map to the same cache key.
                TileCacheKey key = new TileCacheKey(
                        level,
                        tilePos,
                        new Rational(this.wrapsLongitude ? (xNumerator + row * xStep) % xDenominator : xNumerator + row * xStep, xDenominator),
                        new Rational(yNumerator + col * yStep, yDenominator)
                );
                TransformedVertex corner = this.findVertex(key);
                if (corner == null) {
                    corner = this.createVertex(key, EarthUtil.createModelPoint(
                            extentP.isGeodetic(),
                            extentP.interpolateX(row, 1),
                            extentP.interpolateY(col, 1),
                            this.scale
                    ));
                }
                TLcdXYZPoint texPointSrc = new TLcdXYZPoint(extentT.interpolateX(row, 1), extentT.interpolateY(col, 1), 0.0);
                // The same tex point is used for both the tex coords and the fallback tex coords.
                cell.setVertex(row, col, corner, texPointSrc, texPointSrc);
            }
        }
        // Without an edge splitter every initial cell is dirty.
        if (!this.hasEdgeSplitter() || !this.edgeSplitter.canSplit(extentP)) {
            cell.markDirty2();
        }
        return cell;
    }

    public int getFailedVertexCount() {
        return this.failedVertexCount;
    }

    public int getCacheHitCount() {
        return this.cacheHitCount;
    }

    /**
     * Computes, and stores on the cell, the rings of a cell that is not both valid and dirty.
     *
     * @return the rings, or null if there are none
     */
    public List<Polygon2> computePolygons(QuadNode cell) {
        // A valid dirty cell is drawn as a whole quad and has no rings.
        if (cell.isValid() && cell.isDirty()) {
            return null;
        }
        if (cell.hasRings()) {
            // Cleared rings mean the cell has no usable ring; the cell keeps that state.
            if (cell.areRingsCleared()) {
                return null;
            }
            return cell.getRings();
        }
        if (cell.isValid()) {
            return this.clipPolygon(cell, null);
        }
        Polygon2 polygon2 = this.buildPolygon(cell);
        if (polygon2 == null) {
            cell.clearRings();
            return null;
        }
        // Ring slots are 0 to 7: corners at even slots, edge crossings at odd slots. A ring with
        // four valid entries is copied in ring order into a temporary cell so it can be clipped
        // like a normal quad.
        if (polygon2.getVertexCount() == 4) {
            QuadNode tmpCell = new QuadNode(null, -1);
            // When slots 0 and 1 are both empty the walk starts at slot 7 instead of 0.
            int targetPos = !polygon2.hasVertex(0) && !polygon2.hasVertex(1) ? 7 : 0;
            for (int j = 0; j < 4; ++j) {
                int sourcePos = polygon2.findValidWrapping(targetPos);
                tmpCell.setVertexByIndex(j, polygon2.getVertex(sourcePos), polygon2.getTexCoords(sourcePos),
                        polygon2.getFallbackTexCoords(sourcePos));
                targetPos = sourcePos + 1;
            }
            List<Polygon2> clippedRings = this.clipPolygon(tmpCell, cell);
            if (clippedRings == null) {
                // If no edge needed splitting, the cell is marked dirty and keeps its single ring.
                if (tmpCell.isDirty()) {
                    cell.markDirty2();
                    cell.setRings(Collections.singletonList(polygon2));
                    return cell.getRings();
                }
                cell.clearRings();
                return null;
            }
            cell.setRings(clippedRings);
            return cell.getRings();
        }
        cell.setRings(Collections.singletonList(polygon2));
        return cell.getRings();
    }

    private List<Polygon2> clipPolygon(QuadNode polyCell, QuadNode cell) {
        boolean invalid0 = cell != null && !cell.isValid2(0);
        boolean invalid1 = cell != null && !cell.isValid2(1);
        boolean invalid2 = cell != null && !cell.isValid2(2);
        boolean invalid3 = cell != null && !cell.isValid2(3);
        // An edge is skipped only when both of its endpoints are invalid in the cell.
        boolean skip01 = invalid0 && invalid1;
        boolean skip32 = invalid3 && invalid2;
        boolean skip03 = invalid0 && invalid3;
        boolean skip12 = invalid1 && invalid2;
        TransformedVertex vA = polyCell.getVertex(0);
        TransformedVertex vB = polyCell.getVertex(1);
        TransformedVertex vC = polyCell.getVertex(2);
        TransformedVertex vD = polyCell.getVertex(3);
        SplitEdge<TransformedVertex> splitEdge01 = skip01 ? null : this.edgeSplitter.split(vA, vB);
        // Edge 3-2 runs from D to C, the same direction as A to B, so the A side of both edges
        // lands in the left ring.
        SplitEdge<TransformedVertex> splitEdge32 = skip32 ? null : this.edgeSplitter.split(vD, vC);
        SplitEdge<TransformedVertex> splitEdge03 = skip03 ? null : this.edgeSplitter.split(vA, vD);
        SplitEdge<TransformedVertex> splitEdge12 = skip12 ? null : this.edgeSplitter.split(vB, vC);
        // Rings are built from a pair of opposite edges, so a skipped edge is still split when the
        // edge opposite it was split.
        if (splitEdge32 != null && skip01) {
            splitEdge01 = this.edgeSplitter.split(vA, vB);
        }
        if (splitEdge01 != null && skip32) {
            splitEdge32 = this.edgeSplitter.split(vD, vC);
        }
        if (splitEdge12 != null && skip03) {
            splitEdge03 = this.edgeSplitter.split(vA, vD);
        }
        if (splitEdge03 != null && skip12) {
            splitEdge12 = this.edgeSplitter.split(vB, vC);
        }
        // If no edge needs splitting, the quad is marked dirty.
        if (splitEdge01 == null && splitEdge12 == null && splitEdge32 == null && splitEdge03 == null) {
            polyCell.markDirty2();
            return null;
        }
        // If any edge is blocked, the cell gets no rings.
        if (splitEdge01 != null && splitEdge01.isBlocked() || splitEdge32 != null && splitEdge32.isBlocked() || splitEdge03 != null && splitEdge03.isBlocked() || splitEdge12 != null && splitEdge12.isBlocked()) {
            polyCell.clearRings();
            return null;
        }
        // Only a split along one pair of opposite edges gives two rings; a split along both
        // directions clears the rings.
        if (splitEdge03 == null && splitEdge12 == null) {
            Polygon2 leftRing = new Polygon2();
            Polygon2 rightRing = new Polygon2();
            this.addEdgeVertices(polyCell, 0, 1, splitEdge01, leftRing, rightRing);
            this.addEdgeVertices(polyCell, 3, 2, splitEdge32, leftRing, rightRing);
            polyCell.setRings(Arrays.asList(leftRing, rightRing));
            return polyCell.getRings();
        }
        if (splitEdge01 == null && splitEdge32 == null) {
            Polygon2 leftRing = new Polygon2();
            Polygon2 rightRing = new Polygon2();
            this.addEdgeVertices(polyCell, 0, 3, splitEdge03, leftRing, rightRing);
            this.addEdgeVertices(polyCell, 1, 2, splitEdge12, leftRing, rightRing);
            polyCell.setRings(Arrays.asList(leftRing, rightRing));
            return polyCell.getRings();
        }
        polyCell.clearRings();
        return null;
    }

    private void addEdgeVertices(QuadNode cell, int idx1, int idx2, SplitEdge<TransformedVertex> edge, Polygon2 polygon1, Polygon2 polygon2) {
        TransformedVertex vertex1 = cell.getVertex(idx1);
        TransformedVertex vertex2 = cell.getVertex(idx2);
        ILcdPoint texCoord1 = cell.getTexCoords(idx1);
        ILcdPoint texCoord2 = cell.getTexCoords(idx2);
        ILcdPoint fallbackTexCoord1 = cell.getFallbackTexCoords(idx1);
        ILcdPoint fallbackTexCoord2 = cell.getFallbackTexCoords(idx2);
        // Ring slots are 2 * corner index. polygon1 holds idx1 and the split's A vertex, placed in
        // idx2's slot; polygon2 holds idx2 and the B vertex, placed in idx1's slot.
        polygon1.setVertexData(2 * idx1, vertex1, texCoord1, fallbackTexCoord1);
        polygon2.setVertexData(2 * idx2, vertex2, texCoord2, fallbackTexCoord2);
        if (edge != null) {
            TransformedVertex vertex3 = edge.getVertexA();
            TLcdXYZPoint posA = new TLcdXYZPoint();
            edge.getPositionA(texCoord1, texCoord2, posA);
            TLcdXYZPoint posA2 = new TLcdXYZPoint();
            edge.getPositionA(fallbackTexCoord1, fallbackTexCoord2, posA2);
            polygon1.setVertexData(2 * idx2, vertex3, posA, posA2);
            TransformedVertex vertex4 = edge.getVertexB();
            TLcdXYZPoint posB = new TLcdXYZPoint();
            edge.getPositionB(texCoord1, texCoord2, posB);
            TLcdXYZPoint posB2 = new TLcdXYZPoint();
            edge.getPositionB(fallbackTexCoord1, fallbackTexCoord2, posB2);
            polygon2.setVertexData(2 * idx1, vertex4, posB, posB2);
        } else {
            // An unsplit edge closes both rings at one shared midpoint vertex.
            TransformedVertex vertex5 = this.midpointFactory.getMidpoint(vertex1, vertex2);
            TLcdXYZPoint centerPos = new TLcdXYZPoint();
            QuadNode.computeMidpoint3D(texCoord1, texCoord2, centerPos);
            TLcdXYZPoint centerPos2 = new TLcdXYZPoint();
            QuadNode.computeMidpoint3D(fallbackTexCoord1, fallbackTexCoord2, centerPos2);
            polygon1.setVertexData(2 * idx2, vertex5, centerPos, centerPos2);
            polygon2.setVertexData(2 * idx1, vertex5, centerPos, centerPos2);
        }
    }

    /**
     * Builds a ring from the unclipped corners of a cell, adding a crossing vertex on each side where one corner is
     * clipped and the other is not.
     *
     * @param cell the cell to process
     * @return the ring, or null if it has fewer than three valid vertices
     */
    private Polygon2 buildPolygon(QuadNode cell) {
        Polygon2 result = new Polygon2();
        for (int i = 0; i < 4; i++) {
            TransformedVertex vCur = cell.getVertex(i);
            TransformedVertex vNext = cell.getVertex((i + 1) % 4);
            ILcdPoint texCur = cell.getTexCoords(i);
            ILcdPoint texNext = cell.getTexCoords((i + 1) % 4);
            ILcdPoint fallbackCur = cell.getFallbackTexCoords(i);
            ILcdPoint fallbackNext = cell.getFallbackTexCoords((i + 1) % 4);
            if (!vCur.isClipped()) {
                result.setVertexData(2 * i, vCur, texCur, fallbackCur);
            }
            if (!vNext.isClipped()) {
                // The next corner is stored modulo 8, so corner 3's neighbour, corner 0, goes to
                // slot 0.
                result.setVertexData((2 * i + 2) % 8, vNext, texNext, fallbackNext);
            }
            if (vCur.isClipped() != vNext.isClipped()) {
                TLcdXYZPoint texProxy = new TLcdXYZPoint();
                TLcdXYZPoint fallbackTexProxy = new TLcdXYZPoint();
                TransformedVertex interpolated;
                // Edge 3-0 is passed as 0 to 3, the order clipPolygon uses for that edge.
                if (i == 3) {
                    interpolated = this.intersectEdge(vNext, vCur, texNext, texCur, texProxy, fallbackNext, fallbackCur, fallbackTexProxy);
                } else {
                    interpolated = this.intersectEdge(vCur, vNext, texCur, texNext, texProxy, fallbackCur, fallbackNext, fallbackTexProxy);
                }
                if (interpolated != null) {
                    result.setVertexData(2 * i + 1, interpolated, texProxy, fallbackTexProxy);
                }
            }
        }
        // Fewer than three valid vertices cannot form a ring.
        if (result.getValidCount() < 3) {
            return null;
        }
        return result;
    }

    private TransformedVertex intersectEdge(TransformedVertex v1, TransformedVertex v2, ILcdPoint texCoord1,
                                            ILcdPoint texCoord2, ILcd3DEditablePoint p3, ILcdPoint fallbackTexCoord1,
                                            ILcdPoint fallbackTexCoord2, ILcd3DEditablePoint p4) {
        if (v1.isClipped() && v2.isClipped()) {
            return null;
        }
        EdgeCrossing crossing = this.edgeSplitter.cross(v1, v2);
        if (crossing != null) {
            TransformedVertex result = (TransformedVertex) crossing.getVertex();
            p3.move3D(crossing.interpolate(texCoord1.getX(), texCoord2.getX()),
                    crossing.interpolate(texCoord1.getY(), texCoord2.getY()), crossing.interpolate(texCoord1.getZ(),
                    texCoord2.getZ()));
            p4.move3D(crossing.interpolate(fallbackTexCoord1.getX(), fallbackTexCoord2.getX()),
                    crossing.interpolate(fallbackTexCoord1.getY(), fallbackTexCoord2.getY()),
                    crossing.interpolate(fallbackTexCoord1.getZ(), fallbackTexCoord2.getZ()));
            return result;
        }
        // Without a crossing, the unclipped endpoint and its tex coords stand in for the crossing.
        if (!v1.isClipped()) {
            p3.move3D(texCoord1);
            p4.move3D(fallbackTexCoord1);
            return v1;
        }
        p3.move3D(texCoord2);
        p4.move3D(fallbackTexCoord2);
        return v2;
    }

    /**
     * Checks whether a vertex already exists for a given key.
     *
     * @param key the tile key to check
     * @return an existing vertex located at the given key, or null if there is none
     */
    private TransformedVertex findVertex(TileCacheKey key) {
        if (this.vertexCache.containsKey(key)) {
            ++this.cacheHitCount;
            TransformedVertex mv = this.vertexCache.get(key);
            // A cache hit marks the vertex as needing an update.
            mv.setNeedsUpdate();
            return mv;
        }
        return null;
    }

    /**
     * Creates a vertex for the given tile key and registers it in the cache.
     *
     * @param pos key of the vertex
     * @param src original source location
     * @return new vertex constructed from the given data location
     */
    private TransformedVertex createVertex(TileCacheKey pos, ILcd3DEditablePoint src) {
        TransformedVertex mv = new TransformedVertex(pos, src);
        // A vertex that fails to update is still cached, so its key is never created twice; the
        // failure is only counted.
        if (!mv.updateFrom(this.vertexSource, this.transformation, this.layer, this.context, true)) {
            ++this.failedVertexCount;
        }
        TransformedVertex previous = this.vertexCache.put(pos, mv);
        if (previous != null) {
            // Callers must call findVertex before createVertex; creating a key that is already
            // cached throws.
            throw new IllegalStateException("Vertex duplicated!");
        }
        return mv;
    }
}
