/*
 * Classifies models and layers as DAFIF data by the model descriptor's type name and exposes the
 * classifiers as shared static filters. The model filters test either a single model or a tree of
 * model containers. The layer filters wrap a model filter and add a layer-type check, and the
 * layer-context filter in turn wraps the GXY layer filter. Helper methods build a .toc file path,
 * detect procedure types, and map type names to the data types of both DAFIF data models.
 */
package com.luciad.internal.lucy.addons.dafif;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.dafif.model.TLcdDAFIFDataTypes;
import com.luciad.format.dafift.model.TLcdDAFIFTDataTypes;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.HashSet;
import java.util.Set;

/**
 * Contains filter implementations to filter dafif models and layers
 */
public class DAFIFFilters {

  public static final ILcdFilter<ILcdModel> dafifModelFilter = new AllLeavesDAFIFFilter();
  public static final ILcdFilter<ILcdModel> leafDafifModelFilter = new DAFIFLeafFilter();
  public static final ILcdFilter<ILcdModel> containerDafifModelFilter = new DAFIFContainerFilter();
  /**
   * Static fields initialize in textual order, so dafifModelFilter must stay declared above the
   * filters that wrap it, or they would receive null.
   */
  public static final ILcdFilter<ILcdLayer> gxyDafifLayerFilter = new GxyDafifLayerFilter(dafifModelFilter);
  public static final ILcdFilter<ILcdLayer> lspDafifLayerFilter = new LspDafifLayerFilter(dafifModelFilter);
  /**
   * A raw filter over any object that passes only contexts whose layer is an ILcdGXYLayer, never
   * an ILspLayer.
   */
  public static final ILcdFilter layerContextDafifFilter = new LayerContextDafifFilter( gxyDafifLayerFilter );

  private static final String DAFIF_TYPE_NAME = "DAFIF";
  public static final String TOC_EXTENSION = ".toc";

  public static final String INITIALLY_NOT_LOADED_DATA_TYPES_KEY = "initiallyNotLoadedDataTypes";

  /**
   * Backslashes become slashes, and a root already ending in .toc is returned unchanged; otherwise
   * the file name is appended with exactly one slash, e.g. data\dafif plus file.toc gives
   * data/dafif/file.toc. The .toc test is case-sensitive.
   */
  public static String buildTocPath( String aDAFIFRoot, String aDAFIFRootFile ) {
    String well_formed_root = aDAFIFRoot.replace( '\\', '/' );

    if ( !well_formed_root.endsWith( TOC_EXTENSION ) ) {
      if ( well_formed_root.endsWith( "/" ) ) {
        well_formed_root += aDAFIFRootFile;
      } else {
        well_formed_root += "/" + aDAFIFRootFile;
      }
    }

    return well_formed_root;
  }

  public static boolean isDafifModel( ILcdModel model ) {
    // A null model is rejected; the match is an exact, case-sensitive comparison with the
    // descriptor's type name.
    return (model != null) && DAFIF_TYPE_NAME.equals( model.getModelDescriptor().getTypeName() );
  }

  public static boolean hasProcedureTypes(ILcdModel aModel) {
    // A model without a data-model descriptor declares no element types and so counts as having no
    // procedures.
    if (!(aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor)) {
      return false;
    }
    ILcdDataModelDescriptor descriptor = (ILcdDataModelDescriptor) aModel.getModelDescriptor();
    for (TLcdDataType type : descriptor.getModelElementTypes()) {
      // The Procedure type of either the DAFIF or the DAFIFT data model qualifies.
      if (TLcdDAFIFDataTypes.Procedure.equals(type) || TLcdDAFIFTDataTypes.Procedure.equals(type)) {
        return true;
      }
    }
    return false;
  }

  private static class AllLeavesDAFIFFilter implements ILcdFilter<ILcdModel> {

