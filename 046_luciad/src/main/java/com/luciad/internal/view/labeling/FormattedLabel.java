package com.luciad.internal.view.labeling;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.view.decoration.label.LabelAnchor;
import com.luciad.internal.view.decoration.label.LabelStyleContext;
import com.luciad.internal.view.decoration.label.StyleContextProvider;
import com.luciad.internal.view.decoration.scale.ScaleDependentMap;
import com.luciad.internal.view.decoration.scale.ScaleRule;
import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.internal.view.label.location.LabelStyleSettings;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.OutOfBoundsException;
import com.luciad.view.lightspeed.ComponentView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;

import java.text.Format;

/**
 * Base class for formatted labels.
 * <p/>
 * The formatted label generates its text from the model point at its anchor in the view.
 * The label is rendered as a transparent AWT component over the view.
 * <p/>
 * Sub classes format the text for the anchor point.
 *
 * @param <T> The type of {@link LabelStyleContext} for which the styles should be retrieved.
 */
public abstract class FormattedLabel<T extends LabelStyleContext> extends AbstractLabel {
  // The anchor around which the label is positioned
  private final LabelAnchor anchor;

  // Defines the level-of-detail rules per style context. Each rule contains the
  // style settings for a certain scale.
  private final ScaleDependentMap<T, LabelStyleSettings> styleSource;

  // Provides the style context with which the styles are looked up.
  private final StyleContextProvider<T> valueProvider;

  public FormattedLabel(ComponentView view,
                        LabelAnchor anchor,
                        ScaleDependentMap<T, LabelStyleSettings> styles,
                        StyleContextProvider<T> valueProvider,
                        String text,
                        Format format) {
    // Mouse motion is tracked only for the MOUSE anchor.
    super(view, anchor == LabelAnchor.MOUSE, text, format);
    this.anchor = anchor;
    this.styleSource = styles;
    this.valueProvider = valueProvider;
    // Called after the fields are set. getLabelStyle needs styleSource and valueProvider.
    updateStyle();
  }

  @Override
  protected LabelStyleSettings getLabelStyle(double viewScale) {
    T values = valueProvider.getContext();
    return styleSource.getValue(values, viewScale);
  }

  @Override
  protected ScaleRule getScaleRule(double viewScale) {
    return styleSource.getRule(viewScale);
  }

  @Override
  protected String formatText(ILspView view, String text, Format format) {
    // A layer view reference for the view alone, with no layer.
    TLspContext ref = AsyncLayerContext.forLayerView(null, view);
    try {
      // The view-space anchor is converted to model coordinates before formatting.
      ILcdPoint anchorPoint = toModelPoint(getAnchorPoint(view), ref);

      return formatLabel(ref, anchorPoint, text, format);
    } catch (OutOfBoundsException e) {
      return "";
    }
  }

  // The anchor point in view coordinates; the mouse position when following the mouse
  private ILcdPoint getAnchorPoint(ILspView view) {
    if (anchor == LabelAnchor.MOUSE) {
      int x = getMouseX();
      int y = getMouseY();
      // Before the first mouse event, the DEFAULT anchor location is used.
      if (x == UNSET || y == UNSET) {
        return LabelAnchor.DEFAULT.getLocation(view.getWidth(), view.getHeight());
      }
      // Mouse coordinates are component pixels scaled into view coordinates. For example, with
      // pixel scale 2, mouse (100, 50) becomes (200, 100).
      return new TLcdXYPoint(
          x * view.getDPIScale(),
          y * view.getDPIScale()
      );
    } else {
      return anchor.getLocation(view.getWidth(), view.getHeight());
    }
  }


  /**
   * Creates the label text, formatted for a given anchor point.
   *
   * @param ref         The view for which to format the text.
   * @param anchorPoint The anchor point of the label in model coordinates.
   * @return The formatted text
   */
  protected abstract String formatLabel(TLspContext ref, ILcdPoint anchorPoint, String text, Format format) throws OutOfBoundsException;
}
