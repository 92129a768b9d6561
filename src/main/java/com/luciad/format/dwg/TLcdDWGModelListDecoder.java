/*
 * Wraps another DWG decoder: decode runs it once, then regroups the drawing's shapes into one
 * bounded model per layer name, each sharing the drawing's model reference, and returns them as a
 * model list. Every setter forwards to the wrapped decoder, so settings take effect on the next
 * decode through either, and display name and accepted sources are the wrapped decoder's.
 */
package com.luciad.format.dwg;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdEditableModelListDescriptor;
import com.luciad.model.TLcdModelList;

import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Decodes a DWG drawing with another DWG decoder into a model list of one model per layer of the
 * drawing, in the order the layers are first met.
 */
public class TLcdDWGModelListDecoder implements ILcdDWGModelDecoder {

  private final ILcdDWGModelDecoder fDecoder;

  public TLcdDWGModelListDecoder(ILcdDWGModelDecoder aDecoder) {
    fDecoder = aDecoder;
  }

  @Override
  public String getDisplayName() {
    return fDecoder.getDisplayName();
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return fDecoder.canDecodeSource(aSourceName);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    ILcdModel drawing = fDecoder.decode(aSourceName);
    Map<String, TLcd2DBoundsIndexedModel> layers = new LinkedHashMap<>();
    for (Enumeration<?> elements = drawing.elements(); elements.hasMoreElements(); ) {
      // Every element must be a DWG shape, else the cast throws a ClassCastException.
      ILcdDWGShape shape = (ILcdDWGShape) elements.nextElement();
      // Shapes without a layer join the layer named 0, the same model as shapes on a real layer 0.
      String layer = shape.getDWGLayer() == null ? "0" : shape.getDWGLayer().getName();
      // A layer's model is created at its first shape, so the linked map's order is the order
      // layers are first met, and layers without shapes get no model.
      layers.computeIfAbsent(layer, aName -> new TLcd2DBoundsIndexedModel(drawing.getModelReference(), new TLcdDWGModelDescriptor(aSourceName, aName)))
            .addElement(shape, ILcdModel.NO_EVENT);
    }
    // The list takes the display name of the whole drawing's descriptor, while each member is
    // titled by its layer.
    TLcdEditableModelListDescriptor descriptor = new TLcdEditableModelListDescriptor(aSourceName, drawing.getModelDescriptor().getDisplayName(),
                                                                                     TLcdDWGModelDescriptor.TYPE_NAME);
    TLcdModelList list = new TLcdModelList(descriptor);
    for (TLcd2DBoundsIndexedModel layer : layers.values()) {
      list.addModel(layer);
    }
    return list;
  }

  @Override
  public void setDefaultModelReference(ILcdModelReference aModelReference) {
    fDecoder.setDefaultModelReference(aModelReference);
  }

  @Override
  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    fDecoder.setModelReferenceDecoder(aModelReferenceDecoder);
  }

  @Override
  public void setDecodeInvisibleObjects(boolean aDecodeInvisibleObjects) {
    fDecoder.setDecodeInvisibleObjects(aDecodeInvisibleObjects);
  }

  @Override
  public void setDecodeInvisibleLayers(boolean aDecodeInvisibleLayers) {
    fDecoder.setDecodeInvisibleLayers(aDecodeInvisibleLayers);
  }

  @Override
  public void setDecodeFrozenLayers(boolean aDecodeFrozenLayers) {
    fDecoder.setDecodeFrozenLayers(aDecodeFrozenLayers);
  }

  @Override
  public void resetExtendedEntityTypeSelection() {
    fDecoder.resetExtendedEntityTypeSelection();
  }
}
