package com.luciad.format.s57;

import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Special kind of <code>{@link ILcd2DBoundsIndexedModel}</code> that presents the edges of all depth areas and dredged
 * areas in a wrapped model.
 */
public class TLcdS57DepthAreaEdgeModel implements ILcd2DBoundsIndexedModel {

  /**
   * Every query and enumeration is answered by reading this model, so the edges always follow its
   * current contents.
   */
  private ILcd2DBoundsIndexedModel wrappedModel;

  private ILcdFilter areaFilter;

  /**
   * Creates a <code>TLcdS57DepthAreaEdgeModel</code> containing the edges of all depth areas and dredged areas in the
   * specified wrapped model.
   * @param aModel the wrapped model
   */
  public TLcdS57DepthAreaEdgeModel( ILcd2DBoundsIndexedModel aModel ) {
    // Only S-57 objects of class 42 or 46 pass; the filter casts to ILcdS57Object, so non-S-57
    // elements handed to it fail with a ClassCastException.
    areaFilter = new DepthAreaFilter(); // filter out all non-depth area objects
    wrappedModel = aModel;
  }

  public int applyOnInteract2DBounds( ILcdBounds aBox, boolean aStrictly, ILcdFunction aFunction, double aPrecisionX, double aPrecisionY ) {
    // A fresh visitor per query, sized by the descriptor's edge count, so an edge shared by
    // several areas is reported once within one query, though it may be reported again in the
    // next.
    EdgeVisitor visitor = new EdgeVisitor( aFunction, aBox, getEdgeCount() );
    wrappedModel.applyOnInteract2DBounds( aBox, aStrictly, visitor, aPrecisionX, aPrecisionY );
    // The count covers edges passed to the function, not the areas the wrapped model visited.
    return visitor.getObjectCount();
  }

  /**
   * Same as the shorter overload, with the minimum size and line test passed through to the
   * wrapped model unchanged.
   */
  public int applyOnInteract2DBounds( ILcdBounds aBox, boolean aStrictly, ILcdFunction aFunction, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aTestLineAsBox ) {
    EdgeVisitor visitor = new EdgeVisitor( aFunction, aBox, getEdgeCount() );
    wrappedModel.applyOnInteract2DBounds(
            aBox, aStrictly, visitor, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aTestLineAsBox );
    return visitor.getObjectCount();
  }

  /**
   * Requires the wrapped model's descriptor to be a TLcdS57ModelDescriptor, and its edge count
   * must exceed every edge id, since the ids index the visited array.
   */
  private int getEdgeCount() {
    TLcdS57ModelDescriptor modelDescriptor = ( TLcdS57ModelDescriptor ) wrappedModel.getModelDescriptor();
    return modelDescriptor.getEdgeCount();
  }

  public ILcdBounds getBounds() {
    return wrappedModel.getBounds();
  }

  /**
   * This model is read-only; all add and remove operations throw.
   */
  public void addElement( Object aObject, int aEventMode ) throws IllegalArgumentException {
    throw new IllegalArgumentException( "Can't remove elements from this model." );
  }

  public void addElements( Vector aObjects, int aEventMode ) {
    throw new IllegalArgumentException( "Can't remove elements from this model." );
  }

  /**
   * Listeners are neither stored nor notified, since this model never changes on its own.
   */
  public void addModelListener( ILcdModelListener aLcdModelListener ) {
  }

  public boolean canAddElement( Object aObject ) {
    return false;
  }

  public boolean canRemoveElement( Object aObject ) {
    return false;
  }

  public void dispose() {
  }

  public void elementChanged( Object aObject, int aEventMode ) {
  }

