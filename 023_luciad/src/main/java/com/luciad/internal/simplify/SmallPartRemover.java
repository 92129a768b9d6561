package com.luciad.internal.simplify;

import com.luciad.internal.geometry.MeshUtil;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.border.ManifoldClassifier;
import com.luciad.internal.index.remap.ReindexListener;
import com.luciad.shape.Bounds3D;
import com.luciad.shape.bounds.EditableBounds3D;
import com.luciad.shape.bounds.EditableBounds3DImpl;

import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Marks small disconnected parts of a mesh as dirty, then attaches the reindex listener to every
 * mesh it touched.
 */
public class SmallPartRemover {

  private final ReindexListener reindexListener;

  public SmallPartRemover() {
    // Default listener ignores all remappings.
    this.reindexListener = remapping -> {};
  }

  public SmallPartRemover( ReindexListener reindexListener ) {
    this.reindexListener = reindexListener;
  }

  /**
   * Marks all small disjoint parts of the given mesh for deletion.
   */
  public void removeSmallParts( Bounds3D bounds, Mesh mesh, boolean removeGrouped ) {
    ManifoldClassifier classifier = new ManifoldClassifier( mesh );
    List<List<MaterialProvider>> parts = classifier.collectPatches( bounds ).getPatches();

    Bounds3D volume = bounds == null ? mesh.getBounds() : bounds;
    // Reference density is the cube of the summed extents over the face count. For example, a
    // 10x10x10 box gives 30^3 = 27000; with 2700 faces that is 10, so the threshold is 0.05. With
    // zero faces the division gives Infinity, or NaN if the extents are zero too.
    double volumePerPolygon = Math.pow( volume.getWidth() + volume.getHeight() + volume.getDepth(), 3 ) / mesh.countFacesInteracting( volume );
    // Max volume per polygon  = the maximal 'volume' of a polygon that will be marked for deletion
    double maxVolPerPoly = volumePerPolygon * 0.005;

    for ( List<MaterialProvider> part : parts ) {
      boolean hasGroup = false;
      // Only when removeGrouped is set, a part holding any face with a group is kept whole. The
      // scan stops at the first grouped face.
      if ( removeGrouped ) {
        for ( int i = 0; i < part.size() && !hasGroup; i++ ) {
          hasGroup = part.get( i ).hasGroup();
        }
      }
      if ( removeGrouped && hasGroup ) {
        continue;
      }
      EditableBounds3D partBounds = new EditableBounds3DImpl();
      part.forEach( ( face ) -> partBounds.add( face.getBounds() ) );

      // Cubes the summed extents rather than multiplying them, so a flat part still gets a nonzero
      // size. For example, 2x2x0 gives 4^3 = 64.
      double partVolume = Math.pow( partBounds.getWidth() + partBounds.getHeight() + partBounds.getDepth(), 3 );
      // If the part contains many polygons, it is more likely to be kept
      double volPerPoly = partVolume / part.size();

      // The relative volume per polygon = how much smaller the volume per polygon is, compared to the volume per polygon of the entire mesh
      // Marks parts for deletion if this value is smaller than the maximum 'volume' per polygon that we can delete
      if ( volPerPoly < maxVolPerPoly ) {
        // Faces are only marked here; the mesh keeps them until it is reindexed.
        part.forEach( MaterialProvider::markDirty );
      }
    }
    mesh.addReindexListener( reindexListener );
  }

  /**
   * Marks all small disjoint parts of all meshes for deletion.
   */
  public void removeSmallPartsOfAll( Bounds3D mesh, Collection<Mesh> collection ) {
    // A null mesh bounds means the union of every mesh's bounds is used as the reference volume.
    List<Collection<MaterialProvider>> parts = MeshUtil.faceGroupsOf( collection, mesh );

    Bounds3D volume = mesh == null ? new EditableBounds3DImpl() : mesh;
    if ( mesh == null ) {
      for ( Mesh m : collection ) {
        ( (EditableBounds3DImpl) volume ).add( m.getBounds() );
      }
    }
    // Same density as the single-mesh variant, but the face count is summed over all meshes in the
    // collection.
    double volumePerPolygon = Math.pow( volume.getWidth() + volume.getHeight() + volume.getDepth(), 3 );
    double facesInMesh = 0;
    for ( Mesh m : collection ) {
      facesInMesh += m.countFacesInteracting( volume );
    }
    volumePerPolygon /= facesInMesh;
    // Max volume per polygon  = the maximal 'volume' of a polygon that will be marked for deletion
    double maxVolPerPoly = volumePerPolygon * 0.005;

    for ( Collection<MaterialProvider> part : parts ) {
      EditableBounds3D partBounds = new EditableBounds3DImpl();
      part.forEach( ( face ) -> partBounds.add( face.getBounds() ) );

      double partVolume = Math.pow( partBounds.getWidth() + partBounds.getHeight() + partBounds.getDepth(), 3 );
      // If the part contains many polygons, it is more likely to be kept
      double volPerPoly = partVolume / part.size();

      // The relative volume per polygon = how much smaller the volume per polygon is, compared to the volume per polygon of the entire mesh
      // Marks parts for deletion if this value is smaller than the maximum 'volume' per polygon that we can delete
      if ( volPerPoly < maxVolPerPoly ) {
        part.forEach( MaterialProvider::markDirty );
      }
    }
    collection.forEach( mesh2 -> mesh2.addReindexListener( reindexListener ) );
  }

  /**
   * Marks parts dirty, smallest bounding box first, until at most count in-bounds faces remain. A
   * null intersecting counts every face.
   */
  public void dropPartsToCount( Bounds3D intersecting, int count, Mesh mesh ) {
    List<List<Integer>> faceGroups = MeshUtil.connectedFaceGroups( mesh, intersecting );
    TreeSet<ScoredPart> parts = new TreeSet<>();
    AtomicInteger merged = new AtomicInteger();
    int i = 0;
    for ( List<Integer> group : faceGroups ) {
      EditableBounds3D bounds = new EditableBounds3DImpl();
      AtomicInteger areaInBounds = new AtomicInteger();
      group.forEach( r -> {
        MaterialProvider face = mesh.getFace( r );
        bounds.add( face.getBounds() );
        if ( intersecting == null || face.getBounds().interacts3D( intersecting ) ) {
          areaInBounds.getAndIncrement();
        }
      } );
      merged.addAndGet( areaInBounds.get() );
      // Box volume, so a flat part scores 0 and is dropped before any solid one.
      double area = bounds.getWidth() * bounds.getHeight() * bounds.getDepth();
      parts.add( new ScoredPart( this, group, area, areaInBounds.get(), i++ ) );
    }
    ScoredPart part;
    int drop = merged.get();
    // An empty set ends the loop at the null check below.
    while ( drop > count || parts.size() == 0 ) {
      part = parts.pollFirst();
      if ( part == null ) {
        break;
      }
      part.parts.forEach( r -> {
        MaterialProvider face = mesh.getFace( r );
        face.markDirty();
      } );
      // Subtracts only the faces counted inside the bounds, since only those were added to the
      // total.
      drop -= part.count;
    }
    mesh.addReindexListener( reindexListener );
  }

}
