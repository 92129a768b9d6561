package com.luciad.internal.format.e57.reader2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * E57 prototype element.  This class is extended by different node types.
 *
 * <p>Each node can have a single parent. A node can only be linked into a tree once (see {@link ElementNode#attach}).</p>
 *
 * <p>A pathName is defined once the element is attached to a parent.</p>
 *
 */
public abstract class ElementNode {

  /**
   * The image file this element belongs to.
   */
  private final ImageFileReader imageFile;

  /**
   * Parent of this element, null if none, aka root
   */
  private ElementNode parent;

  /**
   * Name of this element within its parent.
   */
  private String elementName;

  /**
   * Whether this element has been marked as attached.
   */
  private boolean attached;

  /**
   * Protected constructor
   *
   * @param file the image file this element belongs to
   */
  protected ElementNode(ImageFileReader file) {
    // Construction fails for a null or closed image file.
    imageFile = file;
    checkImageOpen();
  }

  /**
   * Get child type.
   *
   * @return the element type
   */
  public abstract NodeType getElementType();

  /**
   * Check if image file is open.
   *
   * @throws IllegalStateException image file is not open.
   */
  public final void checkImageOpen() {
    if (imageFile == null) {
      throw new IllegalStateException("Image file not open");
    }
    if (!imageFile.isOpen()) {
      throw new IllegalStateException("Image file not open: fileName=" + imageFile.getFileName());
    }
  }

  /**
   * Returns true if there is no parent
   *
   * @return true if this element has no parent
   */
  public final boolean isRoot() {
    checkImageOpen();
    return (parent == null);
  }

  /**
   * Returns this element's parent if it has one, or this element if it is the root element.
   *
   * @return parent or self if root
   */
  public final ElementNode getParent() {
    checkImageOpen();
    // The root returns itself, so callers walking upward must test isRoot() to stop.
    if (isRoot()) {
      return this;
    }
    return parent;
  }

  /**
   * Get the pathName to this from root.  Calculates absolute pathName from root to this element.
   *
   * @return the absolute path of this element
   */
  public final String getPath() {
    // Root gives "/", child "a" of the root gives "/a", and its child "b" gives "/a/b".
    checkImageOpen();
    if (isRoot()) {
      return "/";
    }
    ElementNode p = getParent();
    if (p.isRoot()) {
      return "/" + elementName;
    }
    return p.getPath() + "/" + elementName;
  }

  /**
   * Returns the path from the ancestor {@code other} down to this element.
   * Returns null if other is "this".
   *
   * @param other ancestor element to look for
   * @return Constructed path, or null if other is this element
   * @throws IllegalStateException if other is not an ancestor of this element
   */
  protected final String relativePathTo(ElementNode other) {
    return relativePathTo(other, (String) null);
  }

  /**
   * The recursive implementation of {@link ElementNode#relativePathTo(ElementNode)}.
   * Walks up the tree until other is reached, prepending the element names on the way.
   *
   * @param other          ancestor element to look for
   * @param nextChildPath pathName from 'this' down to the starting element, or null if this is the starting element
   * @return Constructed pathName (e.g. "points/CartesianX"), or null if other is the starting element.
   * @throws IllegalStateException if other is not an ancestor
   * @see ElementNode#relativePathTo(ElementNode)
   */
  protected final String relativePathTo(ElementNode other, String nextChildPath) {
    checkImageOpen();
    // Returns null only when other is the node the walk started from, because no name has been
    // added yet.
    if (other == this) {
      return nextChildPath;
    }
    // Reaching the root without meeting other means other is not an ancestor.
    if (this.isRoot()) {
      // Full path search has failed, not the same tree
      throw new IllegalStateException("this->elementName=" + getElementName() + " childPathName=" + nextChildPath);
    }
    if (nextChildPath == null) {
      // Names are prepended while walking up. For other = root and this = b under a, the result is
      // "a/b".
      return parent.relativePathTo(other, getElementName());
    }
    return parent.relativePathTo(other, getElementName() + "/" + nextChildPath);
  }

  /**
   * Get the element name for an element in the prototype tree
   * e.g. "points" in "/data/points"
   * For the tree root, this will be null, as there is no name.
   *
   * @return the elementName
   */
  public final String getElementName() {
    checkImageOpen();
    return elementName;
  }

  /**
   * The image file this node/element belongs to.
   *
   * @return the image file
   */
  public final ImageFileReader getImageFile() {
    return imageFile;
  }

  /**
   * Get the file name of the image file.
   *
   * @return the full file name that is the source of this element (e.g. /data/input.e57)
   */
  final String getImageFileName() {
    return getImageFile().getFileName();
  }

  /**
   * Check if a pathName is defined.
   *
   * @param pathName path to check
   * @return true if the pathname is defined under "this"
   */
  public abstract boolean hasPath(String pathName);

  /**
   * Is the node attached?
   *
   * @return True if the node is attached
   */
  public final boolean isAttached() {
    checkImageOpen();
    return attached;
  }

  /**
   * Marks this element as attached.
   */
  void markAttached() {
    attached = true;
  }

  /**
   * Link this element into the prototype tree.  Only a new, un-attached node may be linked, or exception is thrown.
   *
   * @param newParent   the parent to attach the child to, non-null
   * @param newNodeName elementName to use, e.g. 'points', or "CartesianX"
   * @throws IllegalStateException if the node already has a parent or is already attached
   */
  protected final void attach(ElementNode newParent, String newNodeName) {
    // A node can get a parent only once, even if it was marked attached without one.
    if (null != this.parent || this.attached) {
      throw new IllegalStateException("Already has parent: this->pathName=" + getPath() + " newParent->pathName=" + newParent.getPath());
    }
    this.parent = newParent;
    this.elementName = newNodeName;
    // Attached state is inherited only from an attached parent. StructureNode pushes it down to
    // the whole subtree.
    if (newParent.isAttached()) {
      markAttached();
    }
  }

  /**
   * Recurse until root, to see if we are under a compressed vector, or under a VectorNode
   * without allowHeteroChildren that has more than one child.
   *
   * @return True if under a homogeneous vector.
   */
  protected final boolean isInsideHomogeneousVector() {
    // Only ancestors are examined, not this node. A vector with a single child does not count as
    // homogeneous.
    ElementNode next = this;
    while (!next.isRoot()) {
      next = next.getParent();

      switch (next.getElementType()) {
        case E57_COMPRESSED_VECTOR:
          return true;
        case E57_VECTOR:
          if (next instanceof VectorNode) {
            final VectorNode v = (VectorNode) next;
            if (!v.isAllowHeteroChildren() && v.getChildCount() > 1) {
              return true;
            }
          } else {
            // An E57_VECTOR element must be a VectorNode, because the hetero flag and child count
            // come from it.
            throw new IllegalStateException("Internal error: this->elementName=" + getElementName() + " elementName=" + next.getElementName());
          }
          break;
        default:
          break;  // keep looking
      }
    }

    return false;
  }

  /**
   * Find and return the child with the given pathName, resolved from the root of the tree.
   *
   * @param pathName absolute path that identifies the child
   * @return Child of the root, never null.
   * @throws IllegalArgumentException if the path name is relative or the root is not a vector or structure
   */
  public ElementNode getChild(String pathName) {
    checkImageOpen();

    // Convert pathName to components
    List<String> components = new ArrayList<>(10);
    // parsePathName returns true for a relative path, and relative paths are rejected here.
    if (getImageFile().parsePathName(pathName, components)) {
      throw new IllegalArgumentException("Bad path name: this->pathName=" + getPath() + " pathName=" + pathName);
    }

    // Need the root object to search from.
    ElementNode root = getRoot();

    // Hand off to the root if it can hold children.
    switch (root.getElementType()) {
      case E57_VECTOR:
      case E57_STRUCTURE:
        // Relies on StructureNode and VectorNode overriding getChild, so this does not recurse
        // back into this method.
        return root.getChild(pathName);
      default:
        throw new IllegalArgumentException("Bad path name: this->pathName=" + getPath() + " pathName=" + pathName);
    }
  }

  /**
   * Link a node to be set as the child of this node given the pathName to the child.
   *
   * @param pathName path to node to set, e.g. "/rec/points", or "/rec/flags", or "/header/time".
   * @param child    the node to attach, e.g. a filled structure
   * @throws IllegalArgumentException if pathName is bad in any way
   */
  final void set(String pathName, ElementNode child) {
    set(pathName, child, false);
  }

  /**
   * As {@link #set(String, ElementNode)} but with optional auto path node creation.
   *
   * @param pathName         path to node to set
   * @param child            the node to attach
   * @param autoPathCreation allow automatic parent node creation along the path
   * @throws IllegalArgumentException if pathName is bad in any way
   */
  protected void set(String pathName, ElementNode child, boolean autoPathCreation) {
    checkImageOpen();
    // Convert pathName to individual components
    List<String> components = new ArrayList<>(10);
    if (getImageFile().parsePathName(pathName, components)) {
      throw new IllegalArgumentException("Bad path name: this->pathName=" + getPath() + " pathName=" + pathName);
    }

    // Need the root object
    ElementNode root = getRoot();

    // Hand off to the root if it can hold children.
    switch (root.getElementType()) {
      case E57_VECTOR:
      case E57_STRUCTURE:
        // Dispatches to the StructureNode override, which resolves the path from the root.
        root.set(pathName, child, autoPathCreation);
        break;
      default:
        throw new IllegalArgumentException("Bad path name: this->pathName=" + getPath() + " pathName=" + pathName);
    }
  }

  /**
   * Internal method used to recurse down the prototype tree.
   *
   * @param pathName array of component names, e.g. "points", "cartesianX"
   * @param level    Index in array of the component we are currently resolving.  From 0 to pathName.size()
   * @param child    Node to insert
   * @see ElementNode#set(String, ElementNode, boolean)
   * @see StructureNode#setAt(List, int, ElementNode, boolean)
   */
  protected final void setAt(List<String> pathName, int level, ElementNode child) {
    setAt(pathName, level, child, false);
  }

  /**
   * As {@link #setAt(List, int, ElementNode)} but with optional auto path node creation.
   *
   * @param pathName  array of component names, e.g. "points", "cartesianX"
   * @param level      Index in array of the component we are currently resolving.  From 0 to pathName.size()
   * @param child Node to insert
   * @param autoPathCreation allow automatic parent node creation along the path
   * @see ElementNode#setAt(List, int, ElementNode)
   */
  protected void setAt(List<String> pathName, int level, ElementNode child, boolean autoPathCreation) {
    // Leaf elements hold no children, so any path that continues below a leaf fails here.
    throw new IllegalArgumentException("Bad path name");
  }

  /**
   * For the purpose of verifying PathName parameters to routines.
   *
   * @param pathNames Current collection of path names
   * @param root      the node the validation started from
   */
  protected abstract void collectPaths(Set<String> pathNames, ElementNode root);

  /**
   * Validate the callback buffers: all buffers must have the same capacity,
   * all paths must be unique and all paths must be defined under this node.
   *
   * @param buffers            List of buffers to check.
   * @param skipPathCollection True to skip collecting the paths of the tree after the buffers are checked.
   * @throws IllegalArgumentException if (1) any path is not unique or not defined (2) buffer capacities differ
   */
  final void validateBuffers(List<SourceBuffer> buffers, boolean skipPathCollection) {
    Set<String> buffersUsedPaths = new HashSet<>(2 * buffers.size());
    for (final SourceBuffer sourceBuffer : buffers) {
      final String sdbufPathName = sourceBuffer.getPathName();

      // Every capacity is compared with the first buffer. An empty list passes all checks.
      if (sourceBuffer.getCapacity() != buffers.get(0).getCapacity()) {
        throw new IllegalArgumentException("Buffer size mismatch: this->pathName=" + getPath() + " sdbuf.pathName=" + sdbufPathName + " firstCapacity=" + buffers.get(0).getCapacity() + " secondCapacity=" + sourceBuffer.getCapacity());
      }
      // Set.add returns false for a path already seen, which catches duplicate buffers.
      if (!buffersUsedPaths.add(sdbufPathName)) {
        throw new IllegalArgumentException("Buffer duplicate pathname: this->pathName=" + getPath() + " sdbuf.pathName=" + sdbufPathName);
      }
      // The path must resolve under this node. Absolute paths resolve from the root.
      if (!hasPath(sdbufPathName)) {
        throw new IllegalArgumentException("Path undefined: this->pathName=" + getPath() + " sdbuf.pathName=" + sdbufPathName);
      }

    }

    if (!skipPathCollection) {
      this.collectPaths(buffersUsedPaths, this);
    }
  }

  /**
   * Return the element index of the supplied element, below "this".
   * Elements are indexed in depth-first order, only counting leaf elements.
   * Returns -1 if not found.
   *
   * @param ni Pointer to some part of the prototype under this node.
   * @return The number of data elements (bytestreams) which appear before first instance of ni
   */
  final long getIndexOf(ElementNode ni) {
    // A one-element array serves as a counter shared across the recursion. In {x, y, z}, z gets 2,
    // the root itself gets 0, and a missing node gets -1.
    long[] count = {0};
    if (!findIndexOf(ni, count)) {
      return -1;
    }
    return count[0];
  }

  /**
   * Private recursive part of the search implementation.
   *
   * @param other the node to look for
   * @param count The number bytestreams found so far
   * @return If other is found in the subtree
   */
  private boolean findIndexOf(ElementNode other, long[] count) {
    // This is a depth first (pre-order) search, since that is the traversal order when reading or writing.
    // Don't count the node if it is a structure or vector.

    if (Objects.equals(this, other)) {
      return true;
    }

    // Some elements are leaf nodes, some are composite.  Composite also need to count leaves.
    switch (this.getElementType()) {
      case E57_VECTOR: {
        final VectorNode v = (VectorNode) this;
        final long childCount = v.getChildCount();
        for (long i = 0; i < childCount; i++) {
          if (v.getChildAt(i).findIndexOf(other, count)) {
            return true;
          }
        }
        break;
      }
      case E57_STRUCTURE: {
        final StructureNode s = (StructureNode) this;
        final long childCount = s.getChildCount();
        for (long i = 0; i < childCount; i++) {
          if (s.getChildAt(i).findIndexOf(other, count)) {
            return true;
          }
        }
        break;
      }
      case E57_INTEGER:
      case E57_SCALED_INTEGER:
      case E57_FLOAT:
      case E57_STRING:
      case E57_BLOB:
        // Only leaf value types advance the count. Other types, such as a compressed vector, add
        // nothing and are not searched.
        count[0]++;
        break;
      default:
        break;
    }

    return false;
  }

  /**
   * Conversion to debug string.
   * Walks e57 tree and returns the dump.
   *
   * @param indent number of spaces at start of each line.
   * @return String with dump
   */
  public final String dump(int indent) {
    // The builder first makes the indent string, then is cleared and reused for the output.
    StringBuilder buffer = new StringBuilder(indent);

    // Initial indent spaces
    for (int i = 0; i < indent; i++) {
      buffer.append(' ');
    }
    String indentSpaces = buffer.toString();
    buffer.delete(0, buffer.length());

    this.dumpTo(buffer, indentSpaces);
    return buffer.toString();
  }

  /**
   * See {@link ElementNode#dump(int)}.
   *
   * @param appendTo      string builder to append to
   * @param indentSpaces  string of spaces used for indentation
   * @see ElementNode#dump(int)
   * @see StructureNode#dumpTo(StringBuilder, String)
   * @see VectorNode#dumpTo(StringBuilder, String)
   */
  protected void dumpTo(StringBuilder appendTo, String indentSpaces) {
    dumpFields(appendTo, indentSpaces);
  }

  /**
   * Part of dump, that everything does.
   *
   * @param appendTo     string builder to append to
   * @param indentSpaces string of spaces used for indentation
   * @see ElementNode#dump(int)
   * @see ElementNode#dumpTo(StringBuilder, String)
   */
  protected final void dumpFields(StringBuilder appendTo, String indentSpaces) {
    appendTo.append(indentSpaces).append("type:        ").append(this.getElementType()).append('\n').append(indentSpaces).append("elementName: ").append(elementName).append('\n').append(indentSpaces).append("isAttached:  ").append(attached).append('\n').append(indentSpaces).append("path:        ").append(this.getPath()).append('\n');
  }

  /**
   * Helper function used to look up children by path name.
   *
   * @param pathName The path to search for in this node as a pathName like "/points" (absolute) or "pcs/points"
   * @return The node found, or an empty optional if not found
   * @see ElementNode#getChild(String)
   * @see StructureNode#findChild(String)
   */
  protected Optional<ElementNode> findChild(String pathName) {
    // Leaf elements have no children, so every lookup below a leaf finds nothing.
    return Optional.empty();
  }

  /**
   * Helper function to return the root of a tree for any given direct child.  Ultimate ancestor.
   *
   * @return Pointer to root node
   */
  protected final ElementNode getRoot() {
    // Stops at the node whose parent is null. getParent would otherwise return the root forever.
    ElementNode root = this;
    while (!root.isRoot()) {
      root = root.getParent();
    }
    return root;
  }
}
