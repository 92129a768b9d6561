/*
 * Keeps the vertical view's airspace layers and airspace intersection models, grouped by airspace
 * type, and builds each model lazily the first time it is asked for. Every model is created with a
 * geodetic reference, the maximum altitude given at construction, and calculation model 1. Sectors
 * are keyed by SectorType.ES or SectorType.CS, chosen by isElementaryAirSpace, so one sector type
 * can lead to two models or two layers. Reference and active models live in separate maps, so the
 * same type can have one of each. dispose releases the airspace layers and models and nulls the
 * maps the other methods read, so it must be the last call.
 */
package selveria.cfmu.map.vertical;

import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.SectorType;
import selveria.cfmu.map.model.ModelReferenceFactory;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.vertical.layer.DefaultVvLayer;
import selveria.cfmu.map.vertical.layer.GridLayer;
import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.model.AirSpaceIntersectionProfilesModel;
import selveria.cfmu.map.vertical.model.FlowElementAirSpaceIntersectionProfilesModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Manages the vertical view layer regarding model association
 */
public class LayerManager
{
  /**
   * Used only to report a type that getVvLayerTypeFor cannot map.
   */
  private static final Logger LOG = new Logger( LayerManager.class );

  /**
   * Fixed at construction and passed to every model created here and to the grid layer, so all of
   * them share one altitude range.
   */
  private int maxAltitude;

  /**
   * Model of the selected airspace along vertical
   */
  private AirSpaceIntersectionProfilesModel selectionAirSpaceModel;

  /**
   * Model of the selected restriction along vertical
   */
  private FlowElementAirSpaceIntersectionProfilesModel selectionRestrictionModel;

  /**
   * Maps Airspace types to models
   */
  private Map<Enum, AirSpaceIntersectionProfilesModel> referenceAirSpaceModels = new HashMap<>();

  /**
   * Filled by getActiveAirSpaceModel under the key it is given; kept apart from the reference
   * models.
   */
  private Map<Enum, AirSpaceIntersectionProfilesModel> activeAirSpaceModels = new HashMap<>();

  /**
   * Selected Airspace layer (= the one with the selected airspace on the map)
   */
  private VvLayer selectedAirSpaceLayer;
  /**
   * Selected restriction layer (= the one with the selected restriction on the
   * map)
   */
  private VvLayer selectedRestrictionLayer;

  /**
   * Contains one VVlayer per reference airspace type.
   */
  private Map<Enum, VvLayer> referenceAirSpaceLayers = new HashMap<>();

  // Maps Airspace type to VV layer.
  private Map<AirspaceType, VvLayer> activeAirSpaceLayers = new HashMap<>();
  // ATFCM layers (user airspaces)
  private List<VvLayer> atfcmLayers = new ArrayList<>();
  // Flight regulation layers
  private List<VvLayer> flightRegulationLayers = new ArrayList<>();

  /**
   * Built once by createGridLayer and then reused.
   */
  private GridLayer gridLayer;


  public LayerManager( int altitude )
  {
    maxAltitude = altitude;
  }


  /**
   * Adds an ATFCM user layer to the VV.
   * The layer is added to the currently active ATFCM layers.
   * 
   * @param layer the added user ATFCM layer
   */
  public void addAtfcmLayer( VvLayer layer )
  {
    // Duplicates are allowed, so adding the same layer twice makes it appear twice when the layers
    // are iterated.
    atfcmLayers.add( layer );
  }


  public Iterator<VvLayer> getAtfcmLayers()
  {
    // The iterator walks the live list, so adding a layer while iterating makes ArrayList throw
    // ConcurrentModificationException.
    return atfcmLayers.iterator();
  }


  public VvLayer getSelectedAirSpaceLayer()
  {
    return selectedAirSpaceLayer;
  }


  public void setSelectedAirSpaceLayer( VvLayer selectedAirSpaceLayer )
  {
    this.selectedAirSpaceLayer = selectedAirSpaceLayer;
  }


  public VvLayer getSelectedRestrictionLayer()
  {
    return selectedRestrictionLayer;
  }


  public void setSelectedRestrictionLayer( VvLayer selectedRestrictionLayer )
  {
    this.selectedRestrictionLayer = selectedRestrictionLayer;
  }


  /**
   * Adds a layer for a Flight regulation model.
   * 
   * @param layer the added layer
   */
  public void addFlightRegulationLayer( VvLayer layer )
  {
    flightRegulationLayers.add( layer );
  }


  public Iterator<VvLayer> getFlightRegultionLayers()
  {
    return flightRegulationLayers.iterator();
  }


