package com.luciad.internal.lucy.style.codec.labelpainter;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.Set;

/**
 * Helper methods that can be used when streaming label painter expressions from and to ALcyProperties.
 */
public class LabelPainterExpressionCodec {

  private LabelPainterExpressionCodec() {
  }

  /**
   * Retrieves label painter expressions from the given {@code ALcyProperties}.
   * @param aProperties the properties from which to retrieve the expressions
   * @param aPrefix the prefix to use in reading expressions from {@code aProperties}
   * @param aModel The model this label painter should work on.
   * @param aDefault The expressions to be returned if no expressions are found in the style properties. Can be {@code null}.
   *
   * @return The retrieved expressions.
   */
  public static String[] getExpressions( ALcyProperties aProperties, String aPrefix, ILcdModel aModel, String[] aDefault ) {
    return loadExpressions( aProperties, aPrefix, aDefault, aModel );
  }

  /**
   * Stores expressions in the given {@code ALcyProperties}
   * @param aProperties the {@code ALcyProperties} in which to store the expressions
   * @param aPrefix the prefix to use in storing expressions
   * @param aExpressions the expressions do be stored in the {@code ALcyProperties}.
   */
  public static void putExpressions( ALcyProperties aProperties, String aPrefix, String[] aExpressions ) {
    if ( aExpressions == null ) {
      aExpressions = new String[0];
    }
    aProperties.putStringArray( aPrefix + "expressions", aExpressions );
  }

  private static String[] loadExpressions( ALcyProperties aConfiguration, String aPrefix, String[] aDefault, ILcdModel aModel ) {
    // The expressions key wins over featureIndices; the legacy indices are consulted only when an
    // empty array was stored.
    String[] result = aConfiguration.getStringArray( aPrefix + "expressions", aDefault );
    // An empty array with a model triggers conversion from featureIndices, for example indices {0,
    // 2} become the names of properties 0 and 2.
    if ( ( result != null ) && ( result.length == 0 ) && ( aModel != null ) ) {
      int[] featureIndices = aConfiguration.getIntArray( aPrefix + "featureIndices", null );
      if ( featureIndices != null ) {
        String[] exp = expressionsFromFeatures( aModel, featureIndices );
        // A null result means the indices could not be mapped, so the empty array is kept.
        if ( exp != null ) {
          result = exp;
        }
      }
    }
    // Every expression is checked against the model, so aModel must not be null when result is
    // non-null.
    return fixExpressions( result, aModel );
  }

  private static String[] fixExpressions( String[] aResult, ILcdModel aModel ) {
    if ( aResult != null ) {
      for ( int i = 0; i < aResult.length; i++ ) {
        aResult[ i ] = fixExpression( aResult[ i ], aModel );
      }
    }
    return aResult;
  }

  private static String fixExpression( String aString, ILcdModel aModel ) {
    // Only the part before the first dot is checked, for example "address.city" is checked as
    // "address".
    int index = aString.indexOf( '.' );
    String propertyName = index >= 0 ? aString.substring( 0, index ) : aString;
    // Names that change when escaped are kept as they are without looking at the model.
    if ( !TLinDataObjectHelper.escape( propertyName ).equals( propertyName ) ) {
      return aString;
    }
    Set<TLcdDataType> modelElementTypes = ( (ILcdDataModelDescriptor) aModel.getModelDescriptor() ).getModelElementTypes();
    if ( modelElementTypes == null ) {
      modelElementTypes = ( (ILcdDataModelDescriptor) aModel.getModelDescriptor() ).getDataModel().getTypes();
    }

    for ( TLcdDataType t : modelElementTypes ) {
      if ( t.getProperty( propertyName ) != null ) {
        return aString;
      }
    }

    // An unknown property is replaced by the first property of the first data object type with
    // properties, or by "" if there is none.
    for ( TLcdDataType t : modelElementTypes ) {
      if ( t.isDataObjectType() && !t.getProperties().isEmpty() ) {
        return t.getProperties().get( 0 ).getName();
      }
    }

    return "";
  }

  private static String[] expressionsFromFeatures( ILcdModel aModel, int[] aFeatureIndices ) {
    if ( !( aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor ) ) {
      return null;
    }
    ILcdDataModelDescriptor dataModelDescriptor = (ILcdDataModelDescriptor) aModel.getModelDescriptor();
    // The indices are only interpreted when the model has exactly one element type.
    if ( dataModelDescriptor.getModelElementTypes() == null || dataModelDescriptor.getModelElementTypes().size() != 1 ) {
      return null;
    }
    TLcdDataType dataType = dataModelDescriptor.getModelElementTypes().iterator().next();
    ILcdFeaturedDescriptor fd;
    if ( dataModelDescriptor instanceof ILcdFeaturedDescriptor ) {
      fd = (ILcdFeaturedDescriptor) dataModelDescriptor;
      for ( int featureIndice : aFeatureIndices ) {
        // Any index past the feature count makes the whole conversion give up and return null.
        if ( featureIndice >= fd.getFeatureCount() ) {
          return null;
        }
      }
    }
    else {
      fd = null;
    }
    String[] result = new String[ aFeatureIndices.length ];
    for ( int i = 0; i < result.length; i++ ) {
      // Prefer mapping by feature name; fall back to the property at the same position when names
      // do not match.
      if ( fd != null && dataType.getProperty( fd.getFeatureName( aFeatureIndices[ i ] ) ) != null ) {
        // This is the best case!
        result[ i ] = dataType.getProperty( fd.getFeatureName( aFeatureIndices[ i ] ) ).getName();
      }
      else {
        result[ i ] = dataType.getProperties().get( aFeatureIndices[ i ] ).getName();
      }
    }
    return result;
  }
}
