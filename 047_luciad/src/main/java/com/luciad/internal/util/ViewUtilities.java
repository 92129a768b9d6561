package com.luciad.internal.util;

import com.luciad.gui.GraphicsUtil;
import com.luciad.internal.samples.common.view.ScaleUtils;
import com.luciad.util.ILcdFilter;
import com.luciad.view.LabelLocationVisitor;
import com.luciad.view.LabelManager;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerTreeUtil;
import com.luciad.view.MapScale;
import com.luciad.view.TLcdLayerGroup;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.LightweightGXYViewPanel;
import com.luciad.view.graphics.RotatableGXYView;
import com.luciad.view.gxy.labeling.CompositeLabelingAlgorithm;
import com.luciad.view.gxy.labeling.LabelingAlgorithm;
import com.luciad.view.gxy.labeling.TLcdGXYAsynchronousLabelPlacer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.Enumeration;

import javax.swing.CellRendererPane;
import javax.swing.RootPaneContainer;

/**
 * Printing, page-grid and view-mirroring helpers. All members are static.
 */
public class ViewUtilities {
  /**
   * A second DoubleHintKey built with private key 1 or 6 makes the RenderingHints.Key constructor
   * throw, because integer keys must be unique within one subclass.
   */
  public static final RenderingHints.Key DOUBLE_HINT_KEY_1 = new DoubleHintKey( 1 );
  public static final RenderingHints.Key DOUBLE_HINT_KEY_6 = new DoubleHintKey( 6 );

  // Size of a typographic point (1/72 inch) in meters.
  public static final double METERS_PER_POINT = 0.00035277777777777776;

  /**
   * Plain Graphics objects always yield false; only a Graphics2D whose device is a printer counts
   * as printing.
   */
  public static boolean isPrinting( Graphics aGraphics ) {
    return ( aGraphics instanceof Graphics2D ) &&
           ( ( ( Graphics2D ) aGraphics ).getDeviceConfiguration().getDevice().getType() == GraphicsDevice.TYPE_PRINTER );
  }

  /**
   * Example: 72 pt by 100 pt gives 7200 * 0.000352777... = 2.54 as the scale value.
   */
  public static MapScale fromPointProduct( double aWidthPt, double aHeightPt ) {
    return new MapScale( aWidthPt * aHeightPt * METERS_PER_POINT );
  }

  /**
   * This inverts fromPointProduct for the same width. Example: 2.54 / (72 * 0.000352777...) = 2.54
   * / 0.0254 = 100.
   */
  public static double toPointValue( MapScale aMapScale, double aWidthPt ) {
    return ( aMapScale.getValue() / ( aWidthPt * METERS_PER_POINT ) );
  }

  /**
   * Equal references, including two nulls, match. A single null never matches. Otherwise
   * orientation and imageable area decide.
   */
  public static boolean isSamePageFormat( PageFormat aPageFormat1, PageFormat aPageFormat2 ) {
    if ( aPageFormat1 == aPageFormat2 ) {
      return true;
    }
    if ( ( aPageFormat1 == null ) || ( aPageFormat2 == null ) ) {
      return false;
    }
    if ( aPageFormat1.getOrientation() != aPageFormat2.getOrientation() ) {
      return false;
    }
    return isSamePaper( aPageFormat1.getPaper(), aPageFormat2.getPaper() );
  }

  /**
   * Only the imageable bounds are compared, with exact double equality. The paper width and height
   * are not compared. A null argument throws a NullPointerException.
   */
  public static boolean isSamePaper( Paper aPaper1, Paper aPaper2 ) {
    return ( aPaper1.getImageableX() == aPaper2.getImageableX()
             && aPaper1.getImageableY() == aPaper2.getImageableY()
             && aPaper1.getImageableWidth() == aPaper2.getImageableWidth()
             && aPaper1.getImageableHeight() == aPaper2.getImageableHeight() );
  }

