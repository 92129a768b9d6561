package com.luciad.internal.fusion.tilestore.coverage;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

/**
 * A record of the progress of a size initialization process.
 */
public class Checkpoint {

  /**
   * The home dir (root) of the file system.
   */
  private final Path fHomeDir;

  /**
   * Maps each discovered directory to the node holding its discovered children.
   * A <code>null</code> value marks a directory that has been scanned completely.
   */
  private Map<Path, CoverageNode> nodes;

  /**
   * Creates a new <code>Checkpoint</code>.
   * @param aHomeDir The check pointed directory.
   */
  public Checkpoint(Path aHomeDir) {
    fHomeDir = aHomeDir;
    this.nodes = new HashMap<Path, CoverageNode>(1);
    this.nodes.put(aHomeDir, new CoverageNode());
  }

  /**
   * Adds a file to the checkpoint, creating nodes for the directories between
   * the file and its closest known ancestor.
   * @param aFile               Path to add
   * @return                    <code>true</code> if the path was new and its ancestor was not yet completed
   */
  public boolean addPath(Path aFile) {
    // The map holds only one entry on the first add and again after a shrink, so it is regrown to
    // room for 10000 entries before the walk adds more.
    if (nodes.size() == 1) {
      // Grow the map now
      Map<Path, CoverageNode> newNodes = new HashMap<Path, CoverageNode>(10000);
      newNodes.putAll(nodes);
      nodes = newNodes;
    }

    // Walk up till we reach the home dir or a node we already have
    LinkedList<Path> pathToCommonAncestor = new LinkedList<Path>();
    Path commonAncestor = aFile.getParent();
    Path child = aFile;

    // Walks up from the file's parent and stops at the home dir or at any known directory,
    // including completed ones, whose value is null. aFile must lie below the home dir.
    while (!fHomeDir.equals(commonAncestor) && !nodes.containsKey(commonAncestor)) {
      pathToCommonAncestor.addFirst(child);
      child = commonAncestor;
      commonAncestor = commonAncestor.getParent();
    }

    // Here child is the topmost unrecorded path element. A null node means the ancestor was
    // already completed, so the file is ignored.
    CoverageNode commonAncestorNode = nodes.get(commonAncestor);
    if (null == commonAncestorNode || commonAncestorNode.getChildren().contains(child)) {
      // Already recorded, or the ancestor was already completed
      return false;
    }

    commonAncestorNode.addChild(child);
    // Each new directory gets a node whose only child is the next element. Example: with only home
    // known, adding home/a/b/f gives home→{a}, a→{b}, b→{f}.
    for (Path pathElement : pathToCommonAncestor) {
      CoverageNode newNode = new CoverageNode();
      newNode.addChild(pathElement);
      nodes.put(child, newNode);
      child = pathElement;
    }
    return true;
  }

  /**
   * Marks the directory as completed,
   * also removing all children of the directory from the collection
   * @param aDir Directory to remove
   */
  public void removeDirectory(Path aDir) {
    // The directory is kept with a null node so that later additions below it are ignored.
    // The scan is depth-first, so the children of the directory are no longer needed.
    CoverageNode oldNode = nodes.put(aDir, null);
    // Only direct children are dropped. Deeper entries were already removed when their own
    // directories completed.
    if (null != oldNode) {
      for (Path oldChild : oldNode.getChildren()) {
        nodes.remove(oldChild);
      }
    }

    // Shrink the map again once a single entry is left
    if (nodes.size() == 1) {
      HashMap<Path, CoverageNode> newNodes = new HashMap<Path, CoverageNode>(1);
      newNodes.putAll(nodes);
      nodes = newNodes;

    }
  }

  /**
   * A node starts with the shared empty set and switches to its own set on the first add.
   */
  private static class CoverageNode {
    /**
     * Collection of children.
     * If the directory has no children, this collection contains
     * the constant <code>EMPTY_SET</code>.
     */
    private Collection<Path> children = Collections.emptySet();

    private void addChild(Path aChild) {
      // Children are only ever added, so an empty collection is still the shared empty set and
      // must be replaced before adding.
      if (children.isEmpty()) {
        children = new HashSet<Path>(10000);
      }
      children.add(aChild);
    }

    private Collection<Path> getChildren() {
      return children;
    }

    @Override
    public String toString() {
      return children.toString();
    }
  }
}
