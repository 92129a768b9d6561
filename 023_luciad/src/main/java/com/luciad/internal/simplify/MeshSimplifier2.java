/*
 * Drives simplification of a tile tree and of single tile meshes. simplify runs a SimplifyTask
 * from level 0 on the shared ForkJoinPool, waits for its TileNode, and reports the elapsed time
 * through the ProgressMonitor. simplifyTile reduces a copy of one mesh by the method in the format
 * settings: clustering, dropping small parts, or quadric simplification by default. It chains
 * every index change into a single IndexRemapping. splitByType breaks a mesh into one mesh per
 * material when the output format is SINGLE_MATERIAL.
 */
package com.luciad.internal.simplify;

import com.luciad.format.tiled3d.ogc3dtiles.TileContentFormat;
import com.luciad.internal.format.tiled3d.ogc3dtiles.TileAccessor;
import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.geometry.ProgressMonitor;
import com.luciad.internal.geometry.TaskStep;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.MeshKey;
import com.luciad.internal.mesh.model.TileMesh;
import com.luciad.internal.mesh.model.TileNode;
import com.luciad.internal.mesh.model.TreeNode;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.mesh.face.MeshFaceBuilder;
import com.luciad.internal.material.Material;
import com.luciad.internal.k.d.meshdata.ContentKind;
import com.luciad.internal.border.ConnectingMode;
import com.luciad.internal.border.ErrorPointMode;
import com.luciad.internal.border.QuadricSimplifier;
import com.luciad.internal.border.QuadricSimplifierBuilder;
import com.luciad.internal.index.remap.IndexRemapping;
import com.luciad.internal.index.remap.MappingPair;
import com.luciad.internal.k.tiles.TileWriter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicInteger;

public class MeshSimplifier2 {

    static final Logger LOG = LoggerFactory.getLogger( MeshSimplifier2.class );
    private static final boolean DUMP_ENABLED = false;
    private static final String dumpPrefix;

    final TileWriter tileWriter;
    final MeshFormat format;
    /**
     * Reset to zero at the start of each simplify call; atomic because tasks on the pool may
     * update it concurrently.
     */
    final AtomicInteger runCount = new AtomicInteger();

    private final ForkJoinPool pool;

    static {
        dumpPrefix = DUMP_ENABLED ? describeDump() : "";
    }

    public MeshSimplifier2(TileWriter tileWriter, MeshFormat format, ForkJoinPool pool ) {
        this.tileWriter = tileWriter;
        this.format = format;
        this.pool = pool;
    }

    public TileNode simplify(TreeNode<String> input, int maxLevel, String ancestorId, TileAccessor<TileMesh, MeshKey> tileAccessor, ProgressMonitor progress ) throws IOException {

        long start = System.nanoTime();
        progress.startStage( TaskStep.SIMPLIFICATION );
        // Each run starts counting from zero, so one instance can be reused for several trees.
        runCount.set(0);

        SimplifyTask task = new SimplifyTask(this, input, 0, ancestorId, tileAccessor, maxLevel, progress);
        pool.execute(task);
        // join blocks the caller until the task and everything it forks finish; the result is cast
        // to TileNode.
        TileNode result = (TileNode) task.join();


        // Converts nanoseconds to seconds: 1,500,000,000 ns is reported as 1.50 sec.
        double dur = ( System.nanoTime() - start ) * 0.000000001;
        progress.reportMessage( String.format( "Simplification completed in %.2f sec.", dur ) );
        return result;
    }

