package com.luciad.internal.lightspeed.view.painter;

import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.datamodel.TLinDataObjectUtil;
import com.luciad.internal.lightspeed.view.styling.GetPointFunction;
import com.luciad.internal.lightspeed.view.styling.GetShapeFunction;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleCollector;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Utility class for style targets.
 */
public class StyleTargetUtil {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(StyleTargetUtil.class);
  private static final ILcdLogger styleTargetLogger = TLcdLoggerFactory.getLogger(ALspStyleTargetProvider.class);

  /**
   * Returns whether the given object is flat on terrain.
   *
   * @param aObject The object to check
   * @param aContext The context in which to check it
   * @param aStyler The styler to use to check it
   * @return whether the object is considered flat
   */
  public static boolean isFlatOnTerrain(Object aObject, TLspContext aContext, ILspStyler aStyler) {
    // No styler: consider as not on terrain
    if (aStyler == null) {
      // Without a styler the elevation mode cannot be known, so the object is treated as not flat.
      return false;
    }

    // The styler is asked about this one object only, so the collector records the styles of
    // exactly this object.
    List<Object> objects = Collections.singletonList(aObject);

    // Use the styler to determine the elevation mode
    TLinSingleObjectStyleCollector collector = new TLinSingleObjectStyleCollector(objects);
    aStyler.style(objects, collector, aContext);
    List<ALspStyle> styles = collector.getCollectedStyles();

    // Not styled: consider as not on terrain
    if (styles == null) {
      return false;
    }

    // Find the elevation style, that affects the elevation mode
    for (ALspStyle style : styles) {
      if (style instanceof ILspWorldElevationStyle) {
        ILspWorldElevationStyle.ElevationMode elevationMode = ((ILspWorldElevationStyle)style).getElevationMode();
        // ON_TERRAIN counts as flat without looking at geometry; ABOVE_TERRAIN is raised, so not flat.
        if (ILspWorldElevationStyle.ElevationMode.ON_TERRAIN.equals(elevationMode)) {
          return true;
        } else if (ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT.equals(elevationMode)) {
          // Figure out the geometries of the object and check which of them are flat on terrain
          Set<ALspStyleTargetProvider> targetProviders = collector.getCollectedStyleTargetProviders();
          // For OBJECT_DEPENDENT, the first provider whose merged targets are bounded and flat
          // makes the answer true; providers yielding no targets are skipped.
          for (ALspStyleTargetProvider provider : targetProviders) {
            // A fresh NonNullList per provider makes a provider that adds null fail right away
            // with a message naming getStyleTargetsSFCT.
            List<Object> shapes = new NonNullList<>();
            collectStyleTargets(provider, aObject, aContext, shapes);
            if (!shapes.isEmpty()) {
              // Merge the geometries into one before checking them
              Object shape = mergeGeometries(shapes);
              if (TLinDataObjectUtil.isBounded(shape) && isFlat(shape, aContext.getModel())) {
                return true;
              }
              shapes.clear();
            }
          }
        }
      }
    }
    // No elevation style at all, or no flat target found, leads here.
    return false;
  }

  /**
   * Collects the style target geometries provided by the given style target provider for the given domain objects and context.
   * When trace logging is enabled, logs the result and warns if the style target provider added a Collection.
   * This can easily be found by looking for "ALspStyleTargetProvider"
   *
   */
  public static void collectStyleTargets(ALspStyleTargetProvider aStyleTargetProvider, Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    // Results are appended to aResultSFCT; whatever it already held is kept.
    aStyleTargetProvider.getStyleTargetsSFCT(aObject, aContext, aResultSFCT);

    // The message and the Collection check are only built when trace logging is on, so normal
    // painting pays nothing for them.
    if (styleTargetLogger.isTraceEnabled()) {
      StringBuilder builder = new StringBuilder();
      builder.append("ALspStyleTargetProvider [")
             .append(aStyleTargetProvider)
             .append("] returned the following geometries for [")
             .append(aObject)
             .append("] for context [")
             .append(aContext)
             .append("]:")
             .append("\n  ")
             .append(aResultSFCT.toString());
      // The logger is the one of ALspStyleTargetProvider, so the output is found by searching for
      // that name.
      styleTargetLogger.trace(builder.toString());

      for (Object geometry : aResultSFCT) {
        if (geometry instanceof Collection<?>) {
          styleTargetLogger.warn(
              "ALspStyleTargetProvider [" + aStyleTargetProvider + "] added a Collection to the list of geometries. " +
              "Most likely you want to add the individual elements instead of the Collection." );
        }
      }
    }
  }

