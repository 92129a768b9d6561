/*
 * Describes a model that holds the S-57 objects of one level, keeping that level number next to
 * the source name, display name and fixed type name. It resolves featured descriptors through each
 * object's identifier.
 */
package com.luciad.format.s57;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

import java.util.Set;

/**
 * <p>Model descriptor for a model that contains all S-57 objects from a level.</p>
 *
 */
public class TLcdS57LevelModelDescriptor extends TLcdDataModelDescriptor implements ILcdFeaturedDescriptorProvider {

  public static final String TYPE_NAME = "S-57 Level";

  private int level;

  public TLcdS57LevelModelDescriptor( String aSourceName, String aDisplayName, int aLevel ) {
    // This constructor passes null for the data model and both type sets.
    super( aSourceName, TYPE_NAME, aDisplayName, null, null, null );
    level = aLevel;
  }

  public TLcdS57LevelModelDescriptor( String aSourceName, String aDisplayName, int aLevel, TLcdDataModel aDataModel, Set<TLcdDataType> aModelElementTypes, Set<TLcdDataType> aModelTypes ) {
    super( aSourceName, TYPE_NAME, aDisplayName, aDataModel, aModelElementTypes, aModelTypes );
    level = aLevel;
  }

  public int getLevel() {
    return level;
  }

  public ILcdFeaturedDescriptor getFeaturedDescriptor( ILcdFeatured aFeatured ) {
    // aFeatured must be an ILcdS57Object whose identifier is a TLcdS57Identifier; any other input
    // fails with a ClassCastException.
    return ((TLcdS57Identifier)((ILcdS57Object) aFeatured).getIdentifier()).getObjectClassDescriptor();
  }
}
