package com.luciad.internal.format.senc.spatialindex;

import com.luciad.internal.format.senc.systemdata.SencOutputStream;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.TLcdIntArrayList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Contains the code to write a SENC spatial index.
 */
public class SpatialIndexWriter {

  /**
   * The number in the below constant should be used to partition the spatial index. So if 255 is chosen, the SI is partitioned
   * in fields of 255x255 pixels.
   */
  private static TLcdXYBounds NORMALIZED_BOUNDS = new TLcdXYBounds( 0, 0, 255, 255 );
  /**
   * Maximum number of elements a leaf bucket holds before it splits. Elements that fit in no child
   * stay in the parent, so a split bucket can hold more than this.
   */
  private static final int MAX_BUCKET_SIZE = 8;

  /**
   * Writes a spatial index for the given collection of ILcdBounded objects.
   *
   * @param aBoundedModel  an ILcdIntegerIndexedModel containing the input elements for the spatial index.
   * @param aBoundedIds    an array with identifiers of each corresponding input model element.
   * @param aOutputStream  the sencOutputStream to write the output to.
   *
   * @throws java.io.IOException  in case the stream could not be written.
   */
  public void encode( ILcdIntegerIndexedModel aBoundedModel, int[] aBoundedIds, SencOutputStream aOutputStream ) throws IOException {
    // A new Encoder is made for each call because it keeps the dataset bounds as state between its
    // steps.
    new Encoder().encode( aBoundedModel, aBoundedIds, aOutputStream );
  }

  /**
   * The real encoder.
   */
  private class Encoder {

    /**
     * Global dataset bounds. normalize() maps element bounds relative to these onto the 0..255
     * grid.
     */
    private ILcdBounds bounds;

