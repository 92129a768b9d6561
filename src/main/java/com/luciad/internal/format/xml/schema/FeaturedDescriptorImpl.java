/*
 * Describes a fixed list of features as parallel arrays of names and classes, plus a name-to-index
 * table built once in each constructor. Both constructors fill the arrays first and then call
 * buildFeatureIndex, which the name lookups and the feature count depend on.
 */
package com.luciad.internal.format.xml.schema;

import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.Hashtable;
import java.util.Map;

/**
 * Simple immutable implementation of {@link ILcdFeaturedDescriptor}.
 */
@Deprecated
class FeaturedDescriptorImpl implements ILcdFeaturedDescriptor {

  private Map<String, Integer> featureIndices;
  private String[] fFeatureNames;
  private Class<?>[] fFeatureClasses;

  public FeaturedDescriptorImpl( String[] aFeatureNames, Class<?>[] aFeatureClasses ) {
    // If either array is null, both are ignored and the descriptor has no features. Otherwise the
    // lengths must match, since each index addresses both a name and a class.
    if ( aFeatureNames == null || aFeatureClasses == null ) {
      fFeatureNames = new String[0];
      fFeatureClasses = new Class[0];
    } else {
      if ( aFeatureNames.length != aFeatureClasses.length )
        throw new IllegalArgumentException( "The number of feature names should be the same as the number of feature classes." );
      fFeatureNames = aFeatureNames;
      fFeatureClasses = aFeatureClasses;
    }

    buildFeatureIndex();
  }

  /**
   * Copy constructor.
   *
   * @param aFeaturedDescriptor the feature descriptor.
   */
  public FeaturedDescriptorImpl( ILcdFeaturedDescriptor aFeaturedDescriptor ) {
    fFeatureNames = new String[ aFeaturedDescriptor.getFeatureCount() ];
    fFeatureClasses = new Class[ aFeaturedDescriptor.getFeatureCount() ];

    for ( int i = 0; i < aFeaturedDescriptor.getFeatureCount(); i++ ) {
      fFeatureNames[ i ] = aFeaturedDescriptor.getFeatureName( i );
      fFeatureClasses[ i ] = aFeaturedDescriptor.getFeatureClass( i );
    }

    buildFeatureIndex();
  }

  /**
   * Build the <code>HashTable<String, Integer></code> that maps feature names to feature indices.
   */
  private void buildFeatureIndex() {
    // Later names overwrite earlier ones, so names {a, b, a} map a to 2 and give a feature count
    // of 2. Hashtable also throws NullPointerException for a null name.
    featureIndices = new Hashtable<>( fFeatureNames.length );
    for ( int i = 0; i < fFeatureNames.length; i++ ) {
      featureIndices.put( fFeatureNames[ i ], i );
    }
  }

  @Override
  public int getFeatureCount() {
    return featureIndices.size();
  }

  @Override
  public String getFeatureName( int aIndex ) {
    return fFeatureNames[ aIndex ];
  }

  @Override
  public int getFeatureIndex( String aName ) {
    Integer index = featureIndices.get( aName );
    // Unknown names give -1 rather than an exception.
    return index == null ? -1 : index.intValue();
  }

  @Override
  public Class<?> getFeatureClass( int aIndex ) {
    return fFeatureClasses[ aIndex ];
  }
}
