/*
 * Builds a fuller copy of a metadata object than MetadataCopyTransformation does, adding more
 * top-level values, more per-node fields, and the lineage and reference systems. Values are
 * carried in three ways: some entries are added as shared references, some are cloned through
 * copyCloneables, and some objects are rebuilt by the private helpers with only selected fields.
 * Nodes are handled by type (g, o and t.q), reusing the static title, link and group-entry
 * helpers. Lineage and reference systems are copied after all nodes.
 */
package com.luciad.ogc.csw.query;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Creates a more complete copy of a metadata object than {@link MetadataCopyTransformation}.
 */
class MetadataDeepCopyTransformation extends ALcdObjectTransformation {

  @Override
  public Object transform(Object aSource, Map<Object, Object> aTransformationContext) {
    // A source of any other type fails here with a ClassCastException.
    com.luciad.format.metadata.model.p.b metadata = (com.luciad.format.metadata.model.p.b) aSource;
    com.luciad.format.metadata.model.p.b result = new com.luciad.format.metadata.model.p.b();
    result.nq(metadata.aBp());
    result.cL(metadata.getLanguage());
    result.b(metadata.aBq());
    // These addAll calls share the element references. Only aBz goes through copyCloneables, so
    // only its elements are cloned.
    result.aBs().addAll(metadata.aBs());
    result.aBt().addAll(metadata.aBt());
    result.ns(metadata.aBv());
    result.nt(metadata.aBw());
    result.aBz().addAll(copyCloneables(metadata.aBz()));

    // Nodes keep their source order, and a node of any other type is not copied.
    for (com.luciad.format.metadata.model.l.h node : (List<com.luciad.format.metadata.model.l.h>) (List) metadata.aBB()) {
      if (node instanceof com.luciad.format.metadata.model.l.g) {
        com.luciad.format.metadata.model.l.g serviceNode = (com.luciad.format.metadata.model.l.g) node;
        com.luciad.format.metadata.model.l.g resultNode = new com.luciad.format.metadata.model.l.g();
        result.aBB().add(resultNode);
        resultNode.nk(node.aAv());
        copyUsages(serviceNode, resultNode);
        copyFormats(node, resultNode);
        copyLegalConstraints(node, resultNode);
        MetadataCopyTransformation.copyTitle(node, resultNode);
        MetadataCopyTransformation.copyLinks(node, resultNode);
        // aAo, ayx, aAq and aAr share their elements with the source, while aAp is cloned element
        // by element.
        resultNode.aAo().addAll(serviceNode.aAo());
        resultNode.aAp().addAll(copyCloneables(serviceNode.aAp()));
        resultNode.ayx().addAll(serviceNode.ayx());
        resultNode.aAq().addAll(serviceNode.aAq());
        resultNode.aAr().addAll(serviceNode.aAr());
        MetadataCopyTransformation.copyGroupEntries(serviceNode, resultNode);
      } else if (node instanceof com.luciad.format.metadata.model.l.o) {
        // o nodes get the same fields as g nodes, except for the g-only lists and the group
        // entries.
        com.luciad.format.metadata.model.l.o resultNode = new com.luciad.format.metadata.model.l.o();
        result.aBB().add(resultNode);
        resultNode.nk(node.aAv());
        copyUsages(node, resultNode);
        copyFormats(node, resultNode);
        copyLegalConstraints(node, resultNode);
        MetadataCopyTransformation.copyTitle(node, resultNode);
        MetadataCopyTransformation.copyLinks(node, resultNode);
      } else if (node instanceof com.luciad.format.metadata.model.t.q) {
        com.luciad.format.metadata.model.t.q resourceNode = (com.luciad.format.metadata.model.t.q) node;
        com.luciad.format.metadata.model.t.q resultNode = new com.luciad.format.metadata.model.t.q();
        result.aBB().add(resultNode);
        resultNode.f(resourceNode.aCJ());
        resultNode.aCK().addAll(resourceNode.aCK());
        resultNode.aCO().addAll(resourceNode.aCO());
        resultNode.a(resourceNode.aCP());
        // aCO entries are shared, but each aCQ constraint is rebuilt by copyConstraints.
        resultNode.aCQ().addAll(copyConstraints(resourceNode.aCQ()));
        copyLegalConstraints(node, resultNode);
      }
    }

    copyLineage(metadata, result);
    copyReferenceSystems(metadata, result);

    return result;
  }

  /**
   * Returns one new constraint per input, in the same order. Each carries the shared aCs entries,
   * the aCi value and the identifiers filtered by copyIdentifiers.
   */
  private Collection<? extends com.luciad.format.metadata.model.t.j> copyConstraints(List<com.luciad.format.metadata.model.t.j> constraints) {
    List<com.luciad.format.metadata.model.t.j> result = new ArrayList<>();
    for (com.luciad.format.metadata.model.t.j constraint : constraints) {
      com.luciad.format.metadata.model.t.j copy = new com.luciad.format.metadata.model.t.j();
      copy.aCs().addAll(constraint.aCs());
      copy.nE(constraint.aCi());
      copy.aCv().addAll(copyIdentifiers(constraint.aCv()));
      result.add(copy);
    }

    return result;
  }

