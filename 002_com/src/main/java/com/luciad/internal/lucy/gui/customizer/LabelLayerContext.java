package com.luciad.internal.lucy.gui.customizer;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.GXYLabeler;

/**
 * A data object representing a layer in a view, its underlying model and its <code>GXYLabeler</code>.
 */
public class LabelLayerContext {

  private final ILcdView view;
  private final ILcdLayer layer;
  private ILcdModel model;
  /**
   * LabelStyleUndoable only captures and applies a style when this labeler is also a GXYPainter.
   */
  private GXYLabeler labelPainterProvider;

  /**
   * Constructor expects the <code>layer</code>, <code>view</code>,  and <code>labelPainterProvider</code>
   * to assign to this <code>LabelLayerContext</code>.
   *
   * @param view                 The associated <code>View</code>
   * @param layer                The associated <code>Layer</code>
   * @param labelPainterProvider The associated <code>GXYLabeler</code>
   */
  public LabelLayerContext(ILcdView view, ILcdLayer layer, GXYLabeler labelPainterProvider) {
    this.view = view;
    this.layer = layer;
    // The model is read from the layer once here and not refreshed if the layer's model changes
    // later; a null layer gives a null model.
    this.model = layer != null ? layer.getModel() : null;
    this.labelPainterProvider = labelPainterProvider;
  }

  /**
   * Returns the associated <code>GXYLabeler</code>.
   *
   * @return The associated <code>GXYLabeler</code>
   */
  public GXYLabeler getLabelPainterProvider() {
    return labelPainterProvider;
  }

  /**
   * Returns the associated <code>ModelContext</code>.
   *
   * @return The associated <code>ModelContext</code>
   */
  public ILcdModel getModel() {
    return model;
  }

  /**
   * Returns the associated <code>Layer</code>.
   *
   * @return The associated <code>Layer</code>
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Returns the associated <code>View</code>.
   *
   * @return The associated <code>View</code>
   */
  public ILcdView getView() {
    return view;
  }
}
