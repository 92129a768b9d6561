package com.luciad.view.lightspeed.query;

import com.luciad.internal.view.lightspeed.query.ALinPaintQueryAccessor;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.util.Collection;

/**
 * Base class for paint queries. A paint query represents a question about painted objects that painters
 * can answer by delivering their answer to the query. The query records the delivered answers as its result.
 *
 * @param <T> the type of the result of this query
 */

public abstract class ALspPaintQuery<T> {

  /**
   * Both fields are written only through the accessor below, so code outside this package sets
   * them without public setters.
   */
  private boolean painterQuery = false;
  private Collection<TLspPaintRepresentationState> supportedPaintRepresentationStates;

  static {
    // Registers the accessor when this class is first loaded, which happens before any query
    // instance exists.
    ALinPaintQueryAccessor.setAccessor(new ALinPaintQueryAccessor.ILinPaintQueryAccessor() {
      @Override
      public boolean isPainterQuery(ALspPaintQuery aPaintQuery) {
        return aPaintQuery.painterQuery;
      }

      @Override
      public Collection<TLspPaintRepresentationState> getSupportedPaintRepresentationStates(ALspPaintQuery aPaintQuery) {
        return aPaintQuery.supportedPaintRepresentationStates;
      }

      @Override
      public void setPainterQuery(ALspPaintQuery aPaintQuery, boolean aPainterQuery, Collection<TLspPaintRepresentationState> aPaintRepresentationStates) {
        // Both values are replaced together; the collection is stored without copying.
        aPaintQuery.painterQuery = aPainterQuery;
        aPaintQuery.supportedPaintRepresentationStates = aPaintRepresentationStates;
      }
    });
  }

  /**
   * Implemented by subclasses to return the result of this query.
   *
   * @return result of the paint query.
   */
  public abstract T getResult();

}
