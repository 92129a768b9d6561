package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerDecoder;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Composite decoder that composes {@link com.luciad.view.gxy.ILcdGXYLayerDecoder}'s.
 */
public class TLcyCompositeGXYLayerDecoder extends TLcyGenericComposite<TLcyGXYLayerDecoderHolder> implements ILcdGXYLayerDecoder {

  /**
   * Logger.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger((TLcyCompositeGXYLayerDecoder.class.getName()));

  private String displayName="Composite layer decoder";

  /**
   * Creates a new <code>TLcyCompositeGXYLayerDecoder</code> instance.
   */
  public TLcyCompositeGXYLayerDecoder() {
  }

  /**
   * Creates a new <code>TLcyCompositeGXYLayerDecoder</code> instance for the given
   * lucy environment.
   *
   * @param aLucyEnv the lucy environment where this <code>TLcyCompositeGXYLayerDecoder</code>
   * is used in.
   */
  public TLcyCompositeGXYLayerDecoder(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, TLcyGXYLayerDecoderHolder.class);
  }

  /**
   * Adds the given <code>ILcdGXYLayerDecoder</code> instance to the list
   * of decoders managed by this object, together with a <code>ALcyFileTypeDescriptor</code>
   * object to be used in the file chooser.
   *
   * @param aGXYLayerDecoder   the decoder to be added.
   * @param aFileTypeDescriptor the filetype descriptor to be associated with this decoder.
   */
  public void addGXYLayerDecoder(ILcdGXYLayerDecoder aGXYLayerDecoder, ALcyFileTypeDescriptor aFileTypeDescriptor) {
    add(new TLcyGXYLayerDecoderHolder(aFileTypeDescriptor, aGXYLayerDecoder));
  }

  /**
   * Removes the given <code>ILcdGXYLayerDecoder</code> instance from the list
   * of decoders managed by this object.
   *
   * @param aGXYLayerDecoder the decoder to be removed.
   */
  public void removeGXYLayerDecoder(ILcdGXYLayerDecoder aGXYLayerDecoder) {
    // Removal depends on the holder's equality, since the descriptor passed here is null.
    remove(new TLcyGXYLayerDecoderHolder(null, aGXYLayerDecoder));
  }

  /**
   * Returns the number of <code>ILcdGXYLayerDecoder</code> instances that are
   * inside this composite object.
   *
   * @return the number of <code>ILcdGXYLayerDecoder</code> instances that are
   *         inside this composite object.
   */
  public int getGXYLayerDecoderCount() {
    return getList().size();
  }

  /**
   * Returns the <code>ILcdGXYLayerDecoder</code> instance referenced by
   * the given index.
   *
   * @param aIndex the index of the <code>ILcdGXYLayerDecoder</code> instance which is
   *               requested.
   * @throws IndexOutOfBoundsException iff <code>aIndex</code> is out of range.
   *                                   (<code>aIndex</code>&lt;0 || <code>aIndex</code>&gt;=size())
   */
  public ILcdGXYLayerDecoder getGXYLayerDecoder(int aIndex) {
    // Index order follows the composite list, which is the order in which decoders are tried.
    return getList().get(aIndex).getAssociatedObject();
  }

  /**
   * Returns the <code>ALcyFileTypeDescriptor</code> instance that describes a file
   * which can be decoded by the <code>ILcdGXYLayerDecoder</code> instance that is at the
   * given index.
   *
   * @param aIndex the index of the <code>ILcdGXYLayerDecoder</code> instance.
   * @return the <code>ALcyFileTypeDescriptor</code> instance associated with the
   *         <code>ILcdGXYLayerDecoder</code> instance at index <code>aIndex</code>.
   */
  public ALcyFileTypeDescriptor getFileTypeDescriptor(int aIndex) {
    return getList().get(aIndex).getFileTypeDescriptor();
  }


  @Override
  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String aDisplayName) {
    displayName = aDisplayName;
  }

  @Override
  public boolean canDecodeGXYLayer(ILcdModel aModel, String aSourceName) {
    // canDecode and decode both run the same first-match search, so each call polls the decoders
    // again.
    return findDecoder(aModel, aSourceName) != null;
  }

  @Override
  public ILcdGXYLayer decodeGXYLayer(ILcdModel aModel, String aSourceName) throws IOException {
    ILcdGXYLayerDecoder decoder = findDecoder(aModel, aSourceName);
    if (decoder != null) {
      return decoder.decodeGXYLayer(aModel, aSourceName);
    }
    // null means no decoder accepted the source; no exception is thrown.
    return null;
  }

  private ILcdGXYLayerDecoder findDecoder(ILcdModel aModel, String aSourceName) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("findSuitableGXYLayerDecoder: sourcename[" + aSourceName + "] ...");
    }
    List<TLcyGXYLayerDecoderHolder> holders = getList();
    // The decoders are copied out of the holders first, so the search runs over a snapshot of the
    // list.
    Vector<ILcdGXYLayerDecoder> layerDecoders = new Vector<>(holders.size());
    for (TLcyGXYLayerDecoderHolder holder : holders) {
      layerDecoders.add(holder.getAssociatedObject());
    }
    return selectDecoder(layerDecoders, aModel, aSourceName);
  }


  private ILcdGXYLayerDecoder selectDecoder(Collection<ILcdGXYLayerDecoder> aCollection, ILcdModel aModel, String aSourceName) {
    // First match wins, so decoders added earlier take precedence over later ones for the same
    // source.
    for (ILcdGXYLayerDecoder gxyLayerDecoder : aCollection) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("findSuitableGXYLayerDecoder: sourcename[" + aSourceName + "]: trying[" + gxyLayerDecoder + "] ...");
      }
      boolean found_suitable_decoder = gxyLayerDecoder.canDecodeGXYLayer(aModel, aSourceName);
      if (found_suitable_decoder) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("findSuitableGXYLayerDecoder: sourcename[" + aSourceName + "]: found decoder[" + gxyLayerDecoder + "].");
        }
        return gxyLayerDecoder;
      }
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("findSuitableGXYLayerDecoder: sourcename[" + aSourceName + "]: could not find decoder.");
    }
    return null;
  }
}
