package com.luciad.internal.view.gxy.controller;

import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.util.ILcdAssoc;
import com.luciad.util.TLcdAssoc;
import com.luciad.util.enumeration.TLcdCompositeEnumeration;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Utility class used when trying to detect which objects in which layers touch given points.
 */
public class GXYTouchUtil {

  /**
   * Convenience class implementation of the ILcdGXYLayerSubsetList interface,
   * which uses the selection of each layer in a given view as the input or "subset".
   */
  private static class ViewSubsetList implements ILcdGXYLayerSubsetList {

    private ILcdGXYView gxyView;

    public ViewSubsetList( ILcdGXYView aGXYView ) {
      gxyView = aGXYView;
    }

    public void addElement( Object aObject, ILcdGXYLayer aGXYLayer ) {
      throw new UnsupportedOperationException( "Immutable ILcdGXYLayerSubsetList" );
    }

    public void removeElement( Object aObject, ILcdGXYLayer aGXYLayer ) {
      throw new UnsupportedOperationException( "Immutable ILcdGXYLayerSubsetList" );
    }

    public void removeAllElements() {
      throw new UnsupportedOperationException( "Immutable ILcdGXYLayerSubsetList" );
    }

    /**
     * The view is not consulted here, so any layer may be passed in, even one not in the view;
     * only that layer's own selection decides the subset.
     */
    public Enumeration layerSubset( ILcdGXYLayer aGXYLayer ) {
      return aGXYLayer.selectedObjects();
    }

    public Enumeration layers() {
      return gxyView.layers();
    }

    /**
     * Returns the first layer in view order that has the object selected, or null when no layer
     * does. If several layers select the same object, only the first is reported.
     */
    public ILcdGXYLayer retrieveGXYLayer( Object aObject ) {
      Enumeration layers = gxyView.layers();
      while ( layers.hasMoreElements() ) {
        ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
        if ( layer.isSelected( aObject ) ) {
          return layer;
        }
      }
      return null;
    }

    /**
     * Layers with an empty selection get no entry, so the array can be shorter than the layer
     * count and is empty when nothing is selected.
     */
    public ILcdAssoc[] asAssocs() {
      // Return only the selected objects of the layers in the view
      ArrayList assocs = new ArrayList( gxyView.layerCount() );
      Enumeration layers = gxyView.layers();
      while ( layers.hasMoreElements() ) {
        ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
        int selection_count = layer.getSelectionCount();
        if ( selection_count > 0 ) {
          Vector layer_selection = new Vector( selection_count );
          Enumeration selection = layer.selectedObjects();
          while ( selection.hasMoreElements() ) {
            layer_selection.add( selection.nextElement() );
          }
          assocs.add( new TLcdAssoc( layer, layer_selection ) );
        }
      }
      return (ILcdAssoc[]) assocs.toArray( new ILcdAssoc[ assocs.size() ] );
    }

    /**
     * The enumerations are taken up front but read lazily, so selection changes made while
     * iterating may show up in the result.
     */
    public Enumeration elements() {
      // Concatenate the selections of every layer into one enumeration
      Vector selections = new Vector();
      Enumeration layers = gxyView.layers();
      while ( layers.hasMoreElements() ) {
        selections.add( ( (ILcdGXYLayer) layers.nextElement() ).selectedObjects() );
      }
      return new TLcdCompositeEnumeration( selections.elements() );
    }

    /**
     * An object selected in two layers is counted twice here, while contains and retrieveGXYLayer
     * report it once.
     */
    public int size() {
      // Calculate the sum of all selections
      int size = 0;
      Enumeration layers = gxyView.layers();
      while ( layers.hasMoreElements() ) {
        size += ( (ILcdGXYLayer) layers.nextElement() ).getSelectionCount();
      }
      return size;
    }

    public boolean contains( Object aObject ) {
      // An object is contained if some layer has it selected.
      return retrieveGXYLayer( aObject ) != null;
    }
  }

  /**
   * Retrieves an ILcdGXYLayerSubsetList implementation for a given GXY view.
   * The current selections of the layers are returned.
   * @param aGXYView a GXY view
   * @return an ILcdGXYLayerSubsetList implementation.
   */
  public static ILcdGXYLayerSubsetList viewSubset( ILcdGXYView aGXYView ) {
    // A new wrapper is returned on each call and nothing is copied, so every method reads the
    // layers' selections as they are at the moment of the call.
    return new ViewSubsetList( aGXYView );
  }

  // The painter modes used for the touch checks
  final static int TOUCH_PAINTER_MODE = 35;
  /**
   * Label checks and painter checks use the same mode value; the two constants let either one
   * change without the other.
   */
  final static int TOUCH_LABEL_PAINTER_MODE = 35;

