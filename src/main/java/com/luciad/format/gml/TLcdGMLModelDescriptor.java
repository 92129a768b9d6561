package com.luciad.format.gml;

import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * Default implementation of ILcdModelDescriptor that can describe models with
 * featured model elements.
 * <p/>
 * <code>TLcdGMLModelDescriptor</code> provides access to the typename of
 * its GML content.
 *
 * @see com.luciad.model.ILcdModelDescriptor
 */

public class TLcdGMLModelDescriptor implements ILcdModelDescriptor, ILcdFeaturedDescriptor {

  /**
   * All fields are set once in the constructor; the arrays are stored as given, so later changes
   * by the caller show through.
   */
  private String fDisplayName = null;
  private String fTypeName = null;
  private String fSourceName = null;

  private String[] fFeatureNames = null;
  private Class[] fFeatureClasses = null;

  /**
   * Creates an instance of this descriptor.
   *
   * @param aSourceName     the source name
   * @param aGMLTypeName    the GML type name
   * @param aDisplayName    the display name
   * @param aFeatureNames   the feature names
   * @param aFeatureClasses the feature classes
   */
  public TLcdGMLModelDescriptor( String aSourceName, String aGMLTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses ) {
    fSourceName = aSourceName;
    fTypeName = aGMLTypeName;
    fDisplayName = aDisplayName;
    fFeatureNames = aFeatureNames;
    fFeatureClasses = aFeatureClasses;
  }

  /**
   * Returns the name by which this model descriptor can be shown to the user.
   *
   * @return the name by which this model descriptor can be shown to the user.
   */
  @Override
  public String getDisplayName() {
    return fDisplayName;
  }

  /**
   * See ILcdModelDescriptor for a detailed description of this method.
   *
   * @return the source name of this model descriptor.
   */
  @Override
  public String getSourceName() {
    return fSourceName;
  }

  @Override
  public String getTypeName() {
    return fTypeName;
  }

  /**
   * @return the model element class of the feature with the specified index.
   */
  @Override
  public Class getFeatureClass( int aIndex ) {
    // Indexes into fFeatureClasses, which must be at least as long as fFeatureNames; an
    // out-of-range index throws ArrayIndexOutOfBoundsException.
    return fFeatureClasses[ aIndex ];
  }

  /**
   * @return the number of features described by this descriptor.
   */
  @Override
  public int getFeatureCount() {
    // The count comes from the names array only; a null array throws NullPointerException.
    return fFeatureNames.length;
  }

  /**
   * @return the index of the feature with the specified name, or -1 if there is no such feature.
   */
  @Override
  public int getFeatureIndex( String aName ) {
    for ( int i = 0; i < fFeatureNames.length; i++ ) {
      // A linear search that returns the first match when names repeat. A null entry throws
      // NullPointerException, but a null aName just does not match.
      if ( fFeatureNames[ i ].equals( aName ) ) {
        return i;
      }
    }
    return -1;
  }

  /**
   * @return the name of the i'th feature
   */
  @Override
  public String getFeatureName( int index ) {
    return fFeatureNames[ index ];
  }

}
