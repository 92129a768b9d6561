package com.luciad.internal.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelList;
import com.luciad.model.TLcdModelTreeNodeUtil;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides utility functions for dealing with the {@link ILcdModelTreeNode}.
 */
public class TLinModelTreeNodeUtil {

  /**
   * Flattens a model tree into one TLcdModelList with a composite descriptor. Models without a
   * model reference are dropped, and so are models the list refuses to add. Models that are not
   * trees are returned unchanged.
   */
  public static ILcdModel convertModelTreeNodeToSingleModel( ILcdModel aModel ) {
    if ( aModel instanceof ILcdModelTreeNode ) {

      List<ILcdModel> models = TLcdModelTreeNodeUtil.getModels( (ILcdModelTreeNode) aModel );
      // This list only filters through canAddModel. The result list needs a descriptor built from
      // the surviving models, so it is created afterwards.
      TLcdModelList modellist = new TLcdModelList();
      for ( ILcdModel model : models ) {
        ILcdModelReference modelRef = model.getModelReference();
        if ( modelRef != null ) {
          if ( modellist.canAddModel( model ) ) {
            modellist.addModel( model );
          }
        }
      }
      int count = modellist.getModelCount();

      // The list from getModels is refilled with only the surviving models, so the descriptor
      // describes exactly those. If none survive, every name falls back to the original node and
      // the data-model branch is taken.
      models.clear();
      for ( int i = 0; i < count; i++ ) {
        models.add( modellist.getModel( i ) );
      }
      ILcdModelDescriptor compositeModelDescriptor = createCompositeDescriptor( models, (ILcdModelTreeNode) aModel );

      TLcdModelList resultList = new TLcdModelList( compositeModelDescriptor );
      for ( int i = 0; i < count; i++ ) {
        resultList.addModel( modellist.getModel( i ) );
      }

      return resultList;
    }
    else {
      return aModel;
    }
  }

  /**
   * Creates a model descriptor that describes all given models.
   *
   * @param aListOfModels   the models to describe
   * @param aOriginalNode   the node where the models are taken from.
   *                        This node is used as fall back in case no common names can be found.
   * @return a new model descriptor
   */
  private static ILcdModelDescriptor createCompositeDescriptor( List<ILcdModel> aListOfModels, ILcdModelTreeNode aOriginalNode ) {

    //first determine a source name that is common for all models
    String sourceName = commonSourceName( aListOfModels, aOriginalNode );

    //step 2: determine type name that is common for all models
    String typeName = commonTypeName( aListOfModels, aOriginalNode );

    //step 3: determine displayName that is common for all models.
    String displayName = commonDisplayName( aListOfModels, aOriginalNode );

    //step 4 determine which type of modeldescriptor we need
    //Case A: models contain data objects
    if ( allDataModelDescriptors( aListOfModels ) ) {
      //union all data models, modelElementTypes and modelTypes
      //create a dataModeldescriptor on the above input.
      Collection<TLcdDataModel> dataModels = new HashSet<TLcdDataModel>();
      // These sets become null as soon as one model reports null types, and they stay null for
      // every later model.
      Set<TLcdDataType> modelElementTypes = new HashSet<TLcdDataType>();
      Set<TLcdDataType> modelTypes = new HashSet<TLcdDataType>();
      for ( ILcdModel m : aListOfModels ) {
        ILcdDataModelDescriptor dmd = (ILcdDataModelDescriptor) m.getModelDescriptor();
        dataModels.add( dmd.getDataModel() );
        // unionTypes adds into the set it is given and returns that same set, so the set is filled
        // in place.
        modelElementTypes = unionTypes( modelElementTypes, dmd.getModelElementTypes() );
        modelTypes = unionTypes( modelTypes, dmd.getModelTypes() );
      }
      return new TLcdDataModelDescriptor( sourceName, typeName, displayName,
                                          TLcdDataModelBuilder.createUnionDataModel( dataModels ),
                                          modelElementTypes, modelTypes );
    }
    else {
      // Reached only with at least one model, because an empty list takes the data-model branch
      // above. get(0) relies on that.
      if ( allSameFeatureDescriptors( aListOfModels ) ) {
        //if featureDescriptors are the same, then create a feature descriptor
        ILcdFeaturedDescriptor featuredDescriptor = (ILcdFeaturedDescriptor) aListOfModels.get( 0 ).getModelDescriptor();
        String featureNames[] = new String[featuredDescriptor.getFeatureCount()];
        Class featureClasses[] = new Class[featuredDescriptor.getFeatureCount()];
        for ( int j = 0; j < featureClasses.length; j++ ) {
          featureClasses[j] = featuredDescriptor.getFeatureClass( j );
          featureNames[j] = featuredDescriptor.getFeatureName( j );
        }
        return new TLcdFeaturedModelDescriptor( sourceName, typeName, displayName, featureNames, featureClasses );
      }
      else {
        //default solution: return a modelDescriptor that has a source name, type name and display name common for all models.
        return new TLcdModelDescriptor( sourceName, typeName, displayName );
      }
    }
  }

  /**
   * Returns null once either side is null; otherwise it adds aRest into aSource and returns
   * aSource. Example: {A} with {B} gives {A, B}; {A} with null gives null, and a later call on
   * that null stays null.
   */
  private static Set<TLcdDataType> unionTypes( Set<TLcdDataType> aSource, Set<TLcdDataType> aRest ) {
    if ( aRest == null ) {
      return null; // this is the standard if one of the models does not contain element types.
    }
    else if ( aSource != null ) {
      aSource.addAll( aRest );
    }
    return aSource;
  }