  /**
   * Paints a miniature overview of the page grid, highlighting and numbering the cell of the page with the given index.
   */
  public static void paintPageGridCell( PageFormat aPageFormat,
                                        int aPageIndex,
                                        int aCellWidth,
                                        int aCellHeight,
                                        int aCellX,
                                        int aCellY,
                                        double aCellScreenX,
                                        double aCellScreenY,
                                        double aScreenWidth,
                                        double aScreenHeight,
                                        Graphics2D aGraphics2D ) {

    // This replaces any clip the caller set with the full page bounds.
    aGraphics2D.setClip( 0, 0, ( int ) aPageFormat.getWidth(), ( int ) aPageFormat.getHeight() );
    aGraphics2D.setColor( Color.gray );

    // Each grid row gets an equal share of the page height left below the screen area, minus a 20
    // unit margin. Example: (800 - 600 - 50 - 20) / 2 rows = 65.
    int miniatureHeight = ( int ) Math.ceil( ( aPageFormat.getHeight() - aScreenHeight - ( aCellScreenY ) - 20 ) / aCellHeight );
    // The screen aspect ratio is kept. Example: 800 by 600 with a height of 65 gives ceil(86.67) =
    // 87.
    int miniatureWidth = ( int ) Math.ceil( ( aScreenWidth / aScreenHeight ) * miniatureHeight );
    // The miniature is centred horizontally on the screen area. It goes 5 units below it, except
    // on the last row, where it goes above it. The translation stays on aGraphics2D after return.
    aGraphics2D.translate( aCellScreenX + 0.5 * ( aScreenWidth - miniatureWidth ),
                           aCellScreenY + ( ( aCellY < ( aCellHeight - 1 ) ) ?
                                            ( aScreenHeight + 5 ) :
                                            ( -( miniatureHeight * aCellHeight ) - 5 ) ) );

    aGraphics2D.setColor( Color.white );
    // The backdrop reaches 2 units beyond the grid on every side.
    aGraphics2D.fillRect( -2, -2, ( miniatureWidth * aCellWidth ) + 4, ( miniatureHeight * aCellHeight ) + 4 );

    aGraphics2D.setColor( Color.lightGray );
    aGraphics2D.fillRect( ( miniatureWidth * aCellX ), ( miniatureHeight * aCellY ), miniatureWidth, miniatureHeight );

    aGraphics2D.setColor( Color.gray );
    // The bound is <= so that the closing edge is drawn as well, giving aCellWidth + 1 lines.
    for ( int i = 0; i <= aCellWidth; i++ ) {
      aGraphics2D.drawLine( ( miniatureWidth * i ), 0, ( miniatureWidth * i ), ( miniatureHeight * aCellHeight ) );
    }
    for ( int j = 0; j <= aCellHeight; j++ ) {
      aGraphics2D.drawLine( 0, ( miniatureHeight * j ), ( miniatureWidth * aCellWidth ), ( miniatureHeight * j ) );
    }

    aGraphics2D.setColor( Color.darkGray );
    // The page number is 1-based and drawn near the bottom-left corner of the highlighted cell.
    aGraphics2D.drawString( Integer.toString( aPageIndex + 1 ), ( miniatureWidth * aCellX ) + 2, ( miniatureHeight * ( aCellY + 1 ) ) - 2 );
  }

  /**
   * Paints marker lines at the edges of the isolated view of the current page.
   */
  public static void paintPageEdgeMarks( PageFormat aPageFormat,
                                         int aCellWidth,
                                         int aCellHeight,
                                         int aCellX,
                                         int aCellY,
                                         double aCellScreenX,
                                         double aCellScreenY,
                                         double aScreenWidth,
                                         double aScreenHeight,
                                         Graphics2D aGraphics2D ) {

    //Page Borders
    int pageLeft = ( int ) aCellScreenX;
    // Fractional screen coordinates are truncated, not rounded.
    int pageTop = ( int ) aCellScreenY;
    int pageRight = ( int ) ( aCellScreenX + aScreenWidth );
    int pageBottom = ( int ) ( aCellScreenY + aScreenHeight );

    aGraphics2D.setClip( 0, 0, ( int ) aPageFormat.getWidth(), ( int ) aPageFormat.getHeight() );
    aGraphics2D.setColor( Color.gray );
    // Only edges shared with a neighbouring page get 40-unit marks. The outer border of the grid
    // stays unmarked.
    if ( aCellX > 0 ) {
      aGraphics2D.drawLine( pageLeft, pageTop - 20, pageLeft, pageTop + 20 );
      aGraphics2D.drawLine( pageLeft, pageBottom - 20, pageLeft, pageBottom + 20 );
    }
    if ( aCellX < ( aCellWidth - 1 ) ) {
      aGraphics2D.drawLine( pageRight, pageTop - 20, pageRight, pageTop + 20 );
      aGraphics2D.drawLine( pageRight, pageBottom - 20, pageRight, pageBottom + 20 );
    }
    if ( aCellY > 0 ) {
      aGraphics2D.drawLine( pageLeft - 20, pageTop, pageLeft + 20, pageTop );
      aGraphics2D.drawLine( pageRight - 20, pageTop, pageRight + 20, pageTop );
    }
    if ( aCellY < ( aCellHeight - 1 ) ) {
      aGraphics2D.drawLine( pageLeft - 20, pageBottom, pageLeft + 20, pageBottom );
      aGraphics2D.drawLine( pageRight - 20, pageBottom, pageRight + 20, pageBottom );
    }
  }

