package com.luciad.internal.util;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.internal.view.gxy.labeling.TLinGXYLabelPlacerSupport;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStatusListener;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;
import com.luciad.view.gxy.TLcdGXYViewJPanelLightWeight;
import com.luciad.view.gxy.labeling.ILcdGXYViewLabelPlacer;
import com.luciad.view.gxy.labeling.TLcdGXYAsynchronousLabelPlacer;
import com.luciad.view.gxy.labeling.TLcdGXYLabelPlacer;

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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.RootPaneContainer;

/**
 * Static helpers for printing views: page scale conversion, page overview and crop marks,
 * off-screen hosting of printable components, and copying a view with its layers and labels.
 */
public class TLinPrintUtil {

  /**
   * Both keys accept only Double values; see DoubleValueHintKey.
   */
  public static final RenderingHints.Key KEY_RASTERIZATION_SCALE = new DoubleValueHintKey( 1 );
  public static final RenderingHints.Key KEY_OUTPUT_WIDTH_INCHES = new DoubleValueHintKey( 6 );

  /**
   * One point is 1/72 inch, so 0.0254 / 72 = 0.000352777... meters.
   */
  public static final double POINTS_TO_METERS = 0.00035277777777777776;

  /**
   * Returns <code>true</code> if the given <code>Graphics</code> is the one constructed for printing,
   * i.e. if its device is a printer.
   */
  public static boolean isPrintGraphics( Graphics aGraphics ) {
    // Only a Graphics2D can report its device, so any other Graphics always yields false.
    return ( aGraphics instanceof Graphics2D ) && ( ( (Graphics2D) aGraphics ).getDeviceConfiguration().getDevice().getType() == GraphicsDevice.TYPE_PRINTER );
  }

  /**
   * For example, a view scale of 2 at print scale 1 gives 2 * 0.000352777 = 0.000705555.
   */
  public static double calculateScale( double aViewScale, double aPrintScale ) {
    return aViewScale * aPrintScale * POINTS_TO_METERS;
  }

  /**
   * Inverse of calculateScale for the same nonzero aPrintScale, up to rounding.
   */
  public static double calculateViewScale( double aScale, double aPrintScale ) {
    return aScale / ( aPrintScale * POINTS_TO_METERS );
  }


  /**
   * Returns whether the given <code>PageFormats</code> are equal, based on the relevant
   * characteristics: orientation and imageable area. For convenience, this method is <code>true</code>
   * when the given <code>PageFormat</code>s are the same (or both are <code>null</code>.)
   *
   * @return <code>true</code> when the given <code>PageFormat</code>s have the same orientation and
   *         imageable area, <code>false</code> otherwise.
   */
  public static boolean equalPageFormats( PageFormat aPageFormat1, PageFormat aPageFormat2 ) {
    // Identity also covers two nulls; a single null gives false below.
    if ( aPageFormat1 == aPageFormat2 ) {
      return true;
    }
    return
        aPageFormat1 != null && aPageFormat2 != null &&
        aPageFormat1.getOrientation() == aPageFormat2.getOrientation() &&
        equalPapers( aPageFormat1.getPaper(), aPageFormat2.getPaper() );
  }

  /**
   * Returns whether the given <code>Papers</code> are equal, based on the imageable area.
   *
   * @return <code>true</code> when the given <code>Paper</code>s' imageable areas are equal, <code>false</code> otherwise.
   */
  public static boolean equalPapers( Paper aPaper1, Paper aPaper2 ) {
    // Paper size is ignored and values are compared exactly as doubles. Neither argument may be
    // null.
    return
        aPaper1.getImageableX() == aPaper2.getImageableX() &&
        aPaper1.getImageableY() == aPaper2.getImageableY() &&
        aPaper1.getImageableWidth() == aPaper2.getImageableWidth() &&
        aPaper1.getImageableHeight() == aPaper2.getImageableHeight();
  }


