/*
 * Builds one TileBufferBuilder per a_2 model from the styles the layer assigns to that model, and
 * hands out a new PointCloudLayerRenderer per a(...) call for painting. On d(...), the model is
 * styled through a fresh PointCloudStyler. Each resulting al style is turned into a
 * PointCloudStyleData that styleCaches shares across models, and the properties and secondary
 * properties of all styles are merged into ordered sets. Whether medianPointSpacing is among the
 * secondary properties decides if the builder computes median distances. objectCaches and
 * styleCaches are each guarded by synchronizing on the map itself.
 */
package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.internal.view.e.i.a.a_2;
import com.luciad.util.a.G;
import com.luciad.view.lightspeed.k.aj;
import com.luciad.view.lightspeed.k.al;
import com.luciad.view.lightspeed.layer.R;
import com.luciad.view.lightspeed.layer.T;
import com.luciad.view.lightspeed.TLspContext;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class PointCloudLayerPainter extends com.luciad.internal.view.e.l.a implements PointCloudLayerSupport {

  static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(PointCloudLayerPainter.class);

  /**
   * Property for the median spacing between the points of a point cloud.
   */
  public static final com.luciad.util.d.b<Float> medianPointSpacing = com.luciad.util.d.c.J("LcdMedianPointSpacing", 1f);
  /**
   * Buffer builders per model.
   */
  final Map<a_2, TileBufferBuilder> objectCaches = new G();
  /**
   * Keyed by style through equals and hashCode, so a style equal to one seen before reuses its
   * derived PointCloudStyleData instead of rebuilding it.
   */
  final Map<al, PointCloudStyleData> styleCaches = new HashMap<>();

  PointCloudLayerPainter() {
    // Passes T.TkS to the inherited p, the same key getStylesFor later uses with a(...) to reach
    // the styler.
    p(T.TkS, al.fFD().fFH());
  }

  @Override
  public void d(Object aModel,
                TLspContext aPaintContext) {
    // Models of any other type are ignored and get no cache.
    if (aModel instanceof a_2) {
      buildCache((a_2) aModel, aPaintContext);
    }
  }

  @Override
  public void dispose() {
    // Synchronized on the same map as buildCache, so the clear never interleaves with a concurrent
    // put.
    synchronized (objectCaches) {
      objectCaches.clear();
    }
  }

  private void buildCache(a_2 aModel,
                          TLspContext context) {

    Collection<al> aStyles = getStylesFor(aModel, context);

    // Linked sets drop duplicates contributed by several styles while keeping first-seen order;
    // two styles both listing property P yield P once.
    final LinkedHashSet<com.luciad.internal.util.f.a> properties = new LinkedHashSet<>();
    final LinkedHashSet<com.luciad.util.d.b> secondaryProperties = new LinkedHashSet<>();
    collectStyles(aStyles, properties, secondaryProperties, context);
    // The builder computes median point distance only when at least one style lists
    // medianPointSpacing among its secondary properties.
    boolean computeMedianDistance = secondaryProperties.contains(medianPointSpacing);
    TileBufferBuilder cache = new TileBufferBuilder(aModel, aStyles, (com.luciad.internal.util.f.a) new com.luciad.internal.view.e.i.a.t(context, null), properties, computeMedianDistance, context.getXYZWorldReference());

    // The builder is created outside the lock and only the map update is synchronized; a later
    // build for the same model replaces the earlier entry.
    synchronized (objectCaches) {
      objectCaches.put(aModel, cache);
    }
  }

  private void collectStyles(Collection<al> aStyles,
                             LinkedHashSet<com.luciad.internal.util.f.a> aPropertiesToAdd,
                             LinkedHashSet<com.luciad.util.d.b> aSecondaryPropertiesToAdd,
                             TLspContext context) {
    // The lock spans both lookup and creation, so two threads asking for the same style build its
    // data only once.
    synchronized (styleCaches) {
      for (al style : aStyles) {
        PointCloudStyleData aData = styleCaches.computeIfAbsent(style, k -> {
          aj pointCloudStyle = PointCloudStyleFactory.createPointCloudStyle(k);
          com.luciad.internal.view.e.i.a.p styleProvider = new com.luciad.internal.view.e.i.a.p(pointCloudStyle);
          styleProvider.lC(true);
          String label = styleProvider.H(context);
          Collection secondaryProperties = styleProvider.dUa();
          Collection properties = styleProvider.dTZ();
          List icons = styleProvider.bMx();

          return new PointCloudStyleData(pointCloudStyle, label, properties, secondaryProperties, icons);
        });

        aPropertiesToAdd.addAll(aData.getProperties());
        aSecondaryPropertiesToAdd.addAll(aData.getSecondaryProperties());
      }
    }

    // SFU views also get the point elevation property
    if (context.getView().cpO() == com.luciad.view.lightspeed.l.SFU) {
      // Added after all style properties, so it comes last in the insertion-ordered set. Because
      // PointElevationProperty instances are all equal, it is added at most once.
      aPropertiesToAdd.add(new PointElevationProperty());
    }
  }

  /**
   * Collects the point cloud styles for the given model using a {@link PointCloudStyler}.
   */
  final Collection<al> getStylesFor(a_2 aModel,
                                    TLspContext aPaintContext) {
    // The same list instance goes to the styler and to style(...), because PointCloudStyler
    // rejects objects(...) for any other collection instance.
    List<a_2> models = Collections.singletonList(aModel);

    PointCloudStyler styler = new PointCloudStyler(models);
    // The result holds only what the styler collected on submit; if nothing was submitted the
    // returned collection is empty.
    a(T.TkS).style(models, styler, aPaintContext);
    return styler.getPointCloudStyles();
  }

  @Override
  protected com.luciad.internal.view.e.l.c a(T aT,
                                             TLspContext aContext,
                                             R aLayer) {
    // Each call yields a new renderer bound to this painter and the given T.
    return new PointCloudLayerRenderer(this, aT);
  }

  @Override
  public com.luciad.view.lightspeed.A getRequiredOpenGLProfile() {
    return com.luciad.view.lightspeed.A.SGF;
  }

}
