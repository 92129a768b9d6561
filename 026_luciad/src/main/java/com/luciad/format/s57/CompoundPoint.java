package com.luciad.format.s57;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.Featured;
import com.luciad.util.Visitor;

import java.io.Serializable;

/**
 * An S-57 shape composed of several parts, which delegates its attributes to an
 * {@link AttributeTable}.
 */
public class CompoundPoint extends ILcdShapeList
    implements ILcdDataObject, FeatureBuilder, FeatureView, Featured, Serializable {

  /**
   * Kept fixed so serialized forms stay readable by this class; change it only when the serialized
   * layout changes incompatibly.
   */
  static final long serialVersionUID = 9128271935429629411L;

  /**
   * All attribute, feature, data-object and topology queries below are forwarded to this table, so
   * two points sharing one table share all of that state.
   */
  private AttributeTable attributes;

  private float offsetX;
  private float offsetY;

  // -1 means the point count and part offsets still have to be computed
  private int cachedPointCount = -1;
  /**
   * partOffsets[i] is the flat point index of the first point of part i. For parts with 2, 3 and 1
   * points this is {0, 2, 5}, and cachedPointCount is 6.
   */
  private int[] partOffsets;

  /**
   * Creates a new compound point with the given parts and a blank attribute table.
   * @param parts the parts this point is composed of.
   */
  public CompoundPoint(ILcdShape[] parts) {
    super(parts);
    attributes = new AttributeTable();
  }

  /**
   * Creates a new compound point.
   * @param attributes the attributes
   * @param parts the parts ths point is composed of.
   */
  public CompoundPoint(AttributeTable attributes, ShapePart[] parts) {
    // The table is kept as given, not copied, so later changes made through either reference are
    // seen by both.
    super(parts);
    this.attributes = attributes;
  }

  /**
   * Returns the number of parts.
   * @return The number of parts.
   */
  public int getPartCount() {
    return super.getChildCount();
  }

  /**
   * Gets the part on the given index using type cast and the super method for fast access.
   * @param partIndex the part index
   * @return the part on the given index
   */
  public ShapePart getPart(int partIndex) {
    // Throws ClassCastException if the child is not a ShapePart. That can happen for points built
    // with the Shape[] constructor.
    return (ShapePart) super.getChild(partIndex);
  }

  /**
   * Value of the number of vertices in this <code>CompoundPoint</code>.
   * @return The number of vertices.
   */
  public int getVertexCount() {
    // Sums over all parts, so an empty part list gives 0. Vertices are counted per part,
    // separately from the point count cached below.
    int count = 0;
    int partCount = getChildCount();
    for (int i = 0; i < partCount; i++) {
      count += getPart(i).getVertexCount();
    }
    return count;
  }

  /**
   * Value of the <code>Vertex</code> on vertex index <code>index</code> in this <code>CompoundPoint</code>.
   * @param index The index of the <code>Vertex</code>.
   * @return The <code>Vertex</code>.
   */
  public Vertex getVertex(int index) {
    // Walks the parts and subtracts each part's vertex count until the index falls inside one
    // part. With parts of 3 and 4 vertices, index 5 maps to vertex 2 of the second part.
    int partCount = getChildCount();
    for (int i = 0; i < partCount; i++) {
      ShapePart part = (ShapePart) getChild(i);
      if (index < part.getVertexCount()) {
        return part.getVertex(index);
      }
      index -= part.getVertexCount();
    }

    // Reached when the index is at or beyond the total vertex count. The message carries the index
    // that is left after subtracting every part's count, not the index the caller passed.
    throw new IndexOutOfBoundsException("" + index);
  }

  /**
   * Value of the vertex flag for the <code>Vertex</code> with vertex index <code>index</code> in this <code>CompoundPoint</code>.
   * @param index The index of the <code>Vertex</code>.
   * @return The flag.
   */
  public int getVertexFlag(int index) {
    // Uses the same part walk as getVertex, so flags are addressed by the same flat vertex index.
    int partCount = getChildCount();
    for (int i = 0; i < partCount; i++) {
      ShapePart part = (ShapePart) getChild(i);
      if (index < part.getVertexCount()) {
        return part.getVertexFlag(index);
      }
      index -= part.getVertexCount();
    }

    throw new IndexOutOfBoundsException("" + index);
  }

  /**
   * Value of the group index for the <code>Vertex</code> with vertex index <code>index</code> in this <code>CompoundPoint</code>.
   * @param index The index of the <code>Vertex</code>.
   * @return The group index.
   */
  public int getVertexGroup(int index) {
    // Uses the same part walk as getVertex, so groups are addressed by the same flat vertex index.
    int partCount = getChildCount();
    for (int i = 0; i < partCount; i++) {
      ShapePart part = (ShapePart) getChild(i);
      if (index < part.getVertexCount()) {
        return part.getVertexGroup(index);
      }
      index -= part.getVertexCount();
    }

    throw new IndexOutOfBoundsException("" + index);
  }

  /**
   * Value of the level for the <code>Vertex</code> with vertex index <code>index</code> in this <code>CompoundPoint</code>.
   * @param index The index of the <code>Vertex</code>.
   * @return The level.
   */
  public int getVertexLevel(int index) {
    // Uses the same part walk as getVertex, so levels are addressed by the same flat vertex index.
    int partCount = getChildCount();
    for (int i = 0; i < partCount; i++) {
      ShapePart part = (ShapePart) getChild(i);
      if (index < part.getVertexCount()) {
        return part.getVertexLevel(index);
      }
      index -= part.getVertexCount();
    }

    throw new IndexOutOfBoundsException("" + index);
  }

  /**
   * Sets the offset in the X direction.
   * @param offsetX The new offset value in the X direction.
   */
  public void setOffsetX(float offsetX) {
    this.offsetX = offsetX;
  }

  /**
   * Returns the offset in the X direction.
   * @return The offset value in the X direction.
   */
  public float getOffsetX() {
    return offsetX;
  }

  /**
   * Sets the offset in the Y direction.
   * @param offsetY The new offset value in the Y direction.
   */
  public void setOffsetY(float offsetY) {
    this.offsetY = offsetY;
  }

  /**
   * Returns the offset in the Y direction.
   * @return The offset value in the Y direction.
   */
  public float getOffsetY() {
    return offsetY;
  }

  @Override
  public void addEntry(Spatial entry) {
    attributes.addEntry(entry);
  }

  @Override
  public void removeEntry(int index) {
    attributes.removeEntry(index);
  }

  @Override
  public void addEdges(Edge[] edges) {
    attributes.addEdges(edges);
  }

  @Override
  public Spatial getGeometry() {
    return attributes.getGeometry();
  }

  @Override
  public int getNodeCount() {
    return attributes.getNodeCount();
  }

  @Override
  public int getEdgeCount() {
    return 2;
  }

  @Override
  public int getFaceCount() {
    return attributes.getFaceCount();
  }

  @Override
  public Edge getEdge(int index) {
    return attributes.getEdge(index);
  }

  // Methods from ILcdDataObject

  @Override
  public TLcdDataType getDataType() {
    return attributes.getDataType();
  }

  @Override
  public Object getValue(TLcdDataProperty dataProperty) {
    return attributes.getValue(dataProperty);
  }

  public Object getValue(String s) {
    return attributes.getValue(s);
  }

  @Override
  public void setValue(TLcdDataProperty dataProperty, Object o) {
    attributes.setValue(dataProperty, o);
  }

  public void setValue(String s, Object o) {
    attributes.setValue(s, o);
  }

  /**
   * Tests whether this object has a value for the given property.
   * @param dataProperty the property to test.
   * @return <code>true</code> if this object has a value for the property,
   *         <code>false</code> otherwise.
   */
  public boolean hasValue(TLcdDataProperty dataProperty) {
    return attributes.hasValue(dataProperty);
  }

  /**
   * Tests whether this object has a value for the property with the given name.
   * @param name the name of the property to test.
   * @return <code>true</code> if this object has a value for the property,
   *         <code>false</code> otherwise.
   */
  public boolean hasValue(String name) {
    return attributes.hasValue(name);
  }

  @Override
  public boolean canSetFeature(int index) {
    return attributes.canSetFeature(index);
  }

  @Override
  public Object getFeature(int index) throws IndexOutOfBoundsException {
    return attributes.getFeature(index);
  }

  @Override
  public int getFeatureCount() {
    return attributes.getFeatureCount();
  }

  @Override
  public void setFeature(int index, Object value) throws IllegalArgumentException {
    attributes.setFeature(index, value);
  }

  /**
   * Clears the cache of this shape and its parts.
   */
  @Override
  public void clearCache() {
    // Parts keep caches of their own, so clearing only this list's cache would leave stale part
    // data behind.
    super.clearCache();
    for (int i = 0; i < getPartCount(); i++) {
      getPart(i).clearCache();
    }
  }

  @Override
  public void invalidateObject() {
    // Resetting the count to -1 makes the next point query rebuild cachedPointCount and
    // partOffsets from the current parts.
    super.invalidateObject();
    clearCache();
    cachedPointCount = -1;
  }

  @Override
  public boolean equals(Object o) {
    // Equality needs the same concrete class, equal parts as judged by ShapeList, and equal
    // attribute tables. Offsets and the cached counts play no part.
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    final CompoundPoint compoundPoint = (CompoundPoint) o;
    return attributes.equals(compoundPoint.attributes);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Combines the same two components that equals compares, keeping equal objects' hash codes
    // equal.
    result = 31 * result + attributes.hashCode();
    return result;
  }

  @Override
  public Object clone() {
    CompoundPoint clone = (CompoundPoint) super.clone();
    // The clone gets its own copy of the attribute table, so setting values on the clone does not
    // change this object.
    clone.attributes = (AttributeTable) this.attributes.clone();
    cachedPointCount = -1;
    return clone;
  }

  @Override
  public String toString() {
    // An object-class point is shown by its class acronym alone; any other geometry is shown
    // through its own toString.
    if (getGeometry() instanceof ObjectClassPoint) {
      return ((ObjectClassPoint) getGeometry()).getObjectClass().getAcronym();
    } else {
      return "S-57 point: " + getGeometry().toString();
    }
  }

  @Override
  public int getPointCount() {
    // The count is computed lazily on first use and reused until invalidateObject resets it.
    ensureCounted();
    return cachedPointCount;
  }

  @Override
  public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
    // Maps the flat point index to a part, then to a local index within that part. With offsets
    // {0, 2, 5}, index 3 becomes point 1 of part 1.
    ensureCounted();
    int part = findPartIndex(index);
    index -= partOffsets[part];
    return getChild(part).getPoint(index);
  }

  /**
   * Returns the last part whose start offset is at or below pointIndex. Indices past the end map
   * to the last part, and that part then rejects the index itself.
   */
  private int findPartIndex(int pointIndex) {
    ensureCounted();
    int n = getChildCount();
    for (int i = 0; i < n; i++) {
      // Offsets never decrease, so the first offset greater than the index marks the part that
      // follows the one that holds it.
      if (partOffsets[i] > pointIndex) {
        return i - 1;
      }
    }
    return getChildCount() - 1;
  }

  void visitParts(Visitor op) {
    for (int i = 0; i < getChildCount(); i++) {
      visitPart(i, op);
    }
  }

  /**
   * Assumes every child is a ShapePart, just as getPart does.
   */
  void visitPart(int index, Visitor op) {
    ((ShapePart) getChild(index)).visit(op);
  }

  private void ensureCounted() {
    if (cachedPointCount == -1) {
      computePointCount();
    }
  }

  /**
   * Fills partOffsets before the count is published. getPoint reads the offsets right after
   * ensureCounted and depends on them being there.
   */
  private void computePointCount() {
    int n = 0;
    // The array is sized from the current child count, so invalidateObject must be called after
    // parts change.
    partOffsets = new int[getChildCount()];
    for (int i = 0; i < getChildCount(); i++) {
      partOffsets[i] = n;
      n += getChild(i).getPointCount();
    }
    cachedPointCount = n;
  }

}
