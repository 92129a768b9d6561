/*
 * Declares a decoder that a caller tests with canDecodeGXYLayer before calling decodeGXYLayer,
 * which may fail with an IOException.
 */
package com.luciad.view.gxy;

import com.luciad.model.ILcdModel;

import java.io.IOException;

/**
 * Restores a layer for a model from the layer settings stored under a source name.
 */
public interface ILcdGXYLayerDecoder {

  String getDisplayName();

  boolean canDecodeGXYLayer(ILcdModel aModel, String aSourceName);

  ILcdGXYLayer decodeGXYLayer(ILcdModel aModel, String aSourceName) throws IOException;
}
