package com.luciad.internal.lucy.provider.style;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.Set;

/**
 * Utility class used for persisting expressions.
 * When loading, expressions whose first part is not a property of one of the model's data types
 * are replaced by the name of the first property of a data object type.
 */
public class ExpressionStyleUtil {

  private ExpressionStyleUtil() {
  }

  public static String[] loadExpressions(ALcyProperties aProperties, String aPrefix, ILcdModel aModel, String[] aExpressions) {
    // The argument order differs from the private helper: the model comes before the expressions
    // here.
    return loadExpressionsWithFallback(aProperties, aPrefix, aExpressions, aModel);
  }

  public static void saveExpressions(ALcyProperties aProperties, String aPrefix, String[] aExpressions) {
    // Replace null arrays with an empty one before storing.
    if (aExpressions == null) {
      // An empty array is what loading reads as "no expressions", which triggers the feature-index
      // fallback.
      aExpressions = new String[0];
    }
    aProperties.putStringArray(aPrefix + "expressions", aExpressions);
  }

  /**
   * Loads a set of expressions from an ALcyProperties. When the stored expressions are empty,
   * the stored feature indices of the model are converted to expressions instead.
   *
   * @param aProperties The properties containing the expressions to be loaded.
   * @param aPrefix The prefix.
   * @param aDefaultValue The default value.
   * @param aModel The model from which the expressions should be loaded
   * @return The resolved expressions.
   */
  private static String[] loadExpressionsWithFallback(ALcyProperties aProperties, String aPrefix, String[] aDefaultValue, ILcdModel aModel) {
    // The prefix must already end with its separator; the key is the plain concatenation, for
    // example "label." + "expressions".
    String[] expressions = aProperties.getStringArray(aPrefix + "expressions", aDefaultValue);

    // try to load feature indices instead if the expressions are empty
    if (expressions != null && expressions.length == 0 && aModel != null) {
      int[] featureIndices = aProperties.getIntArray(aPrefix + "featureIndices", (int[]) null);
      if (featureIndices != null) {
        String[] indicesAsExpressions = featureIndicesToNames(aModel, featureIndices);
        // A null result means the indices could not be mapped, so the empty expressions are kept.
        if (indicesAsExpressions != null) {
          expressions = indicesAsExpressions;
        }
      }
    }
    // A null model reaching this call fails in resolveExpression when the model descriptor is
    // read.
    return resolveExpressions(expressions, aModel);
  }

  /**
   * Resolves each of the given expressions with respect to the given model.
   *
   * @param aExpressions an array of expressions
   * @param aModel the model to which the expressions belong
   *
   * @return The same array, with each expression resolved.
   */
  private static String[] resolveExpressions(String[] aExpressions, ILcdModel aModel) {
    if (aExpressions != null) {
      for (int i = 0; i < aExpressions.length; i++) {
        // The array is resolved in place, so the default array passed by the caller may itself be
        // modified.
        aExpressions[i] = resolveExpression(aExpressions[i], aModel);
      }
    }
    return aExpressions;
  }

  /**
   * Resolves a single static expression.
   * <p/>
   * The expression is kept when its first part is changed by {@code i.vQ}, or when
   * its first part is a property of one of the model's data types.
   *
   * @param aExpression The expression to check.
   * @param aModel The model to which the expression belongs.
   *
   * @return The expression, or another expression in case the input expression was not valid.
   */
  private static String resolveExpression(String aExpression, ILcdModel aModel) {
    // Only the part before the first dot is checked. For example, "a.b.c" checks "a", and "a"
    // checks itself.
    int dotIndex = aExpression.indexOf('.');
    final String rootName = dotIndex >= 0 ? aExpression.substring(0, dotIndex) : aExpression;

    // A root that i.vQ changes is returned as is, without looking at the model.
    if (!com.luciad.internal.d.i.vQ(rootName).equals(rootName)) {
      return aExpression;
    }

    Set types = ((e) aModel.getModelDescriptor()).getModelElementTypes();
    // Falls back to all types of the data model when no model element types are set.
    if (types == null) {
      types = ((e) aModel.getModelDescriptor()).getDataModel().getTypes();
    }
    for (Object obj : types) {
      TLcdDataType type = (TLcdDataType) obj;
      if (type.getProperty(rootName) != null) {
        // the model supports this expression
        return aExpression;
      }
    }

    // the model does not support the expression;
    // use the first property of a type that has data properties
    for (Object obj : types) {
      TLcdDataType type = (TLcdDataType) obj;
      if (type.isDataObjectType() && !type.getProperties().isEmpty()) {
        TLcdDataProperty property = (TLcdDataProperty) type.getProperties().get(0);
        return property.getName();
      }
    }

    // no suitable property found
    return "";
  }

  private static String[] featureIndicesToNames(ILcdModel aModel, int[] aFeatureIndices) {
    if (aModel.getModelDescriptor() instanceof e) {
      e modelDescriptor = (e) aModel.getModelDescriptor();
      // Mapping is only done for exactly one model element type; otherwise null is returned and
      // the empty expressions remain.
      if (modelDescriptor.getModelElementTypes() != null && modelDescriptor.getModelElementTypes().size() == 1) {
        TLcdDataType dataType = (TLcdDataType) modelDescriptor.getModelElementTypes().iterator().next();
        ILcdFeaturedDescriptor feature = null;
        if (modelDescriptor instanceof ILcdFeaturedDescriptor) {
          feature = (ILcdFeaturedDescriptor) modelDescriptor;
          for (int index : aFeatureIndices) {
            // Any index at or past the feature count rejects the whole set. Negative indices are
            // not checked.
            if (index >= feature.getFeatureCount()) {
              return null;
            }
          }
        }
        String[] names = new String[aFeatureIndices.length];
        for (int i = 0; i < names.length; ++i) {
          // Without an ILcdFeaturedDescriptor descriptor, or when the feature name is not a property, the index is used
          // positionally into the type's properties.
          if (feature == null || dataType.getProperty(feature.getFeatureName(aFeatureIndices[i])) == null) {
            names[i] = ((TLcdDataProperty) dataType.getProperties().get(aFeatureIndices[i])).getName();
          } else {
            names[i] = dataType.getProperty(feature.getFeatureName(aFeatureIndices[i])).getName();
          }
        }
        return names;
      }
    }
    return null;
  }
}
