/*
 * Copies and moves drawing objects between layers through Swing-style transfer. createTransferable
 * converts the selection into a DrawingTransferable, and exportDone removes the originals after a
 * move. importData converts incoming layer subset lists and adds the results to the target layer
 * as one undoable group. Each entry point first checks the layer against the view filter.
 * Drawing-flavor data is converted by DrawingDomainObjectConverter and object-flavor data by
 * DefaultDomainObjectConverter; both receive this handler and read its package-visible converter,
 * domainObjectFactory and copyErrorFormat.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.gui.TLcdUndoManager;
import com.luciad.internal.lucy.undo.AddObjectUndoable;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.lucy.undo.RemoveObjectsUndoable;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.map.ILcyLayerSubsetList;
import com.luciad.lucy.map.MapDataFlavors;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.lucy.transfer.TransferHandlerRegistry;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.util.Association;
import com.luciad.util.ILcdFilter;
import com.luciad.util.MessageLog;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.Selection;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.TransferHandler;

/**
 * {@link UndoableTransferHandler} for transferring drawing objects in and out of drawing models.
 * Supports the following {@link DataFlavor}s:
 * <ul>
 * <li>{@link TLcyDrawingAddOn#DRAWING_FLAVOR}: a {@link ILcyLayerSubsetList} containing the transferred drawing objects.</li>
 * <li>{@link MapDataFlavors#objectFlavor}: A {@link ILcyLayerSubsetList} containing the transferred shape objects.</li>
 * <li>{@link DataFlavor#stringFlavor}: The text of the transferred objects on individual lines, as long as all the objects
 * can be adapted to a {@link com.luciad.shape.Text} or a {@link String} within the layer's model.</li>
 * </ul>
 */
public class DrawingTransferHandler extends UndoableTransferHandler {

  /**
   * {0} is filled with the imported drawing, which names each add undoable.
   */
  private static final MessageFormat importFormat = new MessageFormat( Language.getString( "Import {0}" ) );
  /**
   * Shared with the converters in this package; {0} is either the failing object or a domain
   * object ID.
   */
  static final MessageFormat copyErrorFormat = new MessageFormat( Language.getString( "The copied object ({0}) could not be converted to a compatible drawing object" ) );
  /**
   * Converts shapes between a source and a target model. It is also handed to each
   * DrawingTransferable for adaptation to text.
   */
  final ModelAdapter converter;
  /**
   * May be null, in which case DefaultDomainObjectConverter does not rebuild shape lists as domain
   * objects.
   */
  final DomainObjectFormat domainObjectFactory;
  /**
   * Decides which layers take part; a rejected layer gets no transfer at all.
   */
  private final ILcdFilter<ILcdLayer> viewFilter;

  /**
   * Creates a new {@link DrawingTransferHandler}.
   *
   * @param aViewFilter filters out the layer/views with which it is allowed to transfer drawing objects.
   * @param aConverter for converting objects contained in this handler, based on the context of a source and target layer.
   */
  public DrawingTransferHandler( ILcdFilter<ILcdLayer> aViewFilter, ModelAdapter aConverter, DomainObjectFormat aDomainObjectFactory ) {
    viewFilter = aViewFilter;
    converter = aConverter;
    domainObjectFactory = aDomainObjectFactory;
  }

  @Override
  public Transferable createTransferable( Selection aSelection, ILcdLayer aView, ILcdView aMapView ) {
    // Returning null for an unaccepted layer means no transfer starts.
    if ( !accepts( aView ) ) {
      return null;
    }

    // The two lists run in parallel, so each source sits at the same index as its converted
    // drawing. A shape that fails to convert, or converts to null, is left out of both.
    List<ILcdShape> sourceList = new ArrayList<ILcdShape>( aSelection.getSelectionCount() );
    List<ILcdShape> drawingList = new ArrayList<ILcdShape>( aSelection.getSelectionCount() );
    for ( Enumeration<?> i = aSelection.selectedObjects(); i.hasMoreElements(); ) {
      // The cast assumes every selected object is an ILcdShape.
      ILcdShape source = (ILcdShape) i.nextElement();
      try {
        // Source and target are both the layer's own model. Failures are logged by convertObject
        // and then skipped, so one bad shape does not cancel the copy.
        ILcdShape drawing = convertObject( source, aView.getModel(), aView.getModel(), getLog() );
        if ( drawing != null ) {
          sourceList.add( source );
          drawingList.add( drawing );
        }
      }
      catch ( ConversionException e ) {
        //ignore
      }
    }
    // An empty selection still yields a transferable, holding empty arrays.
    return new DrawingTransferable( sourceList.toArray( new ILcdShape[sourceList.size()] ), drawingList.toArray( new ILcdShape[drawingList.size()] ), aView, converter );
  }

