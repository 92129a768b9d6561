/*
 * Moves a Lightspeed view to the objects currently selected. The generic parent is built with a
 * FitOnBoundsAction and hands it the selection's bounds and model reference through applyBounds.
 * Fit failures caused by missing or out-of-range bounds become a status message about objects not
 * being visible. All other exceptions are logged. showNoBoundsMessage sends that same message when
 * there are no bounds to fit.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.internal.lucy.util.MapFitStatusMessages;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;

/**
 * An action that moves the view to the selected object(s).
 */
public class NavigateAction extends AbstractSelectionBoundsAction<FitOnBoundsAction> {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( NavigateAction.class );

  private final ILcyLucyEnv fLucyEnv;

  /**
   * Static because it is evaluated inside the super(...) call. No instance state exists yet there,
   * so the environment is passed in rather than read from fLucyEnv.
   */
  private static FitOnBoundsAction createAction( final ILcyLucyEnv aLucyEnv, ILspView aView ) {
    return new FitOnBoundsAction( aView, new ILcdExceptionHandler() {
      @Override
      public void handleException( Exception aException ) {
        // Only the two bounds exceptions reach the user; everything else goes to the log with its
        // stack trace.
        if ( aException instanceof TLcdOutOfBoundsException || aException instanceof TLcdNoBoundsException ) {
          MapFitStatusMessages.sendObjectsNotVisibleMessage( aLucyEnv, this );
        }
        else {
          LOGGER.error( aException.getMessage(), aException );
        }
      }
    } );
  }

  /**
   * Create a navigate action for the given view and environment.
   *
   * @param aLucyEnv the environment
   * @param aView    the view
   */
  public NavigateAction( ILspView aView, ILcyLucyEnv aLucyEnv ) {
    super( aView, createAction( aLucyEnv, aView ) );
    // Stored for showNoBoundsMessage; the exception handler captures its own copy of the
    // environment.
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected void showNoBoundsMessage() {
    MapFitStatusMessages.sendObjectsNotVisibleMessage( fLucyEnv, this );
  }

  @Override
  protected void applyBounds( FitOnBoundsAction aActionSFCT, ILcdBounds aBounds, ILcdModelReference aReference ) {
    // Bounds are passed together with their model reference so the fit action can place them in
    // the view's world.
    aActionSFCT.setSelection( aBounds, aReference );
  }
}
