package com.luciad.internal.lucy.addons.lvdb;

import com.luciad.internal.lucy.addons.lvdb.style.StyleFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;

/**
 * Per-model hooks used when exporting. Despite its name, aStyle is always a layer, and
 * getStyleCodec may return null.
 */
public interface ExportHandler {
  /**
   * Resolves the given <code>aModel</code> to another <code>ILcdModel</code>.
   */
  ILcdModel resolveModel(ILcdModel aModel);

  /**
   * Determines whether the given style can be applied to the given model, or that the default style should be used.
   *
   * @param aModel The model object
   * @param aStyle The layer
   *
   * @return whether the style can be applied
   */
  boolean isStyleApplicable(ILcdModel aModel, ILcdLayer aStyle);

  /**
   * Returns the specific {@link StyleFactory} for the model-layer combination, or <code>null</code>.
   *
   * @param aModel The model that is going to be exported
   * @param aStyle The layer that will be exported
   *
   * @return the style factory for the combination, or null
   */
  StyleFactory getStyleCodec(ILcdModel aModel, ILcdLayer aStyle);
}
