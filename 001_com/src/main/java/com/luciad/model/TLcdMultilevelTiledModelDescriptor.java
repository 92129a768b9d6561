package com.luciad.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * This class provides a generic implementation of a model descriptor
 * intended to be used with a tiled multilevel model.
 * </p>
 * <p>
 * When a multilevel model is available, the data model and element types are
 * computed from the submodels of its default level (and the higher levels if the
 * model is cumulative).
 * </p>
 */
public class TLcdMultilevelTiledModelDescriptor extends TLcdFeaturedModelDescriptor implements ILcdDataModelDescriptor {

  private TLcdDataModel dataModel = TLcdUnknownDataTypes.getDataModel();
  private Set<TLcdDataType> elementTypes;
  private Set<TLcdDataType> modelTypes;

  private TLcdMultilevel2DBoundsIndexedModel multilevelModel;

  public TLcdMultilevelTiledModelDescriptor( String aSourceName, String aDisplayName, TLcdMultilevel2DBoundsIndexedModel aModel ) {
    super( aSourceName, "mtm", aDisplayName, new String[0], null );
    multilevelModel = aModel;
  }

  public TLcdMultilevelTiledModelDescriptor( String aSourceName, String aDisplayName, ILcdDataModelDescriptor aModelDescriptor ) {
    super( aSourceName, "mtm", aDisplayName, new String[0], null );
    dataModel = aModelDescriptor.getDataModel();
    elementTypes = aModelDescriptor.getModelElementTypes();
    modelTypes = aModelDescriptor.getModelTypes();
  }

  /**
   * Returns the model type which is "mtm".
   *
   * @return the model type which is "mtm".
   */
  @Override
  public String getTypeName() {
    // Fixed type name, reported whatever the levels contain.
    return "mtm";
  }

  /**
   * Returns the union of the data models of the models used at the default level
   * (and, if cumulative, the following levels) of the multilevel model.
   */
  @Override
  public TLcdDataModel getDataModel() {
    if ( multilevelModel != null ) {
      // Recomputed on every call, so the result follows the current submodels; the stored
      // dataModel serves only as a fallback.
      return unionDataModel( multilevelModel );
    } else {
      return dataModel;
    }
  }

  private TLcdDataModel unionDataModel( TLcdMultilevel2DBoundsIndexedModel aModel ) {
    Collection<TLcdDataModel> dataModels = new ArrayList<TLcdDataModel>();
    // If any submodel lacks a data model descriptor, the whole union is abandoned and the stored
    // dataModel is returned instead of a partial union.
    if ( !collectDataModels( dataModels, aModel.getModelAt( aModel.getDefaultLevel() ) ) ) {
      return dataModel;
    }
    if ( aModel.isCumulative() ) {
      // "Cumulative" here covers the default level and the levels above it (higher indexes), which
      // is the opposite direction from the model's own elements(), which covers levels
      // 0..defaultLevel.
      for ( int i = aModel.getDefaultLevel() + 1; i < aModel.getLevelCount(); ++i ) {
        if ( !collectDataModels( dataModels, aModel.getModelAt( i ) ) ) {
          return dataModel;
        }
      }
    }
    return TLcdDataModelBuilder.createUnionDataModel( dataModels );
  }

  private boolean collectDataModels( Collection<TLcdDataModel> aDataModels, ILcdModel aModel ) {
    // Tiled models are unwrapped recursively, so nested tiles contribute their leaf descriptors. A
    // tiled model with no tiles adds nothing and still succeeds.
    if ( aModel instanceof TLcdTiled2DBoundsIndexedModel ) {
      Enumeration<ILcdModel> models = ( (TLcdTiled2DBoundsIndexedModel) aModel ).models();
      while ( models.hasMoreElements() ) {
        if ( !collectDataModels( aDataModels, models.nextElement() ) ) {
          return false;
        }
      }

      return true;
    } else if ( aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor ) {
      aDataModels.add( ( (ILcdDataModelDescriptor) aModel.getModelDescriptor() ).getDataModel() );
      return true;
    } else {
      // This also covers a null descriptor, because instanceof is false for null.
      return false;
    }
  }

  /**
   * Returns the element types of the models used at the default level
   * (and, if cumulative, the following levels) of the multilevel model.
   */
  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    if ( multilevelModel != null ) {
      return unionElementTypes( multilevelModel );
    } else {
      return elementTypes;
    }
  }

  private Set<TLcdDataType> unionElementTypes( TLcdMultilevel2DBoundsIndexedModel aModel ) {
    Set<TLcdDataType> result = new HashSet<TLcdDataType>();
    if ( !collectElementTypes( result, aModel.getModelAt( aModel.getDefaultLevel() ) ) ) {
      // Like the data model, a failure anywhere falls back to the stored set, so callers never
      // receive a partial union.
      return this.elementTypes;
    }
    if ( aModel.isCumulative() ) {
      for ( int i = aModel.getDefaultLevel() + 1; i < aModel.getLevelCount(); ++i ) {
        if ( !collectElementTypes( result, aModel.getModelAt( i ) ) ) {
          return this.elementTypes;
        }
      }
    }
    return result;
  }

  private boolean collectElementTypes( Set<TLcdDataType> aResult, ILcdModel aModel ) {
    if ( aModel instanceof TLcdTiled2DBoundsIndexedModel ) {
      Enumeration<ILcdModel> models = ( (TLcdTiled2DBoundsIndexedModel) aModel ).models();
      while ( models.hasMoreElements() ) {
        if ( !collectElementTypes( aResult, models.nextElement() ) ) {
          return false;
        }
      }

      return true;
    } else if ( aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor ) {
      Set<TLcdDataType> modelElementTypes = ( (ILcdDataModelDescriptor) aModel.getModelDescriptor() ).getModelElementTypes();
      // A null element type set counts as failure, unlike collectDataModels, which accepts
      // whatever getDataModel returns.
      if ( modelElementTypes == null ) {
        return false;
      }
      aResult.addAll( modelElementTypes );
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the model types maintained in this model.
   */
  @Override
  public Set<TLcdDataType> getModelTypes() {
    return modelTypes;
  }

}
