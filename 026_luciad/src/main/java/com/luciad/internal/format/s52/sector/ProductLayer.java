/*
 * Sets up a layer whose styling, filtering and querying follow a product configuration. The
 * constructor installs a painter, two stylers built around one FeatureUtils, a paint grouping
 * factory, a configuration listener, a filter change listener and the palette style. paint
 * switches the styler between settings computed from the view and the default settings, depending
 * on whether dge().dgL() is set. query wraps touch and bounds queries in filtering variants, and
 * acceptsObject is the shared test those wrappers call.
 */
package com.luciad.internal.format.s52.sector;

import com.luciad.format.s52.K;
import com.luciad.format.s52.TLcdS52ProductConfiguration;
import com.luciad.format.s57.az;
import com.luciad.internal.format.s57.U;
import com.luciad.view.aJ;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.A;
import com.luciad.view.lightspeed.layer.R;
import com.luciad.view.lightspeed.layer.S;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A layer containing data according to a given product, to be rendered using the {@link FeatureUtils}.
 * Also handles changes of the product configuration.
 */
public class ProductLayer extends com.luciad.internal.view.e.i.m implements com.luciad.view.lightspeed.layer.n {

  //Input
  final com.luciad.format.s57.a catalog;
  final K productConfig;
  final FeatureUtils styler;

  private final com.luciad.format.s52.r defaultSettings;
  private final U filterHolder;

  //Data
  private com.luciad.format.s52.r productSettings = null;

  public ProductLayer(com.luciad.model.ILcdModel aSource, K aProductConfig, com.luciad.view.lightspeed.layer.q aLayerSettings, com.luciad.format.s57.a aCatalog, az aDataModel, com.luciad.format.s52.r aDefaultSettings) {
    // The source model and layer settings are held by an A reached through eRZ(), which the rest
    // of the class casts back to A.
    super(new A(aSource, aLayerSettings));
    productConfig = aProductConfig;

    // Painter for R.WIP
    com.luciad.internal.view.e.l.j.c s = new com.luciad.internal.view.e.l.j.c();
    s.b(com.luciad.view.lightspeed.g.e.b.WQg);
    s.pN(false);
    s.pO(true);
    ((A) eRZ()).setPainter(R.WIP, s);

    //User data
    catalog = aCatalog;
    defaultSettings = aDefaultSettings;

    styler = new FeatureUtils(aProductConfig, defaultSettings, aDataModel.aTG(), aDataModel.aUV());
    ((A) eRZ()).setStyler(S.WIV, styler);
    ((A) eRZ()).setStyler(S.WIW, new WrappingStyler(styler));

    com.luciad.internal.view.e.i.s.eRS().setPaintGroupingStrategyFactory((A) eRZ(), new ProductPaintGroupingStrategyFactory(
        this));
    ((A) eRZ()).setSynchronizePainters(false);

    productConfig.addPropertyChangeListener(new ProductConfigurationListener(this));

    //Re-apply the filter whenever the product configuration's filter changes.
    this.filterHolder = U.q(productConfig);
    // The listener reads the current filter and sets it again, so the stylable layer's filter is
    // recomputed after every change to the holder.
    filterHolder.addChangeListener(change -> setFilter(getFilter()));

    applyPaletteStyle();
  }

  private A getStylableLayer() {
    return (A) eRZ();
  }

  public void setFilter(com.luciad.util.A aFilter) {
    filterHolder.d(aFilter);
    //Use the holder itself as filter when it has a filter of its own.
    getStylableLayer().setFilter(filterHolder.cwp() != null ? (com.luciad.util.A) (Object) filterHolder : aFilter);
  }

  public com.luciad.util.A getFilter() {
    return (com.luciad.util.A) filterHolder.cwq();
  }

  public void setStyler(S aKey, com.luciad.view.lightspeed.style.styler.ILspStyler aRenderer) {
    getStylableLayer().setStyler(aKey, aRenderer);
  }

