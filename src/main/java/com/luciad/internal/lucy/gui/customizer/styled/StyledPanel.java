package com.luciad.internal.lucy.gui.customizer.styled;

import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanel;
import com.luciad.internal.lucy.style.PropertiesStyledLayer;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * A customizer panel for the style properties of a styled layer. Wrapped customizer panels receive the style
 * properties of the layer instead of the layer context.
 */
public class StyledPanel extends LabeledCompositeCustomizerPanel {

  public StyledPanel(String aName) {
    super(aName);
  }

  /**
   * Non-static so it calls this panel's acceptsLayerContext, letting subclasses change which
   * contexts wrapped panels accept. Anything other than a TLcyLayerContext is rejected.
   */
  private class StyleLayerContextFilter implements ILcdFilter {
    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyLayerContext) {
        return acceptsLayerContext((TLcyLayerContext) aObject);
      }

      return false;
    }
  }

  private class StyleLayerCustomizerPanel extends MorphingCustomizerPanel {
    private StyleLayerCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel) {
      super(new StyleLayerContextFilter(), aCustomizerPanel, new ILcdMorphingFunction() {
        public Object morph(Object aObject) {
          // Wrapped panels receive the style properties instead of the context. The cast requires
          // a TLcyLayerContext.
          return getStyleProperties((TLcyLayerContext) aObject);
        }
      });
    }
  }

  /**
   * Default implementation checks whether the layer context is a styled layer.
   *
   * @param aLayerContext the layer context to check
   * @return true if this panel accepts the layer context, false otherwise
   */
  protected boolean acceptsLayerContext(TLcyLayerContext aLayerContext) {
    // Overrides must stay in step with getStyleProperties, which needs every accepted layer to
    // yield properties.
    return aLayerContext.getLayer() instanceof PropertiesStyledLayer;
  }

  /**
   * Returns the style properties of the layer in the given layer context.
   *
   * @param aLayerContext the layer context for which the properties need to be extracted
   * @return the style properties of the layer.
   */
  protected ALcyProperties getStyleProperties(TLcyLayerContext aLayerContext) {
    // Relies on acceptsLayerContext having accepted the context; the default cast fails for any
    // layer that is not a PropertiesStyledLayer.
    return ((PropertiesStyledLayer) aLayerContext.getLayer()).getStyle().getProperties();
  }

  @Override
  protected ILcyCustomizerPanel wrapCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel) {
    return new StyleLayerCustomizerPanel(aCustomizerPanel);
  }

}
