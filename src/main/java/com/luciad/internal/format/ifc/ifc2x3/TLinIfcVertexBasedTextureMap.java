package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

/**
 * Intermediate Format Object - IFC Model - IfcVertexBasedTextureMap Class.
 * <br/><br/>
 * <p>
 * <b>NOTE</b> Only either a map curve OR a list of map vertices and a list of texture vertices can be given for mapping a surface texture
 * to the facet element.
 * </p>
 * <pre>
 * ENTITY IfcVertexBasedTextureMap;
 *   TextureVertices: LIST [3:3] OF IfcTextureVertex;
 *   TexturePoints: LIST [1:?] OF IfcCartesianPoint;
 * WHERE
 *   PC2: TexturePoints OR TextureVertices exists;
 * END_ENTITY;
 * </pre>
 * <br/>
 * <b>Attributes</b>
 * <ul>
 * <li><b><a name="TextureVertices">TextureVertices</a></b>: M/A The vertices of the texture map. The provided geometry (of type IfcCartesianPoint) is valid only in the texture map coordinate system (0-1D). Many entries may point to a single instance of IfcCartesianPoint.</li>
 * <li><b><a name="TexturePoints">TexturePoints</a></b>: M/A The points of the texture map. The provided geometry (of type IfcCartesianPoint) is valid only in the texture map coordinate system (0-1D).</li>
 * </ul>
 */
public class TLinIfcVertexBasedTextureMap extends ALinIfc
{
  /**
   * The schema fixes this list at exactly three entries, but any size or null is stored here.
   */
  private List<TLinIfcTextureVertex> textureVertices;
  /**
   * The schema asks for at least one point; either list may be absent, as long as one of the two
   * exists.
   */
  private List<TLinIfcCartesianPoint> texturePoints;

  public List<TLinIfcTextureVertex> getTextureVertices()
  {
    return textureVertices;
  }

  public void setTextureVertices( List<TLinIfcTextureVertex> pTextureVertices )
  {
    textureVertices = pTextureVertices;
  }

  public List<TLinIfcCartesianPoint> getTexturePoints()
  {
    return texturePoints;
  }

  public void setTexturePoints( List<TLinIfcCartesianPoint> pTexturePoints )
  {
    texturePoints = pTexturePoints;
  }

  /**
   * Dispatches to the texture map visitor method; the visitor has to handle whichever of the two
   * lists is null.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcVertexBasedTextureMap( this );
  }
}
