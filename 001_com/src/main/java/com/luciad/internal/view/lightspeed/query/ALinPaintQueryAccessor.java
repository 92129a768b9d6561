package com.luciad.internal.view.lightspeed.query;

import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.query.ALspPaintQuery;

import java.util.Collection;

/**
 * Provides access to internal methods of {@link com.luciad.view.lightspeed.query.ALspPaintQuery ALspPaintQuery}.
 */
public final class ALinPaintQueryAccessor {

  /**
   * The accessor can be set only once. A second call throws, even if it passes the same instance.
   */
  public static void setAccessor(ILinPaintQueryAccessor aAccessor) {
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = aAccessor;
  }

  public static ILinPaintQueryAccessor getAccessor() {
    if (accessor != null) {
      return accessor;
    }
    // Creating a query forces ALspPaintQuery to be initialized, which is expected to set the accessor
    new ALspPaintQuery<Object>() {
      @Override
      public Object getResult() {
        return null;
      }
    };
    // This is still null if initializing ALspPaintQuery did not set the accessor.
    return accessor;
  }

  private static ILinPaintQueryAccessor accessor;

  public interface ILinPaintQueryAccessor {
    boolean isPainterQuery(ALspPaintQuery aPaintQuery);

    Collection<TLspPaintRepresentationState> getSupportedPaintRepresentationStates(ALspPaintQuery aPaintQuery);
  }
}
