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
 * Action that centers the view on the bounds of the selected objects.
 * <p/>
 * This action is enabled when there is only a selection of objects that have valid bounds.
 */
public class CenterOnSelectionAction extends AbstractSelectionBoundsAction<CenterOnBoundsAction> {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(NavigateAction.class);

  private final ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new CenterOnSelection action.
   *
   * @param aView    The Lightspeed view.
   * @param aLucyEnv The Lucy environment.
   */
  public CenterOnSelectionAction(ILspView aView, final ILcyLucyEnv aLucyEnv) {
    // Out-of-bounds and no-bounds failures become the "objects not visible" status message; any
    // other exception is logged as an error.
    super(aView,
          new CenterOnBoundsAction(aView, new ILcdExceptionHandler() {
            @Override
            public void handleException(Exception aException) {
              if (aException instanceof TLcdOutOfBoundsException || aException instanceof TLcdNoBoundsException) {
                MapFitStatusMessages.sendObjectsNotVisibleMessage(aLucyEnv, this);
              } else {
                LOGGER.error(aException.getMessage(), aException);
              }
            }
          }));
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected void showNoBoundsMessage() {
    // This gives the same feedback as a failed centering, so users see one message whether bounds
    // are missing or navigation fails.
    MapFitStatusMessages.sendObjectsNotVisibleMessage(fLucyEnv, this);
  }

  @Override
  protected void applyBounds(CenterOnBoundsAction aActionSFCT, ILcdBounds aBounds, ILcdModelReference aReference) {
    // Stores the bounds and reference on the wrapped action before it runs; null bounds are stored
    // as well.
    aActionSFCT.setSelection(aBounds, aReference);
  }
}
