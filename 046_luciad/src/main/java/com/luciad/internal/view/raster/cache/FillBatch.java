package com.luciad.internal.view.raster.cache;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;

import java.util.ArrayList;

/**
 * Batch of {@link FillShape}'s that belong to the same {@link RasterCacheEntry}.
 */
class FillBatch {

  private final int width;
  private final int height;

  private final ArrayList<FillShape> shapes;

  /**
   * Create an empty batch.
   *
   * @param width  The batch width.
   * @param height The batch height.
   */
  public FillBatch(int width, int height) {
    this.width = width;
    this.height = height;

    shapes = new ArrayList<>();
  }

  /**
   * Create a batch based on a {@link TileLayout}.
   *
   * @param layout A tile layout.
   */
  public FillBatch(TileLayout layout) {
    this.width = layout.getLevel();
    this.height = layout.getIndex();

    // Groups whose fill geometry is null (no vertices) are skipped, so shape indexes here need not
    // match the layout's primitive indexes.
    shapes = new ArrayList<>(layout.getPrimitives().size());
    for (TileGroup tileGroup : layout.getPrimitives()) {
      if (null != new FillShape(tileGroup).getFillGeometry()) {
        shapes.add(new FillShape(tileGroup));
      }
    }
  }

  /**
   * Get the batch width.
   *
   * @return The batch width.
   */
  public int getWidth() {
    return width;
  }

  /**
   * Get the batch height.
   *
   * @return The batch height.
   */
  public int getHeight() {
    return height;
  }

  /**
   * Add a shape.
   *
   * @param shape The shape to add.
   */
  public void add(FillShape shape) {
    shapes.add(shape);
  }

  /**
   * Get the shape at a given index.
   *
   * @param index The shape index.
   * @return The shape at the corresponding index.
   */
  public FillShape getShape(int index) {
    // Index must be in [0, size()); the list throws otherwise.
    return shapes.get(index);
  }

  /**
   * Get the texture tile for a shape with a given index.
   *
   * @param index The shape index.
   * @return The tile id.
   */
  public TextureTile getId(int index) {
    return shapes.get(index).getId();
  }

  /**
   * Get the geometry of the shape at a given index.
   *
   * @param index The shape index.
   * @return The shape geometry as vertex data.
   */
  public ILspVertexArray getFillShape(int index) {
    return shapes.get(index).getFillGeometry();
  }

  /**
   * Get the outline of the shape at a given index.
   *
   * @param index The shape index.
   * @return The outline geometry as vertex data.
   */
  public ILspVertexArray getOutlineShape(int index) {
    return shapes.get(index).getOutlineGeometry();
  }

  /**
   * Get the number of shapes in this batch.
   *
   * @return The number of shapes in this batch.
   */
  public int size() {
    // Shapes are only ever added, so indexes stay stable for the batch's lifetime.
    return shapes.size();
  }

  /**
   * Find if a shape with the same id already exists in this batch.
   *
   * @param fillShape Shape to test.
   * @return <code>true</code> if we have the shape, <code>false</code> otherwise.
   */
  public boolean contains(FillShape fillShape) {
    // Linear scan comparing tile ids with equals, not shape identity. add does not call this, so
    // duplicates can still be added directly.
    for (int i = 0; i < shapes.size(); i++) {
      if (shapes.get(i).getId().equals(fillShape.getId())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Compute intersection of a segment with one of the shapes.
   *
   * @param shapeIndex The index of the shape to intersect.
   * @param p0         First end-point of the segment.
   * @param p1         Second end-point of the segment.
   * @param result     Object which is filled with the results of the intersection.
   * @return <code>true</code> if the segment intersects an area of the shape, <code>false</code> otherwise.
   */
  public boolean intersect(int shapeIndex, Point3D p0, Point3D p1, IntersectionResult result) {
    // The result is only meaningful when true is returned; on a miss it may be untouched or partly
    // written.
    return shapes.get(shapeIndex).intersectSegment(p0, p1, result);
  }
}
