package com.luciad.lucy.model;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcdCompositeModelReferenceDecoder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;

/**
 * Keeps a list of reference decoders and delegates lookups to a composite built from that list.
 */
public class TLcyCompositeModelReferenceDecoder extends ElementList<ILcdModelReferenceDecoder> implements ILcdModelReferenceDecoder {

  private static Logger sLogger = LoggerFactory.getLogger(TLcyCompositeModelReferenceDecoder.class.getName());

  /**
   * Creates a new model reference decoder.
   */
  public TLcyCompositeModelReferenceDecoder() {
  }

  /**
   * Creates a new model reference decoder.
   *
   * @param env the environment in which to get the model reference decoder.
   */
  public TLcyCompositeModelReferenceDecoder(ILcyLucyEnv env) {
    super(env, ILcdModelReferenceDecoder.class);
  }

  /**
   * Adds a model reference decoder.
   *
   * @param aModelReferenceDecoder a model reference decoder.
   */
  public void addReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    // Decoders are kept in insertion order, which is the order the composite tries them.
    add(aModelReferenceDecoder);
  }

  /**
   * Removes a model reference decoder.
   *
   * @param aModelReferenceDecoder a model reference decoder.
   */
  public void removeReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    remove(aModelReferenceDecoder);
  }

  /**
   * Checks how many model reference decoders are registered in this model reference decoder.
   *
   * @return the number of model reference decoders registered in this model reference decoder.
   */
  public int getReferenceDecoderCount() {
    return getList().size();
  }

  /**
   * Retrieves the model reference decoder registered at a given index.
   *
   * @param aIndex a given index.
   * @return the model reference decoder registered at the given index.
   */
  public ILcdModelReferenceDecoder getReferenceDecoder(int aIndex) {
    // The index follows list order and throws for an index outside 0 to count minus one.
    return getList().get(aIndex);
  }

  public ILcdModelReference getModelReference(String aSource) throws IOException {
    // A new composite is built over the current list on every call, so changes to the list apply
    // to the next lookup.
    return new TLcdCompositeModelReferenceDecoder(getList()).getModelReference(aSource);
  }

}