  public static boolean labelsTouchedIn( final ILcdGXYView aGXYView,
                                         final ILcdGXYLayerSubsetList aSubset,
                                         final List<Point> aPoints,
                                         final int aSensitivity ) {

    // A holder object is used because the anonymous classes below can only capture final locals,
    // and they need to report a result back.
    final TouchFlag touched = new TouchFlag( false );

    // The graphics may be null; it is passed through to the painters as is, and only a non-null
    // one is disposed in the finally block.
    final Graphics graphics = aGXYView.getGraphics();

    TLinLabelPainter2Util.LabelsPainterIterator label_iterator = new TLinLabelPainter2Util.LabelsPainterIterator() {
      public boolean next( TLinHandyLabelPainter aLabelPainter,
                           int aLabelIndex, int aSubLabelIndex,
                           ALcdLabelLocations aLabelLocations,
                           Graphics aGraphics,
                           ILcdGXYContext aGXYContext,
                           Object aObject,
                           boolean aWasLabelLocationPresent ) {
        // Returning false ends the label iteration for this object only. The candidate search
        // itself keeps visiting the other objects, and the flag stays true once set.
        if ( GXYTouchUtil.allPointsTouchLabel( aLabelPainter, aPoints, aGraphics, TOUCH_LABEL_PAINTER_MODE, aGXYContext ) ) {
          // We have found a label that was touched.
          touched.setValue( true );
          // Stop the label iterator.
          return false;
        }
        // Continue with the next label.
        return true;
      }
    };

    try {
      // No from or to points are given, so the context carries no motion and the points are only
      // applied later, per label, in allPointsTouchLabel.
      new CandidateSearch( aSubset, aGXYView, null, null, aSensitivity ) {
        public void visit( Object aObject, TLcdGXYContext aGXYContext ) {
          label_iterator.iterate(
              graphics,
              aGXYContext,
              aObject
          );
        }
      }.search();
    } finally {
      if ( graphics != null ) {
        graphics.dispose();
      }
    }

    return touched.booleanValue();
  }

  /**
   * Reports true only when every point hits the label; an empty list counts as not touched. A copy
   * of the context is moved to each point so the caller's context is left unchanged.
   */
  public static boolean allPointsTouchLabel( TLinHandyLabelPainter aLabelPainter,
                                             List<Point> aPoints,
                                             Graphics aGraphics,
                                             int aLabelPainterMode,
                                             ILcdGXYContext aGXYContext ) {
    if ( aPoints.isEmpty() ) {
      return false;
    }

    boolean touched = true;
    TLcdGXYContext context = new TLcdGXYContext( aGXYContext );

    for ( Point p : aPoints ) {
      context.setX( p.x );
      context.setY( p.y );
      // A non-short-circuit AND is used, so the painter is still asked for the remaining points
      // after a miss.
      touched &= aLabelPainter.isLabelTouched(
          aGraphics, aLabelPainterMode, context
      );
    }
    return touched;
  }

  public static boolean painterTouchedIn( final ILcdGXYView aGXYView,
                                          final ILcdGXYLayerSubsetList aSubset,
                                          final List<Point> aPoints,
                                          final int aSensitivity ) {
    final TouchFlag touched = new TouchFlag( false );

    final Graphics graphics = aGXYView.getGraphics();

    try {
      new CandidateSearch( aSubset, aGXYView, null, null, aSensitivity ) {
        public void visit( Object aObject, TLcdGXYContext aGXYContext ) {
          ILcdGXYPainter painter =
              aGXYContext.getGXYLayer().getGXYPainter( aObject );

          if ( painter != null &&
              allPointsTouchPainter( painter, aPoints, graphics, TOUCH_PAINTER_MODE, aGXYContext ) ) {
            // Stopping takes effect once visit returns, because search checks the flag after each
            // visit. Setting the flag after stop is therefore still seen.
            this.stop();
            touched.setValue( true );
          }
        }
      }.search();
    } finally {
      if ( graphics != null ) {
        graphics.dispose();
      }
    }
    return touched.booleanValue();
  }

  /**
   * Returns true if all points are touched by the painter in their respective contexts.
   *
   * @param aGXYPainter    the painter used to check if it is hit by different points
   * @param aPoints        the points that may hit the painter
   * @param aGXYGraphics   the graphics object used to check if the painter is hit
   * @param aPainterMode   the mode to use for testing if the painter is hit
   * @param aGXYContext    the GXY context used to check if the painter is hit
   *
   * @return true if all points are touched by the painter in their respective contexts,
   *         false if not (or if no points were passed)
   */
  public static boolean allPointsTouchPainter( ILcdGXYPainter aGXYPainter,
                                               List<Point> aPoints,
                                               Graphics aGXYGraphics,
                                               int aPainterMode,
                                               ILcdGXYContext aGXYContext ) {
    if ( aPoints.isEmpty() ) {
      return false;
    }

    boolean touched = true;

    TLcdGXYContext context = new TLcdGXYContext( aGXYContext );

    for ( Point p : aPoints ) {
      context.setX( p.x );
      context.setY( p.y );
      // Every point is checked even after the first miss, since &= does not short-circuit.
      touched &= aGXYPainter
          .isTouched( aGXYGraphics, aPainterMode, context );
    }
    return touched;
  }

  /**
   * Visits all eligible combinations of objects and layers in a given subset.
   * Each candidate is passed to {@link #visit(Object, TLcdGXYContext)}.
   */
  public static abstract class CandidateSearch {

