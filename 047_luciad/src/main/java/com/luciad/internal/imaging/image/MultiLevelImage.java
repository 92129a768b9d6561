/*
 * Presents a list of frames as an image stack. The constructor derives the stack descriptor from
 * the frames through the MultiLevelMosaic helpers, which require shared band semantics and,
 * depending on the kind, equal bounds or their union. The model reference comes from frame 0, and
 * the hash is cached from the list and descriptor. Equality and disposal both work over that same
 * list.
 */
package com.luciad.internal.imaging.image;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageConfiguration;
import com.luciad.band.ImageKind;
import com.luciad.band.ImageStack;
import com.luciad.band.ImageStackDescriptor;
import com.luciad.util.Disposable;

import java.util.List;

/**
 * This is a simple {@link ImageStack} implementation
 * that takes a list of {@link BasicImage}s to which it delegates.
 */
public class MultiLevelImage extends ImageStack implements Disposable {

  private final List<BasicImage> levels;
  private final ImageStackDescriptor descriptor;
  private final int hash;

  /**
   * Creates a new {@code MultiLevelImage} backed by the given {@link BasicImage}s.
   *
   * @param images       The underlying images.
   * @param relationship How the images relate to one another, see {@link ImageKind}.
   */
  public MultiLevelImage( List<BasicImage> images, ImageKind relationship ) {
    // Assigned before the descriptor is built, because the builder reads frame 0 through getFrame;
    // an empty list fails on get(0).
    this.levels = images;
    this.descriptor = ImageStackDescriptor.builder()
                                          .setSemantics( MultiLevelMosaic.commonSemantics( images, "multi-level image" ) )
                                          .setModelReference( getFrame( 0 ).configuration().getModelReference() )
                                          .setFrameCount( images.size() )
                                          .setKind( relationship )
                                          .setBounds( MultiLevelMosaic.boundsOf( images, relationship, "multi-level image" ) )
                                          .build();
    // Computed last because it reads the descriptor; the list is held by reference, so the cached
    // value reflects its contents at construction.
    this.hash = computeHash();
  }

  @Override
  public BasicImage getFrame( int index ) {
    return levels.get( index );
  }

  @Override
  public ImageStackDescriptor getStackDescriptor() {
    return descriptor;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( !( o instanceof MultiLevelImage ) ) {
      return false;
    }
    MultiLevelImage that = (MultiLevelImage) o;
    // Fast rejection: equal lists and descriptors always give equal cached hashes.
    if ( that.hash != this.hash ) {
      return false;
    }
    if ( this.descriptor != null ? !this.descriptor.equals( that.descriptor ) : that.descriptor != null ) {
      return false;
    }
    if ( this.levels != null ? !this.levels.equals( that.levels ) : that.levels != null ) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return hash;
  }

  private int computeHash() {
    int result = levels != null ? levels.hashCode() : 0;
    result = 31 * result + ( descriptor != null ? descriptor.hashCode() : 0 );
    return result;
  }

  @Override
  public void dispose() {
    // Dispose every frame that is disposable
    levels.stream()
          .filter( frame -> frame instanceof Disposable )
          .forEach( frame -> ( (Disposable) frame ).dispose() );
  }

  @Override
  public ImageConfiguration getDescriptor() {
    // Lets code that sees only the generic descriptor, such as commonSemantics, read the stack
    // descriptor.
    return getStackDescriptor();
  }
}
