/*
 * Acts as one layer-style codec that delegates each request to the first element able to handle
 * it. Each element's supplier is cast to MilitarySymbolModelProvider and probed with canRead or
 * canWrite in list order, and read and write forward to the chosen one.
 */
package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.view.ILcdLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class CompositeLayerStyleCodec extends ElementList<LightspeedLayerPresentationFactory> implements MilitarySymbolModelProvider {

  public CompositeLayerStyleCodec() {
  }

  public CompositeLayerStyleCodec(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, LightspeedLayerPresentationFactory.class);
  }

  @Override
  public String getDisplayName() {
    return "Composite layer style codec";
  }

  @Override
  public boolean canRead(ILcdLayer aLayer, com.luciad.lucy.map.ILcyLayerStyle aSource) {
    return selectCodec(aLayer, aSource, false) != null;
  }

  @Override
  public void read(ILcdLayer aLayer, com.luciad.lucy.map.ILcyLayerStyle aSource, InputStream aInputStream) throws IOException {
    // Callers must check canRead first: when no supplier can read, codec is null and this call
    // throws a NullPointerException.
    MilitarySymbolModelProvider codec = selectCodec(aLayer, aSource, false);
    codec.read(aLayer, aSource, aInputStream);
  }

  @Override
  public boolean canWrite(ILcdLayer aLayer, com.luciad.lucy.map.ILcyLayerStyle aSource) {
    return selectCodec(aLayer, aSource, true) != null;
  }

  @Override
  public void write(ILcdLayer aLayer, com.luciad.lucy.map.ILcyLayerStyle aSource, OutputStream aOutputStream) throws IOException {
    // Same rule as read: without a supplier that canWrite, this dereferences null.
    MilitarySymbolModelProvider codec = selectCodec(aLayer, aSource, true);
    codec.write(aLayer, aSource, aOutputStream);
  }

  private MilitarySymbolModelProvider selectCodec(ILcdLayer aLayer, com.luciad.lucy.map.ILcyLayerStyle aSource, boolean aForWriting) {
    List<LightspeedLayerPresentationFactory> elements = getList();
    // Rebuilt on every call, so the element list in effect is the one at call time.
    Vector<MilitarySymbolModelProvider> suppliers = new Vector<MilitarySymbolModelProvider>(elements.size());
    for (LightspeedLayerPresentationFactory element : elements) {
      // Each supplier must be a MilitarySymbolModelProvider, otherwise the cast throws
      // ClassCastException and no codec is selected.
      suppliers.add((MilitarySymbolModelProvider) element.getSupplier());
    }
    return firstMatchingCodec(suppliers, aLayer, aSource, aForWriting);
  }

  private MilitarySymbolModelProvider firstMatchingCodec(Collection<MilitarySymbolModelProvider> aList, ILcdLayer aLayer, com.luciad.lucy.map.ILcyLayerStyle aSource, boolean aForWriting) {
    // Order decides ties: when two suppliers can both handle the request, the earlier one wins.
    for (MilitarySymbolModelProvider ms : aList) {
      if (aForWriting) {
        if (ms.canWrite(aLayer, aSource)) {
          return ms;
        }
      } else {
        if (ms.canRead(aLayer, aSource)) {
          return ms;
        }
      }
    }
    return null;
  }
}