  /**
   * Both add overloads reject null; addAll and set are not overridden and do not check.
   */
  private static class NonNullList<T> extends ArrayList<T> {
    @Override
    public boolean add(T e) {
      if (e == null) {
        throw new IllegalArgumentException("ALspStyleTargetProvider#getStyleTargetsSFCT added null to the list. This is not supported.");
      }
      return super.add(e);
    }

    @Override
    public void add(int index, T element) {
      if (element == null) {
        throw new IllegalArgumentException("ALspStyleTargetProvider#getStyleTargetsSFCT added null to the list. This is not supported.");
      }
      super.add(index, element);
    }
  }

  /**
   * Checks whether the given object provides bounds, and those bounds are flat.
   *
   * @param aGeometry a geometry object
   * @param aModel the model it is from; read-locked while the bounds are obtained
   * @return {@code true} if the bounds were obtained for the geometry, their depth is 0 and their location's z is 0
   */
  public static boolean isFlat(Object aGeometry, ILcdModel aModel) {
    ILcdBounds rBounds;
    // The bounds are read under the model's read lock; try-with-resources releases the lock even
    // when fromDomainObject throws.
    try (TLcdLockUtil.Lock readLock = TLcdLockUtil.readLock(aModel)) {
      rBounds = ALcdBounds.fromDomainObject(aGeometry);
    }
    // Exact zero for both depth and z is needed; for example depth 0 at z 10 is not flat.
    return rBounds != null && rBounds.getDepth() == 0.0 && rBounds.getLocation().getZ() == 0.0;
  }

  /**
   * Converts the given collection into a single geometry object, irrespective whether the input is a list of geometries,
   * or a single geometry. 3D models are discarded. Pure shape lists are grouped in one.
   * @param aGeometryList the list of geometries
   * @return a single geometry object if it is possible or else the filtered list.
   */
  public static Object mergeGeometries(List<Object> aGeometryList) {
    // Exclude 3D from the list
    aGeometryList = aGeometryList.stream().filter(o -> (!(o instanceof ILcd3DMesh))).collect(Collectors.toList());

    //single element -> just return the element
    if (aGeometryList.size() == 1) {
      // One remaining geometry is returned as is, with no wrapping.
      return aGeometryList.get(0);
    }

    // check if all elements are shapes
    boolean onlyShapes = !aGeometryList.stream().anyMatch(o -> (!(o instanceof ILcdShape)));
    //create a shape list
    if (onlyShapes) {
      // For example, three shapes become one TLcdShapeList whose bounds cover all of them.
      return new TLcdShapeList(aGeometryList.toArray(new ILcdShape[aGeometryList.size()]));
    }

    //default: return the filtered list
    return aGeometryList;
  }

  private static TLcdDataObjectExpressionLanguage expressionLanguage = new TLcdDataObjectExpressionLanguage();

  static {
    expressionLanguage.getFunctions().put("LcdGetPoint", new GetPointFunction());
    expressionLanguage.getFunctions().put("LcdGetShape", new GetShapeFunction());
  }

  /**
   * Adds the given object to the given list if no shape provider is given, else the style targets
   * that the shape provider returns for the object.
   * @param aObject The object to be added to the given list.
   * @param aShapeProvider (Optional) The shape provider providing the style targets. May be null.
   */
  public static void addStyleTargets(Object aObject, ALspStyleTargetProvider aShapeProvider,
                                     TLspContext aContext, List<Object> aResultSFCT) {

    // With no provider the object itself is the style target; null objects are added as given.
    if (aShapeProvider == null) {
      aResultSFCT.add(aObject);
    } else {
      collectStyleTargets(aShapeProvider, aObject, aContext, aResultSFCT);
    }
  }
}
