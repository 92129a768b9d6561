/*
 * Turns each geometry instance of a COLLADA node into a ColladaMesh by following ids through the
 * XML document context. For every primitives element it resolves the referenced sources into
 * ColladaSource objects, attaches the shared interleaved index array with each input's offset, and
 * passes them to ColladaMesh.addPrimitive; a mesh without primitives becomes a single point
 * primitive. Materials bound on the instance then become mesh styles keyed by the binding symbol,
 * the same name stored with each primitive. A geometry, source, material or effect id that does
 * not resolve to the expected element throws RuntimeException.
 */
package com.luciad.internal.format.collada.model;

import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.format.object3d.ILcdStyled3DMesh;
import com.luciad.format.object3d.TLcd3DMeshStyle;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.effects.CommonColorOrTexture;
import com.luciad.internal.format.collada.elements.effects.CommonColorOrTextureTexture;
import com.luciad.internal.format.collada.elements.effects.CommonFloatOrParam;
import com.luciad.internal.format.collada.elements.effects.CommonNewparam;
import com.luciad.internal.format.collada.elements.effects.Effect;
import com.luciad.internal.format.collada.elements.effects.FxSample2DCommon;
import com.luciad.internal.format.collada.elements.effects.FxSurfaceCommon;
import com.luciad.internal.format.collada.elements.effects.RenderingTechnique;
import com.luciad.internal.format.collada.elements.general.Accessor;
import com.luciad.internal.format.collada.elements.general.AssetInfo;
import com.luciad.internal.format.collada.elements.general.ExtraInfo;
import com.luciad.internal.format.collada.elements.general.InputLocalOffset;
import com.luciad.internal.format.collada.elements.general.TechniqueCommon;
import com.luciad.internal.format.collada.elements.geometry.ConvexMeshElement;
import com.luciad.internal.format.collada.elements.geometry.GeometryElement2;
import com.luciad.internal.format.collada.elements.geometry.Primitives;
import com.luciad.internal.format.collada.elements.images.Image;
import com.luciad.internal.format.collada.elements.materials.Material;
import com.luciad.internal.format.collada.elements.nodes.Node;
import com.luciad.internal.format.collada.elements.scenes.BindMaterial;
import com.luciad.internal.format.collada.elements.scenes.InstanceGeometry;
import com.luciad.internal.format.collada.elements.scenes.InstanceMaterial;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds {@link ColladaMesh Collada meshes} from a {@link Node} and the associated {@link ILcdXMLDocumentContext document context}.
 */
public class ColladaMeshBuilder {

  /**
   * Meshes come out in the order of the node's geometry instances, each in a new ColladaMesh.
   */
  public static List<ILcdStyled3DMesh> buildMeshes(Node aNode, ILcdXMLDocumentContext aContext) {
    List<ILcdStyled3DMesh> result = new ArrayList<>();
    for (int i = 0; i < aNode.getGeometryInstances().size(); i++) {
      ColladaMesh mesh = new ColladaMesh();
      InstanceGeometry instanceGeometry = aNode.getGeometryInstances().get(i);
      Object geometry = lookupById(instanceGeometry.getURL(), aContext);
      // A URL that does not resolve to a ConvexMeshElement throws, so no list is returned.
      if (geometry == null || !(geometry instanceof ConvexMeshElement)) {
        throw new RuntimeException("'instance_geometry' refers to non-existing geometry: " + instanceGeometry.getURL());
      }
      addGeometry((ConvexMeshElement) geometry, mesh, aContext);
      applyMaterialBindings(instanceGeometry.getBindMaterial(), mesh, aContext);
      result.add(mesh);
    }
    return result;
  }

