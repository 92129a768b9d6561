package com.luciad.lucy.model;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcdCompositeModelReferenceDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;

/**
 * Composite <code>ILcdModelReferenceDecoder</code>.
 */
public class TLcyCompositeModelReferenceDecoder
    extends TLcyGenericComposite<ILcdModelReferenceDecoder>
    implements ILcdModelReferenceDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyCompositeModelReferenceDecoder.class.getName());

  public TLcyCompositeModelReferenceDecoder() {
  }

  public TLcyCompositeModelReferenceDecoder(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ILcdModelReferenceDecoder.class);
  }

  /**
   * Adds an <code>ILcdModelReferenceDecoder</code> to this component.
   *
   * @param aModelReferenceDecoder the <code>ILcdModelReferenceDecoder</code> to be added
   */
  public void addModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    this.add(aModelReferenceDecoder);
  }

  /**
   * Removes an <code>ILcdModelReferenceDecoder</code>.
   *
   * @param aModelReferenceDecoder the <code>ILcdModelReferenceDecoder</code> to be removed
   */
  public void removeModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    this.remove(aModelReferenceDecoder);
  }

  /**
   * Returns the number of <code>ILcdModelReferenceDecoder</code>s that were added to
   * this component.
   *
   * @return number of added <code>ILcdModelReferenceDecoder</code>s
   */
  public int getModelReferenceDecoderCount() {
    return getList().size();
  }

  /**
   * Returns the <code>ILcdModelReferenceDecoder</code> at a certain index.
   *
   * @param aIndex index of the <code>ILcdModelReferenceDecoder</code> to return
   * @return the <code>ILcdModelReferenceDecoder</code> at the given index
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder(int aIndex) {
    return getList().get(aIndex);
  }

  @Override
  public ILcdModelReference decodeModelReference(String aSourceName) throws IOException {
    // A new composite is built from the current list on every call, so decoders added or removed
    // since the previous call take effect right away. How the decoders are tried and what is
    // thrown when none succeeds is up to TLcdCompositeModelReferenceDecoder.
    return new TLcdCompositeModelReferenceDecoder(getList()).decodeModelReference(aSourceName);
  }

}
