package com.luciad.internal.model;

import com.luciad.model.ILcdModelDecoder;

public class DecodedIntegerIndexedModel extends LazyDecodedModel implements com.luciad.model.l {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(DecodedIntegerIndexedModel.class.getName());

  /**
   * Constructs a lazily decoded model according to the given decoder and source.
   *
   * @param aDataSource   the source to decode
   * @param aModelDecoder the decoder used to decode the source
   */
  public DecodedIntegerIndexedModel(String aDataSource, ILcdModelDecoder aModelDecoder) {
    super(aDataSource, aModelDecoder);
  }

  /**
   * Every indexed call triggers loading on first use, and it has no model to use after a failed
   * load.
   */
  @Override
  public int size() {
    return ((com.luciad.model.l) getOrLoadModel()).size();
  }

  @Override
  public Object elementAt(int aIndex) {
    return ((com.luciad.model.l) getOrLoadModel()).elementAt(aIndex);
  }

  @Override
  public int indexOf(Object aElement) {
    return ((com.luciad.model.l) getOrLoadModel()).indexOf(aElement);
  }

  /**
   * A decoded model that is not an l is replaced by a new E, and a warning is logged. Indexed
   * calls then work on that replacement.
   */
  @Override
  protected com.luciad.model.c asBoundsModel(com.luciad.model.ILcdModel aModel){
    com.luciad.model.c model = super.asBoundsModel(aModel);
    if(model instanceof com.luciad.model.l){
      return model;
    }
    else{
      sLogger.warn("Decoded model [" + getSource() + "] is not an ILcdIntegerIndexedModel.");
      return new com.luciad.model.E();
    }
  }
}