  /**
   * Identifiers whose axQ is null are dropped, and each kept copy holds only axQ, so the result
   * can be shorter. For example, three identifiers, one with a null axQ, give two copies.
   */
  private Collection<? extends com.luciad.format.metadata.model.c.i> copyIdentifiers(List<com.luciad.format.metadata.model.c.i> identifiers) {
    List<com.luciad.format.metadata.model.c.i> result = new ArrayList<>();
    for (com.luciad.format.metadata.model.c.i identifier : identifiers) {
      if (identifier.axQ() != null) {
        com.luciad.format.metadata.model.c.i copyId = new com.luciad.format.metadata.model.c.i();
        copyId.r(identifier.axQ());
        result.add(copyId);
      }
    }

    return result;
  }

  private void copyReferenceSystems(com.luciad.format.metadata.model.p.b metadata, com.luciad.format.metadata.model.p.b result) {
    for (com.luciad.format.metadata.model.h.h node : (List<com.luciad.format.metadata.model.h.h>) (List) metadata.aBE()) {
      // Creates one new node per source node, holding only the ayU value.
      com.luciad.format.metadata.model.h.h resultNode = new com.luciad.format.metadata.model.h.h();
      result.aBE().add(resultNode);
      resultNode.a(node.ayU());
    }
  }

  private void copyLineage(com.luciad.format.metadata.model.p.b metadata, com.luciad.format.metadata.model.p.b result) {
    final com.luciad.format.metadata.model.i.b lineage = metadata.aBD();
    // When the source has no lineage, the result's lineage is not set at all.
    if (lineage != null) {
      final com.luciad.format.metadata.model.i.b lineageCopy = new com.luciad.format.metadata.model.i.b();
      result.a(lineageCopy);

      if (!lineage.azx().isEmpty()) {
        for (com.luciad.format.metadata.model.i.d coupledResource : (List<com.luciad.format.metadata.model.i.d>) (List) lineage.azx()) {
          // Each copy carries only the name and version of its source entry.
          com.luciad.format.metadata.model.i.d copy = new com.luciad.format.metadata.model.i.d();
          copy.setName(coupledResource.getName());
          copy.mp(coupledResource.getVersion());
          lineageCopy.azx().add(copy);
        }
      }

      for (com.luciad.format.metadata.model.i.a node : (List<com.luciad.format.metadata.model.i.a>) (List) lineage.azz()) {
        com.luciad.format.metadata.model.i.a nodeCopy = new com.luciad.format.metadata.model.i.a();
        lineageCopy.azz().add(nodeCopy);
        // Each azz node is rebuilt with clones of its azv entries and nothing else.
        nodeCopy.azv().addAll(copyCloneables(node.azv()));
      }
    }
  }

  private void copyLegalConstraints(com.luciad.format.metadata.model.l.h node, com.luciad.format.metadata.model.l.h nodeCopy) {
    // Nothing happens when the source has no aAu. Otherwise an aAu already on the copy is reused,
    // and a new c is created only if it is missing.
    if (node.aAu() != null) {
      if (nodeCopy.aAu() == null) {
        nodeCopy.f(new com.luciad.format.metadata.model.c.c());
      }
      // Only entries whose axu is the g.iCn constant, compared by identity, are kept, each as a
      // new f built from its axu and axt.
      node.aAu().axy().stream().
          filter(f -> f.axu() == com.luciad.format.metadata.model.c.g.iCn).
          forEach(f -> nodeCopy.aAu().axy().add(new com.luciad.format.metadata.model.c.f(f.axu(), f.axt())));
    }
  }

  private void copyFormats(com.luciad.format.metadata.model.l.h node, com.luciad.format.metadata.model.l.h nodeCopy) {
    for (com.luciad.format.metadata.model.e.b format : (List<com.luciad.format.metadata.model.e.b>) (List) node.aAF()) {
      // Only formats that are e.c instances with a non-empty aye are cloned into the copy; all
      // others are dropped.
      if ((Object) format instanceof com.luciad.format.metadata.model.e.c) {
        if (!((com.luciad.format.metadata.model.e.c) (Object) format).aye().isEmpty()) {
          nodeCopy.aAF().add((com.luciad.format.metadata.model.e.b) (Object) format.clone());
        }
      }
    }
  }

  private void copyUsages(com.luciad.format.metadata.model.l.h node, com.luciad.format.metadata.model.l.h nodeCopy) {
    for (com.luciad.format.metadata.model.c.k usage : (List<com.luciad.format.metadata.model.c.k>) (List) node.aAz()) {
      // A usage is cloned only when its axX is one of these three constants, compared by identity.
      if (usage.axX() == com.luciad.format.metadata.model.c.l.iCX ||
          usage.axX() == com.luciad.format.metadata.model.c.l.iDb ||
          usage.axX() == com.luciad.format.metadata.model.c.l.iDc) {
        nodeCopy.aAz().add((com.luciad.format.metadata.model.c.k) (Object) usage.clone());
      }
    }
  }

  @Override
  protected Object invert(Object aValue,
                          Map<Object, Object> aTransformationContext) {
    return aValue;
  }

  /**
   * Returns a new list that holds clone() of each element in the same order, cast back to T
   * without a check.
   */
  private <T extends com.luciad.util.t> List<T> copyCloneables(List<T> aList) {
    return aList.stream().map(e -> (T) e.clone()).collect(Collectors.toList());
  }
}
