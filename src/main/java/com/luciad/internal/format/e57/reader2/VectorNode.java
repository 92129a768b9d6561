package com.luciad.internal.format.e57.reader2;

/**
 * E57 prototype vector element.
 */
public class VectorNode extends StructureNode {

  private boolean allowHeteroChildren;

  /**
   * Create a vector in the given image file with the given flag.
   *
   * @param root                the image file, never null
   * @param allowHeteroChildren allows vector children of different prototypes
   */
  public VectorNode(ImageFileReader root, boolean allowHeteroChildren) {
    super(root);

    this.allowHeteroChildren = allowHeteroChildren;
  }

  @Override
  public NodeType getElementType() {
    return NodeType.E57_VECTOR;
  }

  /**
   * @return True if child vectors can be of different element types and different prototypes.
   */
  public boolean isAllowHeteroChildren() {
    checkImageOpen();
    return allowHeteroChildren;
  }

  @Override
  protected void dumpTo(StringBuilder appendTo, String indentSpaces) {
    // Calls dumpFields rather than super.dumpTo, so the allowHeteroChildren line comes before the
    // children.
    dumpFields(appendTo, indentSpaces);

    appendTo.append(indentSpaces).append("allowHeteroChildren: ").append(this.isAllowHeteroChildren()).append('\n');

    // The cast assumes the child count fits in an int, which holds because children are kept in an
    // ArrayList.
    final int childCount = (int) getChildCount();
    for (int child = 0; child < childCount; child++) {
      appendTo.append(indentSpaces).append("child[").append(child).append("]:").append('\n');
      getChildAt(child).dumpTo(appendTo, indentSpaces + "  ");
    }
  }
}
