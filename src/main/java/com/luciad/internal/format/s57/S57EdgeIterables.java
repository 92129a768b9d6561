package com.luciad.internal.format.s57;

import com.luciad.format.s57.TLcdS57Edge;
import com.luciad.format.s57.TLcdS57Face;
import com.luciad.format.s57.TLcdS57Line;

import java.util.Iterator;

/**
 * Utility class to iterate over the edges (and the associated edge reference data) of face or line
 * features in S-57 format.
 */
public class S57EdgeIterables {
  /**
   * Utility container class to hold all necessary edge reference data. An edge that is part of a face
   * can be used for multiple adjacent faces. This class serves to store the necessary data that is
   * relevant to the reference to one edge in the context of a face.
   * Instances of this class will be reused per iterated edge.
   */
  public static class EdgeReference {
    private TLcdS57Edge edge;
    private int edgeMask;
    private int edgeUsage;
    private int edgeOrientation;

    public EdgeReference() {
    }

    public void set(TLcdS57Edge aEdge, int aEdgeMask, int aEdgeUsage, int aEdgeOrientation) {
      edge = aEdge;
      edgeMask = aEdgeMask;
      edgeUsage = aEdgeUsage;
      edgeOrientation = aEdgeOrientation;
    }

    public TLcdS57Edge getEdge() {
      return edge;
    }

    public int getEdgeMask() {
      return edgeMask;
    }

    public int getEdgeUsage() {
      return edgeUsage;
    }

    public int getEdgeOrientation() {
      return edgeOrientation;
    }
  }

  /**
   * Allow iteration over all the edges of the given face.
   * @param aFace a face feature in S-57 format
   * @return A collection-like iterable that iterates over all the edges (with additional reference
   * data) of the given face.
   */
  public static Iterable<EdgeReference> faceEdges(final TLcdS57Face aFace) {
    // Each iterator() call starts a fresh index and reference, so the iterable can be walked more
    // than once.
    return new Iterable<EdgeReference>() {
      @Override
      public Iterator<EdgeReference> iterator() {
        return new Iterator<EdgeReference>() {
          private int fIndex = 0;
          // The same EdgeReference is returned on every next() call and overwritten on the next
          // one. Copy its values before advancing if they must be kept.
          private EdgeReference reference = new EdgeReference();
          @Override
          public boolean hasNext() {
            // The edge count is read on every call, not captured when the iterator is created.
            return fIndex < aFace.getEdgeCount();
          }

          @Override
          public EdgeReference next() {
            reference.set(aFace.getEdge(fIndex), aFace.getEdgeMask(fIndex), aFace.getEdgeUsage(fIndex), aFace.getEdgeOrientation(fIndex));
            fIndex++;
            return reference;
          }

          @Override
          public void remove() {
            throw new UnsupportedOperationException();
          }
        };
      }
    };
  }

  /**
   * Allow iteration over all the edges of the given line.
   * @param aLine a line feature in S-57 format
   * @return A collection-like iterable that iterates over all the edges (with additional reference
   * data) of the given line.
   */
  public static Iterable<EdgeReference> lineEdges(final TLcdS57Line aLine) {
    return new Iterable<EdgeReference>() {
      @Override
      public Iterator<EdgeReference> iterator() {
        return new Iterator<EdgeReference>() {
          private int fIndex = 0;
          // The same reused-instance rule applies as for faces: every next() overwrites this
          // single reference.
          private EdgeReference reference = new EdgeReference();
          @Override
          public boolean hasNext() {
            return fIndex < aLine.getEdgeCount();
          }

          @Override
          public EdgeReference next() {
            reference.set(aLine.getEdge(fIndex), aLine.getEdgeMask(fIndex), aLine.getEdgeUsage(fIndex), aLine.getEdgeOrientation(fIndex));
            fIndex++;
            return reference;
          }

          @Override
          public void remove() {
            throw new UnsupportedOperationException();
          }
        };
      }
    };
  }
}
