/*
 * Forwards each write and read call to an ordered list of label painter style codecs, passing the
 * same layer, painter, prefix and properties to every codec in the order it was added.
 */
package com.luciad.internal.lucy.style.codec.labelpainter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Composite label painter style codec. These codecs are used to persist the configuration of
 * label painters.
 */
public class CompositeLabelPainterStyleCodec implements LabelPainterStyleCodec {

  /**
   * Duplicates are kept, so a codec added twice runs twice; a null entry is accepted here but
   * makes the next write or read throw.
   */
  private List<LabelPainterStyleCodec> codecs = new ArrayList<LabelPainterStyleCodec>();

  @Override
  public void writeProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aProperties ) {
    for ( LabelPainterStyleCodec codec : codecs ) {
      codec.writeProperties( aLayer, aLabelPainter, aPrefix, aProperties );
    }
  }

  @Override
  public void readProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aStyleProperties ) {
    for ( LabelPainterStyleCodec codec : codecs ) {
      codec.readProperties( aLayer, aLabelPainter, aPrefix, aStyleProperties );
    }
  }

  public List<LabelPainterStyleCodec> getCodecs() {
    // Read-only view that reflects later adds and removes but cannot itself change the list.
    return Collections.unmodifiableList( codecs );
  }

  public void addCodec( LabelPainterStyleCodec aLabelPainterStylePropertiesCodec ) {
    codecs.add( aLabelPainterStylePropertiesCodec );
  }

  public void removeCodec( LabelPainterStyleCodec aLabelPainterStylePropertiesCodec ) {
    codecs.remove( aLabelPainterStylePropertiesCodec );
  }
}
