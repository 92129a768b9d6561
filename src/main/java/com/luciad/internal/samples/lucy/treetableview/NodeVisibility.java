/*
 * Set by ModelUpdater on every node it builds or reuses, depending on the kind of the node's
 * value.
 */
package com.luciad.internal.samples.lucy.treetableview;

/**
 * How the value of a data property node is shown: its value, nothing (the root, and data objects that
 * are shown through their child nodes), or a notice that the value already appears higher up in the
 * tree.
 */
enum NodeVisibility {
  Visible,
  Invisible,
  Recursive
}