  /**
   * Extracts primitives from the geometry and adds them to the supplied mesh
   */
  private static void addGeometry(ConvexMeshElement aGeometry, ColladaMesh aMesh, ILcdXMLDocumentContext aContext) {
    // The vertices element is required; its inputs are resolved once here, and the same
    // ColladaSource objects are shared by every primitive that references them.
    List<Primitives> meshElements = aGeometry.getMesh().getPrimitives();
    GeometryElement2 vertices = aGeometry.getMesh().getVertices();
    if (vertices == null) {
      throw new RuntimeException("Missing 'vertices' element in mesh");
    }
    List<AssetInfo> verticesInputs = vertices.getInputs();
    List<ColladaSource> resolvedVerticesSources = new ArrayList<>();

    //The vertices need to be added to each mesh primitive, so pre-resolve the sources
    for (int i = 0; i < verticesInputs.size(); i++) {
      ColladaSource resolvedSource = resolveInputSource(verticesInputs.get(i), aContext);
      resolvedVerticesSources.add(resolvedSource);
    }

    //If the mesh has no primitives, generate points
    if (meshElements.size() == 0) {
      // The point count is the position values divided by their stride, and the vertices id serves
      // as the material name.
      ColladaSource sourceForPosition = findSource(resolvedVerticesSources, ColladaConstants.ColladaSemantic.POSITION);
      int count = sourceForPosition.getValues().length / sourceForPosition.getStride();
      aMesh.addPrimitive(toLocalId(vertices.getId()), TLcd3DPrimitiveType.POINTS, count, resolvedVerticesSources);
      return;
    }

    // One list is reused for every primitive and cleared after addPrimitive, which only searches
    // it and does not keep it.
    List<ColladaSource> resolvedSources = new ArrayList<>();
    for (int i = 0; i < meshElements.size(); i++) {
      Primitives geometryPrimitive = meshElements.get(i);
      int[] indexArray = geometryPrimitive.getIndices();
      List<InputLocalOffset> inputOffsets = geometryPrimitive.getInputs2();
      boolean addVerticesSources = false;
      int indicesStride = 0;
      // Example: inputs at offsets 0, 1 and 2 give an index stride of 3; two inputs sharing offset
      // 0 do not raise it.
      for (int j = 0; j < inputOffsets.size(); j++) {
        indicesStride = Math.max(indicesStride, inputOffsets.get(j).getOffset() + 1);
      }
      for (int j = 0; j < inputOffsets.size(); j++) {
        InputLocalOffset input = inputOffsets.get(j);
        String sourceId = input.getSource();
        // An input naming the vertices element stands for all of its inputs, so they receive this
        // primitive's index array. The same objects are overwritten for the next primitive, so
        // addPrimitive must consume them before the loop moves on.
        if (vertices.getId().equals(toLocalId(sourceId))) {
          //Do not re-resolve the source, just assign the index data to previously resolved vertices sources
          for (ColladaSource source : resolvedVerticesSources) {
            source.setIndices(indexArray);
            source.setIndexOffset(input.getOffset());
            // Each index tuple holds one entry per distinct offset, so the highest offset plus one is
            // the stride.
            source.setIndicesStride(indicesStride);
          }
          addVerticesSources = true;
        } else {
          // Other inputs are resolved afresh for each primitive.
          ColladaSource resolvedSource = resolveSharedInput(input, aContext);
          //The indices are shared between each input
          resolvedSource.setIndices(indexArray);
          resolvedSource.setIndicesStride(indicesStride);
          resolvedSource.setIndexOffset(input.getOffset());
          resolvedSources.add(resolvedSource);
        }
      }
      //Add the vertices sources last
      if (addVerticesSources) {
        // Placed after the primitive's own inputs because ColladaMesh.findSource takes the first
        // match, so an input given directly on the primitive wins over one of the same semantic
        // from the vertices element.
        resolvedSources.addAll(resolvedVerticesSources);
      }

      // The material name is stored without '#', matching the symbols that applyMaterialBindings
      // uses as style keys.
      aMesh.addPrimitive(toLocalId(geometryPrimitive.getMaterial()), geometryPrimitive.getPrimitiveType(), geometryPrimitive.getCount(), resolvedSources);
      resolvedSources.clear();
    }
  }


  /**
   * Resolves an input of a {@link GeometryElement2} and returns a {@link ColladaSource} with its data and metadata
   */
  private static ColladaSource resolveInputSource(AssetInfo aInput, ILcdXMLDocumentContext aContext) {
    // The id comes from the input's reference without '#', and ColladaMesh uses it to recognise
    // repeated uses of one source.
    ColladaConstants.ColladaSemantic semantic = aInput.getSemantic();
    String sourceId = aInput.getSource();
    ExtraInfo source = resolveSource(sourceId, aContext);
    double[] values = getSourceValues(source);
    int stride = getSourceStride(source);
    int offset = getSourceOffset(source);
    return new ColladaSource(toLocalId(sourceId), values, stride, offset, semantic);
  }

  /**
   * Without a technique_common accessor the offset is 0 and, in getSourceStride, the stride is 1,
   * so each value counts as its own element.
   */
  private static int getSourceOffset(ExtraInfo aSource) {
    int offset = 0;
    TechniqueCommon techniqueCommon = aSource.getTechniqueCommon();
    if (techniqueCommon != null) {
      Accessor accessor = techniqueCommon.getAccessor();
      if (accessor != null) {
        offset = accessor.getOffset();
      }
    }
    return offset;
  }

