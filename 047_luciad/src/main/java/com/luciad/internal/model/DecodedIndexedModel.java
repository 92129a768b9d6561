/*
 * Presents a lazily decoded model, built by LazyModel from a source and a model decoder, as an
 * integer-indexed model. size, elementAt and indexOf cast the decoded model to ModifiableModel and
 * delegate to it. The override of toBoundsIndexedModel keeps the converted model only when it
 * implements ModifiableModel. Otherwise it logs a warning naming the source and returns a new
 * BoundsIndexedModel instead.
 */
package com.luciad.internal.model;

import com.luciad.model.Bounds2DIndexedModel;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModifiableModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

public class DecodedIndexedModel extends LazyModel implements ModifiableModel {

  private static Logger logger;

  static {
    logger = LoggerFactory.getLogger(DecodedIndexedModel.class.getName());
  }

  public DecodedIndexedModel(String source, ILcdModelDecoder decoder) {
    super(source, decoder);
  }

  @Override
  public int size() {
    return ((ModifiableModel) getModel()).size();
  }

  @Override
  public Object elementAt(int index) {
    return ((ModifiableModel) getModel()).elementAt(index);
  }

  @Override
  public int indexOf(Object element) {
    return ((ModifiableModel) getModel()).indexOf(element);
  }

  @Override
  protected Bounds2DIndexedModel toBoundsIndexedModel(ILcdModel model) {
    Bounds2DIndexedModel bim = super.toBoundsIndexedModel(model);
    if (bim instanceof ModifiableModel) {
      return bim;
    } else {
      logger.warn("Decoded model [" + getSource() + "] is not an ILcdIntegerIndexedModel.");
      return new BoundsIndexedModel();
    }
  }
}