  /**
   * Adds the given component to a cell renderer pane that is embedded in a layered pane.
   * The method does nothing if the given component already has a parent.
   *
   * @param aComponent   The component to embed.
   * @param aParent      A component whose root pane container provides the layered pane, used when no layered pane is given.
   * @param aLayeredPane The container to embed the component in, or null to use the layered pane of the root pane container of {@code aParent}.
   * @see #removeFromParent(java.awt.Component)
   */
  public static void attachToLayeredPane( Component aComponent,
                                          Component aParent,
                                          Container aLayeredPane ) {
    // A component that already has a parent is left untouched, so repeated calls add no second
    // pane.
    if ( aComponent.getParent() == null ) {
      Container layeredPane = aLayeredPane;
      if ( layeredPane == null ) {
        // A found frame that is not a RootPaneContainer fails this cast with a ClassCastException.
        RootPaneContainer rootPaneContainer = ( RootPaneContainer ) GraphicsUtil.findFrameFor( aParent );
        if ( rootPaneContainer == null ) {
          throw new RuntimeException( aParent + " should be contained in a RootPaneContainer" );
        }
        layeredPane = rootPaneContainer.getLayeredPane();
      }

      // The extra CellRendererPane level gives the component a parent without the layered pane
      // painting it. removeFromParent removes exactly this level.
      CellRendererPane crp = new CellRendererPane();
      crp.add( aComponent );
      crp.validate();
      // An index of -1 appends the pane at the end of the layered pane's children.
      layeredPane.add( crp, -1 );
    }
  }

  /**
   * Removes the pane holding the given component from its own parent, undoing
   * {@link #attachToLayeredPane(java.awt.Component, java.awt.Component, java.awt.Container)}.
   *
   * @param aComponent The component to remove.
   * @see #attachToLayeredPane(java.awt.Component, java.awt.Component, java.awt.Container)
   */
  public static void removeFromParent( Component aComponent ) {
    Container parent = aComponent.getParent();
    if ( parent != null ) {
      // The component's parent is removed from the grandparent, so the component stays inside its
      // pane. A parent without a parent of its own throws a NullPointerException.
      parent.getParent().remove( parent );
    }
  }

