/*
 * Adds ASTERIX handling to h. It decodes a TLcdASTERIXDataSource into a model through the
 * ILcyASTERIXModelDecoder obtained from deT. It builds a ModelListKey from a model's category
 * number, source name and element kind. It also maps an updated position in the full model list to
 * the position the model has among tracked categories only. The overridden a and jg methods just
 * cast their generic arguments and forward to createEntry and decodeSource. createEntry accepts
 * only models whose descriptor is an ALcdASTERIXModelDescriptor.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ALcdASTERIXModelDescriptor;
import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.internal.lucy.addons.asterix.c;
import com.luciad.internal.lucy.p.h;
import com.luciad.lucy.c.q;
import com.luciad.model.ILcdModel;
import com.luciad.model.o;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Model list memory for ASTERIX models.
 */
class AsterixModelListMemory extends h {

  // the categories which are tracked
  private static final List<Integer> trackCategories = Arrays.asList( 1, 30, 48, 62, 244 );

  AsterixModelListMemory( q env ) {
    super( env );
  }

  /**
   * The key combines the descriptor's category number, SourceNameCodec.describeCategory (null for
   * categories other than 1 with a single UAP) and the kind from describeModel, so two models of
   * the same category and kind from one source map to equal keys.
   */
  protected ModelListKey createEntry( ILcdModel model, o modelList, int index, ModelListKey key, TLcdASTERIXDataSource source ) {
    if ( model.getModelDescriptor() instanceof ALcdASTERIXModelDescriptor ) {
      ALcdASTERIXModelDescriptor descriptor = ( (ALcdASTERIXModelDescriptor) model.getModelDescriptor() );
      int category = descriptor.getCategory().getCategoryNumber();
      String sourceName = SourceNameCodec.describeCategory( descriptor );
      String modelKind = describeModel( model );
      return new ModelListKey( category, sourceName, modelKind );
    }
    throw new IllegalArgumentException( "This model list memory can only handle ASTERIX models" );
  }

  @Override
  protected List a( List updatedIndices, ILcdModel modelToUpdate, o modelList ) {
    if ( updatedIndices.size() > 1 ) {
      return null;
    }

    int updatedIndex = toFilteredIndex( modelList, ( (Integer) updatedIndices.get( 0 ) ).intValue() );

    if ( updatedIndex < 0 ) {
      return null;
    }

    List selectedIndices = new ArrayList();
    selectedIndices.add( updatedIndex );

    return selectedIndices;
  }

  /**
   * Subtracts the untracked models before the given position. With categories [48, 34, 62, 2, 1]
   * and index 4, the untracked 34 and 2 give 2 predecessors, so the result is 2, the place of
   * category 1 in [48, 62, 1].
   */
  private int toFilteredIndex( o modelList, int unfilteredIndex ) {
    ILcdModel modelToUpdate = modelList.dQ( unfilteredIndex );
    ALcdASTERIXModelDescriptor tmd = (ALcdASTERIXModelDescriptor) modelToUpdate.getModelDescriptor();
    if ( !trackCategories.contains( tmd.getCategory().getCategoryNumber() ) ) {
      return -1; // not a category we track, so it won't be in the filtered model list
    }
    // the previous index is the old index minus the number of models that come before it that also aren't in the filtered model list,
    // ie. the number of models before it that AREN'T in the trackCategories list
    int blackedOutPredecessors = 0;
    for ( int i = 0; i < unfilteredIndex; i++ ) {
      ILcdModel model = modelList.dQ( i );
      ALcdASTERIXModelDescriptor descriptor = (ALcdASTERIXModelDescriptor) model.getModelDescriptor();
      int category = descriptor.getCategory().getCategoryNumber();
      if ( !trackCategories.contains( category ) ) {
        blackedOutPredecessors++;
      }
    }
    return unfilteredIndex - blackedOutPredecessors;
  }

  /**
   * Checks run in a fixed order and the first match wins, so a model passing several tests gets
   * the earliest kind; a model passing none is rejected.
   */
  private String describeModel( ILcdModel model ) {
    String kind;
    if ( c.cE( model ) ) {
      kind = "trajectory";
    }
    else if ( c.cK( model ) ) {
      kind = "plot";
    }
    else if ( c.cJ( model ) ) {
      kind = "weatherPicture";
    }
    else if ( c.cL( model ) ) {
      kind = "radarVideo";
    }
    else if ( c.cC( model ) ) {
      kind = "track";
    }
    else if ( c.cN( model ) ) {
      kind = "radarServiceMessage";
    }
    else {
      throw new IllegalArgumentException( "Model does not contain recognized ASTERIX elements" );
    }
    return kind;
  }

  protected ILcdModel decodeSource( TLcdASTERIXDataSource source ) throws IOException {
    // Whatever deT returns must implement ILcyASTERIXModelDecoder or the cast fails.
    ILcyASTERIXModelDecoder decoder = (ILcyASTERIXModelDecoder) deT();
    return decoder.decode( source );
  }

  @Override
  protected ILcdModel jg( Object object ) throws IOException {
    return decodeSource( (TLcdASTERIXDataSource) object );
  }

  @Override
  protected Object a( ILcdModel model, o modelList, int modelIndex, Object key, Object object ) {
    return createEntry( model, modelList, modelIndex, (ModelListKey) key, ( TLcdASTERIXDataSource ) object );
  }

}
