/*
 * Ordered list of the keys a node type allows; AstNode uses it both to validate keys and to order
 * children.
 */
package com.luciad.internal.imaging.ast;

import java.util.ArrayList;

public class ChildKeys extends ArrayList<NodeKey<AstNode>> {

  protected ChildKeys(NodeKey<? extends AstNode>... keys) {
    for (int i = 0; i < keys.length; i++) {
      add((NodeKey<AstNode>) keys[i]);
    }
  }
}
