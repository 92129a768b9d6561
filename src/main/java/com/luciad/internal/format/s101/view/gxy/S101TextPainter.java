/*
 * Label painter for S-101 text. It maps a LabelStyle onto font, colors and background fill, and
 * looks up the label text in the drawing index for the feature currently set as its object.
 */
package com.luciad.internal.format.s101.view.gxy;

import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.internal.format.s101.view.S101FeatureIndex;
import com.luciad.internal.format.s101.view.FeatureEntry;
import com.luciad.internal.format.s101.view.stroke.LabelBase;
import com.luciad.internal.format.s101.view.stroke.LabelStyle;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLabelPainter;

public class S101TextPainter extends TLcdGXYLabelPainter implements S101StyleApplier {

  private final S101FeatureIndex drawingIndex;

  public S101TextPainter(S101FeatureIndex aDrawingIndex) {
    drawingIndex = aDrawingIndex;
  }

  @Override
  public boolean canApplyStyle(LabelBase aStyle) {
    return aStyle instanceof LabelStyle;
  }

  @Override
  public void applyStyle(LabelBase aStyle) {
    if (!canApplyStyle(aStyle)) {
      throw new IllegalArgumentException("canApplyStyle returned false for " + aStyle);
    }
    LabelStyle labelStyle = (LabelStyle) aStyle;
    setFont(labelStyle.getFont());
    setForeground(labelStyle.getColor());
    // Filling is enabled only when a background color exists; otherwise the background is also set
    // to null.
    setFilled(labelStyle.getBackgroundColor() != null);
    setBackground(labelStyle.getBackgroundColor());
  }

  @Override
  public void setObject(Object aObject) {
    // Null is rejected here too, and the message names null instead of a class.
    if (!(aObject instanceof TLcdS101Feature) && !(aObject instanceof FeatureEntry)) {
      throw new IllegalArgumentException("Object must be a TLcdS101Feature or FeatureEntry, but got: " + (aObject != null ? aObject.getClass().getName() : "null"));
    } else {
      super.setObject(aObject);
    }
  }

  protected String[] retrieveLabels(int aLabelIndex, ILcdGXYContext aGXYContext) {
    // The object is a feature, or one of its drawing commands (as the layer paints them).
    TLcdS101Feature feature = getObject() instanceof FeatureEntry ? ((FeatureEntry) getObject()).getFeature() : (TLcdS101Feature) getObject();
    // Entries are matched by feature record id rather than object identity, so an entry of another
    // feature object with the same id also matches.
    long recordId = feature.getFeature().getFeatureRecordId();
    // Scans every entry in the index and returns the text of the first LabelStyle entry in index
    // order whatever aLabelIndex is, or null when the feature has no such entry.
    return drawingIndex.getItems()
                       .filter(item -> item.getStyle() instanceof LabelStyle)
                       .filter(item -> item.getFeature().getFeature().getFeatureRecordId() == recordId)
                       .findFirst()
                       .map(FeatureEntry::getStyle)
                       .map(LabelStyle.class::cast)
                       .map(LabelStyle::getText)
                       .orElse(null);
  }
}
