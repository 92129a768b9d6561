/*
 * Styles an SLD domain object with its feature type style and handles the case where the delegate
 * shape is a text. For text shapes, the style given to the SLD styler has every text symbolizer
 * replaced by a polygon symbolizer with the same fill and geometry. A TextStyleCollector then adds
 * one TLspTextStyle per original text symbolizer, carrying its font, before passing all styles on
 * to the real collector. Other shapes use the domain object's style and collector unchanged.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.ogc.sld.view.gxy.TLinSLDTextSymbolizerPropertiesProvider;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDPolygonSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDRule;
import com.luciad.ogc.sld.model.TLcdSLDTextSymbolizer;
import com.luciad.ogc.sld.view.gxy.TLcdSLDContext;
import com.luciad.ogc.sld.view.lightspeed.TLspSLDStyler;
import com.luciad.shape.ILcdText;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class SLDTextStyler extends TLspSLDStyler {

  private final TLcdSLDContext sldContext;
  private final TLcySLDDomainObject domainObject;

  SLDTextStyler(TLcySLDDomainObject aSLDDomainObject, TLcdSLDContext aSLDContext) {
    // The conversion must run before the super constructor, which is why it is a static helper fed
    // from the same domain object.
    super(convertTextSymbolizers(aSLDDomainObject, aSLDDomainObject.getStyle()), aSLDContext);
    this.sldContext = aSLDContext;
    this.domainObject = aSLDDomainObject;
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    // The branch depends on the domain object given at construction, not on the objects passed in.
    if (domainObject.getDelegateShape() instanceof ILcdText) {
      super.style(aObjects, new TextStyleCollector(aObjects, aStyleCollector, domainObject, sldContext), aContext);
    } else {
      super.style(aObjects, aStyleCollector, aContext);
    }
  }

  private static TLcdSLDFeatureTypeStyle convertTextSymbolizers(TLcySLDDomainObject aObject, TLcdSLDFeatureTypeStyle aStyle) {
    if (aObject.getDelegateShape() instanceof ILcdText) {
      //For text shapes all text symbolizers are converted to polygon symbolizers
      TLcdSLDFeatureTypeStyle newStyle = (TLcdSLDFeatureTypeStyle) aStyle.clone();
      for (int i = 0; i < newStyle.getRuleCount(); i++) {
        TLcdSLDRule rule = newStyle.getRule(i);
        for (int j = 0; j < rule.getSymbolizerCount(); j++) {
          if (rule.getSymbolizer(j) instanceof TLcdSLDTextSymbolizer) {
            TLcdSLDTextSymbolizer textSymbolizer = (TLcdSLDTextSymbolizer) rule.getSymbolizer(j);
            // Removing and then inserting at index j keeps the replacement in the text
            // symbolizer's place, so the count and the loop index stay aligned; for example,
            // [text, line] becomes [polygon, line].
            rule.removeSymbolizer(textSymbolizer);
            rule.insertSymbolizerAt(new TLcdSLDPolygonSymbolizer(null,  textSymbolizer.getFill(), textSymbolizer.getGeometry()), j);
          }
        }
      }
      return newStyle;
    }
    return aStyle;
  }

  private static class TextStyleCollector extends ALspStyleCollector {
    private final ALspStyleCollector delegateCollector;
    private final TLcySLDDomainObject textDomainObject;
    private final TLcdSLDContext sldContext;

    private TextStyleCollector(Collection<? extends Object> aObjectsToStyle, ALspStyleCollector aDelegateCollector, TLcySLDDomainObject aTextDomainObject, TLcdSLDContext aSLDContext) {
      super((Collection) aObjectsToStyle);
      delegateCollector = aDelegateCollector;
      textDomainObject = aTextDomainObject;
      sldContext = aSLDContext;
    }

    /**
     * Adds the text styles to the styles collected so far, then submits the objects and the
     * combined styles to the wrapped collector in one call.
     */
    protected void submitImpl() {
      List<ALspStyle> allStyles = getStyles();
      List<ALspStyle> textStylesToAdd = createTextStyles();
      allStyles.addAll(textStylesToAdd);
      delegateCollector.objects(getObjects()).styles(allStyles).submit();
    }

    /**
     * Builds one font-only text style per text symbolizer across all rules, with the font resolved
     * for this text shape through the SLD context; a style without text symbolizers yields an
     * empty list, so only the converted styles are submitted.
     */
    private List<ALspStyle> createTextStyles() {
      List<ALspStyle> textStylesToAdd = new ArrayList<ALspStyle>();
      ILcdText text = (ILcdText) textDomainObject.getDelegateShape();
      TLcdSLDFeatureTypeStyle style = textDomainObject.getStyle();
      for (int i=0; i<style.getRuleCount(); i++) {
        TLcdSLDRule rule = style.getRule(i);
        for (int j=0; j<rule.getSymbolizerCount();j++) {
          ALcdSLDSymbolizer symbolizer = rule.getSymbolizer(j);
          if (symbolizer instanceof TLcdSLDTextSymbolizer) {
            TLcdSLDTextSymbolizer textSymbolizer = (TLcdSLDTextSymbolizer) symbolizer;
            TLinSLDTextSymbolizerPropertiesProvider provider = new TLinSLDTextSymbolizerPropertiesProvider(textSymbolizer, sldContext);
            TLspTextStyle textStyle = TLspTextStyle.newBuilder().font(provider.getFont(text)).build();
            textStylesToAdd.add(textStyle);
          }
        }
      }
      return textStylesToAdd;
    }
  }



}