  private static int getSourceStride(ExtraInfo aSource) {
    int stride = 1;
    TechniqueCommon techniqueCommon = aSource.getTechniqueCommon();
    if (techniqueCommon != null) {
      Accessor accessor = techniqueCommon.getAccessor();
      if (accessor != null) {
        stride = accessor.getStride();
      }
    }
    return stride;
  }

  /**
   * Finds the source with the specified semantic
   */
  private static ColladaSource findSource(List<ColladaSource> aSources, ColladaConstants.ColladaSemantic aSemantic) {
    for (int i = 0; i < aSources.size(); i++) {
      if (aSemantic.equals(aSources.get(i).getSemantic())) {
        return aSources.get(i);
      }
    }
    return null;
  }

  private static ColladaSource resolveSharedInput(InputLocalOffset aInput, ILcdXMLDocumentContext aContext) {
    ExtraInfo source = resolveSource(aInput.getSource(), aContext);
    ColladaConstants.ColladaSemantic semantic = aInput.getSemantic();
    double[] values = getSourceValues(source);
    int stride = getSourceStride(source);
    int offSet = getSourceOffset(source);
    // Here the id is taken from the resolved element rather than from the input's reference.
    return new ColladaSource(toLocalId(source.getId()), values, stride, offSet, semantic);
  }

  /**
   * Throws when the id is unknown or names anything other than a source element.
   */
  private static ExtraInfo resolveSource(String aSourceId, ILcdXMLDocumentContext aContext) {
    Object object = lookupById(aSourceId, aContext);
    if (object == null || !(object instanceof ExtraInfo)) {
      throw new RuntimeException("Could not resolve source with id: " + aSourceId);
    }
    return (ExtraInfo)object;
  }