  public GridLayer createGridLayer()
  {
    if( gridLayer == null )
    {
      // Created on the first call only; every later call returns the same instance.
      gridLayer = new GridLayer( maxAltitude );
    }
    return gridLayer;
  }


  public Iterator<AirSpaceIntersectionProfilesModel> getReferenceAirSpaceModels()
  {
    // HashMap iteration order is unspecified, so callers must not rely on the models coming back
    // in any order.
    return referenceAirSpaceModels.values().iterator();
  }


  public Iterator<Enum> getReferenceAirSpaceModelTypes()
  {
    return referenceAirSpaceModels.keySet().iterator();
  }


  public Iterator<AirSpaceIntersectionProfilesModel> getActiveAirSpaceModels()
  {
    return activeAirSpaceModels.values().iterator();
  }


  public Iterator<Enum> getActiveAirSpaceModelKeys()
  {
    return activeAirSpaceModels.keySet().iterator();
  }


  public Iterator<VvLayer> getReferenceAirSpaceLayers()
  {
    return referenceAirSpaceLayers.values().iterator();
  }


  public void addReferenceAirSpaceLayer(Enum type, VvLayer layer )
  {
    // put replaces any layer already stored for the same type.
    referenceAirSpaceLayers.put( type, layer );
  }


  public Iterator<VvLayer> getActiveAirSpaceLayers()
  {
    return activeAirSpaceLayers.values().iterator();
  }


  public VvLayer getReferenceAirSpaceLayer( AirspaceType type )
  {
    // Sector layers stored under SectorType.ES or SectorType.CS are not found by
    // AirspaceType.SECTOR; use the IAirSpace overload to get that mapping.
    return referenceAirSpaceLayers.get( type );
  }


  public void addActiveAirSpaceLayer( AirspaceType type, VvLayer layer )
  {
    activeAirSpaceLayers.put( type, layer );
  }


  public AirSpaceIntersectionProfilesModel getSelectionAirSpaceModel()
  {
    if( selectionAirSpaceModel == null )
    {
      // Lazily created once and then shared; later calls return the same model.
      selectionAirSpaceModel = new AirSpaceIntersectionProfilesModel( ModelReferenceFactory.createGeodeticModelReference(),
                                                                      maxAltitude );
      selectionAirSpaceModel.setCalculationModel( 1 );
    }
    return selectionAirSpaceModel;
  }


  public FlowElementAirSpaceIntersectionProfilesModel getSelectionRestrictionModel()
  {
    if( selectionRestrictionModel == null )
    {
      selectionRestrictionModel = new FlowElementAirSpaceIntersectionProfilesModel( ModelReferenceFactory.createGeodeticModelReference(),
                                                                                    maxAltitude );
      selectionRestrictionModel.setCalculationModel( 1 );
    }
    return selectionRestrictionModel;
  }


  /**
   * Converts airspace type to the current type to considered.
   * Note, for sectors, it makes a difference between ES/CS
   */
  public Enum getReferenceAirspaceType( IAirSpace airSpace )
  {
    Enum airspaceType = airSpace.getAirSpaceType();
    // Example: a sector whose isElementaryAirSpace is true becomes SectorType.ES, any other sector
    // becomes SectorType.CS, and every non-sector type is returned unchanged.
    if( airspaceType.equals( AirspaceType.SECTOR ) )
    {
      airspaceType = airSpace.isElementaryAirSpace() ? SectorType.ES : SectorType.CS;
    }
    return airspaceType;
  }


  /**
   * Get reference airspace model for specified type. Note, it is possible to
   * have for an Airspace two different models depending of the type.
   */
  public AirSpaceIntersectionProfilesModel getReferenceAirSpaceModel( IAirSpace airSpace )
  {
    Enum airspaceType = getReferenceAirspaceType( airSpace );
    return getReferenceAirSpaceModel( airspaceType );
  }


  public AirSpaceIntersectionProfilesModel getReferenceAirSpaceModel( Enum airspaceType )
  {
    // A missing key and a key mapped to null both lead to a new model, so each type gets one
    // model. Example: two calls with SectorType.ES return the same instance.
    if( referenceAirSpaceModels.get( airspaceType ) == null )
    {
      AirSpaceIntersectionProfilesModel model = new AirSpaceIntersectionProfilesModel( ModelReferenceFactory.createGeodeticModelReference(),
                                                                                       maxAltitude );
      model.setCalculationModel( 1 );
      referenceAirSpaceModels.put( airspaceType, model );
    }
    return referenceAirSpaceModels.get( airspaceType );
  }


