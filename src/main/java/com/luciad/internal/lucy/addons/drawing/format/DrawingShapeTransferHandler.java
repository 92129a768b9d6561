/*
 * Supports cut, copy and paste of shapes for layers that the filter accepts. On export, each
 * selected shape is converted into a copy within its own source model. The originals and the
 * copies are wrapped in a transferable that offers the drawing and general shape flavors, plus a
 * string flavor when every copy can be turned into text. On import, drawing or general shape data,
 * possibly spread over a list of nested transferables, is converted into the target model, added,
 * selected and recorded as one composite undoable. After a move, exportDone removes the originals
 * from the source layer. Conversion failures travel through a private checked exception that never
 * leaves the class.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.shp.TLcdSHPModelDescriptor;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.internal.lucy.model.CachedBoundsVectorModel;
import com.luciad.internal.lucy.undo.AddElementsUndoable;
import com.luciad.internal.lucy.undo.RemoveElementsUndoable;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.datatransfer.TLcyDataTransferManager;
import com.luciad.lucy.map.ILcyLayerSubsetList;
import com.luciad.lucy.map.TLcyLayerSubsetList;
import com.luciad.lucy.map.TLcyMapDataFlavor;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdEditableShapeList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdText;
import com.luciad.util.ILcdAssoc;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdLogListener;
import com.luciad.util.ILcdSelection;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class DrawingShapeTransferHandler extends ALcyLayerSelectionTransferHandler {

  /**
   * Both formats take one argument, which is filled with the object's toString, for example an
   * undo name "Import " followed by the pasted shape.
   */
  private static final MessageFormat importFormat = new MessageFormat( TLcyLang.getString( "Import {0}" ) );
  private static final MessageFormat conversionErrorFormat =
      new MessageFormat( TLcyLang.getString( "The copied object ({0}) could not be converted to a compatible drawing object" ) );

  /**
   * The converter is used both to duplicate shapes within the source model and to move them into
   * the target model. The supplier is only used when a pasted shape list is rebuilt as a group.
   */
  private final ALcyDomainObjectConverter domainObjectConverter;
  private final ALcyDomainObjectSupplier domainObjectSupplier;
  /**
   * The same filter decides which layers can export and which can import.
   */
  private final ILcdFilter<ILcdLayer> layerFilter;

  public DrawingShapeTransferHandler(
      ILcdFilter<ILcdLayer> aLayerFilter,
      ALcyDomainObjectConverter aDomainObjectConverter,
      ALcyDomainObjectSupplier aGroupDomainObjectSupplier
  ) {
    this.layerFilter = aLayerFilter;
    this.domainObjectConverter = aDomainObjectConverter;
    this.domainObjectSupplier = aGroupDomainObjectSupplier;
  }

  @Override
  public Transferable createTransferable( ILcdSelection aSelection, ILcdLayer aSourceLayer, ILcdView aSourceView ) {
    if ( isSupportedLayer( aSourceLayer ) ) {
      // The two lists stay index-aligned: a shape is added to both lists or to neither, so
      // originals[i] is always the source of copies[i].
      List<ILcdShape> copies = new ArrayList<ILcdShape>( aSelection.getSelectionCount() );
      List<ILcdShape> originals = new ArrayList<ILcdShape>( aSelection.getSelectionCount() );

      // Convert each selected object into a copy within the source model
      Enumeration selection = aSelection.selectedObjects();
      while ( selection.hasMoreElements() ) {
        Object selectedObject = selection.nextElement();
        ILcdShape selectedShape = (ILcdShape) selectedObject;
        try {
          // Source and target model are the same, so the copy is a detached duplicate in the
          // source model's format that does not depend on the original once it is on the
          // clipboard.
          ILcdShape copiedShape = convertShape( selectedShape, aSourceLayer.getModel(), aSourceLayer.getModel(), getLogListener() );
          if ( copiedShape != null ) {
            originals.add( selectedShape );
            copies.add( copiedShape );
          }
        }
        catch ( ConversionException e ) {
          // ignore: only copy the shapes that can be converted
        }
      }

      return new ShapeSelectionTransferable(
          originals.toArray( new ILcdShape[originals.size()] ),
          copies.toArray( new ILcdShape[copies.size()] ),
          aSourceLayer,
          domainObjectConverter
      );
    }
    // Layers the filter rejects produce no transferable.
    return null;
  }

  @Override
  public void exportDone( Transferable aData, ILcdLayer aSourceLayer, ILcdView aSourceView, int aAction ) {
    // As the comment below says, 2 is the move action. Any other action leaves the source
    // untouched.
    if ( aAction == 2 ) {
      // If the contents has been moved away from the source, delete those elements from the source
      if ( !aSourceLayer.isEditable() ) {
        // A move from a non-editable layer fails here before any element is removed.
        throw new IllegalArgumentException( "Action is not possible for this layer" );
      }

      // The cast relies on the data coming from this handler's createTransferable, which is the
      // only place that gets the originals.
      ShapeSelectionTransferable transferable = (ShapeSelectionTransferable) aData;
      ILcdShape[] originalObjects = transferable.getSourceObjects();
      for ( ILcdShape originalObject : originalObjects ) {
        // Each removal uses event mode 1, and the single fireCollectedModelChanges call below
        // reports all removals together.
        aSourceLayer.getModel().removeElement( originalObject, 1 );
      }

      RemoveElementsUndoable undoable = new RemoveElementsUndoable(
          TLcyLang.getString( "Cut" ),
          originalObjects,
          aSourceLayer
      );

      fireUndoableHappened( undoable );
      aSourceLayer.getModel().fireCollectedModelChanges();
    }
  }

  @Override
  public int getSourceActions( ILcdSelection aSelection, ILcdLayer aSourceLayer, ILcdView aSourceView ) {
    if ( isSupportedLayer( aSourceLayer ) ) {
      // Editable layers report 3 and read-only layers 1, so only an editable source can be asked
      // to complete a move in exportDone. Layers the filter rejects report 0.
      return aSourceLayer.isEditable() ? 3 : 1;
    }
    else {
      return 0;
    }
  }

  @Override
  public boolean canImport( DataFlavor[] aFlavors, ILcdLayer aTargetLayer, ILcdView aTargetView ) {
    if ( isSupportedLayer( aTargetLayer ) ) {
      // Import is accepted as soon as any offered flavor equals either the drawing flavor or the
      // general shape flavor.
      for ( DataFlavor aFlavor1 : aFlavors ) {
        if ( aFlavor1.equals( TLcyDrawingAddOn.DRAWING_FLAVOR ) || aFlavor1.equals( TLcyMapDataFlavor.GENERAL_SHAPE_FLAVOR ) ) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean importData( Transferable aData, ILcdLayer aTargetLayer, ILcdView aTargetView ) {
    try {
      // Every conversion finishes before anything touches the model, so a ConversionException
      // aborts the import without partial changes. An IllegalArgumentException thrown by
      // addElement partway through the loop below still returns false, but leaves the earlier
      // elements in the model.
      List<ILcdShape> copied_objects = new ArrayList<ILcdShape>();

      // The drawing flavor is checked first; this handler's own transferables offer both flavors,
      // so its data always takes the drawing path.
      if ( aData.isDataFlavorSupported( TLcyDrawingAddOn.DRAWING_FLAVOR ) ) {
        pasteDrawingData( aData, aTargetLayer, copied_objects );
      }
      else if ( aData.isDataFlavorSupported( TLcyMapDataFlavor.GENERAL_SHAPE_FLAVOR ) ) {
        // Each nested transferable is examined separately; nested ones that offer neither flavor
        // are skipped without error.
        if ( aData.isDataFlavorSupported( TLcyDataTransferManager.TRANSFERABLES_LIST ) ) {
          List<Transferable> transferables = (List<Transferable>) aData.getTransferData( TLcyDataTransferManager.TRANSFERABLES_LIST );
          for ( Transferable transferable : transferables ) {
            if ( transferable.isDataFlavorSupported( TLcyDrawingAddOn.DRAWING_FLAVOR ) ) {
              pasteDrawingData( transferable, aTargetLayer, copied_objects );
            }
            else if ( transferable.isDataFlavorSupported( TLcyMapDataFlavor.GENERAL_SHAPE_FLAVOR ) ) {
              pasteGeneralShapes( transferable, aTargetLayer, copied_objects );
            }
          }

        }
        else {
          pasteGeneralShapes( aData, aTargetLayer, copied_objects );
        }
      }

      TLcdCompositeUndoable compositeUndoable = UndoUtil.createEmptyCompositeUndoable( TLcyLang.getString( "Import objects" ) );
      for ( ILcdShape copied_object : copied_objects ) {
        String undoDisplayName = importFormat.format( new Object[]{copied_object} );
        // Additions and selections use mode 1 and are flushed by the two fireCollected calls after
        // the loop, so listeners see one batch.
        aTargetLayer.getModel().addElement( copied_object, 1 );
        compositeUndoable.addUndoable( new AddElementsUndoable( undoDisplayName, copied_object, aTargetLayer ) );
        aTargetLayer.selectObject( copied_object, true, 1 );
      }
      aTargetLayer.getModel().fireCollectedModelChanges();
      aTargetLayer.fireCollectedSelectionChanges();

      // When nothing was pasted, the composite cannot undo and is discarded with die instead of
      // being reported as an undoable.
      compositeUndoable.finish();
      if ( compositeUndoable.canUndo() ) {
        fireUndoableHappened( compositeUndoable );
      }
      else {
        compositeUndoable.die();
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

    // Reached only when no exception was caught; this second flush follows the one inside the try
    // block.
    aTargetLayer.getModel().fireCollectedModelChanges();
    return true;
  }

  private void pasteDrawingData( Transferable aData, ILcdLayer aTargetLayer, List<ILcdShape> aCopiedObjectsSFCT )
      throws UnsupportedFlavorException, IOException, ConversionException {
    // Elements keep the layer they were copied from, and copySubsetElements passes that layer as
    // the conversion source.
    ILcyLayerSubsetList subset = (ILcyLayerSubsetList) aData.getTransferData( TLcyDrawingAddOn.DRAWING_FLAVOR );
    copySubsetElements( subset, aTargetLayer, aCopiedObjectsSFCT, new ShapeCopier() {
      @Override
      public ILcdShape copyShape( Object aOrigin, ILcdLayer aSource, ILcdLayer aTarget, ILcdLogListener aLog ) throws ConversionException {
        ILcdShape drawingShape = (ILcdShape) aOrigin;
        return convertShape( drawingShape, aSource.getModel(), aTarget.getModel(), aLog );
      }
    } );
  }

  /**
   * Out-of-bounds and illegal-argument failures are both logged with the same message and rethrown
   * as ConversionException, so callers handle one exception type.
   */
  private ILcdShape convertShape( ILcdShape aOrigin, ILcdModel aSource, ILcdModel aTarget, ILcdLogListener aLog ) throws ConversionException {
    try {
      return (ILcdShape) domainObjectConverter.convert( aOrigin, aSource, aTarget );
    }
    catch ( TLcdOutOfBoundsException e ) {
      String msg = conversionErrorFormat.format( new Object[]{aOrigin} );
      aLog.fail( msg );
      throw new ConversionException( msg, e );
    }
    catch ( IllegalArgumentException e ) {
      String msg = conversionErrorFormat.format( new Object[]{aOrigin} );
      aLog.fail( msg );
      throw new ConversionException( msg, e );
    }
  }

  private void pasteGeneralShapes( Transferable aData, ILcdLayer aTargetLayer, List<ILcdShape> aCopiedObjectsSFCT )
      throws UnsupportedFlavorException, IOException, ConversionException {
    DataFlavor flavor = TLcyMapDataFlavor.GENERAL_SHAPE_FLAVOR;
    ILcyLayerSubsetList transferData = (ILcyLayerSubsetList) aData.getTransferData( flavor );
    copySubsetElements( transferData, aTargetLayer, aCopiedObjectsSFCT, new ShapeCopier() {
      @Override
      public ILcdShape copyShape( Object aOriginal, ILcdLayer aSource, ILcdLayer aTarget, ILcdLogListener aLog ) throws ConversionException {
        ILcdModel targetModel = aTarget.getModel();
        // A shape list is rebuilt as a new group from the supplier in the target model. Each child
        // is copied by recursively calling this same copyShape, so nested lists become nested
        // groups, and one failing child aborts the whole group.
        if ( aOriginal instanceof ILcdShapeList && domainObjectSupplier != null ) {
          ILcdShapeList shapeList = (ILcdShapeList) aOriginal;
          ILcdShape domainObject = domainObjectSupplier.createDomainObject( targetModel );
          ALcyDomainObjectConverter converter = domainObjectSupplier.createDomainObjectConverter();
          if ( converter.canAdapt( domainObject, targetModel, EditableShapeList.class ) ) {
            ILcdEditableShapeList group = converter.adapt( domainObject, targetModel, EditableShapeList.class );
            for ( int i = 0; i < shapeList.getShapeCount(); i++ ) {
              ILcdShape copy = copyShape( shapeList.getShape( i ), aSource, aTarget, aLog );
              group.addShape( copy );
            }
            return domainObject;
          }
          else {
            // This message names the supplier's domain object ID and, unlike the other branches,
            // is not sent to the log listener.
            String msg = conversionErrorFormat.format( new Object[]{domainObjectSupplier.getDomainObjectID()} );
            throw new ConversionException( msg );
          }
        }
        else if ( domainObjectConverter.canConvert( aOriginal, aSource.getModel(), targetModel ) ) {
          try {
            return (ILcdShape) domainObjectConverter.convert( aOriginal, aSource.getModel(), targetModel );
          }
          catch ( TLcdOutOfBoundsException e ) {
            String msg = conversionErrorFormat.format( new Object[]{aOriginal} );
            aLog.fail( msg );
            throw new ConversionException( msg, e );
          }
        }
        else {
          String msg = conversionErrorFormat.format( new Object[]{aOriginal} );
          aLog.fail( msg );
          throw new ConversionException( msg );
        }
      }
    } );
  }

  /**
   * Each association maps a source layer (the key) to a Vector of its elements. Copies are
   * appended in association order, then element order, and null copies are skipped.
   */
  private void copySubsetElements( ILcyLayerSubsetList aSubsetList, ILcdLayer aTargetLayer, List<ILcdShape> aCopiedObjectsSFCT, ShapeCopier aCopier ) throws ConversionException {
    ILcdAssoc[] assocs = aSubsetList.asAssocs();
    for ( ILcdAssoc assoc1 : assocs ) {
      ILcdLayer source_layer = (ILcdLayer) assoc1.getKey();
      Vector elements = (Vector) assoc1.getValue();
      for ( int j = 0; j < elements.size(); j++ ) {
        Object element = elements.elementAt( j );
        ILcdShape copy = aCopier.copyShape( element, source_layer, aTargetLayer, getLogListener() );
        if ( copy != null ) {
          aCopiedObjectsSFCT.add( copy );
        }
      }
    }
  }

  private boolean isSupportedLayer( Object aLayer ) {
    // The parameter is typed Object, so null or non-layer values are rejected before the filter is
    // consulted.
    return ( ( aLayer instanceof ILcdLayer ) && layerFilter.accept( (ILcdLayer) aLayer ) );
  }

  /**
   * Lets the drawing paste and the general shape paste share the traversal in copySubsetElements
   * while converting elements differently.
   */
  private interface ShapeCopier {
    ILcdShape copyShape( Object aOrigin, ILcdLayer aSource, ILcdLayer aTarget, ILcdLogListener aLog ) throws ConversionException;
  }

  /**
   * Checked and private: createTransferable ignores it per shape, and importData turns it into a
   * false result.
   */
  private static class ConversionException extends Exception {
    private ConversionException( String message ) {
      super( message );
    }

    private ConversionException( String message, Throwable cause ) {
      super( message, cause );
    }
  }

  /**
   * A <code>{@link java.awt.datatransfer.Transferable}</code> for copied shapes, offering the drawing
   * and general shape flavors, and the string flavor when all copies can be adapted to text.
   */
  private static class ShapeSelectionTransferable implements Transferable {

    /**
     * These two fields cache the string-support decision. The constructor is their only caller, so
     * the decision is computed once.
     */
    private boolean initialized = false;
    private boolean stringFlavorSupported = false;
    private final ALcyDomainObjectConverter domainObjectConverter;

    private ILcdShape[] sourceObjects;
    private ILcdShape[] copiedObjects;
    private ILcdLayer sourceLayer;

    /**
     * Fixed at construction because the copies are already known, so the set of flavors cannot
     * change afterwards.
     */
    private final DataFlavor[] flavors;

    public ShapeSelectionTransferable( ILcdShape[] aSourceObjects, ILcdShape[] aCopiedObjects, ILcdLayer aSourceLayer, ALcyDomainObjectConverter aDomainObjectConverter ) {
      sourceObjects = aSourceObjects;
      copiedObjects = aCopiedObjects;
      sourceLayer = aSourceLayer;
      domainObjectConverter = aDomainObjectConverter;

      List<DataFlavor> flavors = new ArrayList<DataFlavor>();
      flavors.add( TLcyDrawingAddOn.DRAWING_FLAVOR );
      flavors.add( TLcyMapDataFlavor.GENERAL_SHAPE_FLAVOR );
      // All fields above must be assigned first, because the string check reads the copies, the
      // source layer and the converter.
      if ( supportsStringFlavor() ) {
        flavors.add( DataFlavor.stringFlavor );
      }
      this.flavors = flavors.toArray( new DataFlavor[flavors.size()] );
    }

    /**
     * The objects that were copied
     *
     * @return the objects that were in the selection on moment of creation
     */
    public ILcdShape[] getSourceObjects() {
      return sourceObjects;
    }

    @Override
    public boolean isDataFlavorSupported( DataFlavor aFlavor ) {
      // Uses DataFlavor.equals over the fixed flavors array.
      return Arrays.asList( getTransferDataFlavors() ).contains( aFlavor );
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
      return flavors;
    }

    private boolean supportsStringFlavor() {
      if ( !initialized ) {
        stringFlavorSupported = computeStringSupport();
        initialized = true;
      }
      return stringFlavorSupported;
    }

    private boolean computeStringSupport() {
      // Every copy needs a non-null ILcdText adaptation or, failing that, a non-null String one; a
      // single miss drops the string flavor. An empty copies array yields true, and the string
      // data is then an empty string.
      for ( ILcdShape domainObject : copiedObjects ) {
        boolean canAdapt = domainObjectConverter.canAdapt( domainObject, sourceLayer.getModel(), ILcdText.class );
        if ( canAdapt ) {
          canAdapt = domainObjectConverter.adapt( domainObject, sourceLayer.getModel(), ILcdText.class ) != null;
        }
        if ( !canAdapt && ( !domainObjectConverter.canAdapt( domainObject, sourceLayer.getModel(), String.class ) ||
                            domainObjectConverter.adapt( domainObject, sourceLayer.getModel(), String.class ) == null ) ) {
          return false;
        }
      }
      return true;
    }

    @Override
    public Object getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException, IOException {
      if ( !isDataFlavorSupported( flavor ) ) {
        throw new UnsupportedFlavorException( flavor );
      }

      // These branches compare instances with ==, while the check above uses equals; a flavor that
      // is equal but a different instance passes the check and reaches the final throw.
      if ( flavor == TLcyDrawingAddOn.DRAWING_FLAVOR ) {
        return createDrawingSubset();
      }
      else if ( flavor == TLcyMapDataFlavor.GENERAL_SHAPE_FLAVOR ) {
        return createGeneralShapeSubset();
      }
      else if ( flavor == DataFlavor.stringFlavor ) {
        return createStringData();
      }
      else {
        throw new UnsupportedFlavorException( flavor );
      }
    }

    /**
     * The copies are filed under the source layer, so a drawing paste converts them from the
     * source layer's model.
     */
    private Object createDrawingSubset() {
      TLcyLayerSubsetList subset = new TLcyLayerSubsetList();
      for ( ILcdShape fCopiedObject : copiedObjects ) {
        subset.addElement( fCopiedObject, sourceLayer );
      }
      return subset;
    }

    private ILcyLayerSubsetList createGeneralShapeSubset() {
      TLcyLayerSubsetList subset = new TLcyLayerSubsetList();

      ILcdModel model = sourceLayer.getModel();

      for ( ILcdShape drawingShape : copiedObjects ) {
        // A fresh throwaway model with a shapefile descriptor and the source's reference gives the
        // converter a non-drawing target, so each drawing copy becomes a general shape.
        CachedBoundsVectorModel dummyTargetModel = new CachedBoundsVectorModel();
        dummyTargetModel.setModelDescriptor( new TLcdSHPModelDescriptor( "dummySource", "dummyDisplayName", new int[]{0}, null, null ) );
        dummyTargetModel.setModelReference( model.getModelReference() );

        if ( domainObjectConverter.canConvert( drawingShape, model, dummyTargetModel ) ) {
          try {
            subset.addElement( domainObjectConverter.convert( drawingShape, model, dummyTargetModel ), sourceLayer );
          }
          catch ( TLcdOutOfBoundsException e ) {
            // The target model shares the source's reference, so an out-of-bounds failure is not
            // expected and is rethrown unchecked.
            throw new RuntimeException( drawingShape + ": converting a shape between the same source- and target model should be supported", e );
          }
        }
        else {
          // This exception reaches importData through getTransferData in pasteGeneralShapes, where
          // it is caught and the paste returns false.
          throw new IllegalArgumentException( "The general shape flavor is not supported" );
        }
      }
      return subset;
    }

    private Object createStringData() {
      StringBuilder buffer = new StringBuilder();
      boolean firstLine = true;
      for ( ILcdShape domainObject : copiedObjects ) {
        String[] lines = toTextLines( domainObject );
        for ( String line : lines ) {
          // The platform line separator goes between lines only, not after the last one; texts "A"
          // then "B" give "A", a separator, then "B".
          if ( !firstLine ) {
            buffer.append( System.getProperty( "line.separator" ) );
          }
          buffer.append( line );
          firstLine = false;
        }
      }
      return buffer.toString();
    }

    private String[] toTextLines( ILcdShape aShape ) {
      // When ILcdText adaptation is possible, only that route is used; a null result goes straight
      // to the exception without trying String.
      if ( domainObjectConverter.canAdapt( aShape, sourceLayer.getModel(), ILcdText.class ) ) {
        ILcdText text = domainObjectConverter.adapt( aShape, sourceLayer.getModel(), ILcdText.class );
        if ( text != null ) {
          return new String[]{text.getTextString()};
        }
      }
      else if ( domainObjectConverter.canAdapt( aShape, sourceLayer.getModel(), String.class ) ) {
        String text = domainObjectConverter.adapt( aShape, sourceLayer.getModel(), String.class );
        if ( text != null ) {
          return new String[]{text};
        }
      }
      throw new IllegalArgumentException( "Domain object [" + aShape + "] cannot be adapted to ILcdText" );
    }
  }
}
