package com.luciad.internal.format.e57.reader2;

import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * E57 prototype structure element, holding a list of named children.
 */
public class StructureNode extends ElementNode {

  private static final Logger LOGGER = LoggerFactory.getLogger(StructureNode.class);

  /**
   * List of children.  Indexed by elementName.  No elementNames can be duplicates.
   */
  private final List<ElementNode> children = new ArrayList<>(10);

  /**
   * Default constructor, create empty structure.
   *
   * @param imageFile Non-null image file attachment
   */
  public StructureNode(ImageFileReader imageFile) {
    super(imageFile);
    checkImageOpen();
  }

  @Override
  public NodeType getElementType() {
    return NodeType.E57_STRUCTURE;
  }

  @Override
  public boolean hasPath(String pathName) {
    checkImageOpen();
    return findChild(pathName).isPresent();
  }

  /**
   * Attaching a finished subtree to an attached parent marks every descendant through this
   * override.
   */
  @Override
  public void markAttached() {
    super.markAttached();
    for (ElementNode child : children) {
      child.markAttached();
    }
  }

  /**
   * How many children does this node have.
   *
   * @return Number of children
   */
  public long getChildCount() {
    checkImageOpen();
    return children.size();
  }

  /**
   * Get a pointer to a child.  This is 0-based indexing.
   * Valid indexes are 0 through {@link StructureNode#getChildCount()} - 1
   *
   * @param index     Index to return child. From 0 to ChildCount-1, inclusive
   * @return Member of the Structure's children
   * @throws IllegalArgumentException The index given is not between 0 and ChildCount-1, inclusive.
   */
  public ElementNode getChildAt(long index) {
    checkImageOpen();
    if (index < 0 || index >= children.size()) {
      throw new IllegalArgumentException("Child index out of bounds: this->pathName=" + this.getPath() + " index=" + index + " size=" + children.size());
    }
    // The cast is safe after the bounds check, because the index is below the list size.
    return children.get((int) index);
  }

  /**
   * Returns the child whose pathName is pathName.
   *
   * @param pathName path that identifies the child
   * @return Child node matching pathName
   * @throws IllegalArgumentException if pathName is undefined
   */
  @Override
  public ElementNode getChild(String pathName) {
    checkImageOpen();
    final Optional<ElementNode> child = findChild(pathName);
    if (!child.isPresent()) {
      throw new IllegalArgumentException("Path undefined: this->pathName=" + this.getPath() + " pathName=" + pathName);
    }
    return child.get();
  }

  /**
   * See {@link #set(String, ElementNode)}, with possibility of auto node creation.
   *
   * @param pathName         path to set
   * @param child            to attach
   * @param autoPathCreation if no node already exists at pathName, add intermediate nodes automatically to connect it
   * @see ElementNode#set(String, ElementNode, boolean)
   */
  @Override
  public void set(String pathName, ElementNode child, boolean autoPathCreation) {
    checkImageOpen();
    LOGGER.trace("StructureNodeImpl::set(pathName=" + pathName + ", ni, autoPathCreate=" + autoPathCreation);

    final ImageFileReader imf = getImageFile();

    List<String> nonRelativeComponents = new ArrayList<>(10);
    // A relative path resolves from this node, an absolute path from the root.
    if (imf.parsePathName(pathName, nonRelativeComponents)) {
      this.setAt(nonRelativeComponents, 0, child, autoPathCreation);  // relative pathName
    } else {
      this.getRoot().setAt(nonRelativeComponents, 0, child, autoPathCreation);  // absolute pathName
    }
  }