  /**
   * Draws a grid of aPageCountX by aPageCountY cells with the current page shaded and numbered.
   * Leaves the clip, color and translation of aGraphics changed.
   */
  public static void paintPositionMarks( PageFormat aPageFormat, int aPageIndex, int aPageCountX, int aPageCountY, int aPageIndexX, int aPageIndexY, double aImageableX, double aImageableY, double aImageableW, double aImageableH, Graphics2D aGraphics ) {

    aGraphics.setClip( 0, 0, (int) aPageFormat.getWidth(), (int) aPageFormat.getHeight() );
    aGraphics.setColor( Color.gray );

    // Cells fit the space below the imageable area less 20, and keep its aspect ratio. For
    // example, page height 792, imageable y 36 and height 700 over 3 rows give (792 - 700 - 36 -
    // 20) / 3 = 12, and width 540 gives ceil(540 / 700 * 12) = 10.
    int block_size_y = (int) Math.ceil( ( aPageFormat.getHeight() - aImageableH - aImageableY - 20 ) / aPageCountY );
    int block_size_x = (int) Math.ceil( aImageableW / aImageableH * block_size_y );

    // Centered horizontally and placed 5 below the imageable area, except on the last row, where
    // the whole grid goes 5 above it.
    aGraphics.translate( aImageableX + 0.5 * ( aImageableW - block_size_x ),
                         aImageableY + ( aPageIndexY < aPageCountY - 1 ? aImageableH + 5 : -block_size_y * aPageCountY - 5 ) );

    aGraphics.setColor( Color.white );
    // A white backdrop 2 larger on every side hides page content under the grid.
    aGraphics.fillRect( -2, -2, block_size_x * aPageCountX + 4, block_size_y * aPageCountY + 4 );

    aGraphics.setColor( Color.lightGray );
    aGraphics.fillRect( block_size_x * aPageIndexX, block_size_y * aPageIndexY, block_size_x, block_size_y );

    aGraphics.setColor( Color.gray );
    int x, y;
    // Uses <= so that count + 1 lines bound count cells.
    for ( x = 0; x <= aPageCountX; x++ ) {
      aGraphics.drawLine( block_size_x * x, 0, block_size_x * x, block_size_y * aPageCountY );
    }

    for ( y = 0; y <= aPageCountY; y++ ) {
      aGraphics.drawLine( 0, block_size_y * y, block_size_x * aPageCountX, block_size_y * y );
    }

    aGraphics.setColor( Color.darkGray );

    // Page numbers are shown 1-based, 2 inside the bottom-left corner of the current cell.
    aGraphics.drawString( Integer.toString( aPageIndex + 1 ), block_size_x * aPageIndexX + 2, block_size_y * ( aPageIndexY + 1 ) - 2 );
  }


  /**
   * Draws 40-long ticks only on edges that border a neighbouring page. Outer edges of the whole
   * sheet get none.
   */
  public static void paintCropMarks( PageFormat aPageFormat, int aPageCountX, int aPageCountY, int aPageIndexX, int aPageIndexY, double aImageableX, double aImageableY, double aImageableW, double aImageableH, Graphics2D aGraphics ) {
    int x1 = (int) aImageableX;
    int y1 = (int) aImageableY;
    int x2 = (int) ( aImageableX + aImageableW );
    int y2 = (int) ( aImageableY + aImageableH );

    aGraphics.setClip( 0, 0, (int) aPageFormat.getWidth(), (int) aPageFormat.getHeight() );

    aGraphics.setColor( Color.gray );
    if ( aPageIndexX > 0 ) {
      aGraphics.drawLine( x1, y1 - 20,
                          x1, y1 + 20 );
      aGraphics.drawLine( x1, y2 - 20,
                          x1, y2 + 20 );
    }
    if ( aPageIndexX < aPageCountX - 1 ) {
      aGraphics.drawLine( x2, y1 - 20,
                          x2, y1 + 20 );
      aGraphics.drawLine( x2, y2 - 20,
                          x2, y2 + 20 );
    }
    if ( aPageIndexY > 0 ) {
      aGraphics.drawLine( x1 - 20, y1,
                          x1 + 20, y1 );
      aGraphics.drawLine( x2 - 20, y1,
                          x2 + 20, y1 );
    }
    if ( aPageIndexY < aPageCountY - 1 ) {
      aGraphics.drawLine( x1 - 20, y2,
                          x1 + 20, y2 );
      aGraphics.drawLine( x2 - 20, y2,
                          x2 + 20, y2 );
    }
  }

