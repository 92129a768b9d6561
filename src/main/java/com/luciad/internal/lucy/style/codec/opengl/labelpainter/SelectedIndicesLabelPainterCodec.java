/*
 * Saves and restores a FeatureLabelPainter's selected indices on top of the text style written by
 * TextLabelPainterCodec, under the key aPrefix + codec prefix + "featureIndices". Painters of
 * other types are skipped entirely, including the inherited text keys.
 */
package com.luciad.internal.lucy.style.codec.opengl.labelpainter;

import com.luciad.internal.lucy.map.opengl.FeatureLabelPainter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;

/**
 * <p>Implementation of {@link LabelPainterStyleCodec} that stores all properties of an {@link com.luciad.internal.lucy.map.opengl.FeatureLabelPainter}.</p>
 *
 */
public class SelectedIndicesLabelPainterCodec extends TextLabelPainterCodec {

  public SelectedIndicesLabelPainterCodec(String aPrefixCodec) {
    super(aPrefixCodec);
  }

  @Override
  public void saveToProperties(ILcdGLLayer aLayer, ILcdGLLabelPainter aLabelPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (aLabelPainter instanceof FeatureLabelPainter) {
      super.saveToProperties(aLayer, aLabelPainter, aPrefix, aStyleProperties);
      // All indices go under a single key holding an int array rather than one key per index.
      aStyleProperties.putIntArray(aPrefix + getPrefix() + "featureIndices", ((FeatureLabelPainter) aLabelPainter).getSelectedIndices());
    }
  }

  @Override
  public void loadFromProperties(ILcdGLLayer aLayer, ILcdGLLabelPainter aLabelPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (aLabelPainter instanceof FeatureLabelPainter) {
      super.loadFromProperties(aLayer, aLabelPainter, aPrefix, aStyleProperties);
      // When the key is absent, the painter's current indices are the fallback, so
      // setSelectedIndices receives the same array it already holds and the selection is
      // unchanged.
      int[] labelIndices = aStyleProperties.getIntArray(aPrefix + getPrefix() + "featureIndices", ((FeatureLabelPainter) aLabelPainter).getSelectedIndices());
      ((FeatureLabelPainter) aLabelPainter).setSelectedIndices(labelIndices);
    }
  }
}
