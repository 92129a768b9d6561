/*
 * Converts the geometry targets of a scene node into Mesh3D objects. For each target it resolves
 * the referenced geometry through the BindingContext and turns its shared vertex inputs and
 * per-primitive inputs into InputSource lists. Those lists are fed to GeometryMesh.addPrimitive,
 * and the target's material bindings are then converted into BasicMaterial3D instances keyed by
 * symbol. Every lookup goes through resolveReference, which strips a leading '#' before asking the
 * context for an object by ID. A geometry, source, material, effect or 2D texture asset that
 * cannot be resolved raises a RuntimeException instead of yielding a partial mesh.
 */
package com.luciad.internal.format.collada.convert;

import com.luciad.format.object3d.BasicMaterial3D;
import com.luciad.format.object3d.Material3D;
import com.luciad.format.object3d.Mesh3D;
import com.luciad.format.object3d.PrimitiveType3D;
import com.luciad.format.xml.bind.BindingConstants;
import com.luciad.format.xml.bind.BindingContext;
import com.luciad.internal.format.collada.ColladaSemantic;
import com.luciad.internal.format.collada.model.effect.Effect;
import com.luciad.internal.format.document.model.FloatSource;
import com.luciad.internal.format.document.model.Parameter;
import com.luciad.internal.format.document.model.ParamPair;
import com.luciad.internal.format.document.model.ReferencedValue;
import com.luciad.internal.format.document.model.Surface;
import com.luciad.internal.format.document.model.SurfaceType;
import com.luciad.internal.format.document.model.Texture;
import com.luciad.internal.format.document.model.TechniqueBase;
import com.luciad.internal.format.mesh.library.Mesh;
import com.luciad.internal.format.mesh.library.Vertices;
import com.luciad.internal.format.texture.Asset;
import com.luciad.internal.format.scene.Binding;
import com.luciad.internal.format.scene.Semantic;
import com.luciad.internal.format.scene.Target;
import com.luciad.internal.format.material.Technique;
import com.luciad.internal.format.mesh.SceneNode;
import com.luciad.internal.format.mesh.source.Accessor;
import com.luciad.internal.format.mesh.source.AccessorRef;
import com.luciad.internal.format.mesh.source.IndexedInput;
import com.luciad.internal.format.mesh.source.Material;
import com.luciad.internal.format.mesh.source.SharedInput;
import com.luciad.internal.format.mesh.source.SourceType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Utility class to convert collada scene nodes into 3D meshes
 */
public class ColladaConverter {

  /**
   * Produces one GeometryMesh per target, in target order, so a node with no targets yields an
   * empty list. Each mesh gets its primitives from convertGeometry and its materials from
   * addMaterialBindings.
   */
  public static List<Mesh3D> buildMeshes(SceneNode aSceneNode, BindingContext aContext) {
    List<Mesh3D> meshes = new ArrayList<Mesh3D>();
    for (int u = 0; u < aSceneNode.getTargets().size(); u++) {
      GeometryMesh mesh = new GeometryMesh();
      Target target = (Target) aSceneNode.getTargets().get(u);
      // get the geometry
      Object colladaGeom = resolveReference(target.getURL(), aContext);
      // A URL that resolves to nothing, or to an object that is not a COLLADA geometry, stops the
      // whole conversion.
      if (colladaGeom == null || !(colladaGeom instanceof com.luciad.internal.format.collada.model.geometry.Geometry)) {
        throw new RuntimeException("'instance_geometry' refers to non-existing geometry: " + target.getURL());
      }
      // initialize/read mesh
      convertGeometry((com.luciad.internal.format.collada.model.geometry.Geometry) colladaGeom, mesh, aContext);
      // add materials
      addMaterialBindings(target.getBinding(), mesh, aContext);
      meshes.add(mesh);
    }
    return meshes;
  }

