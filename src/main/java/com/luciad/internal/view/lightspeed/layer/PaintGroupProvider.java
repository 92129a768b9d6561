package com.luciad.internal.view.lightspeed.layer;

import com.luciad.model.ILcdModelListener;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;

import java.util.List;

/**
 * Provides, updates and manages paint groups for a paint state. It also listens to model,
 * selection and editing state events.
 */
public interface PaintGroupProvider extends ILcdModelListener, ILcdSelectionListener, ILspEditingStateListener {

  /**
   * Returns the paint groups for the given paint state.
   *
   * @param aPaintState a paint state.
   *
   * @return the paint groups.
   */
  List<TLspPaintGroup> getPaintGroups(TLspPaintState aPaintState);

  /**
   * Updates the paint groups for the given bounds and paint state.
   *
   * @param aBounds     the bounds to update the paint groups for.
   * @param aPaintState the paint state.
   *
   * @return the updated paint groups.
   */
  List<TLspPaintGroup> updatePaintGroups(ILcdBounds aBounds, TLspPaintState aPaintState);

  /**
   * Returns the paint progress for the given paint state.
   *
   * @param aPaintRepresentationState the paint state.
   * @param aInvalidatedPaintGroups   the invalidated paint groups.
   *
   * @return the paint progress.
   */
  TLspPaintProgress getProgress(TLspPaintState aPaintRepresentationState,
                                List<TLspPaintGroup> aInvalidatedPaintGroups);

  /**
   * aAddNow and aTriggerGetPaintGroups control whether registration or removal takes effect
   * immediately.
   */
  void addListener(ILspPaintGroupsChangeListener aListener, boolean aAddNow);

  void removeListener(ILspPaintGroupsChangeListener aListener, boolean aTriggerGetPaintGroups);

  boolean hasListener(ILspPaintGroupsChangeListener aListener);

  /**
   * Called when the layer becomes invisible.
   */
  void layerInvisible();

  void objectFilterChanged();

  /**
   * Releases the provider; it should not be used afterwards.
   */
  void dispose();
}
