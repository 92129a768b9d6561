/*
 * Carries a copied selection: the original shapes, used for removal after a move, and their
 * converted drawings, from which every flavor is built. The drawing flavor returns the drawings as
 * a layer subset list tied to the source layer. The object flavor first converts each drawing into
 * a temporary SHP-described model that shares the layer's reference. The string flavor joins the
 * drawings' texts, one per line. The string flavor is offered only when every drawing adapts to
 * Text or String, a check made once in the constructor.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.shp.ShpModelDescriptor;
import com.luciad.internal.lucy.boundedmodel.BoundedModel;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.map.ILcyLayerSubsetList;
import com.luciad.lucy.map.LayerSubsetList;
import com.luciad.lucy.map.MapDataFlavors;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.Text;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class DrawingTransferable implements Transferable {
  /**
   * The originals from the source layer, read by exportDone to remove them on a move.
   */
  private ILcdShape[] sourceObjects;
  /**
   * Kept in the same order as sourceObjects.
   */
  private ILcdShape[] convertedObjects;
  private ILcdLayer view;
  private final ModelAdapter converter;
  private final DataFlavor[] flavors;
  /**
   * textCheckDone caches computeTextSupport, so the adaptation test runs at most once.
   */
  private boolean textCheckDone = false;
  private boolean textSupported = false;

  public DrawingTransferable( ILcdShape[] aSourceObjects, ILcdShape[] aConvertedObjects, ILcdLayer aView, ModelAdapter aConverter ) {
    sourceObjects = aSourceObjects;
    convertedObjects = aConvertedObjects;
    view = aView;
    converter = aConverter;

    List<DataFlavor> flavorList = new ArrayList<DataFlavor>();
    flavorList.add( TLcyDrawingAddOn.DRAWING_FLAVOR );
    flavorList.add( MapDataFlavors.objectFlavor );
    // converter, view and convertedObjects must already be assigned, because the check adapts each
    // drawing against the layer's model.
    if (isTextSupported()) {
      flavorList.add( DataFlavor.stringFlavor );
    }

    flavors = flavorList.toArray( new DataFlavor[flavorList.size()] );
  }

  public ILcdShape[] getSourceObjects() {
    return sourceObjects;
  }

  @Override
  public boolean isDataFlavorSupported( DataFlavor aFlavor ) {
    // Flavors are matched with equals through List.contains, whereas getTransferData compares them
    // by identity.
    return Arrays.asList( getTransferDataFlavors() ).contains( aFlavor );
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return flavors;
  }

  private boolean isTextSupported() {
    if ( !textCheckDone ) {
      textSupported = computeTextSupport();
      textCheckDone = true;
    }
    return textSupported;
  }

  /**
   * Example: drawing A adapts to Text and drawing B only to String, which gives true; a third
   * drawing that adapts to neither gives false. An adaptation returning null counts as not
   * adaptable, and an empty array gives true.
   */
  private boolean computeTextSupport() {
    for ( ILcdShape convertedObject : convertedObjects ) {
      ILcdShape source = convertedObject;
      boolean adaptable = converter.canAdapt( source, view.getModel(), Text.class );
      if ( adaptable ) {
        adaptable = ( converter.adapt( source, view.getModel(), Text.class ) != null );
      }
      if ( !adaptable ) {
        if ( !converter.canAdapt( source, view.getModel(), String.class )
             ||
             converter.adapt( source, view.getModel(), String.class ) == null ) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public Object getTransferData( DataFlavor aFlavor ) throws UnsupportedFlavorException, IOException {
    if ( !isDataFlavorSupported( aFlavor ) ) {
      throw new UnsupportedFlavorException( aFlavor );
    }
    // Identity comparisons: an equal but distinct flavor instance passes the support check yet
    // reaches the final UnsupportedFlavorException.
    if ( aFlavor == TLcyDrawingAddOn.DRAWING_FLAVOR ) {
      return createDrawingData();
    } else if ( aFlavor == MapDataFlavors.objectFlavor ) {
      return createShapeData();
    }
    if ( aFlavor == DataFlavor.stringFlavor ) {
      return createTextData();
    }
    throw new UnsupportedFlavorException( aFlavor );
  }

  private Object createDrawingData() {
    LayerSubsetList list = new LayerSubsetList();
    for ( ILcdShape drawing : convertedObjects ) {
      list.addToView( drawing, view );
    }
    return list;
  }

  private ILcyLayerSubsetList createShapeData() {
    LayerSubsetList list = new LayerSubsetList();
    ILcdModel targetModel = view.getModel();
    for ( ILcdShape drawing : convertedObjects ) {
      BoundedModel tmpModel = new BoundedModel();
      // A fresh model for each drawing, described as SHP data and using the layer's reference, is
      // the conversion target. The converted shape is still listed under the original layer.
      tmpModel.setModelDescriptor( new ShpModelDescriptor("dummySource", "dummyDisplayName", new int[]{0}, null, null) );
      tmpModel.setModelReference( targetModel.getModelReference() );
      // One drawing the converter cannot handle fails the whole request.
      if ( !converter.canConvert( drawing, targetModel, tmpModel ) ) {
        throw new IllegalArgumentException( "The general shape flavor is not supported" );
      } else {
        try {
          list.addToView( converter.convert( drawing, targetModel, tmpModel ), view );
        }
        catch ( TLcdOutOfBoundsException e ) {
          // Source and target share a model reference, so an out-of-bounds error is rethrown
          // unchecked.
          throw new RuntimeException( drawing + ": converting a shape between the same source- and target model should be supported", e );
        }
      }
    }
    return list;
  }

  private Object createTextData() {
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for ( ILcdShape convertedObject : convertedObjects ) {
      String[] textLines = toTextLines( convertedObject );
      for ( String line : textLines ) {
        if ( !first ) {
          // Separators go between lines only: three lines get two separators and no trailing one.
          sb.append( System.getProperty( "line.separator" ) );
        }
        sb.append( line );
        first = false;
      }
    }
    return sb.toString();
  }

  /**
   * Text is tried first, and String only when Text cannot be adapted at all. A null result from
   * the chosen adaptation ends in the exception below.
   */
  private String[] toTextLines( ILcdShape aTranserable ) {
    if ( converter.canAdapt( aTranserable, view.getModel(), Text.class ) ) {
      Text text = converter.adapt( aTranserable, view.getModel(), Text.class );
      if ( text != null ) {
        return new String[] {text.getText()};
      }
    } else if ( converter.canAdapt( aTranserable, view.getModel(), String.class ) ) {
      String text = converter.adapt( aTranserable, view.getModel(), String.class );
      if ( text != null ) {
        return new String[] {text};
      }
    }
    throw new IllegalArgumentException( "Domain object [" + aTranserable + "] cannot be adapted to ILcdText" );
  }
}