    private ILcdGXYLayerSubsetList subset;
    private ILcdGXYView gxyView;
    private List<Point> fromPoints;
    private List<Point> toPoints;
    private int sensitivity;

    private boolean stopped = false;
    private boolean skipLayer = false;

    /**
     * Constructs a search over the objects of a given subset, optionally
     * for a given motion.
     * @param aSubset       the layer/object pairs to select from.
     * @param aGXYView      the GXYView's CoordinateSystem to use.
     * @param aFrom         the list of source points, equal to the previous location of the mouse; may
     *                      be null.
     * @param aTo           the list of destination points or event location of the mouse; may be null.
     * @param aSensitivity  the touchable neighbourhood (distance to objects) to check.
     */
    public CandidateSearch( ILcdGXYLayerSubsetList aSubset,
                            ILcdGXYView aGXYView,
                            List<Point> aFrom,
                            List<Point> aTo,
                            int aSensitivity ) {
      subset = aSubset;
      gxyView = aGXYView;
      fromPoints = new ArrayList<Point>();
      toPoints = new ArrayList<Point>();
      if ( aFrom != null ) {
        // The lists are copied so later changes by the caller do not affect the search. Null lists
        // become empty lists, so the null checks in search always pass.
        Collections.addAll( fromPoints, aFrom.toArray( new Point[aFrom.size()] ) );
      }
      if ( aTo != null ) {
        Collections.addAll( toPoints, aTo.toArray( new Point[aTo.size()] ) );
      }
      sensitivity = aSensitivity;
    }

    /**
     * The visit method will be called for every candidate selection.
     *
     * @param aObject     the entity in the layer
     * @param aGXYContext the context in which the layer was found to touch the coordinates;
     *                    GXYContext.x and GXYContext.y contain the event coordinates; the source point for the
     *                    motion (before the event) can be retrieved from
     *                    GXYContext.x - GXYContext.dx and GXYContext.y - GXYContext.dy.
     */
    public abstract void visit( Object aObject, TLcdGXYContext aGXYContext );

    protected void stop() {
      stopped = true;
    }

    /**
     * Skips the remaining objects of the layer being visited; the search goes on with the next
     * layer.
     */
    protected void skipCurrentLayer() {
      skipLayer = true;
    }

    /**
     * Override to exclude particular layers from the search.
     *
     * @param aGXYView  the GXYView
     * @param aGXYLayer the GXYLayer to test
     *
     * @return true, to accept the given GXYLayer
     */
    protected boolean acceptLayer( ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer ) {
      return true;
    }

    /**
     * Visits the objects of each accepted layer in subset order until stop is called. The same
     * context instance is reused for every visit, so visitors must not keep it.
     */
    public void search() {
      //Calculate the motion deltas
      List<Point> deltas = new ArrayList<Point>();
      if ( fromPoints != null && toPoints != null ) {
        // toPoints must have at least as many entries as fromPoints, or get throws. A null on
        // either side gives a zero delta; for example, from (10,5) to (13,1) gives the delta
        // (3,-4).
        for ( int i = 0; i < fromPoints.size(); i++ ) {
          Point fromPoint = fromPoints.get( i );
          Point toPoint = toPoints.get( i );
          if ( fromPoint != null && toPoint != null ) {
            deltas.add( new Point( toPoint.x - fromPoint.x, toPoint.y - fromPoint.y ) );
          } else {
            deltas.add( new Point( 0, 0 ) );
          }
        }
      }

      TLcdGXYContext context = new TLcdGXYContext();
      context.setSensitivity( sensitivity );

      Enumeration layers = subset.layers();
      while ( layers.hasMoreElements() ) {
        ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
        if ( acceptLayer( gxyView, layer ) ) {

          // The context is reset for each layer, so it has to be refilled with the points and
          // deltas inside the loop, after the reset.
          context.resetFor( layer, gxyView );

          //Copy the destination points and motion deltas to the GXYContext
          if ( fromPoints != null && toPoints != null ) {
            for ( int i = 0; i < deltas.size(); i++ ) {
              Point delta = deltas.get( i );
              Point point = toPoints.get( i );
              // A null destination leaves the coordinate at index i as the reset left it, but the
              // zero delta is still written.
              if ( point != null ) {
                context.setX( point.x, i );
                context.setY( point.y, i );
              }
              context.setDeltaX( delta.x, i );
              context.setDeltaY( delta.y, i );
            }
          }

          skipLayer = false;
          Enumeration objects = subset.layerSubset( layer );
          while ( objects.hasMoreElements() ) {
            Object object = objects.nextElement();
            visit( object, context );
            // Checked only between objects, so a stop takes effect once the current visit returns.
            if ( stopped ) {
              return;
            }
            if ( skipLayer ) {
              break;
            }
          }
        }
      }
    }
  }

  /**
   * A mutable boolean, so that anonymous inner classes can set a result through a final reference.
   */
  public static class TouchFlag {
    private boolean value;

    public TouchFlag( boolean aValue ) {
      value = aValue;
    }

    public boolean booleanValue() {
      return value;
    }

    public void setValue( boolean aValue ) {
      value = aValue;
    }
  }
}
