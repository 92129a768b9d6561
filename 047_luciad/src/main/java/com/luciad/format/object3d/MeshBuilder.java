/*
 * Collects mesh settings (slices, stacks, alignment, material) plus one shape chosen by the most
 * recent shape call; build wraps a mesh together with the material in a MaterialMeshWrapper. Shape
 * methods capture settings when called, but build recreates cylinder, cone, torus and sphere
 * meshes from the stored dimensions using the current settings. Settings changed after choosing
 * those shapes therefore still take effect. Box and pyramid are wrapped as stored, and build
 * throws if no shape was chosen.
 */
package com.luciad.format.object3d;

import com.luciad.internal.format.object3d.mesh.BoxMesh;
import com.luciad.internal.format.object3d.mesh.ConeMesh;
import com.luciad.internal.format.object3d.a.CylinderMesh;
import com.luciad.internal.format.object3d.mesh.PyramidMesh;
import com.luciad.internal.format.object3d.mesh.SphereMesh;
import com.luciad.internal.format.object3d.mesh.TorusMesh;

/**
 * A builder for a 3D {@link com.luciad.format.object3d.MaterialMesh}.
 * <p/>
 * We've pre-defined builders for the following kinds of shapes:
 * <ul>
 * <li>{@link #sphere(double, double, double) Sphere}</li>
 * <li>{@link #torus(double, double, double) Torus}</li>
 * <li>{@link #cone(double, double, double) Cone}</li>
 * <li>{@link #pyramid(double, double, double) Pyramid}</li>
 * <li>{@link #cylinder(double, double, double, double) Cylinder}</li>
 * <li>{@link #box(double, double, double) Box}</li>
 * </ul>
 */
public class MeshBuilder {

  /**
   * Null until a shape method runs; each shape call replaces the previous shape.
   */
  private Mesh mesh = null;
  /**
   * The same material instance goes into every mesh this builder produces until setMaterial
   * replaces it.
   */
  private Material material = new SimpleMaterial();

  /**
   * Slices reach cylinder, cone and torus; stacks reach only torus.
   */
  private int slices = 32;
  private int stacks = 16;
  private Alignment alignment = Alignment.Z_ALIGNED;

  /**
   * Build a mesh with the values previously configured.
   *
   * @return the mesh built
   */
  public MaterialMesh build() {
    // Rebuilt rather than reused so later settings apply: cylinder(...) followed by setSlices(8)
    // yields an 8-slice cylinder.
    if (mesh instanceof CylinderMesh) {
      CylinderMesh toBuild = (CylinderMesh) mesh;
      return new MaterialMeshWrapper(new CylinderMesh(toBuild.getInnerRadius(), toBuild.getOuterRadius(), toBuild.getTopOffset(), toBuild.getHeight(), slices, alignment), material);
    }
    // Box and pyramid take no slice or alignment settings, so the stored object itself is wrapped
    // and shared by every mesh built from it.
    if (mesh instanceof BoxMesh) {
      return new MaterialMeshWrapper(mesh, material);
    }
    if (mesh instanceof ConeMesh) {
      ConeMesh toBuild = (ConeMesh) mesh;
      return new MaterialMeshWrapper(new ConeMesh(toBuild.getBottomRadius(), toBuild.getTopRadius(), toBuild.getHeight(), slices, alignment), material);
    }
    if (mesh instanceof PyramidMesh) {
      return new MaterialMeshWrapper(mesh, material);
    }
    if (mesh instanceof TorusMesh) {
      TorusMesh toBuild = (TorusMesh) mesh;
      return new MaterialMeshWrapper(new TorusMesh(toBuild.getRadiusX(), toBuild.getRadiusY(), toBuild.getRadiusZ(), slices, stacks), material);
    }
    // The sphere rebuild picks up the current alignment; slices and stacks do not reach it.
    if (mesh instanceof SphereMesh) {
      SphereMesh toBuild = (SphereMesh) mesh;
      return new MaterialMeshWrapper(new SphereMesh(toBuild.getBottomWidth(), toBuild.getTopWidth(), toBuild.getHeight(), alignment), material);
    }
    // Reached only while mesh is still null.
    throw new IllegalStateException("Cannot build mesh; a mesh type must be specified.");
  }

  public MeshBuilder setSlices(int aSlices) {
    slices = aSlices;
    return this;
  }

  public MeshBuilder setStacks(int aStacks) {
    stacks = aStacks;
    return this;
  }

  public MeshBuilder setAlignment(Alignment aAlignment) {
    alignment = aAlignment;
    return this;
  }

  public MeshBuilder setMaterial(Material aMaterial) {
    material = aMaterial;
    return this;
  }

  public MeshBuilder cylinder(double aInnerRadius, double aOuterRadius, double aTopOffset, double aHeight) {
    mesh = new CylinderMesh(aInnerRadius, aOuterRadius, aTopOffset, aHeight, slices, alignment);
    return this;
  }

  public MeshBuilder box(double aWidth, double aHeight, double aDepth) {
    mesh = new BoxMesh(aWidth, aHeight, aDepth);
    return this;
  }

  public MeshBuilder cone(double aBottomRadius, double aTopRadius, double aHeight) {
    mesh = new ConeMesh(aBottomRadius, aTopRadius, aHeight, slices, alignment);
    return this;
  }

  public MeshBuilder torus(double aRadiusX, double aRadiusY, double aRadiusZ) {
    mesh = new TorusMesh(aRadiusX, aRadiusY, aRadiusZ, slices, stacks);
    return this;
  }

  public MeshBuilder sphere(double aBottomWidth, double aTopWidth, double aHeight) {
    mesh = new SphereMesh(aBottomWidth, aTopWidth, aHeight, alignment);
    return this;
  }

  public MeshBuilder pyramid(double aWidth, double aHeight, double aDepth) {
    mesh = new PyramidMesh(aWidth, aHeight, aDepth);
    return this;
  }
}
