/*
 * Forwards writeStyle and readStyle to a list of sub-codecs. Each sub-codec is called in the order
 * it was added, with the same view, painter, prefix and properties.
 */
package com.luciad.internal.lucy.style.gxy;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.GxyPainter;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Base class for style codecs that exist of multiple sub-codecs.
 * </p>
 */
public class CompositeStyleCodec implements StyleCodec {

  /**
   * The same codec may be added more than once, and is then called once per entry.
   */
  private List<StyleCodec> codecs = new ArrayList<StyleCodec>();

  @Override
  public void writeStyle(ILcdGXYView view, GxyPainter aPainter, String prefix, ALcyProperties properties) {
    for (StyleCodec codec : codecs) {
      codec.writeStyle(view, aPainter, prefix, properties);
    }
  }

  @Override
  public void readStyle(ILcdGXYView view, GxyPainter aPainter, String prefix, ALcyProperties properties) {
    for (StyleCodec codec : codecs) {
      codec.readStyle(view, aPainter, prefix, properties);
    }
  }

  /**
   * Read-only view of the list. Changes go through addCodec and removeCodec, and removeCodec drops
   * only the first equal entry.
   */
  public List<StyleCodec> getCodecs() {
    return Collections.unmodifiableList(codecs);
  }

  public void addCodec(StyleCodec aCodec) {
    codecs.add(aCodec);
  }

  public void removeCodec(StyleCodec aCodec) {
    codecs.remove(aCodec);
  }
}