  /**
   * FLOAT data returns the array held by the float array element; INT data is copied into a new
   * double array; a source with no data gives an empty array, which registers 0 elements; any
   * other data type throws.
   */
  private static double[] getSourceValues(ExtraInfo aSource) {
    ExtraInfo.DataType sourceType = aSource.getDataType();
    if (sourceType != ExtraInfo.DataType.NONE) {
      switch (sourceType) {
      case FLOAT:
        return aSource.getFloatArray().getValues();

      case INT:
        int[] values = aSource.getIntArray().getValues();
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) {
          result[i] = values[i];
        }
        return result;

      default:
        throw new RuntimeException("Cannot convert source to numeric values");
      }
    }
    return new double[]{};
  }

  /**
   * Without a bind_material the mesh gets no styles, so getStyleForPrimitive returns null for
   * named materials. Each instance_material maps its symbol to a style built from its target
   * material, and a target that is not a Material throws.
   */
  private static void applyMaterialBindings(BindMaterial aBindMaterial, ColladaMesh aMesh, ILcdXMLDocumentContext aContext) {
    if (aBindMaterial == null) return;
    List<InstanceMaterial> instanceMaterials = aBindMaterial.getTechniqueCommon().getInstanceMaterials();
    for (int i = 0; i < instanceMaterials.size(); i++) {
      InstanceMaterial instanceMaterial = instanceMaterials.get(i);
      String symbol = toLocalId(instanceMaterial.getSymbol());
      String targetMaterial = toLocalId(instanceMaterial.getTarget());
      Object o = lookupById(targetMaterial, aContext);
      if (o != null && o instanceof Material) {
        Material material = (Material) o;
        ILcd3DMeshStyle style = createMaterialStyle(material, aContext);
        aMesh.setMaterialStyle(symbol, style);
      } else {
        throw new RuntimeException("Could not resolve the material for target: " + targetMaterial);
      }
    }
  }

  /**
   * Resolves the material's instance_effect and copies the common profile's shading. Each color or
   * shininess that resolves replaces the TLcd3DMeshStyle default, and anything missing leaves that
   * default in place.
   */
  private static ILcd3DMeshStyle createMaterialStyle(Material aMaterial, ILcdXMLDocumentContext aContext) {
    String effectID = toLocalId(aMaterial.getInstanceEffect().getURL());
    Object o = lookupById(effectID, aContext);
    if (o == null || !(o instanceof Effect)) {
      throw new RuntimeException("Could not resolve the effect for");
    }
    Effect effect = (Effect) o;
    TLcd3DMeshStyle style = new TLcd3DMeshStyle();
    RenderingTechnique technique = effect.getCommonProfile().getTechnique().getShading();
    Map<String, CommonNewparam> params = effect.getCommonProfile().getParams();

    Color color = resolveColor(params, technique.getAmbient());
    if (color != null) {
      style.setAmbientColor(color);
    }
    color = resolveColor(params, technique.getEmission());
    if (color != null) {
      style.setEmissiveColor(color);
    }
    color = resolveColor(params, technique.getDiffuse());
    if (color != null) {
      style.setDiffuseColor(color);
    }
    color = resolveColor(params, technique.getSpecular());
    if (color != null) {
      style.setSpecularColor(color);
    }
    Double value = resolveFloat(params, technique.getShininess());
    if (value != null) {
      style.setShininess(value);
    }

    // The texture name is taken from the diffuse slot only.
    style.setTextureSourceName(resolveTextureName(params, technique.getDiffuse(), aContext));
    style.setDoubleSided(effect.getCommonProfile().isDoubleSided());
    return style;
  }

  /**
   * Follows texture to sampler2D newparam to surface newparam to image, and returns the image's
   * init_from. A missing link or a surface that is not 2D gives null, but a surface whose
   * init_from does not name an Image throws.
   */
  private static String resolveTextureName(Map<String, CommonNewparam> aParams, CommonColorOrTexture aColorTextureParamType, ILcdXMLDocumentContext aContext) {
    if (aColorTextureParamType == null) return null;
    CommonColorOrTextureTexture texture = aColorTextureParamType.getTexture();
    if (texture == null) return null;
    String reference = texture.getTexture();
    if (aParams.containsKey(reference) && aParams.get(reference).getSampler() != null) {
      FxSample2DCommon sampler2D = aParams.get(reference).getSampler();
      if (aParams.containsKey(sampler2D.getSource()) && aParams.get(sampler2D.getSource()).getSurface() != null) {
        FxSurfaceCommon surface = aParams.get(sampler2D.getSource()).getSurface();
        if (surface.getType() != FxSurfaceCommon.SurfaceType.TWOD) return null;
        String imageID = surface.getInitFrom();
        Object o = lookupById(imageID, aContext);
        if (o != null && o instanceof Image) {
          Image image = (Image) o;
          return image.getInitFrom();
        } else {
          throw new RuntimeException("Could not resolve the effect for");
        }
      }
    }
    return null;
  }

  /**
   * An inline color wins over a parameter reference. Four components are read as red, green, blue
   * and alpha; java.awt.Color's float constructor throws IllegalArgumentException for any
   * component outside 0 to 1.
   */
  private static Color resolveColor(Map<String, CommonNewparam> aParamSet, CommonColorOrTexture aColorTextureParamType) {
    if (aColorTextureParamType == null) return null;
    double[] colorArray = aColorTextureParamType.getColor();
    if (colorArray != null) {
      return new Color((float) colorArray[0], (float) colorArray[1], (float) colorArray[2], (float) colorArray[3]);
    }
    String reference = aColorTextureParamType.getReference();
    if (reference != null && aParamSet.containsKey(reference)) {
      CommonNewparam newParamType = aParamSet.get(reference);
      colorArray = newParamType.getVector();
      if (colorArray != null) {
        return new Color((float) colorArray[0], (float) colorArray[1], (float) colorArray[2], (float) colorArray[3]);
      }
    }
    return null;
  }


  /**
   * An inline value wins; otherwise the referenced newparam's single value is used, and null lets
   * the caller keep its default.
   */
  private static Double resolveFloat(Map<String, CommonNewparam> aParamSet, CommonFloatOrParam aFloatParamType) {
    if (aFloatParamType == null) return null;
    Double value = aFloatParamType.getValue();
    if (value != null) {
      return value;
    }
    String reference = aFloatParamType.getReference();
    if (aParamSet.containsKey(reference)) {
      CommonNewparam newParamType = aParamSet.get(reference);
      value = newParamType.getSingleValue();
      if (value != null) {
        return value;
      }
    }
    return null;
  }

  /**
   * Ids are stripped here too, so callers may pass either '#id' or 'id'; the lookup uses the
   * global scope.
   */
  private static Object lookupById(String aId, ILcdXMLDocumentContext aContext) {
    aId = toLocalId(aId);
    return aContext.get(aId, ILcdXMLDocumentContext.Scope.GLOBAL);
  }

  /**
   * Strips the '#' character from the given id
   */
  private static String toLocalId(String aId) {
    // Only one leading '#' is removed, and null passes through: '#geom1' becomes 'geom1'.
    if (aId == null) return null;
    aId = aId.startsWith("#") ? aId.substring(1) : aId;
    return aId;
  }
}
