package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

import java.util.List;

/**
 * Utility class that resolves the necessary attributes in a POL attribute format.
 * The indices of the attributes are computed from the model descriptor.
 * After the indices have been computed, the resolver can be used to get the attributes directly from domain objects.
 *
 */
class PolAttributeResolver extends com.luciad.format.pol.h {

  // indices in the model descriptor for the required POL attributes
  private int fTypeIndex = -1;
  /**
   * -1 means no matching attribute was found; getValueOrDefault then returns the default for that
   * attribute.
   */
  private int fNameIndex = -1;
  private int fMinAltIndex = -1;
  private int fMaxAltIndex = -1;

  // Whether the values of the attributes are taken from the data properties of the domain objects
  // instead of from their features.
  private boolean fFromDrawingModel;

  /**
   * Initializes the utility based on the descriptor.
   * @param modelDescriptor the descriptor for which to extract the required POL attributes.
   */
  public void initFromModel( com.luciad.lucy.addons.drawing.a.d modelDescriptor ) {
    // The flag set here must match the lookup used later: getValueOrDefault reads data properties
    // when it is true and features when it is false.
    if ( com.luciad.internal.lucy.addons.drawing.d.a.l( modelDescriptor ) ) {
      fFromDrawingModel = true;
      collectPropertyIndices( (com.luciad.model.ILcdDataModelDescriptor) modelDescriptor );
    } else {
      fFromDrawingModel = false;
      collectFeatureIndices( modelDescriptor );
    }
  }

  /**
   * Collects the property indices using the data type of the descriptor.
   * @param element the descriptor from which to extract the indices
   */
  private void collectPropertyIndices( com.luciad.model.ILcdDataModelDescriptor element ) {
    // Reset first so indices from a previously initialised model never carry over, including when
    // element is null.
    resetIndices();
    if ( element == null ) {
      return;
    }
    List properties = com.luciad.internal.lucy.addons.drawing.d.a.j( element ).getProperties();
    for ( int i = 0; i < properties.size(); i++ ) {
      // Matching is a case-insensitive substring test, and the last matching property wins. For
      // example, "TypeName" sets both the name and the type index.
      String propertyName = ( (TLcdDataProperty) properties.get( i ) ).getName().toLowerCase();
      // find the name and type of the element.
      if ( propertyName.indexOf( "name" ) != -1 ) {
        fNameIndex = i;
      }
      if ( propertyName.indexOf( "type" ) != -1 ) {
        fTypeIndex = i;
      }
      // find the min and maximum altitude
      if ( propertyName.indexOf( "alt" ) != -1 ) {
        // "min" or "max" only counts inside a name that also contains "alt". A name such as
        // "minmaxalt" sets both altitude indices.
        if ( propertyName.indexOf( "min" ) != -1 ) {
          fMinAltIndex = i;
        }
        if ( propertyName.indexOf( "max" ) != -1 ) {
          fMaxAltIndex = i;
        }
      }
    }
  }

  /**
   * Collects the feature indices using the features in the descriptor.
   * @param modelDescriptor the descriptor from which to extract the indices
   */
  private void collectFeatureIndices( com.luciad.util.ILcdFeaturedDescriptor modelDescriptor ) {
    resetIndices();
    if ( modelDescriptor == null ) {
      return;
    }

    int t = modelDescriptor.getFeatureCount();
    for ( int i = 0; i < t; i++ ) {
      // Same matching rules as collectPropertyIndices, but applied to feature names.
      String propName = modelDescriptor.getFeatureName( i ).toLowerCase();
      // find the name and type of the element.
      if ( propName.indexOf( "name" ) != -1 ) {
        fNameIndex = i;
      }
      if ( propName.indexOf( "type" ) != -1 ) {
        fTypeIndex = i;
      }
      // find the min and maximum altitude
      if ( propName.indexOf( "alt" ) != -1 ) {
        if ( propName.indexOf( "min" ) != -1 ) {
          fMinAltIndex = i;
        }
        if ( propName.indexOf( "max" ) != -1 ) {
          fMaxAltIndex = i;
        }
      }
    }
  }

  /**
   * Sets the indices back to their default values
   */
  private void resetIndices() {
    fTypeIndex = -1;
    fNameIndex = -1;
    fMinAltIndex = -1;
    fMaxAltIndex = -1;
  }

  /**
   * Resolves the attribute at the given index for the given element.
   * @param element the element from which to take the attribute
   * @param index the index of the attribute or -1 if not available
   * @param defaultValue the default value
   * @return the value of the given attribute for the element
   */
  private String getValueOrDefault( Object element, int index, String defaultValue ) {

    // The index is checked against the element's own count, because an element may hold fewer
    // values than the descriptor. Null and empty values fall back to the default.
    if ( !fFromDrawingModel ) {
      if ( element instanceof com.luciad.util.ILcdFeatured ) {
        if ( index != -1 ) {
          com.luciad.util.ILcdFeatured feature = (com.luciad.util.ILcdFeatured) element;
          if ( index < feature.getFeatureCount() ) {
            Object value = feature.getFeature( index );
            if ( value != null && !value.toString().isEmpty() ) {
              return value.toString();
            }
          }
        }
      }
    } else {
      if ( element instanceof ILcdDataObject ) {
        if ( index != -1 ) {
          ILcdDataObject dataElement = (ILcdDataObject) element;
          List properties = dataElement.getDataType().getProperties();
          if ( index < properties.size() ) {
            Object value = dataElement.getValue( (TLcdDataProperty) properties.get( index ) );
            if ( value != null && !value.toString().isEmpty() ) {
              return value.toString();
            }
          }
        }
      }
    }
    // Also reached when the element is not of the kind the flag expects.
    return defaultValue;
  }

  @Override
  public String bp( Object aObj ) {
    return getValueOrDefault( aObj, fTypeIndex, com.luciad.format.pol.h.aMw() );
  }

  @Override
  public String br( Object aObj ) {
    return getValueOrDefault( aObj, fNameIndex, com.luciad.format.pol.h.aMx() );
  }

  @Override
  public String bs( Object aObj ) {
    // Altitude defaults come from the superclass for this object, while type and name fall back to
    // fixed values.
    return getValueOrDefault( aObj, fMinAltIndex, super.bs( aObj ) );
  }

  @Override
  public String bt( Object aObj ) {
    return getValueOrDefault( aObj, fMaxAltIndex, super.bt( aObj ) );
  }
}
