/*
 * Holds the parsed parts of a Collada file (version, namespace, base, the libraries, the asset and
 * the scene), filled in through setters, and turns them into a mesh root node. getRootNode takes
 * the URL of the scene's visual scene instance, strips a leading hash, and looks it up in the
 * global scope of the XML document context. setContext, setScene and setAsset must therefore all
 * have been called first. The visual scene it finds is given the asset's meters per unit and up
 * axis before it is returned.
 */
package com.luciad.internal.format.collada.elements;

import com.luciad.format.object3d.ILcd3DMeshNode;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.internal.format.collada.elements.effects.EffectImage;
import com.luciad.internal.format.collada.elements.general.Asset;
import com.luciad.internal.format.collada.elements.general.AssetUnit;
import com.luciad.internal.format.collada.elements.geometry.GeometryElement;
import com.luciad.internal.format.collada.elements.images.ImageElement;
import com.luciad.internal.format.collada.elements.materials.LibraryMaterials;
import com.luciad.internal.format.collada.elements.nodes.LibraryNodes;
import com.luciad.internal.format.collada.elements.scene.SceneElement;
import com.luciad.internal.format.collada.elements.scenes.InstanceVisualScene;
import com.luciad.internal.format.collada.elements.scenes.VisualSceneElement;

/**
 * Raw object for the Collada document. This is a direct translation of the XML document.
 *
 */
public class ColladaDocument {

  // Version and namespace
  private ColladaVersion version;
  private String xmlns;
  private String base;

  // Elements divided in three categories

  // Body
  private GeometryElement geometryLibrary;
  /**
   * Holds an InstanceVisualScene rather than a library, yet getRootNode reads the visual scene
   * instance from scene, not from this field.
   */
  private InstanceVisualScene visualScenes;
  private LibraryMaterials materialLibrary;
  private ImageElement imageLibrary;
  /**
   * An EffectImage holds the list of Effect objects, so it serves as the effect library.
   */
  private EffectImage effectLibrary;
  private LibraryNodes nodeLibrary;

  // Information
  private Asset asset;

  // Scene
  private SceneElement scene;

  // Map of IDs:
  private ILcdXMLDocumentContext context;

  /**
   * Every field starts null, so getRootNode throws until the scene, asset and context are set.
   */
  public ColladaDocument() {
  }

  public GeometryElement getGeometryLibrary() {
    return geometryLibrary;
  }

  public void setGeometryLibrary( GeometryElement aLibGeometry ) {
    geometryLibrary = aLibGeometry;
  }

  public InstanceVisualScene getVisualScenes() {
    return visualScenes;
  }

  public void setVisualScenes( InstanceVisualScene aLibVisualScenes ) {
    visualScenes = aLibVisualScenes;
  }

  public LibraryMaterials getMaterialLibrary() {
    return materialLibrary;
  }

  public void setMaterialLibrary( LibraryMaterials aLibMaterials ) {
    materialLibrary = aLibMaterials;
  }

  public ImageElement getImageLibrary() {
    return imageLibrary;
  }

  public void setImageLibrary( ImageElement aLibImages ) {
    imageLibrary = aLibImages;
  }

  public EffectImage getEffectLibrary() {
    return effectLibrary;
  }

  public void setEffectLibrary( EffectImage aEffects ) {
    effectLibrary = aEffects;
  }

  public Asset getAsset() {
    return asset;
  }

  public LibraryNodes getNodeLibrary() {
    return nodeLibrary;
  }

  public void setNodeLibrary( LibraryNodes aLibNodes ) {
    nodeLibrary = aLibNodes;
  }

  public void setAsset( Asset aAsset ) {
    asset = aAsset;
  }

  public String getXmlns() {
    return xmlns;
  }

  public void setXmlns( String aXMLNS ) {
    xmlns = aXMLNS;
  }

  public String getBase() {
    return base;
  }

  public void setBase( String aBase ) {
    base = aBase;
  }

  public ColladaVersion getVersion() {
    return version;
  }

  public void setVersion( ColladaVersion aVersion ) {
    version = aVersion;
  }

  public SceneElement getScene() {
    return scene;
  }

  public void setScene( SceneElement aScene ) {
    scene = aScene;
  }

  public void setContext( ILcdXMLDocumentContext aContext ) {
    context = aContext;
  }

  /**
   * Resolves the visual scene that the scene element points to. For example, URL "#scene1" becomes
   * "scene1", which is looked up in the global scope; the element found there is returned as the
   * mesh node.
   */
  public ILcd3DMeshNode getRootNode() {
    String url = scene.getVisualSceneInstance().getURL();
    Object obj = findById( url, context );

    // An unknown id and an id bound to a different element type both end in the same
    // RuntimeException, which names the URL.
    if ( obj == null || !( obj instanceof VisualSceneElement ) ) {
      throw new RuntimeException( "Could not find visual scene with url: " + url );
    }

    VisualSceneElement visualScene = (VisualSceneElement) obj;

    //give the visual scene information from the file
    AssetUnit unit = getAsset().getUnit();
    // A meter value of 0.0 counts as absent, and the visual scene's own setting is left unchanged;
    // 0.0254, for example, would be passed on as given.
    if ( unit != null && unit.getMeter() != 0.0 ) {
      visualScene.setMetersPerUnit( unit.getMeter() );
    }
    // The up axis is passed on whatever its value, null included.
    visualScene.setUpAxis( getAsset().getUpAxis() );

    return visualScene;
  }

  /**
   * The lookup uses global scope, so ids from any part of the document resolve.
   */
  private static Object findById( String aId, ILcdXMLDocumentContext aContext ) {
    aId = stripHash( aId );
    return aContext.get( aId, ILcdXMLDocumentContext.Scope.GLOBAL );
  }

  /**
   * "#geom" becomes "geom", while "geom" is returned unchanged; a null id throws
   * NullPointerException.
   */
  private static String stripHash( String aId ) {
    aId = aId.startsWith( "#" ) ? aId.substring( 1 ) : aId;
    return aId;
  }

  /**
   * Maps the version strings a file may declare to constants; only these two are accepted.
   */
  public enum ColladaVersion {
    V1_4_0( "1.4.0" ),
    V1_4_1( "1.4.1" );

    private final String xmlValue;

    ColladaVersion( String aValue ) {
      xmlValue = aValue;
    }

    /**
     * Does a linear scan with exact string equality: "1.4.1" gives V1_4_1, while "1.5.0" or null
     * fall through to IllegalArgumentException.
     */
    public static ColladaVersion fromXmlValue( String aXMLValue ) {
      ColladaVersion[] values = values();
      for ( ColladaVersion value : values ) {
        if ( value.xmlValue.equals( aXMLValue ) ) {
          return value;
        }
      }
      throw new IllegalArgumentException( "Version [" + aXMLValue + "] is not supported" );
    }
  }
}
