/*
 * Enumeration that setNode can re-point at another spatial node, for reuse across sibling nodes.
 */
package com.luciad.internal.model;

import java.util.Enumeration;

interface NodeEnumeration extends Enumeration {

  void setNode(SpatialNode2 node);
}
