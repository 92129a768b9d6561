/*
 * Runs a fixed chain of sanitize steps over every entry of a massaging result and writes each
 * output mesh back into the store's mesh cache. Every step's prepare sees the whole collection
 * first. Each entry's cached mesh then flows through the steps as a lazy stream in which one item
 * may become several. Progress advances once per entry.
 */
package com.luciad.internal.sanitize;

import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.massaging.MassagingResult;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.ModelEntry;
import com.luciad.internal.geometry.ProgressMonitor;
import com.luciad.internal.geometry.TaskStep;
import com.luciad.internal.sanitize.step.MeshSplitStep;
import com.luciad.internal.sanitize.step.SanitizeItem;
import com.luciad.internal.sanitize.step.SanitizeStep;
import com.luciad.internal.sanitize.step.TexCoordFillStep;
import com.luciad.internal.sanitize.step.TextureDownscaleStep;
import com.luciad.internal.sanitize.step.TextureRecolorStep;
import com.luciad.internal.util.stream.UncheckedConsumer;
import com.luciad.internal.util.stream.UncheckedFunction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

public class Sanitizer {

  private final MeshFormat store;
  private final List<SanitizeStep> steps;

  public Sanitizer( MeshFormat store ) {
    this.store = store;
    // Order matters: splitting runs first, so the texture steps and the final UV fill see the
    // per-material meshes it produces.
    this.steps = new ArrayList<>();
    steps.add( new MeshSplitStep() );
    steps.add( new TextureDownscaleStep( store ) );
    steps.add( new TextureRecolorStep( store ) );
    steps.add( new TexCoordFillStep() );
  }

  public SanitizeResult sanitize( MassagingResult massaged, ProgressMonitor monitor ) throws IOException {
      Collection<ModelEntry> models = massaged.getEntries();
      monitor.startStage( TaskStep.SANITIZING );
      long startTime = System.nanoTime();

      // All prepare calls finish before any process call, so a step can derive state from the
      // whole collection.
      for ( SanitizeStep SanitizeStep : steps) {
          SanitizeStep.prepare( models );
      }

      List<ModelEntry> result = new ArrayList<>();

      for ( ModelEntry entry : models ) {
          Mesh mesh = (Mesh) store.getMeshCache().get( entry.getKey() );
          Stream<SanitizeItem> stream = Stream.of( new SanitizeItem( mesh, entry ) );

          // Nothing runs until the forEach below consumes the stream.
          for ( SanitizeStep step : steps ) {
              stream = stream.flatMap( UncheckedFunction.wrap( input -> step.process( input ).stream() ) );
          }

          stream.forEach( UncheckedConsumer.wrap( output -> {
              store.getMeshCache().put( output.getModel().getKey(), output.getMesh() );
              result.add( output.getModel() );

              // A changed key, as from a split, drops the input's cached mesh; with two outputs
              // this remove simply runs twice.
              if ( !output.getModel().getKey().equals( entry.getKey() ) ) {
                //this mesh was replaced
                store.getMeshCache().remove( entry.getKey() );
              }
        }));


        // With 4 entries, each one adds 0.25 to the stage.
        monitor.advanceProgressForStage( 1.0 / models.size() );
      }

      double duration = (System.nanoTime() - startTime) * 1E-9d;
      monitor.reportMessage( String.format( "Sanitizing finished in %.2f sec", duration ) );

      return new SanitizeResult( result, massaged.getMeshKeys() );
  }
}
