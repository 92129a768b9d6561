package com.luciad.format.raster;

import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.internal.format.raster.jpeg2000.JPEG2000Image;

import java.util.Collections;
import java.util.List;

/**
 * Model descriptor for a JPEG 2000 model.
 */
public class TLcdJPEG2000ModelDescriptor extends TLcdMultilevelRasterModelDescriptor implements ILcdImageModelDescriptor {

  private static final String TYPE_NAME = "JPEG2000";

  /**
   * levelCount stays 0 and the size arrays stay unset until setMetadata has run.
   */
  private int levelCount = 0;
  private int[] widths;
  private int[] heights;
  private int[] componentSizes;
  /**
   * Starts as an empty list so getXMLBoxes never returns null, even before setMetadata;
   * associationBoxes has no such default.
   */
  private List<TLcdJPEG2000Box> xmlBoxes = Collections.emptyList();
  private TLcdJPEG2000Box uuidBox;
  private List<TLcdJPEG2000AssociationBox> associationBoxes;

  /**
   * Creates a new model descriptor with the given source and display name.
   *
   * @param aSourceName  the source.
   * @param aDisplayName the display name.
   */
  public TLcdJPEG2000ModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, aDisplayName, TYPE_NAME);
  }

  /**
   * Returns the number of resolution levels.
   * Levels range from 0 to <code>getLevelCount()-1</code>.
   *
   * @return the number of resolution levels.
   */
  public int getLevelCount() {
    return levelCount;
  }

  /**
   * Returns the image width at the given resolution level.
   *
   * @param aLevel the resolution level.
   * @return the image width at the given resolution level.
   */
  public int getWidth(int aLevel) {
    return widths[aLevel];
  }

  /**
   * Returns the image height at the given resolution level.
   *
   * @param aLevel the resolution level.
   * @return the image height at the given resolution level.
   */
  public int getHeight(int aLevel) {
    return heights[aLevel];
  }

  /**
   * Returns the number of components of the image.
   *
   * @return the number of components of the image.
   */
  public int getComponentCount() {
    return componentSizes.length;
  }

  /**
   * Returns the number of bits per pixel per component.
   *
   * @param aIndex the component index between <code>0</code> and <code>{@link #getComponentCount()}</code>.
   * @return the number of bits per pixel per component.
   */
  public int getComponentSize(int aIndex) {
    return componentSizes[aIndex];
  }

  /**
   * Returns the UUID box of the JP2 file.
   * Returns <code>null</code> if the file is a J2K file, or does not contain a UUID box.
   *
   * @return the UUID box of the JP2 file. Null otherwise.
   */
  public TLcdJPEG2000Box getUUIDBox() {
    return uuidBox;
  }

  /**
   * Returns a list of the XML boxes contained by the JP2 file.
   * Returns an empty list if the file is a J2K file, or does not contain any XML boxes.
   *
   * @return a list of the XML boxes contained by the JP2 file.
   */
  public List<TLcdJPEG2000Box> getXMLBoxes() {
    return xmlBoxes;
  }

  /**
   * Returns a list of the association boxes contained by the JP2 file.
   *
   * @return a list of the association boxes contained by the JP2 file.
   */
  public List<TLcdJPEG2000AssociationBox> getAssociationBoxes() {
    return associationBoxes;
  }

  /**
   * Copies everything from aImage, and stores levels in reverse of the image's numbering:
   * descriptor level l holds image level levelCount-1-l. With 3 levels, descriptor level 0 is
   * image level 2 and level 2 is image level 0.
   */
  void setMetadata(JPEG2000Image aImage) {
    uuidBox = aImage.getUUIDBox();
    xmlBoxes = aImage.getXMLBoxes();
    associationBoxes = aImage.getAssocBoxes();
    levelCount = aImage.getLevelCount();
    widths = new int[levelCount];
    heights = new int[levelCount];
    for (int l=0; l<levelCount;l++) {
      widths[l] = aImage.getWidth(levelCount-1-l);
      heights[l] = aImage.getHeight(levelCount-1-l);
    }

    // Sizes are the native bit depths per component, so components may differ. The tile decoder
    // instead uses the largest one for every band.
    componentSizes = new int[aImage.getComponentCount()];
    for(int i = 0; i < componentSizes.length; i++) {
      componentSizes[i] = aImage.getNativeComponentSize(i);
    }
  }
}
