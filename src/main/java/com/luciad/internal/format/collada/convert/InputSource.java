package com.luciad.internal.format.collada.convert;

import com.luciad.internal.format.collada.ColladaSemantic;

// CHECKSTYLE.OFF: FinalClass
/**
 * Input source definition to translate the collada source format into the 3D model format
 */
class InputSource {

  /**
   * Input source id
   */
  private String sourceId;

  /**
   * Input source values
   */
  private double[] values;

  /**
   * Input indices that should be used when reading the input element
   */
  private int[] indices;

  /**
   * Input indices stride
   */
  private int indexStride;
  /**
   * Position of this input within each interleaved index group, used together with indexStride.
   * For example, stride 3 and offset 1 read entries 1, 4, 7 and so on.
   */
  private int indexOffset;

  /**
   * The component count of one data point in the input source
   */
  private int componentCount;

  /**
   * The offset defines the start position of the source in the resulting buffer
   */
  private int offset = 0;

  /**
   * The semantic description of this source
   */
  private ColladaSemantic semantic;

  /**
   * Constructor
   * @param sourceId the id of this source
   * @param values input source values
   * @param componentCount the component count of a single data point value in the values array.
   * @param offset the start position of the source in the resulting buffer
   * @param semantic The semantic description of this source
   */
  public InputSource(String sourceId, double[] values, int componentCount, int offset, ColladaSemantic semantic) {
    // The indices are not set here; until setIndices is called they stay null and the values are
    // read in order.
    this.sourceId = sourceId;
    this.values = values;
    this.componentCount = componentCount;
    this.semantic = semantic;
    this.offset = offset;
  }

  public String getId() {
    return sourceId;
  }

  public void setId(String sourceId) {
    this.sourceId = sourceId;
  }

  public double[] getValues() {
    return values;
  }

  public void setValues(double[] values) {
    this.values = values;
  }

  public int getComponentCount() {
    return componentCount;
  }

  public void setComponentCount(int componentCount) {
    this.componentCount = componentCount;
  }

  public ColladaSemantic getSemantic() {
    return semantic;
  }

  public void setSemantic(ColladaSemantic semantic) {
    this.semantic = semantic;
  }

  /**
   * Null when no index array was assigned.
   */
  public int[] getIndices() {
    return indices;
  }

  public void setIndices(int[] indices) {
    this.indices = indices;
  }

  public int getIndexStride() {
    return indexStride;
  }

  public void setIndexStride(int indexStride) {
    this.indexStride = indexStride;
  }

  public int getIndexOffset() {
    return indexOffset;
  }

  public void setIndexOffset(int indexOffset) {
    this.indexOffset = indexOffset;
  }

  public int getOffset() {
    return offset;
  }

  public void setOffset(int aOffset) {
    this.offset = aOffset;
  }
}
