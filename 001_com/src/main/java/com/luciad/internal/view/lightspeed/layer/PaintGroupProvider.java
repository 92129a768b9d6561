/*
 * Declares what a layer's paint-group source offers: paint groups for a paint state, either as
 * they are or recomputed against a view clip, and registration of paint-group change listeners. It
 * also takes notice that the layer went invisible or that its object filter changed. Because it
 * extends the model, selection and editing-state listener interfaces, an implementation receives
 * those events itself.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.model.ILcdModelListener;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;

import java.util.List;

/**
 * Provides paint groups for a layer.
 */
public interface PaintGroupProvider extends ILcdModelListener, ILcdSelectionListener, ILspEditingStateListener {

  List<TLspPaintGroup> getPaintGroups( TLspPaintState aPaintState );

  List<TLspPaintGroup> updatePaintGroups( ILcdBounds aViewClip, TLspPaintState aPaintState );

  void addListener( ILspPaintGroupsChangeListener aListener, boolean aForwardToLayerState );

  void removeListener( ILspPaintGroupsChangeListener aListener, boolean aForwardToLayerState );

  boolean hasListener( ILspPaintGroupsChangeListener aListener );

  void layerInvisible();

  void objectFilterChanged();

  void dispose();

}