  /**
   * The vertex InputSources are built once per geometry and shared by every primitive that refers
   * to the vertices element. A geometry with no primitive elements is emitted as one POINTS
   * primitive made from the vertex inputs alone.
   */
  private static void convertGeometry(com.luciad.internal.format.collada.model.geometry.Geometry aGeometry, GeometryMesh aOutputMesh, BindingContext aContext) {
    List<Mesh> colladaMeshes = aGeometry.getScene().getPrimitives();
    Vertices vertices = aGeometry.getScene().getVertices();
    if (vertices == null) {
      throw new RuntimeException("Missing 'vertices' element in mesh");
    }

    List<SharedInput> inputs = vertices.getInputs();
    List<InputSource> vertexSources = new ArrayList<InputSource>();
    for (int k = 0; k < inputs.size(); k++) {
      SharedInput input = inputs.get(k);
      vertexSources.add(readVertexSource(input, aContext));
    }

    if (colladaMeshes.size() == 0) {
      // use the position as default for the total count
      InputSource vertexPositionSource = findElement(vertexSources, ColladaSemantic.POSITION);
      // This needs a POSITION input among the vertices inputs. For example, 12 position values
      // with a component count of 3 give 4 points.
      int vertexCount = vertexPositionSource.getValues().length / vertexPositionSource.getComponentCount();
      aOutputMesh.addPrimitive(stripHash(vertices.getId()), PrimitiveType3D.POINTS, vertexCount, vertexSources);
    } else {
      // The list is reused across primitives and cleared after each addPrimitive call. This works
      // because addPrimitive only reads the list during the call.
      List<InputSource> primitiveInputs = new ArrayList<InputSource>();
      for (int j = 0; j < colladaMeshes.size(); j++) {
        Mesh mesh = colladaMeshes.get(j);
        int[] primtiveIndices = mesh.getIndices();
        boolean hasShared = false;
        List<IndexedInput> meshInputs = mesh.getInputs();
        // The stride is the highest input offset plus one. For example, two inputs that both sit
        // at offset 0 give stride 1, so each index entry serves both inputs.
        int indexStride = 0;
        for (int k = 0; k < meshInputs.size(); k++) {
          indexStride = Math.max(indexStride, meshInputs.get(k).getOffset() + 1);
        }
        for (int k = 0; k < meshInputs.size(); k++) {
          IndexedInput input = meshInputs.get(k);

          String sourceMaterialName = input.getSource();
          // An input whose source names the vertices element stands for all shared vertex inputs,
          // and they receive this primitive's index array and offset. The same InputSource objects
          // are overwritten for each primitive. That is fine because GeometryMesh consumes the
          // indices inside addPrimitive, before the next iteration.
          if (vertices.getId().equals(stripHash(sourceMaterialName))) {
            hasShared = true;
            // set the indices for the vertex
            for(InputSource vertexSource : vertexSources) {
              vertexSource.setIndices(primtiveIndices);
              vertexSource.setIndexOffset(input.getOffset());
              // Each vertex has one index per distinct offset. For example, VERTEX at offset 0, NORMAL at 1
              // and TEXCOORD at 2 give stride 3.
              vertexSource.setIndexStride(indexStride);
            }
          } else {
            // Non-shared inputs are read afresh for every primitive, even when an earlier
            // primitive used the same source. GeometryMesh skips data whose source id it has
            // already loaded.
            InputSource inputSource = readPrimitiveSource(input, aContext);
            inputSource.setIndices(primtiveIndices);
            inputSource.setIndexStride(indexStride);
            inputSource.setIndexOffset(input.getOffset());
            primitiveInputs.add(inputSource);
          }
        }

        if (hasShared) {
          // The shared vertex sources are appended after the primitive's own inputs. GeometryMesh
          // picks the first input of each semantic, so a primitive-level input of the same
          // semantic wins.
          primitiveInputs.addAll(vertexSources);
        }

        // The stripped source id of the primitive is passed as its material key, and
        // addMaterialBindings later registers materials under the same stripped symbol names.
        aOutputMesh.addPrimitive(stripHash(mesh.getSourceId()), mesh.getModel(), mesh.getCount(), primitiveInputs);
        primitiveInputs.clear();
      }
    }
  }

  /**
   * Reads the input from the collada vertices
   */
  private static InputSource readVertexSource(SharedInput aInput, BindingContext aContext) {
    ColladaSemantic semantic = aInput.getSemantic();
    String materialId = aInput.getSource();
    Material material = resolveSource(materialId, aContext);
    double[] values = readNumericValues(material);
    int componentCount = readComponentCount(material);
    int indexOffset = readIndexOffset(material);
    // The id here is the stripped reference string, while readPrimitiveSource uses the resolved
    // object's own id. GeometryMesh relies on these ids to recognise data it has already appended.
    return new InputSource(stripHash(materialId), values, componentCount, indexOffset, semantic);
  }

  /**
   * Returns the accessor's offset, or 0 when the source has no accessor reference or accessor.
   * GeometryMesh adds it to the combined buffer length when computing start indices.
   */
  private static int readIndexOffset(Material material) {
    int indexOffset = 0;
    AccessorRef accessorRef = material.getAccessorRef();
    if (accessorRef != null) {
      Accessor accessor = accessorRef.getAccessor();
      if (accessor != null) {
        indexOffset = accessor.getOffset();
      }
    }
    return indexOffset;
  }

  /**
   * The accessor stride is taken as the number of values per data point. Without an accessor it
   * defaults to 1, so every value counts as its own point.
   */
  private static int readComponentCount(Material material) {
    int componentCount = 1;
    AccessorRef accessorRef = material.getAccessorRef();
    if (accessorRef != null) {
      Accessor accessor = accessorRef.getAccessor();
      if (accessor != null) {
        componentCount = accessor.getStride();
      }
    }
    return componentCount;
  }

