/*
 * Coordinate painter that chooses the reference in which coordinates are expressed and turns a
 * point into text. The superclass does the drawing; this class supplies either the view's own
 * reference or a fixed model reference, and formats points with the Format it was given.
 * LabelComponentBuilder creates one per anchor through its painter factory.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.controls.lightspeed.coordinates.AbstractCoordinatePainter;
import com.luciad.internal.view.controls.lightspeed.coordinates.styles.StyleEntry;
import com.luciad.internal.view.grid.adapters.StyleKeyAdapter;
import com.luciad.internal.view.grid.labels.GridLabelAnchor;
import com.luciad.internal.view.grid.labels.StyleResolver;
import com.luciad.internal.view.grid.styles.GridStyleIndex;
import com.luciad.internal.view.grid.styles.GridStyleKey;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.FormattingException;
import com.luciad.view.ViewReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.LightspeedAWTView;
import com.luciad.view.lightspeed.ILspView;

import java.text.Format;

class LabelPainter extends AbstractCoordinatePainter<GridStyleKey> {

  private final ILcdModelReference modelReference;
  private final boolean useWorldReference;

  public LabelPainter(LightspeedAWTView layer,
                      ILcdModelReference modelReference,
                      boolean useWorldReference,
                      GridLabelAnchor anchor,
                      StyleKeyAdapter<GridStyleKey, StyleEntry> calculator,
                      GridStyleIndex styleIndex,
                      Format format) {
    // The style index is cast to StyleResolver, so an index that is not one fails here with
    // ClassCastException.
    super(layer, anchor, calculator, (StyleResolver) styleIndex, null, format);
    this.modelReference = modelReference;
    this.useWorldReference = useWorldReference;
  }

  @Override
  protected double computeScaleFactor(ILspView view) {
    // Ratio between the view-to-world scale and the view's own scale
    return view.getViewXYZWorldTransformation().getScale() / view.getViewXYZWorldTransformation().getScale();
  }

  @Override
  protected ILcdModelReference getModelReference(ViewReference viewReference) {
    // In world mode the view reference itself must be a model reference, otherwise the call fails
    // with IllegalArgumentException; the stored modelReference is then ignored.
    if (this.useWorldReference) {
      if (viewReference instanceof ILcdModelReference) {
        return (ILcdModelReference) viewReference;
      } else {
        throw new IllegalArgumentException("View reference should be an ILcdModelReference, but was " + viewReference);
      }
    } else {
      return modelReference;
    }

  }

  @Override
  protected String formatCoordinate(TLspContext view, ILcdPoint coordinate, String value, Format format) throws FormattingException {
    // The preformatted value and the context are ignored; the point goes straight to the Format,
    // so a Format that cannot handle an ILcdPoint throws IllegalArgumentException here.
    return format.format(coordinate);
  }

}