    /**
     * Starts the actual encoding process.
     *
     * @param aBoundedModel the model for which the spatial index should be created.
     * @param aBoundedIds   the ids if the records associated with the elements in the model. The array should have the same size
     *                      as the model and the ids should be in the same order.
     * @param aSencOutputStream the stream to write the spatial index to.
     * @throws IOException  in case the stream could not be written.
     */
    public void encode( ILcdIntegerIndexedModel aBoundedModel, int[] aBoundedIds, SencOutputStream aSencOutputStream ) throws IOException {
      //Compute the global bounds of the dataset
      bounds = computeBounds( aBoundedModel );
      // A model with no ILcdBounded elements yields null. Empty lon-lat bounds still let the
      // header be written.
      if ( bounds == null ) {
        bounds = new TLcdLonLatBounds();
      }

      // Extent of the dataset
      double dx_min = bounds.getLocation().getX();
      double dy_min = bounds.getLocation().getY();
      double dx_max = bounds.getLocation().getX() + bounds.getWidth();
      double dy_max = bounds.getLocation().getY() + bounds.getHeight();

      int n_features = aBoundedModel.size();

      boolean containsPoints = false;
      // The root covers the whole normalized 0..255 square at depth 0, which is an x-split.
      Bucket root = new Bucket( 0, NORMALIZED_BOUNDS );

      // Every element must be ILcdBounded or the cast fails. The index i later selects the
      // matching entry of aBoundedIds.
      for ( int i = 0; i < n_features; i++ ) {
        ILcdBounded feature = (ILcdBounded) aBoundedModel.elementAt( i );
        containsPoints = containsPoints || feature instanceof ILcdPoint;
        // Insert all features in buckets
        root.insert( feature, normalize( feature.getBounds() ), i );
      }

      // normalizeDepth must run before any breadth-first pass, so that the written bucket count
      // matches the buckets actually visited.
      int numBucketGenerations = root.getDepth();
      root.normalizeDepth();
      // A full binary tree with all leaves at depth d has 2^(d+1)-1 buckets. For example, depth 2
      // gives 7.
      int numBuckets = (int) Math.pow( 2, numBucketGenerations + 1 ) - 1;

      // Header order is the geodetic flag, the point flag, then min x, min y, max x, max y.
      // Readers depend on this order.
      aSencOutputStream.writeBoolean( aBoundedModel.getModelReference() instanceof ILcdGeodeticReference );
      aSencOutputStream.writeBoolean( containsPoints );
      aSencOutputStream.writeDouble( dx_min );
      aSencOutputStream.writeDouble( dy_min );
      aSencOutputStream.writeDouble( dx_max );
      aSencOutputStream.writeDouble( dy_max );

      // One element count per bucket, root first, level by level, with children[0] before
      // children[1].
      aSencOutputStream.writeVarInt( numBuckets );
      // Features per bucket
      // Write the stuff in every bucket
      for ( Bucket bucket : breadthFirst( root ) ) {
        aSencOutputStream.writeVarInt( bucket.getElements().size() );
      }

      int elt = 0;
      int N = n_features;
      // Four parallel arrays with one byte per element. They are filled in the same bucket order
      // as the counts, so entry k belongs to the k-th counted element. Grid values up to 255 are
      // cast to byte and must be read as unsigned.
      byte[] x_min = new byte[N], x_max = new byte[N], y_min = new byte[N], y_max = new byte[N];
      for ( Bucket bucket : breadthFirst( root ) ) {

        for ( int i = 0; i < bucket.getElements().size(); i++ ) {
          ILcdBounded b = bucket.getElements().get( i );
          // Recomputed against the same dataset bounds, so it yields the same grid cells that were
          // used during insertion.
          ILcdBounds nb = normalize( b.getBounds() );
          x_min[elt] = (byte) nb.getLocation().getX();
          y_min[elt] = (byte) nb.getLocation().getY();
          x_max[elt] = (byte) ( nb.getLocation().getX() + nb.getWidth() );
          y_max[elt] = (byte) ( nb.getLocation().getY() + nb.getHeight() );
          elt++;
        }
      }


      // Each coordinate array is preceded by its length.
      aSencOutputStream.writeVarInt( N );
      aSencOutputStream.writeBytes( x_min );
      aSencOutputStream.writeVarInt( N );
      aSencOutputStream.writeBytes( y_min );
      aSencOutputStream.writeVarInt( N );
      aSencOutputStream.writeBytes( x_max );
      aSencOutputStream.writeVarInt( N );
      aSencOutputStream.writeBytes( y_max );

      aSencOutputStream.writeVarInt( N );

      // Record ids follow in the same element order, each preceded by a true flag. elementIndices
      // maps back to the model index, which selects the id.
      for ( Bucket bucket : breadthFirst( root ) ) {
        for ( int i = 0; i < bucket.getElements().size(); i++ ) {
          int recordID = aBoundedIds[bucket.getElementIndices().getInt( i )];
          aSencOutputStream.writeBoolean( true );
          aSencOutputStream.writeVarInt( recordID );
        }
      }
    }

    private ILcdBounds computeBounds( ILcdModel aBoundedModel ) {
      ILcd2DEditableBounds bounds = null;
      for ( Enumeration e = aBoundedModel.elements(); e.hasMoreElements(); ) {
        Object element = e.nextElement();
        if ( element instanceof ILcdBounded ) {
          final ILcdBounded bounded = (ILcdBounded) element;
          if ( bounds == null ) {
            bounds = ( (ILcdBounded) element ).getBounds().cloneAs2DEditableBounds();
          } else {
            bounds.setTo2DUnion( bounded.getBounds() );
          }
        }
      }
      return bounds;
    }