  @Override
  public void exportDone( Transferable data, ILcdLayer aView, ILcdView aMapView, int aAction ) {
    // Only a move removes anything; a copy leaves the source layer untouched.
    if ( aAction == TransferHandler.MOVE ) {
      if ( !aView.isEditable() ) {
        throw new IllegalArgumentException( "Action is not possible for this layer" );
      }
      // Assumes the transferable was built by createTransferable. The removed shapes are the
      // originals, not the converted drawings.
      ILcdShape[] sources = ( (DrawingTransferable) data ).getSourceObjects();
      for ( ILcdShape source : sources ) {
        aView.getModel().removeElement( source, 1 );
      }
      // One undoable covers the whole cut, and the removals are then fired together.
      fireUndoableHappened( new RemoveObjectsUndoable( Language.getString( "Cut" ), sources, aView ));
      aView.getModel().fireCollectedModelChanges();
    }
  }

  @Override
  public int sourceActions( Selection aSelection, ILcdLayer aView, ILcdView aMapView ) {
    if ( !accepts( aView ) ) {
      return TransferHandler.NONE;
    }
    // Moving needs an editable layer because exportDone removes the sources; a read-only layer
    // only allows copying.
    return aView.isEditable() ? TransferHandler.MOVE | TransferHandler.COPY : TransferHandler.COPY;
  }

