package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * <div>A connected face set defines connectivity between its topological entities of IfcFace, but no inherent shape or boundary representation.
 * The faces together determine a boundary representation of the shape as a set of faces.
 * The orientation of each face (in the sense of which side of the face represents "front" and which side "back") is determined by the implicit orientation of
 * its boundary loops. Adjacent faces along a common edge shall have boundary loops (or arcs of boundary loops) defined with opposing implicit orientation,
 * i.e. the order of the edges (and their inner vertices) shall be reversed.</div>
 */
public class TLinIfcConnectedFaceSet extends ALinIfcTopologicalRepresentationItem {
    /**
     * A Set holds no ordering, so connectivity rests only on shared edges, not on position; face
     * orientation comes from each face's loops.
     */
    private Set<TLinIfcFace> cfsFaces;

    /**
     * The faces which are connected  to form a connected face set.
     *
     * @return the set of connected faces
     */
    public Set<TLinIfcFace> getCfsFaces() {
        return cfsFaces;
    }
    /**
     * Stored as given; nothing checks that adjacent faces have opposing loop orientations.
     */
    public void setCfsFaces(Set<TLinIfcFace> cfsFaces) {
        this.cfsFaces = cfsFaces;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Dispatches for the face set only; the faces are reached through the visitor.
        aVisitor.visitIfcConnectedFaceSet(this);
    }
}