  public com.luciad.view.lightspeed.G paint(com.luciad.view.c.a.l aContext, com.luciad.view.lightspeed.C
      aGraphics, S aLabelPainterKey, ILspView aPaintingState) {
    if (aPaintingState.dge().dgL() != null) {
      // Settings are computed only on the first such paint after a reset, so a later change in the
      // view's value does not reach them until one paint has run with dgL() null.
      if (productSettings == null) {
        //The product settings are computed once and reused until they are reset.
        double denominatorLimit = com.luciad.internal.view.e.u.g.bm(aPaintingState) / 25.4;
        productSettings = TLcdS52ProductConfiguration.a(catalog, true, denominatorLimit).g(productConfig);
        styler.updateSettings(productSettings, denominatorLimit);
      }
      return super.paint(aContext, aGraphics, aLabelPainterKey, aPaintingState);
    } else {
      if (productSettings != null) {
        //Drop the product settings and go back to the defaults.
        productSettings = null;
        // 3.0 is the limit paired with the default settings.
        styler.updateSettings(defaultSettings, 3.0);
      }
      return super.paint(aContext, aGraphics, aLabelPainterKey, aPaintingState);
    }
  }

  final void applyPaletteStyle() {
    // With a percentage of 1, a custom configuration gets no palette style, because ColorPalette
    // returns null at 0.99 and above.
    com.luciad.view.lightspeed.k.b.a paletteStyle = ColorPalette.createPaletteStyle(productConfig, 1);
    a(paletteStyle);
  }

//  ----------------
//  Query redirection

  @Override
  public <T> T query(com.luciad.view.lightspeed.h.a<T> aQuery, com.luciad.view.lightspeed.TLspContext aViewContext) {
    Object wrapped;

    if ((Object) aQuery instanceof com.luciad.view.lightspeed.h.d) {
      com.luciad.view.lightspeed.h.d touched = (com.luciad.view.lightspeed.h.d) (Object) aQuery;
      wrapped = new FilteredTouchQuery(this, touched.getObject(), touched.cvx(), touched.cvy(), touched.getSensitivity(), aQuery);
    } else if ((Object) aQuery instanceof com.luciad.view.lightspeed.h.g) {
      com.luciad.view.lightspeed.h.g pt = (com.luciad.view.lightspeed.h.g) (Object) aQuery;
      wrapped = new FilteredBoundsQuery(this, pt.getPaintRepresentationState(), pt.getViewBounds(), pt.getSensitivity(), aQuery);
    } else {
      wrapped = aQuery;
    }

    // A new FilteringModel is made for each query, wrapping the current model with the view's
    // aJ.Vny setting.
    FilteringModel model = new FilteringModel(getModel(), productConfig, aViewContext.dge().a(aJ.Vny));
    return (T) eRZ().query((com.luciad.view.lightspeed.h.a) wrapped, new FilteredQueryContext(this, getStylableLayer(), aViewContext.getView(), model));
  }

  /**
   * Checks run in order. Non-features and excluded features are rejected without touching
   * aStopped, an already set flag rejects everything, and the first display-disabled feature sets
   * the flag. After that feature, even acceptable features are rejected for the rest of the query.
   */
  final boolean acceptsObject(com.luciad.view.lightspeed.layer.i aObject, AtomicBoolean aStopped) {
    //Only S-57 features are accepted
    Object domainObject = aObject.getDomainObject();
    if (!(domainObject instanceof com.luciad.format.s57.j)) {
      return false;
    }

    com.luciad.format.s57.j feature = (com.luciad.format.s57.j) domainObject;

    //Excluded features are not accepted
    if (FeatureUtils.isExcluded(feature)) {
      return false;
    }

    //Nothing is accepted anymore once stopped
    if (aStopped.get()) {
      return false;
    }

    if (isDisplayDisabled(feature)) {
      aStopped.set(true);
      return false;
    }

    return true;
  }

  /**
   * Whether the feature is not allowed by the product configuration while its aFN() value is 2.
   */
  private boolean isDisplayDisabled(com.luciad.format.s57.j feature) {
    return !com.luciad.internal.format.s52.a.v.a(productConfig, FeatureUtils.getObjectClass(feature)) && feature.aFN() == 2;
  }


}
