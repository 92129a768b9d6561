/*
 * Builds a mesh for many placements of one template. The first added instance stores the template
 * geometry in the inherited vertex and triangle buffers. Every added instance appends its feature
 * id, transform and normal transform to three parallel lists indexed by instance, and later
 * instances must share the first one's template. The per-instance getters read those lists, so
 * source indices here are per instance, not per vertex.
 */
package com.luciad.internal.bim.partition2;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.boolop.Template;
import com.luciad.internal.bim.boolop.TransformedObject;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.material.TextureProvider;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.format.tiled3d.ogc3dtiles.InstancedMesh;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.hiranabe.vecmath.Matrix4d;

/**
 * A BimMesh that allows to add instance information while creating a tile.
 * This includes the transformation matrix
 */
public class InstancedBimMesh extends BimMesh implements InstancedMesh {

  private final static Logger logger2 = LoggerFactory.getLogger(InstancedBimMesh.class);

  private static final boolean ENABLE_BATCHING = false;

  /**
   * Stays null until the template geometry has been added; afterwards it pins the template that
   * every later instance must use.
   */
  private Long templateId = null;
  private final List<Integer> featureIds = new ArrayList<>();
  private final List<Matrix4d> transforms = new ArrayList<>();
  /**
   * Each entry is the inverse transpose of the transform at the same index.
   */
  private final List<Matrix4d> inverseTransforms = new ArrayList<>(); // for normals
  /**
   * Material handed to template tessellation when templates are not simplified.
   */
  private BimMaterial appearance = BimMaterial.builder().build();

  public InstancedBimMesh(TextureProvider bimModel, boolean cacheEnabled) {
    super(bimModel, cacheEnabled);
  }

  public void setAppearance(BimMaterial appearance) {
    this.appearance = appearance;
  }

  @Override
  public void addFeature(ContourResult mesh, int instanceId) {
    // Content comes only through addInstance2; plain features are rejected.
    throw new UnsupportedOperationException("Method not available for BIM 3D Instanced mesh: only one primitive by design. Use addInstance(...) to add content.");
  }

  /**
   * Adds an instance. The first instance adds the geometry of its template to the mesh,
   * every instance adds its feature id and transformation.
   *
   * @param bimGeometry the instance to be added. (the representation of the instance is retrieved from the template through the transform)
   */
  public void addInstance2(BimGeometry bimGeometry) throws ContourException {
    // Only flat geometries that are transformed objects qualify; anything else throws below.
    if (bimGeometry.isFlat() && bimGeometry instanceof TransformedObject) {
      TransformedObject instance = (TransformedObject) bimGeometry;
      Template template = instance.getBoundary();
      if (template == null) {
        logger2.warn("Instance without template: " + instance.getFeatureId());
        return;
      }
      if (templateId == null) {
        // With simplification, each template group is discretized, simplified and copied in
        // separately; without it, the whole template becomes one feature.
        if ((boolean) TilingSettings.simplifyTemplatesProperty.getValue()) {
          // create and simplify one mesh for every group of the template
          List<ContourResult> contours = template.discretizeGroups(BimTiler.defaultDepth, BimMaterial.builder().build(), BIMTile.minGeometricError);
          int i = 0;
          for (ContourResult contour: contours){
            UUID id = UUID.randomUUID();
            BimMesh mesh = new BimMesh(getBimModel(), includesNormals());
            // An empty contour still yields an empty mesh that goes through simplification and
            // copying.
            if (contour.getVertexCount() > 0) {
              mesh.addFeature(contour, template.getFeatureId());
            }
            attachMesh(mesh, template.getFeatureId(), i, true, id);
            MeshSimplifier simplifier = new MeshSimplifier();
            // The size factor shrinks as the instance scale grows: a scale of 2 gives 0.0005 / 2 =
            // 0.00025.
            simplifier.setSizeFactor(0.0005 / instance.getTransform().getScale());
            simplifier.setMode(SimplifyMode.CALCULATE);
            BimMesh simplified = simplifier.saveResult(mesh, id);
            attachMesh(simplified, template.getFeatureId(), i, false, id);
            // copyFrom offsets the simplified mesh's triangle indices by the current vertex count,
            // so the groups stack without overlapping.
            super.copyFrom(simplified);
            i++;
          }
        } else {
          // tessellate the template as one mesh
          ContourResult mesh = template.tessellate(BimTiler.defaultDepth, appearance, BIMTile.minGeometricError);
          if (mesh.getVertexCount() > 0) {
            super.addFeature(mesh, template.getFeatureId());
          }
        }
        // This is set only after the geometry is added, so if tessellation throws, templateId
        // stays null and the next instance takes the first-instance path again.
        templateId = template.getObjectId();
      } else if (templateId != template.getObjectId()) {
        throw new IllegalArgumentException("You cannot add instances for different templates, this mesh is using template: " + templateId + " and you are adding an instance for template: " + template.getObjectId());
      }
      featureIds.add(bimGeometry.getFeatureId());
      // The matrix is copied so that the stored transform is independent of the instance's own
      // matrix.
      Matrix4d transform = new Matrix4d(instance.getTransform());
      transforms.add(transform);
      // Normals are transformed with the inverse transpose so that they stay perpendicular to
      // surfaces under non-uniform scaling.
      Matrix4d transformForNormals = new Matrix4d(transform);
      transformForNormals.invert();
      transformForNormals.transpose();
      inverseTransforms.add(transformForNormals);
    } else {
      throw new IllegalArgumentException("Only instances of TLinParametricObjectForMeshTransformed are supported.");
    }
  }

  private void attachMesh(BimMesh mesh, int instanceId, int i, boolean b, UUID id) {
    // intentionally empty
  }

  public int getInstanceCount() {
    return featureIds.size();
  }

  @Override
  public int getSourceIndex(int index) {
    // Valid indices run from 0 to getInstanceCount() - 1; others throw.
    if (index >= 0 && index < featureIds.size()) {
      return featureIds.get(index);
    }
    throw new IllegalArgumentException("Invalid instance index: " + index);
  }

  public void getTransform(int index, Matrix4d out) {
    if (index >= 0 && index < transforms.size()) {
      out.set(transforms.get(index));
    } else {
      throw new IllegalArgumentException("Invalid instance index: " + index);
    }
  }

  public void getInverseTransform(int index, Matrix4d out) {
    if (index >= 0 && index < inverseTransforms.size()) {
      out.set(inverseTransforms.get(index));
    } else {
      throw new IllegalArgumentException("Invalid instance index: " + index);
    }
  }

  @Override
  public long estimateMemorySize() {
    // Adds ten doubles per instance; three instances add 3 * 10 * 8 = 240 bytes.
    return super.estimateMemorySize() + transforms.size() * 10L * Double.BYTES;
  }

}