  /**
   * Finds an element of the given semantic in the given list of input sources. returns null if no element is found
   */
  private static InputSource findElement(List<InputSource> aInputs, ColladaSemantic aSemantic) {
    // The first input with an equal semantic wins. The semantic argument is the receiver of
    // equals, so inputs with a null semantic are simply skipped.
    for (int i = 0; i < aInputs.size(); i++) {
      if(aSemantic.equals(aInputs.get(i).getSemantic())) {
        return aInputs.get(i);
      }
    }
    return null;
  }

  /**
   * Reads an input source from the indicated primitive input
   */
  private static InputSource readPrimitiveSource(IndexedInput aInput, BindingContext aContext) {
    String materialId = aInput.getSource();
    Material material = resolveSource(materialId, aContext);
    ColladaSemantic semantic = aInput.getSemantic();
    double[] values = readNumericValues(material);
    int componentCount = readComponentCount(material);
    int indexOffset = readIndexOffset(material);
    // Unlike vertex sources, the id comes from the resolved object rather than the reference
    // string.
    return new InputSource(stripHash(material.getId()), values, componentCount, indexOffset, semantic);
  }

  /**
   * Resolves the given source id to the Material object or throws a runtime exception
   */
  private static Material resolveSource(String aSource, BindingContext aContext) {
    Object colladaObj = resolveReference(aSource, aContext);
    if (colladaObj == null || !(colladaObj instanceof Material)) {
      throw new RuntimeException("Could not resolve source with id: " + aSource);
    }
    return (Material) colladaObj;
  }

  /**
   * Read the numeric input values from the given source
   */
  private static double[] readNumericValues(Material aMaterial) {
    // NONE yields an empty array and FLOAT returns the float array's values directly. INT values
    // are widened one by one, e.g. [1, 2] becomes [1.0, 2.0]. Any other type throws.
    SourceType type = aMaterial.getType();
    if (type != SourceType.NONE) {
      switch (type) {
      case FLOAT:
        return aMaterial.getFloatArray().getValues();
      case INT:
        int[] ints = aMaterial.getIntArray().getValues();
        double[] doubles = new double[ints.length];
        for (int i = 0; i < ints.length; i++) {
          doubles[i] = ints[i];
        }
        return doubles;
      default:
        throw new RuntimeException("Cannot convert source to numeric values");
      }
    } else {
      return new double[0];
    }
  }

  /**
   * Adds the material to the primitives defined by this collada mesh
   */
  private static void addMaterialBindings(Binding pBinding, GeometryMesh aOutputMesh, BindingContext aContext) {
    // Without a binding the mesh registers no materials.
    if (pBinding == null) {
      return;
    }
    List<Semantic> channels = pBinding.getChannels().getEntries();
    for (int i = 0; i < channels.size(); i++) {
      Semantic channel = channels.get(i);
      // The symbol becomes the key that primitive material ids are matched against, and the kind
      // is resolved to a Technique. A repeated symbol replaces the earlier entry.
      String materialId = stripHash(channel.getSymbol());
      String materialSource = stripHash(channel.getKind());
      Object o = resolveReference(materialSource, aContext);
      Technique mat = null;
      if (o != null && o instanceof Technique) {
        mat = (Technique) o;
      } else {
        throw new RuntimeException("Could not resolve the material for target: " + materialSource);
      }

      aOutputMesh.addMaterial(materialId, createMaterial(mat, aContext));
    }
  }

  /**
   * Resolves the technique's effect, then copies only the values that resolve non-null onto a new
   * BasicMaterial3D, so unresolved properties keep that class's defaults.
   */
  private static Material3D createMaterial(Technique pMaterial, BindingContext aContext) {
    Effect effect = null;
    Object o = resolveReference(stripHash(pMaterial.getEffect().getURL()), aContext);
    if (o != null && o instanceof Effect) {
      effect = (Effect)o;
    } else {
      throw new RuntimeException("Could not resolve the effect for");
    }

    BasicMaterial3D material = new BasicMaterial3D();
    TechniqueBase technique = effect.getVisualScene().getTechnique().getShading();
    // resolve the standard properties
    Map<String, Parameter> parameters = effect.getVisualScene().getParameters();
    // Ambient comes from getOutputSource, specular from getInputSource, diffuse from
    // getTangentSource and emissive from getInTangentSource. Shininess comes from
    // getReferenceValue.
    Color ambientColor = resolveColor(parameters, technique.getOutputSource());
    if (ambientColor != null) {
      material.setAmbientColor(ambientColor);
    }
    Color specularColor = resolveColor(parameters, technique.getInputSource());
    if (specularColor != null) {
      material.setSpecularColor(specularColor);
    }
    Color diffuseColor = resolveColor(parameters, technique.getTangentSource());
    if (diffuseColor != null) {
      material.setDiffuseColor(diffuseColor);
    }
    Color emissiveColor = resolveColor(parameters, technique.getInTangentSource());
    if (emissiveColor != null) {
      material.setEmissiveColor(emissiveColor);
    }
    Double shininess = resolveScalar(parameters, technique.getReferenceValue());
    if (shininess != null) {
      material.setShininess(shininess);
    }

    // diffuse texture
    material.setTextureName(resolveTextureName(parameters, technique.getTangentSource(), aContext));
    material.setDoubleSided(effect.getVisualScene().isDoubleSided());
    return material;
  }

