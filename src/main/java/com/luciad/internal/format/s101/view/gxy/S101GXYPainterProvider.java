/*
 * Hands out the painters and label painters for S101 display items. Feature entries and plain S101
 * features go to one shared feature painter and one shared label painter. Overscale-bounds entries
 * get a hatched area painter, and every other entry kind gets an outline painter, each only while
 * its indication is enabled in the settings. Each request calls setObject on the single painter
 * instance of its kind and returns that instance, so a returned painter describes only the most
 * recent object until the next request. clone gives the copy its own painters but keeps the same
 * settings object.
 */
package com.luciad.internal.format.s101.view.gxy;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.internal.format.s101.view.EntryKind;
import com.luciad.internal.format.s101.view.FeatureEntry;
import com.luciad.internal.format.s101.view.S101FeatureIndex;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYHatchedFillStyle;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;

import java.awt.Color;
import java.awt.Dimension;
import java.util.EnumSet;

public class S101GXYPainterProvider implements ILcdGXYPainterProvider<ILcdGXYPainter>, ILcdGXYLabelPainterProvider {

  /**
   * Settings read on each request, so the indication switches and the underscale color take effect
   * without rebuilding the provider.
   */
  private final DisplaySettings styleSet;
  private S101GXYPainter pointPainter;
  private S101LabelPainter labelPainter;
  private TLcdGXYBoundsPainter pathPainter;
  private TLcdGXYBoundsPainter areaPainter;

  public S101GXYPainterProvider(S101FeatureIndex featureIndex, DisplaySettings styleSet) {
    this.styleSet = styleSet;
    this.pointPainter = new S101GXYPainter(featureIndex);
    this.labelPainter = new S101LabelPainter(featureIndex);
    // line with under-scale color
    this.pathPainter = new TLcdGXYBoundsPainter();
    this.pathPainter.setMode(TLcdGXYBoundsPainter.OUTLINED);
    // Gives the outline painter a line style before its first use; it is replaced again on every
    // underscale request.
    applyLineColor(styleSet.getUnderscaleIndicationColor());
    // area with over-scale color
    this.areaPainter = new TLcdGXYBoundsPainter();
    // Fixed colour (75, 103, 127) with vertical hatching, in 27 by 27 pattern cells; the
    // Lightspeed styler uses the same colour for overscale fills.
    TLcdGXYHatchedFillStyle fillStyle = new TLcdGXYHatchedFillStyle(EnumSet.of(TLcdGXYHatchedFillStyle.Pattern.VERTICAL),
        new Color(75, 103, 127),
        new Color(75, 103, 127));
    fillStyle.setPatternSize(new Dimension(27, 27));
    this.areaPainter.setFillStyle(fillStyle);
    this.areaPainter.setMode(TLcdGXYBoundsPainter.FILLED);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object domainObject) {
    // Cases: a FEATURE entry goes to the point painter, OVERSCALE_BOUNDS to the area painter, and
    // any other kind to the outline painter. When the matching indication is switched off, control
    // falls through to the final null, so that entry is not painted.
    if ( domainObject instanceof FeatureEntry ) {
      FeatureEntry entry = (FeatureEntry) domainObject;
      // regular feature entry or scale indication bounds?
      if ( entry.getKind() == EntryKind.FEATURE ) {
        pointPainter.setObject(entry);
        return pointPainter;
      } else if ( entry.getKind() == EntryKind.OVERSCALE_BOUNDS ) {
        // style it according to over-scale
        if ( styleSet.isDisplayOverscaleIndication() ) {
          areaPainter.setObject(entry.getBounds());
          return areaPainter;
        }
      } else {
        // style it according to under-scale
        if ( styleSet.isDisplayUnderscaleIndication() ) {
          // Reads the colour again on every call, so the outline always uses the settings' current
          // value rather than the one seen at construction.
          applyLineColor(styleSet.getUnderscaleIndicationColor());
          pathPainter.setObject(entry.getBounds());
          return pathPainter;
        }
      }
    } else if ( domainObject instanceof TLcdS101Feature ) {
      pointPainter.setObject(domainObject);
      return pointPainter;
    }
    return null;
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object domainObject) {
    // Both branches use the same label painter and give it the object itself, not its bounds; any
    // other object gets no label painter.
    if ( domainObject instanceof FeatureEntry ) {
      labelPainter.setObject(domainObject);
      return labelPainter;
    } else if ( domainObject instanceof TLcdS101Feature ) {
      labelPainter.setObject(domainObject);
      return labelPainter;
    }
    return null;
  }

  public DisplaySettings getStyleSet() {
    return styleSet;
  }

  /**
   * Builds a new line style each time from the colour, passed with width 1.0 in both of its
   * colour-and-width pairs.
   */
  private void applyLineColor(Color lineColor) {
    pathPainter.setLineStyle(
        new TLcdG2DLineStyle(lineColor,
            1.0,
            lineColor,
            1.0
        )
    );
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies the fields shallowly, so the painters are replaced below. Without that,
      // setObject calls on the copy would change the painters of the original. The settings object
      // stays shared.
      S101GXYPainterProvider clone = (S101GXYPainterProvider) super.clone();
      clone.pointPainter = (S101GXYPainter) pointPainter.clone();
      clone.labelPainter = (S101LabelPainter) labelPainter.clone();
      clone.pathPainter = (TLcdGXYBoundsPainter) pathPainter.clone();
      clone.areaPainter = (TLcdGXYBoundsPainter) areaPainter.clone();
      return clone;
    } catch (CloneNotSupportedException cloneNotSupportedException) {
      // Rethrown unchecked so clone can keep the plain Object signature.
      throw new RuntimeException(cloneNotSupportedException);
    }
  }
}