  /**
   * This static method ensures that the printable component has a parent component inside the Swing hierarchy.
   * <p/>
   * If this is not the case, a custom <code>CellRendererPane</code> is created and the printable component is added to it.
   * <p/>
   * A non-null <code>aContainer</code> will be used as the parent of the <code>CellRendererPane</code>.
   * Otherwise, the layered pane of the RootPaneContainer of <code>aRealizedComponent</code> will be used instead.
   *
   * @param aPrintableComponent the component from which printing is desired.
   * @param aRealizedComponent  the component from which a <code>RootPaneContainer</code> can be found.
   * @param aContainer          the container to be used.
   */
  public static void ensurePrintableComponentIsInSwingHierarchy( final Component aPrintableComponent, Component aRealizedComponent, final Container aContainer ) {

    // A component that already has a parent is left where it is.
    if ( aPrintableComponent.getParent() == null ) {
      Container container = aContainer;
      if ( container == null ) {
        // With no container given, the enclosing frame's layered pane hosts it. A component
        // outside any frame is an error.
        RootPaneContainer parent_frame = (RootPaneContainer) TLcdAWTUtil.findParentFrame( aRealizedComponent );
        if ( parent_frame == null ) {
          throw new RuntimeException( aRealizedComponent + " should be contained in a RootPaneContainer" );
        }
        container = parent_frame.getLayeredPane();
      }
      // The CellRendererPane gives the component a parent for layout and painting. It does not
      // paint its children itself, so nothing appears on screen.
      CellRendererPane cell_renderer_pane = new CellRendererPane();
      cell_renderer_pane.add( aPrintableComponent );
      cell_renderer_pane.validate();
      // Index -1 appends at the end.
      container.add( cell_renderer_pane, -1 );
    }
  }

  /**
   * Removes a printable component from its hierarchy, by removing its parent from the parent's container.
   *
   * @param aPrintableComponent the printable component, as previously passed to <code>ensurePrintableComponentIsInSwingHierarchy</code>.
   */
  public static void removePrintableComponentFromSwingHierarchy( Component aPrintableComponent ) {
    // Removes whatever the parent is, so this is meant only for components placed in a
    // CellRendererPane by ensurePrintableComponentIsInSwingHierarchy.
    Container parent = aPrintableComponent.getParent();
    if ( parent != null ) {
      Container grandparent = parent.getParent();
      grandparent.remove( parent );
    }
  }

  /**
   * Synchronize the layers of the view with a new view SFCT.
   *
   * @param aView      the view with the known layers.
   * @param aViewSFCT  the view for which the layers must be synchronized.
   * @param aFilter    an optional <code>ILcdFilter</code> that determines which layers should appear on the copy.
   */
  public static void synchronizeLayers( ILcdGXYView aView, ILcdGXYView aViewSFCT, ILcdFilter<ILcdGXYLayer> aFilter ) {
    // The copy is cleared first so it ends with exactly the accepted layers, in the order of
    // aView.
    aViewSFCT.removeAllLayers();
    // put all layers into the second view
    for ( Enumeration layers = aView.layers(); layers.hasMoreElements(); ) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
      if ( aFilter == null || aFilter.accept( layer ) ) {
        aViewSFCT.addGXYLayer( layer );
        // A tree node is added once, but label locations are copied for every layer
        // TLcdLayerTreeNodeUtil.getLayers returns for it. Each of those must be an ILcdGXYLayer.
        if ( layer instanceof ILcdLayerTreeNode ) {
          ILcdLayerTreeNode node = (ILcdLayerTreeNode) layer;
          List<ILcdLayer> added_layers = TLcdLayerTreeNodeUtil.getLayers( node );
          for ( ILcdLayer iLcdLayer : added_layers ) {
            copyLabelLocations( aView, aViewSFCT, (ILcdGXYLayer) iLcdLayer );
          }
        }
        else {
          copyLabelLocations( aView, aViewSFCT, layer );
        }
      }
    }

    ILcdGXYViewLabelPlacer poSFCTLabelPlacer = TLinGXYLabelPlacerSupport.getGXYViewLabelPlacer( aViewSFCT );
    if ( poSFCTLabelPlacer != null ) {

      Graphics graphics = aViewSFCT.getGraphics();
      // A view that is not displayed has no Graphics; a 1x1 image supplies one so placement can
      // still run.
      if ( graphics == null ) {
        graphics = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB ).getGraphics();
      }