  /**
   * Retrieves the texture name from a color-or-texture value.
   *
   * In order to do this we'll need
   * 1. the parameter map of the scene
   * 2. the parameter in case for the diffuse channel
   * 3. the id of that parameter to retrieve the Parameter object with a sampler
   * 4. The source from this sampler
   * 5. The Parameter object of the source containing the surface info; its init reference
   *    resolves to an Asset which holds the URI of this texture.
   * Only 2D surfaces are supported; other surface types yield null.
   */
  private static String resolveTextureName(Map<String, Parameter> aParametersList, FloatSource pDefinesPropReference, BindingContext aContext) {
    // Each missing link in the chain returns null. The only exception is a 2D surface whose init
    // reference does not resolve to an Asset, which throws.
    if(pDefinesPropReference == null) {
      return null;
    }

    ParamPair pair = pDefinesPropReference.getPair();
    if(pair == null) {
      return null;
    }

    String endParamID = pair.getFirst();
    // The chain runs from the pair's first value, which names a sampler parameter, to the
    // sampler's source, which names a surface parameter, and finally to the surface's init
    // reference.
    if(!aParametersList.containsKey(endParamID) || aParametersList.get(endParamID).getTexture() == null) {
      return null;
    }

    Texture sampler = aParametersList.get(endParamID).getTexture();
    if(!aParametersList.containsKey(sampler.getSource())
        || aParametersList.get(sampler.getSource()).getSurface() == null) {
      return null;
    }
    Surface surface = aParametersList.get(sampler.getSource()).getSurface();
    if(surface.getSurfaceType() == SurfaceType.TWOD) {
      // get the reference asset from to the image
      Object o = resolveReference(surface.getInitFormat(), aContext);
      if (o != null && o instanceof Asset) {
        Asset asset = (Asset)o;
        return asset.getUri();
      } else {
        throw new RuntimeException("Could not resolve the effect for");
      }
    } else {
      return null;
    }
  }

  /**
   * Resolve the color from the FloatSource
   */
  private static Color resolveColor(Map<String, Parameter> aParametersList, FloatSource aColor) {
    // Literal values take precedence over a parameter reference, and the first four values are
    // read as red, green, blue and alpha. java.awt.Color's float constructor expects each
    // component in 0..1, so [1, 0, 0, 1] gives opaque red.
    if (aColor == null) {
      return null;
    }

    double[] values = aColor.getValues();
    if (values != null) {
      return new Color((float) values[0], (float) values[1],
                       (float) values[2], (float) values[3]);
    }
    String reference = aColor.getReference();
    if (reference != null) {
      // An unknown reference, or a parameter without coordinates, yields null, which leaves the
      // material's default in place.
      if (aParametersList.containsKey(reference)) {
        double[] coordinates = aParametersList.get(reference).getCoordinates();
        if (coordinates != null) {
          return new Color((float) coordinates[0], (float) coordinates[1],
                           (float) coordinates[2], (float) coordinates[3]);
        }
      }
    }
    return null;
  }
  
  /**
   * A literal value wins; otherwise the referenced parameter's weight is used, and null if neither
   * exists.
   */
  private static Double resolveScalar(Map<String, Parameter> aParametersList, ReferencedValue aValue) {
    if (aValue == null) {
      return null;
    }

    Double value = aValue.getValue();
    if (value != null) {
      return value;
    }
    String reference = aValue.getReference();
    if (aParametersList.containsKey(reference)) {
      Double weight = aParametersList.get(reference).getWeight();
      if(weight != null) {
        return weight;
      }
    }
    return null;
  }

  /**
   * Utility method to resolve the object with the given id
   */
  private static Object resolveReference(String aId, BindingContext aContext) {
    // The '#' is stripped here as well, so callers may pass ids with or without it.
    return aContext.resolve(stripHash(aId), BindingConstants.ID);
  }

  /**
   * Utility method to remove a leading '#' from the given id
   */
  private static String stripHash(String aId) {
    if(aId == null) {
      return null;
    }
    // Only one leading '#' is removed: "#a" gives "a", "##a" gives "#a", and null passes through
    // unchanged.
    return aId.startsWith("#") ? aId.substring(1) : aId;
  }
}
