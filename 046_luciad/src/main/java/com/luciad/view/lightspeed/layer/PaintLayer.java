/*
 * Extends ILspLayer with the per-representation operations a Lightspeed view needs: looking up the
 * painter, editor and styler, painting one representation state in a view, running queries, and
 * reporting which objects are in a paint state. Editing also goes through the layer: the editor
 * returned for a representation applies operations, the layer is told when edited objects change,
 * and editing-state listeners are registered here.
 */
package com.luciad.view.lightspeed.layer;

import com.luciad.util.collection.ObjectSet;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.edit.EditHandler;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;
import com.luciad.view.lightspeed.painter.Painter;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Collection;

/**
 * A layer that paints its objects with a painter per paint representation, styles them with a
 * {@link ILspStyler} per paint representation state, and edits them with an editor.
 */
public interface PaintLayer extends ILspLayer {

  /**
   * Returns the painter for the given paint representation, or null if the layer does not paint it.
   */
  Painter getPainter(TLspPaintRepresentation aPaintRepresentation);

  /**
   * Returns the editor for the given paint representation, or null if it cannot be edited.
   */
  EditHandler getEditor(TLspPaintRepresentation aPaintRepresentation);

  /**
   * Returns the styler of the given paint representation state.
   */
  ILspStyler getStyler(TLspPaintRepresentationState aPaintRepresentationState);

  /**
   * Paints the given paint representation state of this layer in the given view.
   */
  TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, TLspPaintPhase aRenderConfig, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView);

  /**
   * Runs the given query over the objects of this layer.
   */
  <T> T query(QueryBase<T> aQuery, TLspContext aLayerViewRef);

  /**
   * Returns the objects that are currently in the given paint state.
   */
  ObjectSet<Object> getObjectsWithPaintState(TLspPaintState aPaintState);

  /**
   * Tells the layer that the given object, which is being edited, has changed.
   */
  void editedObjectChanged(Object aObject);

  /**
   * Tells the layer that the given objects, which are being edited, have changed.
   */
  void editedObjectsChanged(Collection<Object> aObjects);

  /**
   * Registers a listener for this layer's editing-state changes; pass the same instance to
   * removeEditingStateListener to stop it.
   */
  void addEditingStateListener(ILspEditingStateListener aEditingStateListener);

  /**
   * This takes the instance that was given to addEditingStateListener.
   */
  void removeEditingStateListener(ILspEditingStateListener aEditingStateListener);
}
