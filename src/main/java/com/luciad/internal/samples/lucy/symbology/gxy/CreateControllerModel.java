package com.luciad.internal.samples.lucy.symbology.gxy;

import com.luciad.internal.samples.lucy.formatbar.AbstractCreateControllerModel;
import com.luciad.internal.samples.lucy.symbology.common.SymbolCreationSupport;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Controller model for creating coded graphic symbols on a GXY map.
 * <p/>
 * New objects are obtained from the {@link CodedSelector} set via
 * {@link #setCodedSelector setCodedSelector}, or created directly from the
 * <code>Symbology</code> when no selector is set.
 */
class CreateControllerModel extends AbstractCreateControllerModel implements ILcdCloneable {

  /**
   * Returns the object to place for one creation. A null result makes create return null without
   * beginning a creation.
   */
  public interface CodedSelector {
    Object select( ILcdGXYContext context );
  }

  private final CommonSymbology symbology;
  private final ILcyLucyEnv lucyEnv;

  /**
   * Stays null until setCodedSelector is called, and in that case create falls back to a default
   * symbol from the symbology.
   */
  private CodedSelector codedSelector;

  /**
   * Creates the controller model with the given parameters as
   * default values.
   *
   * @param createLayerAction the action for adding newly created layers to the map
   * @param mapComponent      the map component representing the map that will display newly created objects
   * @param symbology         the symbology from this model and its clones
   * @param lucyEnv           the Lucy environment
   */
  public CreateControllerModel( TLcyCreateGXYLayerAction createLayerAction,
                                ILcyMapComponent mapComponent,
                                CommonSymbology symbology,
                                ILcyLucyEnv lucyEnv ) {
    super( createLayerAction, mapComponent );
    this.symbology = symbology;
    this.lucyEnv = lucyEnv;
  }

  /**
   * Returns a copy of this controller model associated with the same objects.
   *
   * @return a copy of this controller model
   */
  public CreateControllerModel copyModel() {
    // Calls super.createCopy, not createCopy. The override below delegates here, so an unqualified
    // call would recurse.
    return (CreateControllerModel) super.createCopy();
  }

  public void setCodedSelector( CodedSelector codedSelector ) {
    this.codedSelector = codedSelector;
  }

  public Object create(int mode,
                       Graphics graphics,
                       MouseEvent event,
                       ILcdGXYLayerSubsetList highlightedArea,
                       ILcdGXYContext context) {
    Object codedObject;
    if ( codedSelector != null ) {
      codedObject = this.codedSelector.select( context );
    } else {
      codedObject = com.luciad.internal.samples.symbology.common.util.SymbolUtil.createSymbol( symbology, true );
    }

    // Returns before beginCreation, so no creation is begun for a null object.
    if ( codedObject == null ) {
      return null;
    }

    // Paired with endCreation in cancel and commit.
    SymbolCreationSupport.beginCreation( codedObject, lucyEnv, (ILcyGenericMapComponent) getMapComponent() );
    return codedObject;
  }

  @Override
  public void cancel(Object object,
                     int mode,
                     Graphics graphics,
                     MouseEvent event,
                     ILcdGXYLayerSubsetList highlightedArea,
                     ILcdGXYContext context) {
    // The superclass handles the cancel first, and only then is the creation ended.
    super.cancel(object, mode, graphics, event, highlightedArea, context);
    SymbolCreationSupport.endCreation( lucyEnv, (ILcyGenericMapComponent) getMapComponent() );
  }

  @Override
  public void commit(Object object,
                     int mode,
                     Graphics graphics,
                     MouseEvent event,
                     ILcdGXYLayerSubsetList highlightedArea,
                     ILcdGXYContext context) {
    super.commit(object, mode, graphics, event, highlightedArea, context);
    SymbolCreationSupport.endCreation( lucyEnv, (ILcyGenericMapComponent) getMapComponent() );
  }

  @Override
  public ALcdGXYNewControllerModel2.CreationStatus getCreationStatus(Object object, int mode, Graphics graphics, MouseEvent event, ILcdGXYLayerSubsetList highlightedArea, ILcdGXYContext context) {
    // With a minimum of 3, two points give UNCOMMITTABLE and three give FINISHED. With a minimum
    // of -2, one point gives UNCOMMITTABLE and two give COMMITTABLE, so more points may follow. A
    // minimum of 0 is always COMMITTABLE.
    int pointCount = com.luciad.internal.samples.symbology.common.util.SymbolUtil.getPointCount( object );
    int minPointCount = com.luciad.internal.samples.symbology.common.util.SymbolUtil.getMinimumPointCount( object );
    // A non-positive minimum means more points than the minimum may be added
    if (pointCount < Math.abs( minPointCount )) {
      return ALcdGXYNewControllerModel2.CreationStatus.UNCOMMITTABLE;
    } else if (minPointCount <= 0) {
      return ALcdGXYNewControllerModel2.CreationStatus.COMMITTABLE;
    }
    return ALcdGXYNewControllerModel2.CreationStatus.FINISHED;
  }


  @Override
  public AbstractCreateControllerModel createCopy() {
   // Both createCopy and clone delegate to copyModel, so they return the same kind of copy.
   return copyModel();
  }

  @Override
  public Object clone() {
    return copyModel();
  }
}
