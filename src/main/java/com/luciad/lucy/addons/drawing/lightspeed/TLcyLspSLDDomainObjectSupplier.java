/*
 * Adapts SLD domain objects to Lightspeed painting and editing by passing the geometry work to a
 * wrapped shape supplier. Discretization reduces an SLD object to its first shape before calling
 * the wrapped discretizer. Editing nests the wrapped editor, plus a shape-list editor around it,
 * inside an SLD editor. Styling applies each object's SLD feature type style to its delegate
 * shape, using stylers that are built lazily and kept in the object's own cache until its style
 * changes.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObjectSupplier;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.view.gxy.TLcdSLDContext;
import com.luciad.ogc.sld.view.lightspeed.TLspSLDStyler;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspCompositeEditor;
import com.luciad.view.lightspeed.editor.TLspShapeListEditor;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;
import com.luciad.view.lightspeed.geometry.discretization.ILspShapeDiscretizer;
import com.luciad.view.lightspeed.geometry.discretization.TLspDiscretizationException;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationParameters;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Lightspeed domain object supplier for SLD objects.
 */
public class TLcyLspSLDDomainObjectSupplier extends ALcyLspDomainObjectSupplier {

  /**
   * Supplier for the geometry beneath each SLD object; discretizer and editor creation are
   * delegated to it, and it is fixed at construction.
   */
  private final ALcyLspShapeSupplier shapeSupplier;

  public TLcyLspSLDDomainObjectSupplier(TLcySLDDomainObjectSupplier aSLDDomainObjectSupplier, ALcyLspShapeSupplier aGeometryShapeSupplier) {
    super(aSLDDomainObjectSupplier);
    shapeSupplier = aGeometryShapeSupplier;
  }

  @Override
  public final TLcySLDDomainObjectSupplier getDomainObjectSupplier() {
    return (TLcySLDDomainObjectSupplier) super.getDomainObjectSupplier();
  }

  @Override
  public ILspShapeDiscretizer createShapeDiscretizer(TLspPaintRepresentation aPaintRepresentation) {
    final ILspShapeDiscretizer discretizer = shapeSupplier.createShapeDiscretizer(aPaintRepresentation);
    // A null discretizer from the wrapped supplier is returned as null, so no wrapper is made for
    // representations that the supplier does not discretize.
    return discretizer == null ? null : new ILspShapeDiscretizer() {
      @Override
      public void discretizeSFCT(Object aDomainObject, TLspShapeDiscretizationParameters aParameters, TLspContext aContext, ALspEditable3DMesh a3DMeshSFCT) throws TLspDiscretizationException {
        if (aDomainObject instanceof TLcySLDDomainObject) {
          // An SLD domain object is read as a shape list and only its shape at index 0 is
          // discretized; any other object goes to the wrapped discretizer unchanged.
          discretizer.discretizeSFCT(((ILcdShapeList) aDomainObject).getShape(0), aParameters, aContext, a3DMeshSFCT);
        } else {
          discretizer.discretizeSFCT(aDomainObject, aParameters, aContext, a3DMeshSFCT);
        }
      }
    };
  }

  @Override
  public ILspEditor createShapeEditor(TLspPaintRepresentation aPaintRepresentation) {
    // First create the editor for the underlying shape
    ALcyLspShapeSupplier geometryShapeSupplier = getShapeSupplier();
    final ILspEditor shapeEditor = geometryShapeSupplier.createShapeEditor(aPaintRepresentation);
    // A null editor means the wrapped supplier does not edit this representation, so no list or
    // SLD wrapping is built.
    if (shapeEditor == null) {
      return null;
    }

    // Also support shape lists by wrapping the shape editor in a TLspShapeListEditor.
    TLspCompositeEditor objectEditor = new TLspCompositeEditor(new ILspEditor[]{shapeEditor, new TLspShapeListEditor(shapeEditor)});

    // Wrap this all in the editor for the SLD objects
    return new SLDShapeEditor(
            objectEditor,
            getDomainObjectSupplier().getShapeSupplier().createDomainObjectConverter(),
            getDomainObjectSupplier().getLucyEnv(),
            com.luciad.internal.lucy.map.painter.TerrainFollowingSettings.get(getDomainObjectSupplier().getLucyEnv())
    );
  }

  @Override
  public ILspStyler createShapeStyler(TLspPaintRepresentationState aPaintRepresentationState) {
    // Only the regular and edited body states are styled with SLD.
    if (aPaintRepresentationState.equals(TLspPaintRepresentationState.EDITED_BODY) || aPaintRepresentationState.equals(TLspPaintRepresentationState.REGULAR_BODY)) {
      // This anonymous styler instance is also the cache key, so each styler returned here keeps
      // its own cached entry on every object.
      return new ALspStyler() {
        @Override
        public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
          for (Object o : aObjects) {
            // Every styled object is cast to TLcySLDDomainObject, so this styler expects only SLD
            // domain objects in its input.
            TLcySLDDomainObject sldObject = (TLcySLDDomainObject) o;
            TLcdSLDFeatureTypeStyle style = sldObject.getStyle();

            CachedStyler cachedObject = (CachedStyler) sldObject.getCachedObject(this);
            // Styles are compared by identity: replacing the object's style with a different
            // instance rebuilds the styler, while the same instance reuses the cached one.
            if (cachedObject == null || cachedObject.style != style) {
              // No styler cached yet or the style has changed, so create a new styler.
              TLcdSLDContext context = TLinSLDStyleUtil.createSLDContext(aContext.getModel());
              // The SLD context is derived from the model of the current paint context, and the
              // new styler is bound to this one SLD object.
              TLspSLDStyler styler = new SLDTextStyler(sldObject, context);
              cachedObject = new CachedStyler(styler, style);
              sldObject.insertIntoCache(this, cachedObject);
            }

            // Only the delegate shape is styled, as a one-element list; the SLD collector receives
            // that list together with the caller's collector and the SLD object.
            List<ILcdShape> shape = Collections.singletonList(sldObject.getDelegateShape());
            SLDStyleCollector shapeStyleCollector = new SLDStyleCollector(shape, aStyleCollector, sldObject);
            cachedObject.styler.style(shape, shapeStyleCollector, aContext);
          }
        }
      };
    } else {
      // States other than regular and edited body get no styler from this supplier.
      return null;
    }
  }

  public final ALcyLspShapeSupplier getShapeSupplier() {
    return shapeSupplier;
  }

  /**
   * Pairs a built SLD styler with the style it was built from, so that a later change of the
   * object's style can be detected.
   */
  private class CachedStyler {
    TLcdSLDFeatureTypeStyle style;
    TLspSLDStyler styler;

    public CachedStyler(TLspSLDStyler aStyler, TLcdSLDFeatureTypeStyle aStyle) {
      styler = aStyler;
      style = aStyle;
    }
  }

}