  /**
   * Get reference airspace layer for specified type. Note, it is possible to
   * have for an Airspace two different layer depending of the type.
   */
  public DefaultVvLayer getReferenceAirSpaceLayer( IAirSpace airSpace )
  {
    Enum airspaceType = getReferenceAirspaceType( airSpace );
    // Returns null when no layer is registered for the type; a layer of another VvLayer class
    // under that key makes the cast throw ClassCastException.
    return (DefaultVvLayer) referenceAirSpaceLayers.get( airspaceType );

  }


  public AirSpaceIntersectionProfilesModel getActiveAirSpaceModel( Enum airspaceType )
  {
    if( activeAirSpaceModels.get( airspaceType ) == null )
    {
      AirSpaceIntersectionProfilesModel model = new AirSpaceIntersectionProfilesModel( ModelReferenceFactory.createGeodeticModelReference(),
                                                                                       maxAltitude );
      model.setCalculationModel( 1 );
      activeAirSpaceModels.put( airspaceType, model );
    }
    return activeAirSpaceModels.get( airspaceType );
  }


  public int getVvLayerTypeFor( Enum aAirspaceType )
  {
    // Enum constants are singletons, so comparing with == is enough. Each type maps to a fixed
    // code. Example: AirspaceType.SECTOR gives 0, while SectorType.ES gives 10 and SectorType.CS
    // gives 11, so sectors should be resolved through getReferenceAirspaceType first.
    if( aAirspaceType == AirspaceType.AREA )
    {
      return 8;
    }
    if( aAirspaceType == AirspaceType.AUA )
    {
      return 5;
    }
    if( aAirspaceType == AirspaceType.CLUSTER )
    {
      return 6;
    }
    if( aAirspaceType == AirspaceType.AUAG )
    {
      return 7;
    }
    if( aAirspaceType == AirspaceType.SECTOR )
    {
      return 0;
    }
    if( aAirspaceType == SectorType.ES )
    {
      return 10;
    }
    if( aAirspaceType == SectorType.CS )
    {
      return 11;
    }
    if( aAirspaceType == AirspaceType.IR )
    {
      return 1;
    }
    if( aAirspaceType == AirspaceType.NAS )
    {
      return 4;
    }
    if( aAirspaceType == AirspaceType.REGION )
    {
      return 9;
    }
    if( aAirspaceType == AirspaceType.ERSA )
    {
      return 2;
    }
    if( aAirspaceType == AirspaceType.CRSA )
    {
      return 3;
    }
    if( aAirspaceType == AirspaceType.AOI )
    {
      return 12;
    }
    if( aAirspaceType == AirspaceType.AOP )
    {
      return 13;
    }
    if (aAirspaceType == AirspaceType.ERAS){
      return 14;
    }

    if (aAirspaceType == AirspaceType.CRAS){
      return 15;
    }


    // Any type not matched above, null included, is logged and gets -1.
    LOG.fail( "Cannot find corresponding type for [ " + aAirspaceType + " ]" );
    return -1;
  }


  /**
   * Dispose all resources
   */
  public void dispose()
  {
    // Layers are disposed before models. Each block checks its map for null and then nulls it, so
    // calling dispose a second time skips these blocks.
    if( activeAirSpaceLayers != null )
    {
      disposeLayers( getActiveAirSpaceLayers() );
      // Clearing after disposing means the map no longer holds layers that have already been
      // disposed.
      activeAirSpaceLayers.clear();
      activeAirSpaceLayers = null;
    }

    if( referenceAirSpaceLayers != null )
    {
      disposeLayers( getReferenceAirSpaceLayers() );
      referenceAirSpaceLayers.clear();
      referenceAirSpaceLayers = null;
    }
    if( selectedAirSpaceLayer != null )
    {
      selectedAirSpaceLayer.dispose();
      selectedAirSpaceLayer = null;
    }
    if( activeAirSpaceModels != null )
    {
      // Unlike the layer maps, the model maps are set to null without being cleared.
      disposeModels( getActiveAirSpaceModels() );
      activeAirSpaceModels = null;
    }

    if( referenceAirSpaceModels != null )
    {
      disposeModels( getReferenceAirSpaceModels() );
      referenceAirSpaceModels = null;
    }
  }


  private static void disposeLayers( Iterator<VvLayer> layers )
  {
    while( layers.hasNext() )
    {
      VvLayer layer = layers.next();
      layer.dispose();
    }
  }


  private static void disposeModels( Iterator<?> models )
  {
    while( models.hasNext() )
    {
      // The wildcard iterator needs this cast; both model maps hold only
      // AirSpaceIntersectionProfilesModel values.
      AirSpaceIntersectionProfilesModel model = (AirSpaceIntersectionProfilesModel) models.next();
      model.dispose();
    }
  }
}