  /**
   * Copies all layers and their label locations to the target view, then places the labels on it.
   * Optionally an accept filter can be set to filter out some layers.
   */
  public static void copyLayers( ILcdGXYView aView, ILcdGXYView aTarget, ILcdFilter<ILcdGXYLayer> aLayerFilter ) {
    // The target is cleared first, so its earlier layers are not kept.
    aTarget.removeAllLayers();
    Enumeration layers = aView.layers();
    while ( layers.hasMoreElements() ) {
      ILcdGXYLayer layer = ( ILcdGXYLayer ) layers.nextElement();
      // A null filter accepts every layer.
      if ( ( aLayerFilter == null ) || aLayerFilter.accept( layer ) ) {
        aTarget.addGXYLayer( layer );

        // Label locations are copied for each child from LayerTreeUtil.getChildren, not for the
        // group itself. A child that is not a GXYLayer fails the cast.
        if ( layer instanceof TLcdLayerGroup ) {
          TLcdLayerGroup group = ( TLcdLayerGroup ) layer;
          for ( ILcdLayer groupedLayer : LayerTreeUtil.getChildren( group ) ) {
            copyLabelLocations( aView, aTarget, ( ILcdGXYLayer ) groupedLayer );
          }
        }
        else {
          copyLabelLocations( aView, aTarget, layer );
        }
      }
    }

    // Without a label placer nothing is placed, and copied locations are not re-placed.
    LabelingAlgorithm labelPlacer = aTarget.getLabelPlacer();
    if ( labelPlacer != null ) {
      Graphics g = aTarget.getGraphics();
      //as the target view might not have ever been rendered,
      //we have to make sure we have a graphics object to render the labels.
      if ( g == null ) {
        g = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB ).getGraphics();
      }
      // The listener ignores the start and finish callbacks.
      labelPlacer.placeLabelsOnView( g, aTarget, new NoOpLabelListener() );
    }
  }

  /**
   * Makes the given mirror view mirror the given view: size, scale, rotation, reference, center point,
   * visible area, background, painter and label placer are copied. No layers are copied.
   *
   * @param aView       any view
   * @param aMirrorView a view that should become a mirror of the given view
   * @param showLabels  whether the mirror view should place labels
   * @return The mirror view
   */
  public static ILcdGXYView mirrorView( ILcdGXYView aView, LightweightGXYViewPanel aMirrorView, boolean showLabels ) {
    aMirrorView.setSelectionIndex( 0 );
    final Dimension dim = new Dimension( aView.getWidth(), aView.getHeight() );
    aMirrorView.setSize( dim );
    aMirrorView.setPreferredSize( dim );
    aMirrorView.setScaleBetween(
        ScaleUtils.getHorizontalScale( aView ),
        ScaleUtils.getVerticalScale( aView ),
        aMirrorView.isAutoScale(),
        true
    );
    // aView must be a RotatableGXYView, or a ClassCastException is thrown.
    aMirrorView.setRotation( ( ( RotatableGXYView ) aView ).getRotation() );

    aMirrorView.setReference( aView.getXYWorldReference() );
    aMirrorView.setCenterPoint( aView.getCenterPoint() );
    aMirrorView.setVisibleArea( aView.getVisibleArea() );
    aMirrorView.setBackground( aView.getBackground() );
    aMirrorView.setGXYPainter( aView.getPainter() );
    aMirrorView.setLabelPlacer( adaptLabelPlacer( aView.getLabelPlacer(), showLabels ) );
    aMirrorView.setRepaintDelay( 0 );

    // Synchronize rotation of mirror and original
    aView.addPropertyChangeListener( new WeakRotationListener( aMirrorView ) );

    return aMirrorView;
  }

  /**
   * A null placer stays null. With aShowLabels false, any other placer becomes a NoOpLabelPlacer.
   * An asynchronous placer is rebuilt as a new CompositeLabelingAlgorithm. A composite is shared.
   * Any other type has its labels disabled.
   */
  public static LabelingAlgorithm adaptLabelPlacer( LabelingAlgorithm aLabelingAlgorithm, boolean aShowLabels ) {
    if ( !aShowLabels ) {
      // Without labels, any existing label placer is replaced by one that does nothing.
      return aLabelingAlgorithm != null ?  new NoOpLabelPlacer() : null;
    }
    if ( aLabelingAlgorithm == null ) {
      return null;
    }
    else if ( aLabelingAlgorithm instanceof TLcdGXYAsynchronousLabelPlacer ) {
      TLcdGXYAsynchronousLabelPlacer asyncLabelPlacer = ( TLcdGXYAsynchronousLabelPlacer ) aLabelingAlgorithm;

      // The new composite copies the algorithm, context and layer of the asynchronous placer, so
      // the two views do not share a placer instance.
      CompositeLabelingAlgorithm toReturn = new CompositeLabelingAlgorithm();
      toReturn.setAlgorithm( asyncLabelPlacer.getLabelingAlgorithm() );
      toReturn.setLabelingContext( asyncLabelPlacer.getLabelingContext() );
      toReturn.setPaintSettings( asyncLabelPlacer.getLayer() );
      return toReturn;
    }
    else if ( aLabelingAlgorithm instanceof CompositeLabelingAlgorithm ) {
      // The same instance is now used by both views.
      return aLabelingAlgorithm;
    }
    else {
      // Unknown placer types lose their labels even when aShowLabels is true.
      return new NoOpLabelPlacer();
    }
  }

  private static void copyLabelLocations( ILcdGXYView aView, ILcdGXYView aTarget, ILcdGXYLayer aLayer ) {
    // Layers that are not EditableLabelsLayer are skipped; they have no label locations to copy.
    EditableLabelsLayer labeledLayer = EditableLabelsLayer.class.isInstance( aLayer ) ? EditableLabelsLayer.class.cast( aLayer ) : null;
    if ( labeledLayer != null ) {
      LabelManager labelManager = labeledLayer.getLabelLocations();
      LabelLocationVisitor visitor = new LabelLocationRecorder( labelManager, aTarget );
      labelManager.applyOnAllLabelLocations( aView, visitor );
      // Change events are fired only after every location has been recorded for aTarget.
      labelManager.fireCollectedChanges( aTarget );
      labelManager.fireCollectedLabelPaintedChanges( aTarget );
    }
  }

}