    /**
     * Maps bounds to integer grid cells in 0..255 relative to the dataset bounds.
     */
    private ILcdBounds normalize( ILcdBounds aElementBounds ) {

      double dx_min = aElementBounds.getLocation().getX() - bounds.getLocation().getX();
      double dy_min = aElementBounds.getLocation().getY() - bounds.getLocation().getY();
      double dx_max = aElementBounds.getLocation().getX() + aElementBounds.getWidth() - bounds.getLocation().getX();
      double dy_max = aElementBounds.getLocation().getY() + aElementBounds.getHeight() - bounds.getLocation().getY();
      if ( dx_min < 0 ) {
        dx_min += 360;
      }
      if ( dy_min < 0 ) {
        dy_min += 360;
      }
      if ( dx_max < 0 ) {
        dx_max += 360;
      }
      if ( dy_max < 0 ) {
        dx_max += 360;
      }
      // Example: dataset x 10..20, element x 12..13 gives x_min = (int)(2/10*255) = 51 and x_max =
      // (int)(3/10*255)+1 = 77. Adding one rounds the maximum up, so the cell range covers the
      // element and is at least 1 wide.
      int x_min = (int) ( dx_min / bounds.getWidth() * 255 );
      int y_min = (int) ( dy_min / bounds.getHeight() * 255 );
      int x_max = (int) ( dx_max / bounds.getWidth() * 255 ) + 1;
      int y_max = (int) ( dy_max / bounds.getHeight() * 255 ) + 1;
      // An element touching the far edge would give 256. Clamping keeps it inside a byte and
      // inside the root bounds.
      if ( x_max == 256 ) {
        x_max = 255;
      }
      if ( y_max == 256 ) {
        y_max = 255;
      }
      aElementBounds = new TLcdXYBounds( x_min, y_min, x_max - x_min, y_max - y_min );

      return aElementBounds;
    }

    private Iterable<Bucket> breadthFirst( final Bucket root ) {
      return new Iterable<Bucket>() {
        public Iterator<Bucket> iterator() {
          return new BucketIterator( root );
        }
      };
    }

    /**
     * Visits the root, then both children, then the grandchildren, and so on. All three write
     * loops rely on this fixed order.
     */
    private class BucketIterator implements Iterator {

      //This iterator uses a breadth first list searching strategy to
      //return all buckets
      private Queue<Bucket> pending = new LinkedList<Bucket>();

      private BucketIterator( Bucket root ) {
        //initialize the open queue with the root node
        pending.add( root );
      }

      public boolean hasNext() {
        return pending.size() > 0;
      }

      public Bucket nextBucket() { //not override type
        Bucket next = pending.poll(); //removes and returns next bucket
        // Leaves have null children.
        if ( next.getChildren() != null ) {
          for ( Bucket child : next.getChildren() ) {
            pending.add( child );
          }
        }
        return next;
      }

      public void remove() {
        throw new UnsupportedOperationException();
      }

      public Object next() {
        return nextBucket();
      }
    }

    /**
     * A bucket of a binary space partitioning tree with variable depth
     */
    private final class Bucket {
      /**
       * The parity of depth decides the split axis in createChildren().
       */
      private int depth;
      private ILcdBounds bounds;
      private Bucket[] children;
      /**
       * elements and elementIndices are parallel lists; entry i of one matches entry i of the
       * other.
       */
      private List<ILcdBounded> elements = new ArrayList<ILcdBounded>( MAX_BUCKET_SIZE );
      private ILcdIntList elementIndices = new TLcdIntArrayList( MAX_BUCKET_SIZE );

      private Bucket( int depth, ILcdBounds bounds ) {
        this.depth = depth;
        this.bounds = bounds;
      }

      public Bucket[] getChildren() {
        return children;
      }

      /**
       * Extends the tree so that all leaf buckets are at the maximum depth of the tree
       */
      public void normalizeDepth() {
        int depth = getDepth();
        setDepthRecursive( depth );
      }

      /**
       * Used by normalizeDepth to create children until all buckets of the tree reach the given depth.
       *
       * @param aDepth the depth to reach
       */
      private void setDepthRecursive( int aDepth ) {
        // Buckets above the target depth get children, empty if new, until every leaf reaches
        // aDepth.
        if ( depth != aDepth ) {
          if ( children == null ) {
            createChildren();
          }
          for ( Bucket child : children ) {
            child.setDepthRecursive( aDepth );
          }
        }
      }