  @Override
  public void setAt(List<String> components, int level, ElementNode child, boolean autoPathCreation) {
    LOGGER.traceLazily(() -> {
      StringBuilder message = new StringBuilder(100);
      message.append("StructureNodeImpl::set: level=").append(level).append('\n');
      for (int j = 0; j < components.size(); j++) {
        message.append("  field[").append(j).append("]: ").append(components.get(j)).append('\n');

      }
      return message.toString();
    });

    checkImageOpen();

    // An empty absolute path names the root, which already exists and cannot be set.
    if (level == 0 && components.isEmpty()) {
      throw new IllegalArgumentException("Set twice: this->pathName=" + this.getPath() + " element=/");
    }

    for (final ElementNode node : children) {
      // Matches the component at the current level against existing element names.
      if (Objects.equals(components.get(level), node.getElementName())) // found node in tree that matches pathName at i-th component
      {
        // An element already exists at the full path, and replacing it is not allowed.
        if (level == (components.size() - 1)) {
          throw new IllegalArgumentException("Set twice: this->pathName=" + this.getPath() + " element=" + components.get(level));
        }
        // Descends into the existing child. If that child is a leaf, the base setAt throws.
        node.setAt(components, level + 1, child);           // (no auto creation at deeper levels)
        return;
      }
    }
    // Didn't find leaf on pathname, so add it
    if (isInsideHomogeneousVector()) {
      throw new IllegalArgumentException("Homogeneous violation: this->pathName=" + this.getPath());
    }

    if (level == components.size() - 1) {
      child.attach(this, components.get(level));
      children.add(child);  // Save the child
    } else {
      if (!autoPathCreation) {
        throw new IllegalArgumentException("Path undefined: this->pathName=" + this.getPath() + " field=" + components.get(level));
      }

      // Create sub-tree of structures for this part of path and hang the child on the end of the path
      ElementNode rover = this;
      // Builds empty structures for the missing levels. For [a, b, c] from level 0, it creates a,
      // then b under a, then sets c on b.
      for (int component = level; component != components.size() - 1; component++) {
        ElementNode next = new StructureNode(getImageFile());
        rover.set(components.get(component), next);  // attach 1st level next, then 2nd level, 3rd ...
        rover = next;
      }
      rover.set(components.get(components.size() - 1), child);   // insert end of path
    }
  }


  /**
   * Append a child, using the current child count as its element name.
   *
   * @param child Add to end of children
   */
  public void append(ElementNode child) {
    set(String.valueOf(getChildCount()), child);
  }

  @Override
  public void collectPaths(Set<String> pathNames, ElementNode root) {
    for (ElementNode node : children) {
      node.collectPaths(pathNames, root);
    }
  }

  @Override
  protected void dumpTo(StringBuilder appendTo, String indentSpaces) {
    super.dumpTo(appendTo, indentSpaces);

    final int n = children.size();
    for (int child = 0; child < n; child++) {
      appendTo.append(indentSpaces).append("child[").append(child).append("]:").append('\n');
      children.get(child).dumpTo(appendTo, indentSpaces + "  ");
    }
  }

  @Override
  protected Optional<ElementNode> findChild(String pathName) {
    List<String> parsedPath = new ArrayList<>(10);
    ImageFileReader imf = getImageFile();
    boolean isRelative = imf.parsePathName(pathName, parsedPath);

    // An absolute path is resolved from the root
    if (!isRelative && !isRoot()) {
      return this.getRoot().findChild(pathName);
    }

    // An empty relative path finds nothing, and an empty absolute path names the root.
    if (parsedPath.isEmpty()) {
      if (isRelative) {
        return Optional.empty();
      }
      // Empty absolute path denotes the root.
      return Optional.of(getRoot());
    }

    // For this vec/structure, search for the first bit of the path
    int idx;
    // Scans in insertion order and stops at the first child with the matching name.
    for (idx = 0; idx < children.size(); idx++) {
      if (Objects.equals(parsedPath.get(0), children.get(idx).getElementName())) {
        break;
      }
    }
    if (idx == children.size()) {
      return Optional.empty();  // Not found
    }

    // If just one part of the path string to find, then return the matching child
    if (parsedPath.size() == 1) {
      return Optional.of(children.get(idx));
    }

    // Still need to search, so pass the rest of the path name to the matching child.
    parsedPath.remove(0);
    return children.get(idx).findChild(imf.joinPath(true, parsedPath));
  }
}