    /**
     * A container passes only if it is non-empty and every nested model passes in turn, and its
     * own type name is never checked; the first failure ends the search. A leaf passes when it is
     * a DAFIF model, so a list holding one DAFIF model and one other model is rejected.
     */
    public boolean acceptRecursively( ILcdModel aModel ) {
      if (aModel instanceof ILcdModelContainer) {
        ILcdModelContainer model_list = (ILcdModelContainer) aModel;
        for ( int i = 0; i < model_list.modelCount(); i++ ) {
          boolean sub_model_ok = acceptRecursively( model_list.getModel( i ) );
          if ( !sub_model_ok ) {
            return false;
          }
        }
        return ( model_list.modelCount() > 0 );
      } else {
        return aModel != null && isDafifModel( aModel );
      }
    }

    @Override
    public boolean accept( ILcdModel o ) {
      return acceptRecursively( o );
    }
  }

  private static class DAFIFLeafFilter implements ILcdFilter<ILcdModel> {

    public boolean acceptLeaf( ILcdModel aModel ) {
      // Differs from the container filter only in the instanceof test, so each DAFIF model passes
      // exactly one of the two.
      return aModel != null && isDafifModel( aModel ) && !(aModel instanceof ILcdModelContainer);
    }

    @Override
    public boolean accept( ILcdModel o ) {
      return acceptLeaf( o );
    }
  }

  private static class DAFIFContainerFilter implements ILcdFilter<ILcdModel> {

    public boolean acceptContainer( ILcdModel aModel ) {
      return aModel != null && isDafifModel( aModel ) && (aModel instanceof ILcdModelContainer);
    }

    @Override
    public boolean accept( ILcdModel o ) {
      return acceptContainer( o );
    }
  }

  private static class GxyDafifLayerFilter implements ILcdFilter<ILcdLayer> {

    private final ILcdFilter<ILcdModel> modelFilter;

    public GxyDafifLayerFilter( ILcdFilter<ILcdModel> aModelFilter ) {
      modelFilter = aModelFilter;
    }

    @Override
    public boolean accept( ILcdLayer aLayer ) {
      // Only ILcdGXYLayer instances reach the wrapped model filter; any other layer is rejected
      // before its model is read.
      return (aLayer instanceof ILcdGXYLayer) && modelFilter.accept( aLayer.getModel() );
    }
  }

  private static class LspDafifLayerFilter implements ILcdFilter<ILcdLayer> {

    private final ILcdFilter<ILcdModel> modelFilter;

    public LspDafifLayerFilter( ILcdFilter<ILcdModel> aModelFilter ) {
      modelFilter = aModelFilter;
    }

    @Override
    public boolean accept( ILcdLayer aLayer ) {
      return (aLayer instanceof ILspLayer) && modelFilter.accept( aLayer.getModel() );
    }
  }

  private static class LayerContextDafifFilter implements ILcdFilter {

    private final ILcdFilter<ILcdLayer> layerFilter;

    public LayerContextDafifFilter( ILcdFilter<ILcdLayer> aLayerFilter ) {
      layerFilter = aLayerFilter;
    }

    @Override
    public boolean accept( Object aObject ) {
      // Objects that are not layer contexts are rejected; for a context, the wrapped layer filter
      // judges its layer.
      return (aObject instanceof TLcyLayerContext) && layerFilter.accept( ( (TLcyLayerContext) aObject ).getLayer() );
    }
  }

  /**
   * Each name is looked up in both data models, so a name declared in both yields two types.
   * Unknown names are skipped, and an empty array gives an empty set.
   */
  public static Set<TLcdDataType> getDataTypes( String[] aNamesArray ) {
    Set<TLcdDataType> result = new HashSet<>();
    final TLcdDataModel[] dataModels = new TLcdDataModel[]{ TLcdDAFIFDataTypes.getDataModel(), TLcdDAFIFTDataTypes.getDataModel() };
    for ( TLcdDataModel dataModel : dataModels ) {
      for ( String name : aNamesArray ) {
        TLcdDataType type = dataModel.getDeclaredType( name );
        if ( type != null ) {
          result.add( type );
        }
      }
    }
    return result;
  }
}
