/*
 * Static helpers that run a styler on a single domain object to answer questions about it.
 * isCompatibleStyle and isDisplayable call the styler's style method with a collector that
 * captures the submitted styles. isDisplayable then inspects world elevation styles and, for
 * object-dependent elevation, asks each style target provider for geometries, merges them with
 * combineTargets and tests them with isFlatShape. collectStyleTargets wraps the provider call with
 * trace logging. evaluateExpression evaluates a string style target through a shared expression
 * language extended with LcdGetPoint and LcdGetShape.
 */
package com.luciad.internal.lightspeed.view.styling;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.format.object3d.Object3DShape;
import com.luciad.internal.util.ShapeUtil;
import com.luciad.internal.view.style.StyleTargetCollector;
import com.luciad.model.ILcdModel;
import com.luciad.shape.AbstractShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.SimpleShapeList;
import com.luciad.util.lock.LockHandle;
import com.luciad.util.lock.ModelLocks;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class StyleTargetHelper {
  static final Logger logger = LoggerFactory.getLogger(StyleTargetHelper.class);
  /**
   * Keyed to ALspStyleTargetProvider, so the trace and Collection warning in collectStyleTargets
   * are switched on through that class's logger rather than this one.
   */
  private static final Logger styleLogger = LoggerFactory.getLogger(ALspStyleTargetProvider.class);

  public static boolean isCompatibleStyle(Object aDomainObject, TLspPaintPass aRepresentationClass, TLspContext layerViewRef, ILspStyler paintRequest) {
    if (paintRequest == null) {
      return false;
    }
    // A one-element array lets CompatibilitySubmitter report back; it stays false if the styler
    // never submits.
    boolean[] result = new boolean[1];
    Set objects = Collections.singleton(aDomainObject);
    paintRequest.style(objects, new CompatibilitySubmitter(objects, aRepresentationClass, result), layerViewRef);
    return result[0];
  }

  /**
   * Returns true on the first world elevation style whose mode is ON_TERRAIN or ABOVE_TERRAIN, or
   * OBJECT_DEPENDENT with some provider yielding a flat combined shape; styles of other kinds are
   * skipped, and a null styler or null style list gives false.
   */
  public static boolean isDisplayable(Object domainObject, TLspContext layerViewRef, ILspStyler paintRequest) {
    if (paintRequest == null) {
      return false;
    }

    List<Object> objects = Collections.singletonList(domainObject);
    StyleTargetCollector collector = new StyleTargetCollector(objects);
    paintRequest.style(objects, collector, layerViewRef);

    List<ALspStyle> styles = collector.getCollectedStyles();
    if (styles == null) {
      return false;
    }

    for (ALspStyle style : styles) {
      if (!(style instanceof ILspWorldElevationStyle)) {
        continue;
      }
      ElevationMode elevationMode = ((ILspWorldElevationStyle) style).getElevationMode();
      if (ElevationMode.ON_TERRAIN.equals(elevationMode) || ElevationMode.ABOVE_TERRAIN.equals(elevationMode)) {
        return true;
      } else if (ElevationMode.OBJECT_DEPENDENT.equals(elevationMode)) {
        List<ALspStyleTargetProvider> styleTargetProviders = collector.getStyleTargetProviders();
        // Each provider is queried on its own, and the first one whose targets combine into a flat
        // shape ends the search.
        for (ALspStyleTargetProvider stp : styleTargetProviders) {
          List<Object> styleTargets = new ObjectList<>();
          collectStyleTargets(stp, domainObject, layerViewRef, styleTargets);
          if (!styleTargets.isEmpty()) {
            Object combinedTarget = combineTargets(styleTargets);
            // The combined target must pass ShapeUtil.isShape before its bounds are checked.
            if (ShapeUtil.isShape(combinedTarget) && StyleTargetHelper.isFlatShape(combinedTarget, layerViewRef.getModel())) {
              return true;
            }
            styleTargets.clear();
          }
        }
      }
    }
    return false;
  }

  public static void collectStyleTargets(ALspStyleTargetProvider aStyleTargetProvider,
                                         Object aDomainObject,
                                         TLspContext layerViewRef,
                                         List<Object> aStyleTargetCollectorList) {
    // The provider appends its targets to the caller's list, so any entries already in the list
    // stay in it.
    aStyleTargetProvider.getStyleTargetsSFCT(aDomainObject, layerViewRef, aStyleTargetCollectorList);

    // The trace and the Collection warning both need trace enabled on the ALspStyleTargetProvider
    // logger.
    if (styleLogger.isTraceEnabled()) {
      StringBuilder trace = new StringBuilder();
      trace.append("ALspStyleTargetProvider [")
           .append(aStyleTargetProvider)
           .append("] returned the following geometries for [")
           .append(aDomainObject)
           .append("]")
           .append(" for context [")
           .append(layerViewRef)
           .append("]:")
           .append("\n  ")
           .append(aStyleTargetCollectorList.toString());
      styleLogger.trace(trace.toString());

      // iterate over the style targets and warn if any of the style targets is a collection.
      for (Object styleTarget : aStyleTargetCollectorList) {
        // One warning is logged per Collection element found, and only while tracing is enabled.
        if (styleTarget instanceof Collection) {
          styleLogger.warn("ALspStyleTargetProvider [" + aStyleTargetProvider + "] added a Collection to the list of geometries. Most likely you want to add the individual elements instead of the Collection.");
        }
      }
    }
  }

  /**
   * Bounds are obtained from AbstractShape.fromDomainObject while the model is locked. A shape is
   * flat when depth is 0 and the bounds' Z is 0: bounds at Z 0 with depth 0 give true, depth 5
   * gives false, and null bounds give false.
   */
  public static boolean isFlatShape(Object aShape, ILcdModel modelReference) {
    ILcdBounds bounds;
    try (LockHandle ignored = ModelLocks.lock(modelReference)) {
      bounds = AbstractShape.fromDomainObject(aShape);
    }
    if (bounds != null && bounds.getDepth() == 0 && bounds.getLocation().getZ() == 0) {
      return true;
    }
    return false;
  }

  /**
   * Object3DShape targets are dropped first. Examples: [polygon, Object3DShape] returns the
   * polygon itself; [line, polygon] returns a SimpleShapeList of both; [shape, String] returns the
   * filtered list; an empty result passes the all-shapes test and yields an empty SimpleShapeList.
   */
  public static Object combineTargets(List<Object> styleTargets) {
    List<Object> filtered = styleTargets.stream()
                                        .filter(o -> !(o instanceof Object3DShape))
                                        .collect(Collectors.toList());
    if (filtered.size() == 1) {
      return filtered.get(0);
    }

    boolean allTargetsAreShapes = !filtered.stream().anyMatch(o -> !(o instanceof ILcdShape));
    if (allTargetsAreShapes) {
      return new SimpleShapeList(filtered.toArray(new ILcdShape[filtered.size()]));
    }
    return filtered;
  }




  /**
   * A single static language is shared by all calls; the static block below registers both
   * functions once, when the class loads.
   */
  private static TLcdDataObjectExpressionLanguage expressionLanguage = new TLcdDataObjectExpressionLanguage();
  static {
    expressionLanguage.getFunctions().put("LcdGetPoint", new GetPointFunction());
    expressionLanguage.getFunctions().put("LcdGetShape", new GetShapeFunction());
  }

  /**
   * Only String targets are evaluated. Shapes and point lists are wrapped in ShapeDataObject so
   * the language can take them as root; any other case, including a String target on an
   * unsupported object, returns the domain object unchanged.
   */
  public static Object evaluateExpression(Object aDomainObject, Object aStyleTarget) {
    if (aStyleTarget instanceof String) {
      if (aDomainObject instanceof ILcdDataObject) {
        return expressionLanguage.evaluate((String) aStyleTarget, ((ILcdDataObject) aDomainObject));
      } else if (aDomainObject instanceof ILcdShape || aDomainObject instanceof ILcdPointList) {
        return expressionLanguage.evaluate((String) aStyleTarget, new ShapeDataObject(aDomainObject));
      }
    }
    return aDomainObject;
  }

  public static void addStyleTargets(Object aDomainObject, ALspStyleTargetProvider aTargetProvider, TLspContext layerViewRef, List<Object> aStyleTargetCollectorList) {
    // Without a provider, the domain object itself is the only style target.
    if (aTargetProvider == null) {
      aStyleTargetCollectorList.add(aDomainObject);
    } else {
      collectStyleTargets(aTargetProvider, aDomainObject, layerViewRef, aStyleTargetCollectorList);
    }
  }
}
