package com.luciad.internal.lucy.addons.vpf;

import com.luciad.internal.lucy.codec.NodeFactoryContract;
import com.luciad.internal.lucy.util.GxyLayerCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;

class LayerNodeFactory implements NodeFactoryContract {
  /**
   * Creates a layer node for the given model and restores its VPF data reference.
   *
   * @param baseObject         Model of the layer node
   * @param objectLabel        Label for the record
   * @param objectProperties   Instance properties for the record
   * @return the created layer node.
   */
  @Override
  public ILcdGXYLayer createNode( ILcdModel baseObject, String objectLabel,
                               ALcyProperties objectProperties ) {

    GxyLayerCodec layerNodeCodec = new GxyLayerCodec( objectLabel );
    // The label is a placeholder; readLegacyLayerProperties is expected to set the real
    // properties.
    LayerNode node = new LayerNode( "A dummy label" );
    node.setModel( baseObject );

    ALcyProperties properties = objectProperties;

    layerNodeCodec.readLegacyLayerProperties( properties, objectLabel, node );

    String previousDatabase = properties.getString( "VPFMultiDatabase", null );
    String previousCoverage = properties.getString( "VPFMultiCoverage", null );
    String previousFeatureClass = properties.getString( "VPFMultiFeatureClass", null );

    // Rebuilds the reference chain top-down; a coverage without a database, or a feature class
    // without a coverage, is ignored, leaving the node without data.
    if ( previousDatabase != null ) {
      DatabaseRef dbRef = new DatabaseRef( previousDatabase );
      if ( previousCoverage != null ) {
        NamedRestriction coverageRef = new NamedRestriction( dbRef, previousCoverage );
        if ( previousFeatureClass != null ) {
          node.setLayerData( new FeatureClassRef( coverageRef, previousFeatureClass ) );
        } else {
          node.setLayerData( coverageRef );
        }
      } else {
        node.setLayerData( dbRef );
      }
    }

    return node;
  }

  /**
   * Writes the properties of the layer into the properties.
   *
   * @param node                  Layer to write
   * @param gxyLayersHandle       Handle of the layer
   * @param properties            Workspace properties
   */
  @Override
  public void writeNode( ILcdGXYLayer node, String gxyLayersHandle, ALcyProperties properties ) {
    new GxyLayerCodec( gxyLayersHandle ).writeLegacyLayerProperties( node, gxyLayersHandle, properties );
  }
}