      public List<ILcdBounded> getElements() {
        return elements;
      }

      public ILcdIntList getElementIndices() {
        return elementIndices;
      }

      /**
       * Returns the depth of the deepest leaf at or below this bucket.
       */
      public int getDepth() {
        if ( children == null ) {
          return depth;
        }
        int maxDepth = 0;
        for ( Bucket b : children ) {
          maxDepth = Math.max( maxDepth, b.getDepth() );
        }
        return maxDepth;
      }

      /**
       * Returns false when the normalized bounds do not fit this bucket. Children are tried first,
       * so an element stays here only when it fits no child, for example when it straddles the
       * split line.
       */
      public boolean insert( final ILcdBounded aBoundedObject, ILcdBounds aNormalizedObjectBounds, int aElemIndex ) {

        // Check if the shape is contained within the current bucket
        if ( containsBounds( aNormalizedObjectBounds ) ) {
          // Check if there are any children buckets
          if ( hasChildren() ) { // If there are: try to add the shape in one of these buckets
            for ( Bucket child : children ) {
              if ( child.insert( aBoundedObject, aNormalizedObjectBounds, aElemIndex ) ) {
                return true;
              }
            }
          }
          // If we get here, there weren't any (suitable) child buckets: thus, add it to this bucket
          elements.add( aBoundedObject );
          elementIndices.add( aElemIndex );
          // Check if the bucket needs to split
          if ( !hasChildren() && elements.size() > MAX_BUCKET_SIZE ) {
            split();
          }
          return true;
        }
        return false;
      }

      public boolean containsBounds( ILcdBounds aObjectBounds ) {
        return bounds.contains2D( aObjectBounds.getBounds() );
      }

      /**
       * Splits this bucket into 2 child buckets and redistributes the shapes in this bucket to these children
       * whenever possible.
       */
      private void split() {
        // Step one: create 2 child buckets
        createChildren();
        // Step two: redistribute the shapes among the child buckets
        List<ILcdBounded> curObjectList = elements; // Save a reference to the old list
        // The old lists are re-inserted into this bucket. Since children now exist, elements that
        // fit a child move down and the rest return to the fresh lists.
        ILcdIntList curObjectIndicesList = elementIndices; // Save a reference to the old list
        elements = new ArrayList<ILcdBounded>( MAX_BUCKET_SIZE );
        elementIndices = new TLcdIntArrayList( MAX_BUCKET_SIZE  );
        for ( int i = 0; i < curObjectList.size(); i++ ) {
          insert( curObjectList.get( i ), normalize( curObjectList.get( i ).getBounds() ), curObjectIndicesList.getInt( i ) );
        }
      }

      /**
       * Create the 2 new child buckets, each covering one half of this bucket's bounds. Even depths split on x,
       * odd depths split on y.
       */
      private void createChildren() {
        children = new Bucket[2];
        ILcdPoint location = bounds.getLocation();
        // Example: the root (0,0,255,255) gives children[0] at x 127.5..255 and children[1] at x
        // 0..127.5. The child order fixes the output order.
        if ( depth % 2 == 0 ) {
          //split on x
          double width = bounds.getWidth() / 2;
          double height = bounds.getHeight();
          children[0] = new Bucket( depth + 1, new TLcdXYBounds( location.getX() + width, location.getY(), width, height ) );
          children[1] = new Bucket( depth + 1, new TLcdXYBounds( location.getX(), location.getY(), width, height ) );
        } else {
          //split on y
          double width = bounds.getWidth();
          double height = bounds.getHeight() / 2;
          children[0] = new Bucket( depth + 1, new TLcdXYBounds( location.getX(), location.getY() + height, width, height ) );
          children[1] = new Bucket( depth + 1, new TLcdXYBounds( location.getX(), location.getY(), width, height ) );
        }
      }

      private boolean hasChildren() {
        return children != null;
      }
    }
  }

}
