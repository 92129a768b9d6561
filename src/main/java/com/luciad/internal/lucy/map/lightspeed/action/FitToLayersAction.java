package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.util.MapFitStatusMessages;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.animation.ILcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.util.TLspViewNavigationUtil;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * This action fits the view to the bounds of the selected layers in a map component.
 */
public class FitToLayersAction extends AbstractLayerControlAction {

  private static ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( FitToLayersAction.class.getName() );
  private final ILcdExceptionHandler exceptionHandler;

  /**
   * Create a new action to fit a view to the bounds of the selected layers in a map component.
   *
   * @param aView    The wrapped view
   * @param aLucyEnv a Lucy environment
   */
  public FitToLayersAction( ILspView aView, ILcyLucyEnv aLucyEnv ) {
    super( aView, aLucyEnv );
    setIcon( TLcdIconFactory.create( "fit" ) );
    setShortDescription( TLcyLang.getString( "Fit to layer(s)" ) );

    // The handler calls getLucyEnv() when an exception is handled, not when it is built. "this"
    // inside it is the handler itself, passed as the message source.
    exceptionHandler = new ILcdExceptionHandler() {
      @Override
      public void handleException( Exception aException ) {
        if ( aException instanceof TLcdOutOfBoundsException || aException instanceof TLcdNoBoundsException ) {
          MapFitStatusMessages.sendLayerNotVisibleMessage( getLucyEnv(), this );
        }
        else {
          LOGGER.error( aException.getMessage(), aException );
        }
      }
    };
  }

  @Override
  protected void onViewChanged() {
    // The action is enabled only while at least one filtered layer is selected.
    setEnabled( !getFilteredLayers().isEmpty() );
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    // Get the selected layers from the layer control
    List<ILspLayer> filteredLspLayers = getFilteredLayers();

    // Get the layers (as listed in the layer tree) to fit on
    ArrayList<ILspLayer> layersToFitOn = new ArrayList<ILspLayer>();
    // A tree node is replaced by the layers TLcdLayerTreeNodeUtil.getLayers returns for it, and
    // only its ILspLayer members are kept. A plain layer is added as is. Selecting both a node and
    // one of its layers puts that layer in the list twice.
    for ( ILspLayer selectedLayer : filteredLspLayers ) {
      if ( selectedLayer instanceof ILcdLayerTreeNode ) {
        ILcdLayerTreeNode node = (ILcdLayerTreeNode) selectedLayer;
        List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers( node );
        for ( ILcdLayer layer : layers ) {
          if ( layer instanceof ILspLayer ) {
            layersToFitOn.add( (ILspLayer) layer );
          }
        }
      }
      else {
        layersToFitOn.add( selectedLayer );
      }
    }

    // Only the two bounds exceptions are caught and sent to the handler; any other exception
    // propagates to the caller.
    try {
      ILspView view = (ILspView) getView();
      fitLayers( layersToFitOn, view );
    }
    catch ( TLcdOutOfBoundsException ex ) {
      exceptionHandler.handleException( ex );
    }
    catch ( TLcdNoBoundsException ex ) {
      exceptionHandler.handleException( ex );
    }
  }

  /**
   * This returns the started animation, which actionPerformed ignores. The bounds exceptions are
   * passed on to the caller unhandled.
   */
  ILcdAnimation fitLayers( ArrayList<ILspLayer> aLayersToFitOn, ILspView aView ) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    // Do the fit. The view will be animated.
    TLspViewNavigationUtil navigationUtil = new TLspViewNavigationUtil( aView );
    return navigationUtil.animatedFit( aLayersToFitOn );
  }
}
