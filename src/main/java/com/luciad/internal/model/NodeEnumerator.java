/*
 * An enumeration that setNode can repoint at another node and restart.
 */
package com.luciad.internal.model;

import java.util.Enumeration;

interface NodeEnumerator extends Enumeration {
  void setNode(BoundedNode aNode);
}