  @Override
  public boolean canImport( DataFlavor[] aFlavors, ILcdLayer aView, ILcdView aMapView ) {
    if ( !accepts( aView ) ) {
      return false;
    }
    // Import is accepted if any offered flavor is the drawing or object flavor; string data alone
    // is never imported.
    for ( DataFlavor flavor : aFlavors ) {
      if ( flavor.equals( TLcyDrawingAddOn.DRAWING_FLAVOR ) ||
           flavor.equals( MapDataFlavors.objectFlavor )) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean importData( Transferable aImport, ILcdLayer aView, ILcdView aMapView ) {
    try {
      List<ILcdShape> drawings = new ArrayList<ILcdShape>();

      // The drawing flavor is preferred when both flavors are offered.
      if (aImport.isDataFlavorSupported( TLcyDrawingAddOn.DRAWING_FLAVOR ) ) {
        collectDrawingObjects( aImport, aView, drawings );
      } else if ( aImport.isDataFlavorSupported( MapDataFlavors.objectFlavor ) ) {
        // A local list bundles several transferables. Each is read in its own preferred flavor,
        // and entries offering neither flavor are skipped.
        if (aImport.isDataFlavorSupported( TransferHandlerRegistry.LOCAL_LIST_FLAVOR ) ) {
          @SuppressWarnings( "unchecked" )
          List<Transferable> list = (List<Transferable>) aImport.getTransferData( TransferHandlerRegistry.LOCAL_LIST_FLAVOR );
          for (Transferable trns : list) {
            if ( trns.isDataFlavorSupported( TLcyDrawingAddOn.DRAWING_FLAVOR ) ) {
              collectDrawingObjects( trns, aView, drawings );
            } else if ( trns.isDataFlavorSupported( MapDataFlavors.objectFlavor ) ) {
              collectShapeObjects( trns, aView, drawings );              
            }
          }
        } else {
          collectShapeObjects( aImport, aView, drawings );
        }
      }

      // Every conversion finishes before the first add, so a ConversionException leaves the layer
      // unchanged.
      TLcdUndoManager manager = CommandFactory.createEmptyGroup( Language.getString( "Import objects" ) );

      for ( ILcdShape drawing : drawings ) {
        String message = importFormat.format( new Object[]{drawing} );
        aView.getModel().addElement( drawing, 1 );
        manager.addUndoable( new AddObjectUndoable( message, drawing, aView ) );
        // Each imported drawing joins the selection, so a paste leaves the new objects selected.
        aView.selectObject( drawing, true, 1 );
      }
      aView.getModel().fireCollectedModelChanges();
      aView.fireCollectedSelectionChanges();
      // An import with no drawings produces an empty group, which is discarded with die instead of
      // being posted.
      manager.finish();
      if ( manager.canUndo() ) {
        fireUndoableHappened( manager );
      } else {
        manager.die();
      }
      
    }
    catch ( IllegalArgumentException e ) {
      return false;
    }
    catch ( ConversionException e ) {
      return false;
    }
    catch ( UnsupportedFlavorException e ) {
      return false;
    }
    catch ( IOException e ) {
      return false;
    }
    aView.getModel().fireCollectedModelChanges();
    return true;
  }

  /**
   * Reads the drawing flavor's layer subset list and converts its entries with
   * DrawingDomainObjectConverter.
   */
  private void collectDrawingObjects( Transferable aImport, ILcdLayer aView, List<ILcdShape> drawings ) throws UnsupportedFlavorException, IOException, ConversionException {
    ILcyLayerSubsetList layerSubsetList = (ILcyLayerSubsetList) aImport.getTransferData( TLcyDrawingAddOn.DRAWING_FLAVOR );
    collectAssociatedObjects( layerSubsetList, aView, drawings, new DrawingDomainObjectConverter( this ) );
  }

  /**
   * Turns both out-of-bounds and illegal-argument failures of the converter into a logged
   * ConversionException, which createTransferable then skips.
   */
  private ILcdShape convertObject( ILcdShape aShape, ILcdModel aSourceModel, ILcdModel aTargetModel, MessageLog aLog ) throws ConversionException {
    try {
      return (ILcdShape) converter.convert( aShape, aSourceModel, aTargetModel );
    }
    catch ( TLcdOutOfBoundsException e ) {
      String message = copyErrorFormat.format( new Object[]{aShape} );
      aLog.fail( message );
      throw new ConversionException( message, e );
    }
    catch ( IllegalArgumentException e ) {
      String message = copyErrorFormat.format( new Object[]{aShape} );
      aLog.fail( message );
      throw new ConversionException( message, e );
    }
  }

  /**
   * Does the same as collectDrawingObjects for the generic object flavor, using
   * DefaultDomainObjectConverter, which can rebuild shape lists.
   */
  private void collectShapeObjects( Transferable aImport, ILcdLayer aView, List<ILcdShape> drawings ) throws UnsupportedFlavorException, IOException, ConversionException {
    ILcyLayerSubsetList layerSubsetList = (ILcyLayerSubsetList) aImport.getTransferData( MapDataFlavors.objectFlavor );
    collectAssociatedObjects( layerSubsetList, aView, drawings, new DefaultDomainObjectConverter( this ) );
  }

  /**
   * Each association maps a source layer to a Vector of its objects. Every object is converted
   * from that layer into aExportingLayer, the layer receiving the import. Null results are
   * dropped, and the first ConversionException stops collection.
   */
  private void collectAssociatedObjects( ILcyLayerSubsetList aLayerSubsetList, ILcdLayer aExportingLayer, List<ILcdShape> drawings, DomainObjectConverter aConverter ) throws ConversionException {
    for ( Association assoc : aLayerSubsetList.asAssocs() ) {
      ILcdLayer view = (ILcdLayer) assoc.getKey();
      Vector sourceObjects = (Vector) assoc.getValue();
      for ( int i = 0; i < sourceObjects.size(); ++i ) {
        ILcdShape drawing = aConverter.convert( sourceObjects.elementAt( i ), view, aExportingLayer, getLog() );
        if ( drawing != null ) {
          drawings.add( drawing );
        }
      }
    }
  }

  /**
   * A non-layer argument is rejected before the filter is consulted.
   */
  private boolean accepts( Object o ) {
    return o instanceof ILcdLayer && viewFilter.accept( (ILcdLayer) o );
  }
}
