package com.luciad.format.pol;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ALcdGXYNewControllerModel;
import com.luciad.view.gxy.controller.ILcdGXYNewControllerModel;

import java.util.Vector;

/**
 * Controller model that creates new POL geometries.
 */
class PolNewControllerModel extends ALcdGXYNewControllerModel implements ILcdGXYNewControllerModel {

  /**
   * logger
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( PolNewControllerModel.class.getName() );

  /**
   * Identifier for type of pol geometry to add
   */
  public static final int POLYLINE = 1;      // Polyline
  /**
   * These values match the cases in makeNewInstanceForGXYLayer.
   */
  public static final int POLYGON = 2;      // Polygon

  private int fType;

  /**
   * Internal cache for last selected layer, see chooseGXYLayer() for details
   */
  private ILcdGXYLayer pendingLayer = null;

  public PolNewControllerModel( int aType ) {
    fType = aType;
  }

  /**
   * @param aGXYLayer to check
   * @return true if the layer holds a POL file model
   */
  public boolean isValidGXYLayer( ILcdGXYLayer aGXYLayer ) {
    // Layers are matched by descriptor type name, ignoring case.
    return "POL File".equalsIgnoreCase(aGXYLayer.getModel().getModelDescriptor().getTypeName());
  }

  /**
   * @param aGXYLayer the target layer
   * @return the new object to add
   */
  public Object makeNewInstanceForGXYLayer(ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView) {
    ILcdShape shape = null;
    // Any type other than 1 or 2 yields null.
    switch ( fType ) {
      case 1:
        shape = new PolGeometry( new TLcd2DEditablePointList() );
        break;
      case 2:
        shape = new PolGeometry2( new TLcd2DEditablePointList() );
        break;
      default:
    }
    return shape;
  }

  /**
   * Remember the last layer that a user selected.
   * This layer is returned again on the next call, after which the cache is cleared.
   *
   * @param aILcdGXYView
   * @param aVectorOfValidGXYLayer
   */
  public ILcdGXYLayer chooseGXYLayer( ILcdGXYView aILcdGXYView, Vector aVectorOfValidGXYLayer ) {
    // Calls alternate. The first asks the superclass and caches the layer; the next returns the
    // cached layer and clears it. Calls must therefore come in pairs to target the same layer.
    if ( pendingLayer == null ) {
      pendingLayer = super.chooseGXYLayer( aILcdGXYView, aVectorOfValidGXYLayer );
      return pendingLayer;
    }
    else {
      ILcdGXYLayer layer = pendingLayer;
      pendingLayer = null;
      return layer;
    }
  }

  public void addObjectInGXYLayer(Object aObject, ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView) {
    FeaturePropertiesDialog show_features_dialog = new FeaturePropertiesDialog( aGXYView );
    // The dialog opens only when the model accepts the object. The object is added only on OK; on
    // cancel it is dropped.
    if (aGXYLayer.getModel().canAddElement(aObject)) {
      int result = show_features_dialog.showFeatureDialog( aGXYLayer, aObject );
      if ( result == FeaturePropertiesDialog.OK_OPTION )
        aGXYLayer.getModel().addElement( aObject, ILcdModel.FIRE_NOW );
    }
    else  sLogger.debug("Cannot add["+aObject+"] in GXYLayer["+aGXYLayer.getLabel()+"]");
  }
}
