package com.luciad.internal.lucy.addons.tea.extremepoint;

import com.luciad.model.TLcdVectorModel;
import com.luciad.model.ILcdModel;
import com.luciad.tea.TLcdExtremePointFinder;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.Enumeration;

/**
 * Provides utility methods for the extreme point calculation.
 */
public class ExtremePointModels {

  /**
   * Converts the given model containing selected points into a model containing
   * local extreme points (see {@link ExtremePoint}). The model is expected to contain {@link D} elements.
   *
   * @param aModelContext the input model
   * @return a new model with local extremes
   */
  public static ILcdModel toExtremePointModel(ILcdModel aModelContext) {
    // The result keeps the input's model reference and descriptor.
    aK result = new aK(aModelContext.getModelReference(), aModelContext.getModelDescriptor());

    // Feature names can only be looked up through an ILcdFeaturedDescriptor descriptor. Otherwise the result stays
    // empty.
    if (aModelContext.getModelDescriptor() instanceof ILcdFeaturedDescriptor) {
      for (Enumeration e = aModelContext.elements(); e.hasMoreElements();) {
        D elementIn = (D) e.nextElement();
        D elementOut = toExtremePoint(elementIn, (ILcdFeaturedDescriptor) aModelContext.getModelDescriptor());
        // Null means the descriptor lacks "Altitude" or "Type", so the element is skipped.
        if (elementOut != null) {
          result.addElement(elementOut, 2);
        }
      }
    }

    return result;
  }

  private static D toExtremePoint(D aCandidate, ILcdFeaturedDescriptor aModelDescriptor) {
    int altitudeIndex = aModelDescriptor.getFeatureIndex(ExtremePoint.ALTITUDE_NAME);
    int typeIndex = aModelDescriptor.getFeatureIndex(ExtremePoint.TYPE_NAME);
    if (altitudeIndex == -1 || typeIndex == -1) {
      return null;
    }

    // The altitude feature must be a Double. It is unboxed for the constructor.
    Double altitude = (Double) aCandidate.getFeature(altitudeIndex);
    // The text must equal a Type's toString. Anything else gives null, which ExtremePoint then
    // prints as "Lowest-".
    TLcdExtremePointFinder.Type type = parseType((String) aCandidate.getFeature(typeIndex));
    return new ExtremePoint((com.luciad.shape.ILcdPoint) aCandidate, altitude, type);
  }

  private static TLcdExtremePointFinder.Type parseType(String aFeature) {
    if (TLcdExtremePointFinder.Type.HIGHEST_POINTS.toString().equals(aFeature)) {
      return TLcdExtremePointFinder.Type.HIGHEST_POINTS;
    } else if (TLcdExtremePointFinder.Type.LOWEST_POINTS.toString().equals(aFeature)) {
      return TLcdExtremePointFinder.Type.LOWEST_POINTS;
    }
    return null;
  }

  /**
   * Creates a new model, containing the same elements as the input model but extended with the {@link ExtremePointDescriptor}.
   *
   * @param aModelContext the input model
   * @return a new model with extreme point descriptors
   */
  public static ILcdModel withDescriptor(ILcdModel aModelContext) {
    // Every element is wrapped, even when its descriptor lacks "Altitude" or "Type".
    ILcdModel result = new aK(aModelContext.getModelReference(), new ExtremePointDescriptor(aModelContext.getModelDescriptor()));

    if (aModelContext.getModelDescriptor() instanceof ILcdFeaturedDescriptor) {
      for (Enumeration enumeration = aModelContext.elements(); enumeration.hasMoreElements();) {
        D candidate = (D) enumeration.nextElement();
        ExtremePointRecord selection = new ExtremePointRecord(candidate, (ILcdFeaturedDescriptor) aModelContext.getModelDescriptor());
        result.addElement(selection, 2);
      }
    }

    return result;
  }
}
