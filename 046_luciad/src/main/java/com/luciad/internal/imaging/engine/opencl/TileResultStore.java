package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.LoadedImage;
import com.luciad.internal.imaging.engine.ImageRequest;
import com.luciad.internal.imaging.engine.opencl.graph.TileNode;
import com.luciad.internal.imaging.geometry.util.DistanceUtil;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Receives decoded data.
 */
public class TileResultStore extends RenderParams {

  /**
   * The images of which to load the whole image.
   */
  private ArrayList<ImageRequest> images;
  /**
   * The results of the requested images. These have the same size as the images list so they can be matched.
   */
  private ArrayList<LoadedImage> imageResults;

  /**
   * The regions of which to load the requested data. These are matched by the regionResults list.
   */
  private ArrayList<ImageChunkKey> regions;
  /**
   * The results of the requested regions. These have the same size as the regions list so they can be matched.
   */
  private ArrayList<ImageChunk> regionResults;

  /**
   * The context to which this request belongs.
   */
  private TileNode context;

  public ArrayList<ImageRequest> getImages() {
    return images;
  }

  public void setImages(ArrayList<ImageRequest> images) {
    this.images = images;
    imageResults = createNullList(this.images.size());
  }

  public ArrayList<ImageChunkKey> getRegions() {
    return regions;
  }

  public void setRegions(ArrayList<ImageChunkKey> regions) {
    for (int i = 0; i < regions.size(); i++) {
      ImageChunkKey key = regions.get(i);
      if (key != null && !DistanceUtil.isWithinBounds(key.getImage(), key.getRectangle())) {
        throw new IllegalStateException(String.format("Requested region %s is outside of image extents %s", key.getRectangle(),
                                                      new Rectangle(0, 0, key.getImage().getLayout().getWidth(), key.getImage().getLayout().getHeight())));
      }
    }
    this.regions = regions;
    regionResults = createNullList(this.regions.size());
  }

  private static <T> ArrayList<T> createNullList(int size) {
    ArrayList<T> nulls = new ArrayList<T>(size);
    for (int i = 0; i < size; i++) {
      nulls.add(null);
    }
    return nulls;
  }

  @Override
  public void setImageResult(ImageRequest request, LoadedImage result) {
    assignAt(request, result, images, imageResults);
  }

  @Override
  public void setRegionResult(ImageChunkKey key, ImageChunk result) {
    assignAt(key, result, regions, regionResults);
  }

  private static <K, V> void assignAt(K key, V value, ArrayList<K> keyList, ArrayList<V> valueList) {
    int index = keyList.indexOf(key);
    if (index != -1) {
      valueList.set(index, value);
    }
  }

  /**
   * Returns the result obtained for the given image request.
   * @param request the image
   * @return the result for the image, <code>null</code> if the obtained result was <code>null</code>
   * or if the request did not exist.
   */
  public LoadedImage getImageResult(ImageRequest request) {
    int reqIndex = images.indexOf(request);
    return reqIndex == -1 ? null : imageResults.get(reqIndex);
  }

  /**
   * Returns the result belonging to the region at the given index.
   * @param regionIndex the index of the region
   * @return the region result, or <code>null</code> if the request at the given region
   * returned <code>null</code>.
   */
  public ImageChunk getRegionResult(int regionIndex) {
    ImageChunkKey key = regions.get(regionIndex);
    int reqIndex = regions.indexOf(key);
    return regionResults.get(reqIndex);
  }

  public TileNode getContext() {
    return context;
  }

  public void setContext(TileNode context) {
    this.context = context;
  }
}
