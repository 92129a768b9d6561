package com.luciad.internal.view.adaptivegrid;

import com.luciad.internal.view.ViewContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ChangeSource;

import java.util.Collection;
import java.util.List;

/**
 * A grid contents source.
 *
 */
public interface AdaptiveGridSource<T> extends ChangeSource {

  /**
   * Returns the model reference for the grid geometry.
   *
   * @return the model reference for the grid geometry
   */
  ILcdModelReference getModelReference();

  /**
   * Returns the bounds within which objects can be retrieved from the grid. The grid geometry is in
   * the reference returned by {@link #getModelReference()}.
   *
   * @return the bounds within which the grid can retrieve objects
   */
  ILcdBounds getBounds();

  /**
   * Returns the contents key to use for a given view. The key is passed to
   * {@link #retrieveObjects(Object, java.util.List, ViewContext)}, and is compared to the previous key
   * to decide whether objects need to be retrieved again.
   *
   * @param aViewContext the view context for which to retrieve the contents key
   *
   * @return the contents key for the given view context
   */
  T getModelKey(ViewContext aViewContext);

  /**
   * Returns the contents detail level to use for a given view for the purposes of filtering objects.
   *
   * @param aViewContext the view context for which to retrieve the filtering contentDetailLevel
   *
   * @return the raw content detail level of the grid.
   */
  int getDetailLevel(ViewContext aViewContext);

  /**
   * Indicate whether this grid should be part of active grid rendering. Please note that this
   * method should only check view independent aspects of the grid. If you would be rendering the grid correctly, but
   * no object should be drawn on it, the method {@link #retrieveObjects} should just return an empty collection.
   *
   * @return <code>true</code> if the grid should be part of active grid rendering or
   *         <code>false</code> if the grid should not be rendered
   */
  boolean hasGridContent();

  /**
   * Checks whether the grid should be part of active grid rendering for a given view.
   *
   * @param aViewBounds the view bounds in a XY world reference
   * @param aViewContext the view context for the current view
   *
   * @return <code>true</code> if the grid should be painted in the current view, <code>false</code> otherwise
   */
  boolean isInView(ILcdBounds aViewBounds, ViewContext aViewContext);

  /**
   * Retrieves the objects contained by the grid for the given input. This
   * method is only called if {@link #isInView} returns <code>true</code>.
   *
   * @param aModelKey the object contents key for which objects should be retrieved
   * @param aBounds the bounds within which the objects should be contained
   * @param aViewContext the view context for which to retrieve the objects to be painted
   *
   * @return a list of the objects to be painted on the grid
   */
  Collection<Object> retrieveObjects(T aModelKey, List<ILcdBounds> aBounds, ViewContext aViewContext);
}
