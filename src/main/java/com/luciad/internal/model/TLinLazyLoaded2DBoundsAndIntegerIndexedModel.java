/*
 * Extends the lazily loaded bounds-indexed wrapper with index-based access. size, elementAt and
 * indexOf each call getModel, which decodes the source on first use, and cast the result to
 * ILcdIntegerIndexedModel before forwarding. The overridden checkModel keeps the cast's
 * precondition by passing on only decoded models that implement both interfaces.
 */
package com.luciad.internal.model;

import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

public class TLinLazyLoaded2DBoundsAndIntegerIndexedModel extends TLinLazyLoaded2DBoundsIndexedModel implements ILcdIntegerIndexedModel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinLazyLoaded2DBoundsAndIntegerIndexedModel.class.getName());

  public TLinLazyLoaded2DBoundsAndIntegerIndexedModel(String aSource, ILcdModelDecoder aModelDecoder) {
    super(aSource, aModelDecoder);
  }

  @Override
  public int size() {
    ILcdIntegerIndexedModel model = (ILcdIntegerIndexedModel) getModel();
    return model.size();
  }

  @Override
  public Object elementAt(int aIndex) {
    ILcdIntegerIndexedModel model = (ILcdIntegerIndexedModel) getModel();
    return model.elementAt(aIndex);
  }

  @Override
  public int indexOf(Object aElement) {
    ILcdIntegerIndexedModel model = (ILcdIntegerIndexedModel) getModel();
    return model.indexOf(aElement);
  }

  @Override
  protected ILcd2DBoundsIndexedModel checkModel(ILcdModel aModel) {
    // The parent check runs first, so a model failing either test is logged and replaced by a new
    // empty TLcd2DBoundsIndexedModel instead of being rejected.
    ILcd2DBoundsIndexedModel model = super.checkModel(aModel);
    if (model instanceof ILcdIntegerIndexedModel) {
      return model;
    }
    sLogger.warn("Decoded model [" + getSource() + "] is not an ILcdIntegerIndexedModel.");
    return new TLcd2DBoundsIndexedModel();
  }
}
