package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.callback.Callback;
import com.luciad.fusion.tilestore.ErrorHandler;
import com.luciad.fusion.tilestore.StatusResult;
import com.luciad.fusion.tilestore.TileStoreException;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * This callback dispatches failures to the matching error methods on the
 * handler.
 */
public abstract class ErrorRoutingCallback<R extends StatusResult, H extends ErrorHandler> implements Callback<R> {

  private final H handler;

  /**
   * Creates a new ErrorRoutingCallback
   *
   * @param aHandler A handler to receive the error events
   */
  public ErrorRoutingCallback(H aHandler) {
    this.handler = aHandler;
  }

  /**
   * Rethrows the error so that catch order picks the most specific handler overload. Checked
   * throwables outside these types are wrapped in a RuntimeException.
   */
  @Override
  public void onFailure(Throwable aError) {
    try {
      throw aError;
    } catch (TileStoreException pSE) {
      handler.onError(pSE);
    } catch (IOException pIOE) {
      handler.onError(pIOE);
    } catch (InterruptedException pInterrupted) {
      // The thread's interrupt flag is not restored here. The handler only receives the exception.
      handler.onError(pInterrupted);
    } catch (CancellationException pEx) {
      handler.onError(pEx);
    } catch (RuntimeException pRE) {
      handler.onError(pRE);
    } catch (Error pE) {
      handler.onError(pE);
    } catch (Throwable pEx) {
      handler.onError(new RuntimeException(pEx));
    }
  }

  /**
   * Returns the handler for this callback
   * @return The handler for this callback
   */
  public H getHandler() {
    return handler;
  }
}
