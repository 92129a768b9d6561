/*
 * Builds a reduced copy of a metadata object. Two top-level values are carried over, then each
 * node of aBB is rebuilt only if it is a g, an o or a t.q, keeping a subset of its content; nodes
 * of any other type are left out. The static helpers copyTitle, copyLinks and copyGroupEntries
 * create fresh objects that hold only selected fields, and MetadataDeepCopyTransformation reuses
 * them. Inverting returns the value unchanged.
 */
package com.luciad.ogc.csw.query;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.util.List;
import java.util.Map;

/**
 * Creates a partial copy of a metadata object.
 */
class MetadataCopyTransformation extends ALcdObjectTransformation {

  @Override
  public Object transform(Object aSource, Map<Object, Object> aTransformationContext) {
    com.luciad.format.metadata.model.p.b metadata = (com.luciad.format.metadata.model.p.b) aSource;
    com.luciad.format.metadata.model.p.b result = new com.luciad.format.metadata.model.p.b();
    result.nq(metadata.aBp());
    // addAll puts the same element references into the copy; the elements themselves are not
    // cloned.
    result.aBs().addAll(metadata.aBs());

    // The source order of the nodes is kept, and only g nodes also get their group entries copied.
    for (com.luciad.format.metadata.model.l.h node : (List<com.luciad.format.metadata.model.l.h>) (List) metadata.aBB()) {
      if (node instanceof com.luciad.format.metadata.model.l.g) {
        com.luciad.format.metadata.model.l.g resultNode = new com.luciad.format.metadata.model.l.g();
        result.aBB().add(resultNode);
        copyTitle(node, resultNode);
        copyLinks(node, resultNode);
        copyGroupEntries((com.luciad.format.metadata.model.l.g) node, resultNode);
      } else if (node instanceof com.luciad.format.metadata.model.l.o) {
        com.luciad.format.metadata.model.l.o resultNode = new com.luciad.format.metadata.model.l.o();
        result.aBB().add(resultNode);
        copyTitle(node, resultNode);
        copyLinks(node, resultNode);
      } else if (node instanceof com.luciad.format.metadata.model.t.q) {
        com.luciad.format.metadata.model.t.q code1 = (com.luciad.format.metadata.model.t.q) node;
        com.luciad.format.metadata.model.t.q resultNode = new com.luciad.format.metadata.model.t.q();
        result.aBB().add(resultNode);
        resultNode.f(code1.aCJ());
        // For t.q nodes, only aCJ and the aCK entries are carried over.
        resultNode.aCK().addAll(code1.aCK());
      }
    }

    return result;
  }

  /*
   * Copies every entry of the group node; of the nested nodes only clones of the
   * com.luciad.format.metadata.model.k.f instances are kept.
   */
  static void copyGroupEntries(com.luciad.format.metadata.model.l.g groupNode, com.luciad.format.metadata.model.l.g nodeCopy) {
    // Each source entry yields one new entry in the copy even when none of its nested nodes pass
    // the filter, so both lists keep the same length.
    for (com.luciad.format.metadata.model.k.e node1 : (List<com.luciad.format.metadata.model.k.e>) (List) groupNode.tC()) {
      com.luciad.format.metadata.model.k.e copy1 = new com.luciad.format.metadata.model.k.e();
      nodeCopy.tC().add(copy1);
      for (com.luciad.format.metadata.model.k.h node2 : (List<com.luciad.format.metadata.model.k.h>) (List) node1.azZ()) {
        if ((Object) node2 instanceof com.luciad.format.metadata.model.k.f) {
          copy1.azZ().add((com.luciad.format.metadata.model.k.h) (Object) node2.clone());
        }
      }
    }
  }

  /*
   * Copies the links of the node that have a value.
   */
  static void copyLinks(com.luciad.format.metadata.model.l.h node, com.luciad.format.metadata.model.l.h copy) {
    for (com.luciad.format.metadata.model.l.e link : (List<com.luciad.format.metadata.model.l.e>) (List) node.aAB()) {
      // A link whose aAl is null is skipped, and a copied link carries only that value.
      if (link.aAl() != null) {
        com.luciad.format.metadata.model.l.e linkCopy = new com.luciad.format.metadata.model.l.e();
        linkCopy.nf(link.aAl());
        copy.aAB().add(linkCopy);
      }
    }
  }

  /**
   * Copies only the title of the node's citation.
   */
  static void copyTitle(com.luciad.format.metadata.model.l.h node, com.luciad.format.metadata.model.l.h copy) {
    // If the citation or its title is null, the copy's aAu is left as it was.
    if (node.aAu() != null && node.aAu().getTitle() != null) {
      com.luciad.format.metadata.model.c.c constraints = new com.luciad.format.metadata.model.c.c();
      constraints.setTitle(node.aAu().getTitle());
      copy.f(constraints);
    }
  }

  @Override
  protected Object invert(Object aValue,
                          Map<Object, Object> aTransformationContext) {
    // The copy is treated as its own inverse, so the value is returned unchanged.
    return aValue;
  }
}
