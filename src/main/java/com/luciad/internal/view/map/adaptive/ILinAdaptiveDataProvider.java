package com.luciad.internal.view.map.adaptive;

import com.luciad.internal.view.ILinViewContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdChangeSource;

import java.util.Collection;
import java.util.List;

/**
 * Provides the data to the adaptive model
 * and implements the context-dependent logic of when and for which region the data should be generated.
 *
 * @param <T> the type of scale range identifier
 */
public interface ILinAdaptiveDataProvider<T> extends ILcdChangeSource {

  /**
   * Returns the model reference the data is generated for.
   * @return the model reference
   */
  public ILcdModelReference getModelReference();

  /**
   * Returns the preferred bounds for which this provider adds data to the model.
   * @return the bounds that data is generated for
   */
  public ILcdBounds getBounds();

  /**
   * <p>The scale range is an object that identifies a specific scale range for the <code>ILinAdaptiveDataProvider</code>
   * and can efficiently be compared.
   * </p>
   *
   * @param aContext the reference object with respect to which the scale information is computed
   * @return an object that identifies the scale range of this <code>ILinAdaptiveDataProvider</code> in the context
   */
  public T getScaleRangeIdentifier(ILinViewContext aContext);

  /**
   * Returns the number of bounds that need to be included in the model to provide enough data for this view context.
   *
   * @return the required number of bounds.
   */
  public int getLODBoundsCount(ILinViewContext aContext);

  /**
   * Returns whether or not the provider has enough data to fill the model for <code>aBounds</code> with.
   *
   * @param aBounds the bounds to test
   * @return <code>true</code> if the provider has data for <code>aBounds</code>, <code>false</code> otherwise.
   */
  public boolean shouldCalculateData(ILcdBounds aBounds, ILinViewContext aContext);

  /**
   * Returns whether {@link #shouldCalculateData} needs the view bounds; providers whose answer does
   * not depend on them return {@code false}.
   */
  public default boolean shouldCalculateDataNeedsBounds() {
    return true;
  }

  /**
   * Generates the model data for the current view context.
   *
   * @param aLinViewContext the <code>ILinViewContext</code> for which the data provider should generate the model data.
   * @param aBounds the bounds for which the data should be generated
   * @return the generated data
   */
  public Collection<Object> calculateData(T aScaleRangeIdentifier, List<ILcdBounds> aBounds, ILinViewContext aLinViewContext);
}