  public Enumeration elements() {
    return new Enumeration() {
      private Enumeration sourceElements = wrappedModel.elements();
      private TLcdS57Area currentArea = nextArea();
      private int edgeIndex;

      public boolean hasMoreElements() {
        int edge_count = 0;
        if ( currentArea != null ) {
          edge_count = currentArea.getEdgeCount();
        }
        // Skips areas whose edges are all given or that have none; nextArea returns null once the
        // source runs out.
        while ( ( currentArea != null ) && ( edgeIndex >= edge_count ) ) {
          // no more edges to give, go to next area
          currentArea = nextArea();
          // When nextArea returns null, the count is left at zero and the loop test stops.
          edge_count = ( currentArea != null ) ? currentArea.getEdgeCount() : 0;
          edgeIndex = 0;
        }
        // An area with n edges yields edges 0 to n-1 here; for example, with 3 edges, indices
        // 0, 1 and 2 are returned.
        return ( currentArea != null ) && ( edgeIndex < edge_count );
      }

      public Object nextElement() {
        // Calling hasMoreElements first moves to the next area whenever the current one is used
        // up.
        if ( hasMoreElements() ) {
          return currentArea.getEdge( edgeIndex++ );
        } else {
          throw new NoSuchElementException();
        }
      }

      private TLcdS57Area nextArea() {
        while ( sourceElements.hasMoreElements() ) {
          Object object = sourceElements.nextElement();
          // Depth and dredged areas are kept as whole areas here, unlike the face-by-face walk in
          // the visitor.
          if ( ( object instanceof TLcdS57Area ) && ( areaFilter == null || areaFilter.accept( object ) ) ) {
            return ( TLcdS57Area ) object;
          }
        }
        return null;
      }
    };
  }

  public void elementsChanged( Vector aObjects, int aEventMode ) {
  }

  public void fireCollectedModelChanges() {
  }

  public ILcdModelDescriptor getModelDescriptor() {
    return wrappedModel.getModelDescriptor();
  }

  public ILcdModelEncoder getModelEncoder() {
    return null;
  }

  public ILcdModelReference getModelReference() {
    return wrappedModel.getModelReference();
  }

  public void removeAllElements( int aEventMode ) {
    throw new IllegalArgumentException( "Can't remove elements from this model." );
  }

  public void removeElement( Object aObject, int aEventMode ) throws IllegalArgumentException {
    throw new IllegalArgumentException( "Can't remove elements from this model." );
  }

  public void removeElements( Vector aObjects, int aEventMode ) {
    throw new IllegalArgumentException( "Can't remove elements from this model." );
  }

  /**
   * Like addModelListener, this does nothing, since listeners are never stored.
   */
  public void removeModelListener( ILcdModelListener aLcdModelListener ) {
  }

  private class EdgeVisitor implements ILcdFunction {

    private ILcdFunction function;
    private int objectCount;
    private ILcdBounds bounds;
    private boolean[] visitedEdges;

    public EdgeVisitor( ILcdFunction aFunction, ILcdBounds aBounds, int aEdgeCount ) {
      function = aFunction;
      bounds = aBounds;
      objectCount = 0;
      visitedEdges = new boolean[aEdgeCount];
    }

    public int getObjectCount() {
      return objectCount;
    }

    /**
     * Always returns true, so the wrapped model keeps visiting every candidate area.
     */
    public boolean applyOn( Object aObject ) throws IllegalArgumentException {
      if ( ( areaFilter == null ) || areaFilter.accept( aObject ) ) {
        if ( aObject instanceof TLcdS57Area ) {
          TLcdS57Area area = ( TLcdS57Area ) aObject;
          for ( int j = 0; j < area.getFaceCount(); j++ ) {
            TLcdS57Face face = area.getFace( j );
            for ( int i = 0; i < face.getEdgeCount(); i++ ) {
              TLcdS57Edge edge = face.getEdge( i );
              // An edge is marked visited even when it falls outside the box, so any later area
              // that shares it skips it without a second bounds test.
              if ( !visitedEdges[edge.getId()] ) {
                if ( bounds.interacts2D( edge.getBounds() ) ) {
                  function.applyOn( edge );
                  objectCount++;
                }
                visitedEdges[edge.getId()] = true;
              }
            }
          }
        }
      }
      return true;
    }
  }

  private static class DepthAreaFilter implements ILcdFilter {

    /**
     * Returns <code>true</code> if the supplied object is a depth area or a dredged area
     * @param aObject The object to be tested
     * @return <code>true</code> if the supplied object is a depth area or a dredged area, <code>false</code> otherwise
     */
    public boolean accept( Object aObject ) {
      // this method requires aObject to be an instance of ILcdS57Object
      ILcdS57Object area = ( ILcdS57Object ) aObject;
      ILcdS57Identifier identifier = area.getIdentifier();
      int object_class = identifier.getS57ObjectClass();
      // The numeric codes are those named in the inline comments; other object classes are
      // rejected.
      return object_class == 42 /* OBJL_DEPARE */ || object_class == 46 /* OBJL_DRGARE */;
    }
  }
}
