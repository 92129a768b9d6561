package com.luciad.symbology.milstd2525b.view.gxy;

import com.luciad.gui.TLcdUserDialog;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bModelDescriptor;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bUnit;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ILcdGXYNewControllerModel;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This model can be used with the TLcdGXYNewController to add new instances
 * of ILcdMS2525bUnit to a layer.
 * <p/>
 * If more than one MS2525b layer is present in the ILcdGXYView it will ask the user
 * which layer the new object should be added to. When only one MS2525b layer is present
 * it will automatically be chosen without asking the user.
 * <p/>
 */
public class TLcdMS2525bUnitNewControllerModel implements ILcdGXYNewControllerModel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdMS2525bUnitNewControllerModel.class.getName() );

  /**
   * Holds the layer of the last successful choice; a later choice that finds no layer or is
   * cancelled leaves it unchanged.
   */
  private ILcdGXYLayer selectedLayer = null;
  // Set when a new instance is made, so the next layer choice returns the previously chosen layer.
  private boolean reuseSelectedLayer = false;

  /**
   * Inserts at index 0 and selects the new object, clearing other selections with update mode 0;
   * an object the model refuses is only logged, never added.
   */
  public void addObjectInGXYLayer( Object aObject, ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView ) {
    if ( aGXYLayer.getModel().canAddElement( aObject ) ) {
      aGXYLayer.getModel().addElement( aObject, 0 );
      aGXYLayer.selectObject( aObject, true, 0 );
    } else {
      sLogger.error( "Unable to add object[" + aObject + "]" );
    }
  }

  /**
   * Returns null when the view holds no MS2525b layer or the user cancels the dialog with several
   * to pick from.
   */
  public ILcdGXYLayer chooseGXYLayer( ILcdGXYView aGXYView ) {
    // Right after makeNewInstanceForGXYLayer, the layer chosen earlier is returned again without
    // scanning or asking; the flag is cleared so only one call reuses it.
    if ( reuseSelectedLayer ) {
      reuseSelectedLayer = false;
      return selectedLayer;
    }
    Vector found_layer_vector = new Vector();
    {
      Enumeration enumeration = aGXYView.layers();
      ILcdGXYLayer layer;
      while ( enumeration.hasMoreElements() ) {
        layer = ( ILcdGXYLayer ) enumeration.nextElement();
        // A layer counts as MS2525b only by its model descriptor type, not by what its model
        // holds.
        if ( layer.getModel().getModelDescriptor() instanceof ILcdMS2525bModelDescriptor ) {
          found_layer_vector.addElement( layer );
        }
      }
    }

    // A single match is taken without a dialog.
    if ( found_layer_vector.size() == 1 ) {
      selectedLayer = ( ILcdGXYLayer ) found_layer_vector.elementAt( 0 );
      return selectedLayer;
    } else if ( found_layer_vector.size() > 1 ) {

      Object chosen_layer = TLcdUserDialog.choose( found_layer_vector, new ILcdFormatter() {
        public String format( Object aObject ) {
          return ( ( ILcdGXYLayer ) aObject ).getLabel();
        }
      }, "Choose one layer:", null, null );

      if ( chosen_layer != null ) {
        selectedLayer = ( ILcdGXYLayer ) chosen_layer;
        return selectedLayer;
      }
    }
    return null;
  }

  public Object makeNewInstanceForGXYLayer( ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView ) {
    // Marks the next chooseGXYLayer call to reuse the stored layer, so creating an instance does
    // not ask the user twice.
    reuseSelectedLayer = true;
    return new TLcdEditableMS2525bUnit();
  }

}
