/*
 * Bundles several painter style codecs into one. Each encode or decode call is forwarded to every
 * member in the order they were added, with the same layer, painter, prefix and property set. The
 * composite itself does no filtering by painter type.
 */
package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompositePainterStyleCodec implements PainterStyleCodec {

  /**
   * Duplicates are allowed and would run twice; removeCodec drops only the first matching entry.
   */
  private List<PainterStyleCodec> codecs = new ArrayList<PainterStyleCodec>();

  @Override
  public void encode2(ILcdGXYLayer aGXYLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aConfiguration) {
    for (PainterStyleCodec codec : codecs) {
      codec.encode2(aGXYLayer, aPainter, aPrefix, aConfiguration);
    }
  }

  @Override
  public void decode2(ILcdGXYLayer aGXYLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aConfiguration) {
    for (PainterStyleCodec codec : codecs) {
      codec.decode2(aGXYLayer, aPainter, aPrefix, aConfiguration);
    }
  }

  public List<PainterStyleCodec> getCodecs() {
    // Callers get a read-only view that still reflects later calls to addCodec and removeCodec.
    return Collections.unmodifiableList(codecs);
  }

  public void addCodec(PainterStyleCodec aCodec) {
    codecs.add(aCodec);
  }

  public void removeCodec(PainterStyleCodec aCodec) {
    codecs.remove(aCodec);
  }

}
