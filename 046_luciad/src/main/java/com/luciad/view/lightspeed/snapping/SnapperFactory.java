package com.luciad.view.lightspeed.snapping;

import com.luciad.internal.view.render.fx.support.FxSupport;
import com.luciad.view.lightspeed.TLspContext;

import java.awt.AWTEvent;

import javafx.event.Event;

/**
 * Implementations must supply the AWT variant. To snap during JavaFX edits, the Event variant must
 * be overridden, because its default yields no snapper.
 */
public interface SnapperFactory {

  /**
   * @param aSourceEvent The event triggering the editing operation.
   * @param aViewRef the view reference of the event.
   * @return the snapper for the event, or {@code null}.
   */
  Snapper getSnapper(AWTEvent aSourceEvent, TLspContext aViewRef);


  /**
   * JavaFX events are not supported by default; this always returns {@code null}.
   *
   * @param aSourceEvent The event triggering the editing operation.
   * @param aViewRef the view reference of the event.
   * @return {@code null}.
   */
  default Snapper getSnapper(Event aSourceEvent, TLspContext aViewRef){
    FxSupport.unsupportedFx(this);
    // Callers get no snapper for JavaFX events unless this is overridden.
    return null;
  }
}
