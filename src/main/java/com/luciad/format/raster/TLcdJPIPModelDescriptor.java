package com.luciad.format.raster;

import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.internal.format.raster.jpeg2000.JPEG2000Image;

import java.util.Collections;
import java.util.List;

/**
 * A model descriptor for JPIP model instances.
 */
public class TLcdJPIPModelDescriptor
    extends TLcdMultilevelRasterModelDescriptor
    implements ILcdImageModelDescriptor {

  private static final String TYPE_NAME = "JPIP";

  /**
   * Stays 0 and the arrays stay null until setMetadata is called, so the per-level and component
   * getters throw before then.
   */
  private int levelCount = 0;
  private int[] widths;
  private int[] heights;
  private int[] componentSizes;

  /**
   * Starts empty rather than null, but setMetadata replaces it with whatever the image returns.
   */
  private List<TLcdJPEG2000Box> xmlBoxes = Collections.emptyList();

  private TLcdJPEG2000Box uuidBox;

  private List<TLcdJPEG2000AssociationBox> associationBoxes;

  /**
   * Creates a new model descriptor with the given source and display names.
   *
   * @param aSourceName the source name
   * @param aDisplayName the display name
   */
  public TLcdJPIPModelDescriptor( String aSourceName, String aDisplayName ) {
    super( aSourceName, aDisplayName, TYPE_NAME );
  }

  public int getLevelCount() {
    return levelCount;
  }

  /**
   * Returns the model width at the given level.
   *
   * @param aLevel The level whose width is returned.
   *
   * @return The width (in pixels) of the image at the given level.
   */
  public int getWidth( int aLevel ) {
    // Levels here run from high to low resolution, the reverse of the image order; an index
    // outside 0..levelCount-1 throws ArrayIndexOutOfBoundsException.
    return widths[aLevel];
  }

  /**
   * Returns the model height at the given level.
   *
   * @param aLevel The level whose height is returned.
   *
   * @return The height (in pixels) of the image at the given level.
   */
  public int getHeight( int aLevel ) {
    return heights[aLevel];
  }

  /**
   * Returns the number of components of each pixel.
   *
   * @return The number of components of each pixel.
   */
  public int getComponentCount() {
    return componentSizes.length;
  }

  /**
   * Returns the native size of the component with the given index.
   *
   * @param aIndex The component index.
   *
   * @return The native size of the component.
   */
  public int getComponentSize( int aIndex ) {
    return componentSizes[aIndex];
  }

  /**
   * Returns the data present in the JPEG 2000 file's UUID box.
   *
   * @return The JPEG 2000 UUID box.
   */
  public TLcdJPEG2000Box getUUIDBox() {
    return uuidBox;
  }

  /**
   * Returns the data present in the JPEG 2000 file's XML boxes.
   *
   * @return A list with all XML boxes.
   */
  public List<TLcdJPEG2000Box> getXMLBoxes() {
    return xmlBoxes;
  }

  /**
   * Returns the association boxes present in the JPEG 2000 file.
   *
   * @return A list with all association boxes.
   */
  public List<TLcdJPEG2000AssociationBox> getAssociationBoxes() {
    return associationBoxes;
  }

  /**
   * Sets the meta data.
   *
   * @param aImage the image to take the metadata from
   */
  void setMetadata( JPEG2000Image aImage ) {
    uuidBox = aImage.getUUIDBox();
    xmlBoxes = aImage.getXMLBoxes();
    associationBoxes = aImage.getAssocBoxes();
    // The number of levels is retrieved from the metadata
    levelCount = aImage.getLevelCount();
    widths = new int[levelCount];
    heights = new int[levelCount];
    for ( int l = 0; l < levelCount; l++ ) {
      // The JPIP image stores its levels from low to high resolution, reverse the level here
      widths[l] = aImage.getWidth( levelCount - 1 - l );
      heights[l] = aImage.getHeight( levelCount - 1 - l );
    }
    // The number of components is retrieved from the metadata
    componentSizes = new int[aImage.getComponentCount()];
    for ( int i = 0; i < componentSizes.length; i++ ) {
      componentSizes[i] = aImage.getNativeComponentSize( i );
    }
  }

}
