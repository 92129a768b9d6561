package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.view.ILcdLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Composite layer-style codec, aggregating other layer-style codecs.
 * <p>
 * Say this <code>TLcyCompositeLayerStyleCodec</code> contains
 * two layer-style codecs: <code>layerStyleCodec1</code> and
 * <code>layerStyleCodec2</code>. When asked for a decoder,
 * or encoder, this composite layer style codec will ask
 * <code>layerStyleCodec1</code> first, for a decoder or
 * encoder. If this decoder, or encoder, cannot handle the job
 * at hand, <code>layerStyleCodec2</code> is asked.
 * </p>
 */
public class TLcyCompositeLayerStyleCodec extends TLcyGenericComposite<TLcyLayerStyleCodecHolder> implements ILcyLayerStyleCodec {

  /**
   * Constructs a new composite layer-style codec.
   * There is no context associated with a decoder created.
   */
  public TLcyCompositeLayerStyleCodec() {
  }

  /**
   * Constructs a new composite layer-style codec.
   * @param aLucyEnv associate a context with all decoders created.
   */
  public TLcyCompositeLayerStyleCodec(ILcyLucyEnv aLucyEnv) {
    // The holder class lets the base composite collect codecs of this type from the Lucy
    // environment.
    super(aLucyEnv, TLcyLayerStyleCodecHolder.class);
  }

  // Implementation of ILcyLayerStyleCodec.

  public String getDisplayName() {
    return "Composite layer style codec";
  }

  public boolean canDecode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle) {
    return (findCodec(aLayer, aLayerStyle, false) != null);
  }

  public void decode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyleSFCT, InputStream aInputStream) throws IOException {
    // This assumes canDecode returned true beforehand: with no matching codec, findCodec returns
    // null and this call throws NullPointerException rather than IOException.
    findCodec(aLayer, aLayerStyleSFCT, false).decode(aLayer, aLayerStyleSFCT, aInputStream);
  }

  /**
   * Checks whether a given layer style can be encoded by this codec.
   * Only layer-styles that can be encoded by this codec can be encoded by
   * the encode() method.
   * @param aLayer the layer for which the layer style has been created.
   * @param aLayerStyle the object to encode.
   * @return true, if the given layer style can be encoded, false otherwise.
   */
  public boolean canEncode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle) {
    return (findCodec(aLayer, aLayerStyle, true) != null);
  }

  /**
   * Encodes the given layer style to the given output stream.
   * Only layer-styles that can be encoded by this codec can be encoded by
   * the encode() method.
   * @param aLayer the layer for which the layer style has been created.
   * @param aLayerStyle the layer style to encode.
   * @param aOutputStream the output stream to encode the layer style to.
   * @throws IOException if an I/O exception occurs while encoding the objects.
   */
  public void encode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle, OutputStream aOutputStream) throws IOException {
    // As with decode, a prior successful canEncode is expected, or a NullPointerException results.
    findCodec(aLayer, aLayerStyle, true).encode(aLayer, aLayerStyle, aOutputStream);
  }

  /**
   * aEncode selects whether codecs are asked canEncode (true) or canDecode (false).
   */
  private ILcyLayerStyleCodec findCodec(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle, boolean aEncode) {
    List<TLcyLayerStyleCodecHolder> holders = getList();
    Vector<ILcyLayerStyleCodec> codecs = new Vector<ILcyLayerStyleCodec>(holders.size());
    for (TLcyLayerStyleCodecHolder holder : holders) {
      codecs.add(holder.getAssociatedObject());
    }
    return findCodecIn(codecs, aLayer, aLayerStyle, aEncode);
  }

  private ILcyLayerStyleCodec findCodecIn(Collection<ILcyLayerStyleCodec> aCodecs, ILcdLayer aLayer, ILcyLayerStyle aLayerStyle, boolean aEncode) {
    // The first codec, in list order, that accepts the layer and style is used.
    for (ILcyLayerStyleCodec next : aCodecs) {
      if (aEncode) {
        if (next.canEncode(aLayer, aLayerStyle)) {
          return next;
        }
      } else {
        if (next.canDecode(aLayer, aLayerStyle)) {
          return next;
        }
      }
    }
    return null;
  }
}