    private MappingPair simplifyTile(Mesh mesh, MeshFormat options ) {
        Mesh cleanedMesh = new Mesh( mesh );
        // Starting from the identity mapping lets every later step append its own remapping, so
        // the final mapping leads from the original mesh to the result.
        IndexRemapping remapping = IndexRemapping.identity( mesh, cleanedMesh );
        SmallPartRemover smallParts = new SmallPartRemover( remapping::append );

        // The target vertex count for one tile.
        int limit = options.getSettings().getVertexLimit();
        switch ( options.getSettings().getMethod() ) {
            case CLUSTERING:
                if ( options.getSettings().isRemoveSmallParts() ) {
                    smallParts.removeSmallPartsOfAll( mesh.getBounds(), Collections.singletonList( cleanedMesh ) );
                }
                if ( cleanedMesh.getFaceCount() == 0 ) {
                    // Returns null when no faces survive small-part removal, before the simplifier
                    // runs.
                    return null;
                }
                MeshSimplifier.simplify( limit, mesh.getBounds(), cleanedMesh, remapping::append );
                break;
            case DROP_SMALL_PARTS:
                // Drops parts until the faces in bounds number at most 1.5 times the limit: a
                // limit of 1000 keeps up to 1500.
                smallParts.dropPartsToCount( mesh.getBounds(), (int) ( 1.5 * limit ), cleanedMesh );
                break;
            default:
                if ( options.getSettings().isRemoveSmallParts() ) {
                    long t1 = System.currentTimeMillis();
                    String m1 = cleanedMesh.toString();
                    // Passing true keeps every part that has at least one grouped face.
                    smallParts.removeSmallParts( mesh.getBounds(), cleanedMesh, true );
                    long t2 = System.currentTimeMillis();
                    LOG.trace( "removeSmallParts: " + m1 + " -> " + cleanedMesh + ": " + ( t2 - t1 ) + " ms" );
                }

                if ( cleanedMesh.getFaceCount() == 0 ) {
                    return null;
                }


                // The ratio turns the absolute limit into a fraction: 5000 of 20000 positions
                // gives 0.25. The error limit is twice the mesh total area. A zero area gives -1,
                // so only the vertex count stops the quadric simplifier.
                QuadricSimplifier simp = new QuadricSimplifierBuilder()
                        .setVertexRatio( (double) limit / cleanedMesh.getPositionCount() )
                        .setErrorLimit( cleanedMesh.getTotalArea() != 0 ? cleanedMesh.getTotalArea() * 2.0 : -1.0 )
                        .setConnectingMode( ConnectingMode.NONE )
                        .setErrorPointMode( ErrorPointMode.MINIMAL_ERROR_CALCULATED_POINT )
                        .setPreserveBorders( options.getSettings().isPreserveBorders() )
                        .setReindexListener( remapping::append )
                        .build();

                try {
                    long t1 = System.currentTimeMillis();
                    String m1 = cleanedMesh.toString();
                    // May return the same instance when the mesh is already within limits.
                    cleanedMesh = simp.simplify( cleanedMesh, mesh.getBounds() );
                    long t2 = System.currentTimeMillis();

                    LOG.trace( "quadricErrorSimplification: " + m1 + " -> " + cleanedMesh + ": " + ( t2 - t1 ) + " ms" );

                } catch ( SimplificationException e ) {
                    // The checked exception is wrapped, so simplifyTile can keep a signature
                    // without throws.
                    throw new RuntimeException( e );
                }
                break;
        }
        // The chained remapping is registered on the result and returned with it, so later
        // reindexing of the tile mesh also reaches it.
        cleanedMesh.addReindexListener( remapping::append );
        return new MappingPair( cleanedMesh, remapping );
    }

    /**
     * Returns the source as a single element unless the output is SINGLE_MATERIAL and the mesh has
     * two or more materials. It also splits a TEXTURES mesh that has two or more extensions.
     */
    private Collection<Mesh> splitByType(Mesh source, ContentKind kind ) {
        if ( format.getSettings().getOutputFormat() != TileContentFormat.SINGLE_MATERIAL ) {
            // only this output format needs one mesh per material
            return Collections.singleton( source );
        }
        if ( source.getMaterialCount() < 2 && ( !kind.equals( ContentKind.TEXTURES ) || source.getExtensionCount() < 2 ) ) {
            // accepting source mesh as it needs only one of each: material and texture/colors
            return Collections.singleton( source );
        }
        List<Mesh> result = new ArrayList<>();
        // Creates one target per material index, each with the source's mesh type, total area,
        // metadata and extensions.
        for ( int i = 0; i < source.getMaterialCount(); i++ ) {
            Material m = source.getMaterial( i );
            Mesh single = new Mesh( source.getMeshType(), source.getTotalArea() );
            single.addMaterial( m );
            for ( int meta = 0; meta < source.getMetadataCount(); meta++ ) {
                single.addMetadata( source.getMetadata( meta ) );
            }
            for ( int meta = 0; meta < source.getExtensionCount(); meta++ ) {
                single.addExtension( source.getExtension( meta ) );
            }
            result.add( single );
        }
        int count = source.getFaceCount();
        for ( int f = 0; f < count; f++ ) {
            MaterialProvider face = source.getFace( f );
            // The flag is true when the face has normal indices, and it gates copying normals into
            // the target.
            boolean hasUv = !face.getNormalIndices().isEmpty();
            boolean hasMeta = face.hasMetadata();
            Mesh target = result.get( face.getMaterialIndex() );
            // Every target holds one material, so the copied face points to material 0.
            MeshFaceBuilder builder = face.toBuilder().setMesh( target ).setMaterialIndex( 0 );
            for ( int v = 0; v < 3; v++ ) {
                // put positions into target
                int idx = target.addPosition( face.getPosition( v ) );
                builder.setPosition( v, idx );
                // put texture coordinates into target
                idx = target.addUv( face.getUV( v ) );
                builder.setUv( v, idx );
                // put normals into target
                if ( hasUv ) {
                    idx = target.addNormal( face.getNormal( v ) );
                    builder.setNormal( v, idx );
                }
                // put metadata into target
                if ( hasMeta ) {
                    idx = target.addUserData( face.getMetadataValues( v ) );
                    builder.setMetadata( v, idx );
                }
            }
            target.addFace( builder.build() );
        }


        // Reindexes each target after all faces are added; the list is returned read-only.
        result.forEach( Mesh::reindex );
        return Collections.unmodifiableList( result );
    }

    private static String describeDump() {
        return MeshSimplifier2.class.getName() + " dumping  to " + dumpPrefix;
    }
}
