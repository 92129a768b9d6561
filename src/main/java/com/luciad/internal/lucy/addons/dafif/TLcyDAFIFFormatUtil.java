/*
 * Supplies the parts a DAFIF add-on plugs in: a model content type provider, a file type
 * descriptor for .toc files, and a GXY layer factory configured from properties. The content type
 * provider decides what counts as DAFIF through DAFIFFilters, and the layer factory by comparing
 * the descriptor type name directly. Layers made by the factory get a filler icon on every node
 * that lacks one. They start hidden when they hold procedure types and procedure layers are
 * switched off.
 */
package com.luciad.internal.lucy.addons.dafif;

import com.luciad.format.dafif.TLcdDAFIFDefaultLayerFactory;
import com.luciad.format.dafif.TLcdDAFIFLayerConfiguration;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.common.gui.FillerIcon;
import com.luciad.io.TLcdIOUtil;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyFilterFileTypeDescriptor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.util.Enumeration;
import java.util.Properties;

public class TLcyDAFIFFormatUtil {

  public static ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType( ILcdModel aModel ) {
        // Models the all-leaves DAFIF filter accepts get content type 2; everything else,
        // including null, gets 8.
        if ( DAFIFFilters.dafifModelFilter.accept( aModel ) ) {
          return 2;
        } else {
          return 8;
        }
      }
    };
  }

  public static ALcyFileTypeDescriptor createFileTypeDescriptor( ALcyProperties aProperties, String aShortPrefix ) {
    String displayName = ActionBarConfigs.getDisplayNameProperty( aProperties, aShortPrefix, "DAFIF Files" );
    String[] filters = ActionBarConfigs.getFiltersProperty( aProperties, aShortPrefix, new String[]{"*.toc"} );
    String defaultExtension = ActionBarConfigs.getDefaultExtensionProperty( aProperties, aShortPrefix, null );
    // Null is returned only when all three properties resolve to null.
    if ( displayName == null && filters == null && defaultExtension == null ) {
      return null;
    }
    return new TLcyFilterFileTypeDescriptor(
        TLcyLang.getString( displayName ),
        filters,
        defaultExtension
    ) {
      @Override
      public boolean includes( String aFileName ) {
        // Files named a.toc in any letter case are excluded even when they match the filters.
        return super.includes( aFileName ) && !TLcdIOUtil.getFileName( aFileName ).toLowerCase().equals( "a.toc" );
      }
    };
  }

  public static TLcdDAFIFDefaultLayerFactory createLayerFactory( String aPrefix, ALcyProperties aProperties, boolean aProcedureLayersVisible ) {
    // The prefixed property optionally names a configuration file; when the property is unset or
    // reading the file yields null, the layer configuration is built from empty Properties.
    String configFileName = aProperties.getString( aPrefix + "dafifLayerFactoryConfigFile", null );
    ALcyProperties properties = null;
    if ( configFileName != null ) {
      properties = LcyPropertyUtils.readConfigFile( configFileName );
    }
    TLcdDAFIFLayerConfiguration configuration = new TLcdDAFIFLayerConfiguration( ( properties != null ) ? LcyPropertyUtils.asProperties( properties ) : new Properties() );
    return createLayerFactoryWithConfiguration( aPrefix, aProcedureLayersVisible, configuration );
  }

  private static TLcdDAFIFDefaultLayerFactory createLayerFactoryWithConfiguration( final String aLayerID, final boolean aProcedureLayersVisible, TLcdDAFIFLayerConfiguration aDefaultLayerConfiguration ) {
    DAFIFLayerFactory result = new DAFIFLayerFactory( aLayerID, aProcedureLayersVisible );
    result.setLayerConfiguration( aDefaultLayerConfiguration );
    return result;
  }

  private static class DAFIFLayerFactory extends TLcdDAFIFDefaultLayerFactory {

    private final String layerId;
    private final boolean procedureLayersVisible;

    private DAFIFLayerFactory( String aLayerID, boolean aProcedureLayersVisible ) {
      layerId = aLayerID;
      procedureLayersVisible = aProcedureLayersVisible;
    }

    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      // This factory makes no layer for models with another type name or for TLcdModelList
      // containers, so callers receive null for those.
      if (!aModel.getModelDescriptor().getTypeName().equals("DAFIF")) {
        return null;
      }
      if (aModel instanceof TLcdModelList) {
        return null;
      }
      ILcdGXYLayer layer = super.createGXYLayer(aModel);
      // Icons are filled in across the whole layer tree first; procedure layers are then hidden
      // when the flag is off.
      setDefaultIconRecursively(layer);
      if (!procedureLayersVisible && DAFIFFilters.hasProcedureTypes(aModel)) {
        layer.setVisible(false);
      }
      return layer;
    }

    /**
     * Returns a new TLcyStyledSnappableGXYLayer carrying the layer id given to this factory.
     */
    protected TLcdGXYLayer createGXYLayer() {
      return new TLcyStyledSnappableGXYLayer(layerId);
    }

  }

  /**
   * Layers that already have an icon keep it, and a null layer is ignored. Tree nodes are walked
   * depth first, so each descendant without an icon also gets a filler icon of the default icon
   * size.
   */
  public static void setDefaultIconRecursively( ILcdLayer aLayer ) {
    if ( aLayer != null ) {
      if ( aLayer.getIcon() == null ) {
        aLayer.setIcon(new FillerIcon(TLcdIconFactory.getDefaultSize().getSize(), TLcdIconFactory.getDefaultSize().getSize()));
      }
    }
    if ( aLayer instanceof ILcdLayerTreeNode ) {
      ILcdLayerTreeNode node = (ILcdLayerTreeNode) aLayer;
      Enumeration layers = node.layers();
      while ( layers.hasMoreElements() ) {
        setDefaultIconRecursively( (ILcdLayer) layers.nextElement() );
      }
    }
  }
}