      // Progress and completion callbacks are ignored.
      poSFCTLabelPlacer.placeLabels( graphics, aViewSFCT, new ILcdGXYViewLabelPlacer.ViewLabelPlacerCallback() {
        @Override
        public void labelPlacingUpdated() {
        }

        @Override
        public void labelPlacingEnded() {
        }
      } );
    }
  }


  /**
   * Copies the properties of the given view onto the given lightweight view and keeps its rotation in sync.
   *
   * @param aView              the GXY view to be copied
   * @param aNewViewSFCT       an existing lightweight GXY view that receives the properties of <code>aView</code>
   * @param aWithLabelPlacer   whether the copy should get a copy of the label placer of <code>aView</code>
   * @return <code>aNewViewSFCT</code>
   */
  public static ILcdGXYView createCopyOfGXYView( ILcdGXYView aView, TLcdGXYViewJPanelLightWeight aNewViewSFCT, boolean aWithLabelPlacer ) {
    // copy properties to new view; 0 disables caching
    aNewViewSFCT.setCachingMode( 0 );
    // The copy gets the same pixel size, so the same origins and scale cover the same area.
    Dimension dimension = new Dimension( aView.getWidth(), aView.getHeight() );
    aNewViewSFCT.setSize( dimension );
    aNewViewSFCT.setPreferredSize( dimension );
    aNewViewSFCT.setScale( TLinGXYViewUtil.getScaleX( aView ), TLinGXYViewUtil.getScaleY( aView ), aNewViewSFCT.isAutoUpdate(), true );
    // aView must implement ILcdRotationCapableGXYView.
    aNewViewSFCT.setRotation( ((ILcdRotationCapableGXYView) aView).getRotation() );
    aNewViewSFCT.setXYWorldReference( aView.getXYWorldReference() );
    aNewViewSFCT.setViewOrigin( aView.getViewOrigin() );
    aNewViewSFCT.setWorldOrigin( aView.getWorldOrigin() );
    aNewViewSFCT.setBackground( aView.getBackground() );
    aNewViewSFCT.setGXYViewLabelPainter( aView.getGXYViewLabelPainter() );
    aNewViewSFCT.setGXYViewLabelPlacer( copyViewLabelPlacer(
        TLinGXYLabelPlacerSupport.getGXYViewLabelPlacer( aView ), aWithLabelPlacer ) );
    aNewViewSFCT.setNumberOfCachedBackgroundLayers( 0 );

    // Later rotation changes of aView are forwarded to the copy. The listener holds the copy only
    // weakly.
    aView.addPropertyChangeListener( new RotationSyncListener( aNewViewSFCT ) );
    return aNewViewSFCT;
  }

  /**
   * Creates a view label placer for a view copy.
   * <p/>
   * When <code>aCopyLabelPlacer</code> is false, a dummy view label placer is returned for a non-null
   * <code>aViewLabelPlacer</code>.
   * <p/>
   * Calling the method with a <code>TLcdGXYAsynchronousLabelPlacer</code> as aViewLabelPlacer results in a non multi-
   * threaded <code>TLcdGXYLabelPlacer</code> with the same algorithm, conflict checker and obstacle provider.
   * A <code>TLcdGXYLabelPlacer</code> is returned as is.
   */
  public static ILcdGXYViewLabelPlacer copyViewLabelPlacer( ILcdGXYViewLabelPlacer aViewLabelPlacer, boolean aCopyLabelPlacer ) {
    // Null stays null, so the copy has a placer exactly when the source has one; otherwise it is a
    // no-op placer.
    if ( !aCopyLabelPlacer ) {
      return aViewLabelPlacer == null ? null : new DummyViewLabelPlacer();
    }
    else if ( aViewLabelPlacer == null ) {
      return null;
    }
    else if ( aViewLabelPlacer instanceof TLcdGXYAsynchronousLabelPlacer ) {
      // The asynchronous placer is replaced by a non-multithreaded one that shares its algorithm,
      // conflict checker and obstacle provider.
      TLcdGXYAsynchronousLabelPlacer label_placer_async = (TLcdGXYAsynchronousLabelPlacer) aViewLabelPlacer;
      TLcdGXYLabelPlacer label_placer_custom_copy = new TLcdGXYLabelPlacer();
      label_placer_custom_copy.setAlgorithm( label_placer_async.getLabelingAlgorithm() );
      label_placer_custom_copy.setLabelConflictChecker( label_placer_async.getLabelConflictChecker() );
      label_placer_custom_copy.setLabelObstacleProvider( label_placer_async.getLabelObstacleProvider() );
      return label_placer_custom_copy;
    }
    else if ( aViewLabelPlacer instanceof TLcdGXYLabelPlacer ) {
      // Source and copy share this same placer instance.
      return aViewLabelPlacer;
    }

    // In the case of another ILcdGXYViewLabelPlacer than a TLcdGXYLabelPlacer or a TLcdGXYAsynchronousLabelPlacer,
    // a dummy view label placer is returned.
    return new DummyViewLabelPlacer();
  }

  /**
   * Places no labels and ignores status listeners, so existing label locations stay as they are.
   */
  public static class DummyViewLabelPlacer implements ILcdGXYViewLabelPlacer {
    @Override
    public void placeLabels( Graphics aGraphics, ILcdGXYView aView, ViewLabelPlacerCallback aCallback ) {
    }

    @Override
    public void placeLabels( Graphics aGraphics, List<ILcdGXYLayer> aLayers, ILcdGXYView aView, ViewLabelPlacerCallback aCallback ) {
    }

    @Override
    public void addStatusListener( ILcdStatusListener aStatusListener ) {
    }

    @Override
    public void removeStatusListener( ILcdStatusListener aStatusListener ) {
    }

    @Override
    public Object clone() {
      try {
        return super.clone();
      }
      catch ( CloneNotSupportedException e ) {
        throw new RuntimeException( e );
      }
    }
  }

  /**
   * Synchronizes the rotation of the view and its copy.
   */
  private static class RotationSyncListener implements PropertyChangeListener {
    private WeakReference<TLcdGXYViewJPanelLightWeight> viewRef = null;

    public RotationSyncListener( TLcdGXYViewJPanelLightWeight aObject ) {
      viewRef = new WeakReference<TLcdGXYViewJPanelLightWeight>( aObject );
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      // Null once the copy has been garbage collected; the listener then unregisters itself on the
      // next event.
      TLcdGXYViewJPanelLightWeight object = viewRef.get();
      if ( object == null ) {
        // remove ourselves
        ( (ILcdGXYView) aEvent.getSource() ).removePropertyChangeListener( this );
      }
      else if ( "rotation".equals( aEvent.getPropertyName() ) ) {
        // Only "rotation" events are forwarded, and their new value must be a Number.
        object.setRotation( ( (Number) aEvent.getNewValue() ).doubleValue() );
      }
    }
  }

  /**
   * The <code>LabelLocationCopier</code> copies the <code>TLcdLabelLocation</code>s and painted states of a view
   * to another view within the same <code>ALcdLabelLocations</code>.
   */
  private static class LabelLocationCopier extends ALcdLabelLocations.LabelLocationFunction {

    private ALcdLabelLocations labelLocations;
    private ILcdView view;

    public LabelLocationCopier( ALcdLabelLocations aLabelLocations, ILcdView aView ) {
      this.labelLocations = aLabelLocations;
      this.view = aView;
    }

    @Override
    public boolean applyOnLabelLocation( Object aDomainObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, TLcdLabelLocation aLocation ) {
      // aLocation is passed on as is, under the copy view.
      TLcdLabelLocation copied_location = aLocation;

      this.labelLocations.putLabelLocation( aDomainObject, aLabelIndex, aSubLabelIndex, this.view, copied_location, 1 );

      // transfer painted state
      boolean painted = this.labelLocations.isPainted( aDomainObject, aLabelIndex, aSubLabelIndex, aView );

      this.labelLocations.setPainted( aDomainObject, aLabelIndex, aSubLabelIndex, this.view, painted, 1 );

      return true;
    }
  }

  /**
   * Only layers adaptable to ILcdGXYEditableLabelsLayer carry label locations; other layers are
   * skipped.
   */
  private static void copyLabelLocations( ILcdGXYView aGXYView, ILcdGXYView aCopy, ILcdGXYLayer aGXYLayer ) {
    ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt( aGXYLayer, ILcdGXYEditableLabelsLayer.class );

    if ( labels_layer != null ) {
      ALcdLabelLocations label_locations = labels_layer.getLabelLocations();

      label_locations.applyOnAllLabelLocations( aGXYView, new LabelLocationCopier( label_locations, aCopy ) );

      // Fired for the copy after the whole pass, location changes before painted-state changes.
      label_locations.fireCollectedChanges( aCopy );
      label_locations.fireCollectedLabelPaintedChanges( aCopy );
    }
  }

  private static class DoubleValueHintKey extends RenderingHints.Key {
    /**
     * RenderingHints.Key rejects a second instance of the same subclass with the same int, so each
     * key needs a distinct value.
     */
    private DoubleValueHintKey( int aValue ) {
      super( aValue );
    }

    @Override
    public boolean isCompatibleValue( Object val ) {
      // Values must be boxed as Double, for example 6.0 rather than Integer 6.
      return val instanceof Double;
    }
  }
}