  /**
   * Tests if all models have a data model descriptor with known data model.
   *
   * @param aListOfModels list of all models
   * @return true if all models have data
   */
  private static boolean allDataModelDescriptors( List<ILcdModel> aListOfModels ) {
    // An empty list yields true.
    for ( ILcdModel m : aListOfModels ) {
      if ( !( m.getModelDescriptor() instanceof ILcdDataModelDescriptor ) ) {
        return false;
      }
      else if ( ( (ILcdDataModelDescriptor) m.getModelDescriptor() ).getDataModel() == TLcdUnknownDataTypes.getDataModel() ) {
        return false;
      }
    }
    return true;
  }

  /**
   * Tests if all models have the same feature descriptors.
   *
   * @param aListOfModels list of models
   * @return true if all models have the same feature descriptors
   */
  private static boolean allSameFeatureDescriptors( List<ILcdModel> aListOfModels ) {
    int count = aListOfModels.size();
    // A single model passes if its descriptor is featured.
    boolean sameFeatureDescriptor = aListOfModels.get( 0 ).getModelDescriptor() instanceof ILcdFeaturedDescriptor;
    for ( int i = 1; i < count && sameFeatureDescriptor; i++ ) {
      // Each model is compared with the first one, and the loop stops at the first mismatch.
      sameFeatureDescriptor = sameFeatures( aListOfModels.get( 0 ).getModelDescriptor(), aListOfModels.get( i ).getModelDescriptor() );
    }
    return sameFeatureDescriptor;
  }

  /**
   * Calculates a display name for the composite model over all models.
   * <p>If all models share the same display name, that name is returned.
   * Otherwise the display name of the original node is used.</p>
   *
   * @param aListOfModels modellist with all models.
   * @param aOriginalNode node whose display name is used when the models have no common display name
   * @return an adequate name for the display name of the composite model.
   */
  private static String commonDisplayName( List<ILcdModel> aListOfModels, ILcdModelTreeNode aOriginalNode ) {
    //calculate a common display name, or the display name of the original node
    String result = null;
    // A null name is skipped only while no name has been found. Example: names null, "a", "a" give
    // "a". Names "a", null fall back to the original node, because "a".equals(null) is false.
    for ( ILcdModel model : aListOfModels ) {
      if ( result == null ) {
        result = model.getModelDescriptor().getDisplayName();
      }
      else if ( !result.equals( model.getModelDescriptor().getDisplayName() ) ) {
        result = null;
        break;
      }
    }
    if ( result == null ) {
      result = aOriginalNode.getModelDescriptor().getDisplayName();
    }
    return result;
  }

  /**
   * Same rule as commonDisplayName, applied to source names.
   */
  private static String commonSourceName( List<ILcdModel> aListOfModels, ILcdModelTreeNode aOriginalNode ) {
    //calculate a common source name, or the source name of the original node
    String result = null;
    for ( ILcdModel model : aListOfModels ) {
      if ( result == null ) {
        result = model.getModelDescriptor().getSourceName();
      }
      else if ( !result.equals( model.getModelDescriptor().getSourceName() ) ) {
        result = null;
        break;
      }
    }
    if ( result == null ) {
      result = aOriginalNode.getModelDescriptor().getSourceName();
    }
    return result;
  }

  /**
   * Same rule as commonDisplayName, applied to type names.
   */
  private static String commonTypeName( List<ILcdModel> aListOfModels, ILcdModelTreeNode aOriginalNode ) {
    String result = null;
    for ( ILcdModel model : aListOfModels ) {
      if ( result == null ) {
        result = model.getModelDescriptor().getTypeName();
      }
      else if ( !result.equals( model.getModelDescriptor().getTypeName() ) ) {
        result = null;
        break;
      }
    }
    if ( result == null ) {
      result = aOriginalNode.getModelDescriptor().getTypeName();
    }
    return result;
  }

  private static boolean sameFeatures( ILcdModelDescriptor aModelDescriptor, ILcdModelDescriptor anotherModelDescriptor ) {
    if ( aModelDescriptor instanceof ILcdFeaturedDescriptor && anotherModelDescriptor instanceof ILcdFeaturedDescriptor ) {
      // equals is tried in both directions, so it is enough for one side to recognise the other.
      if ( aModelDescriptor.equals( anotherModelDescriptor ) || anotherModelDescriptor.equals( aModelDescriptor ) ) {
        return true;
      }
      //if equals does not work perhaps also the feature descriptors are the same
      ILcdFeaturedDescriptor featuredDescriptor = (ILcdFeaturedDescriptor) aModelDescriptor;
      ILcdFeaturedDescriptor anotherFeaturedDescriptor = (ILcdFeaturedDescriptor) anotherModelDescriptor;
      // Otherwise the features must match one by one, in order, by class and by name. Different
      // feature counts give false.
      if ( featuredDescriptor.getFeatureCount() == anotherFeaturedDescriptor.getFeatureCount() ) {
        for ( int i = 0; i < featuredDescriptor.getFeatureCount(); i++ ) {
          if ( !featuredDescriptor.getFeatureClass( i ).equals( anotherFeaturedDescriptor.getFeatureClass( i ) ) ) {
            return false;
          }
          else if ( !featuredDescriptor.getFeatureName( i ).equals( anotherFeaturedDescriptor.getFeatureName( i ) ) ) {
            return false;
          }
        }
        return true;
      }
    }
    return false;
  }


}
