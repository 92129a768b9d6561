package com.luciad.internal.lucy.util;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;

/**
 * Contains methods to send status messages to fit map actions.
 */
public final class MapFitStatusMessages {

  /**
   * Only static helpers; no instances.
   */
  private MapFitStatusMessages() {
  }

  /**
   * Sends an appropriate message when attempting to fit the view on a selection of objects that are not visible
   * in the current projection.
   * @param aStatusListener The status listener that should receive the status message
   * @param aSource The source object to be used when sending the status message.
   */
  public static <T> void sendObjectsNotVisibleMessage( ILcdStatusListener<T> aStatusListener, T aSource ) {
    // The text is passed through TLcyLang, so it also serves as the lookup key for translations;
    // changing it breaks existing translations.
    TLcdStatusEvent.sendMessage(
        aStatusListener,
        aSource,
        TLcyLang.getString( "Can't fit map, object(s) not visible in current projection" ),
        TLcdStatusEvent.Severity.WARNING
    );
  }

  /**
   * Sends an appropriate message when attempting to fit the view on a selection of layers that are not visible
   * in the current projection.
   * @param aStatusListener The status listener that should receive the status message
   * @param aSource The source object to be used when sending the status message.
   */
  public static <T> void sendLayerNotVisibleMessage( ILcdStatusListener<T> aStatusListener, T aSource ) {
    // Sent as a warning, not an error, since the fit is just skipped.
    TLcdStatusEvent.sendMessage(
        aStatusListener,
        aSource,
        TLcyLang.getString( "Can't fit map, layer not visible in current projection" ),
        TLcdStatusEvent.Severity.WARNING
    );
  }
}
