/*
 * Describes how an image region is split into a tree of tiles before it is turned into kernel
 * operations. Leaves read an image region through InputFilter. Inner nodes pair a NodeFactory and
 * program with children, which are nested TileNodes or plain values carried over from a composite
 * image. create chooses between reusing a composite's own children, splitting a directly readable
 * region into grid tiles, and wrapping a region that is not directly readable in a composite of
 * its sources.
 */
package com.luciad.internal.imaging.engine.opencl.graph;

import com.luciad.internal.imaging.engine.EngineUtil;
import com.luciad.internal.imaging.engine.ImageRequest;
import com.luciad.internal.imaging.engine.opencl.TileResultStore;
import com.luciad.internal.imaging.geometry.ChildLayout;
import com.luciad.internal.imaging.geometry.util.DistanceUtil;
import com.luciad.internal.imaging.image.CompositeImage;
import com.luciad.internal.imaging.image.KeyedImage;
import com.luciad.internal.imaging.kernel.KernelProgram;
import com.luciad.raster.ImageDescriptor;
import com.luciad.raster.RasterImage;
import com.luciad.raster.tiling.TileInfo;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * An image that has been tiled, and the way it's tiled.
 */
public class TileNode {
  private final RasterImage image;
  private final Rectangle bounds;
  /**
   * tileImage and tileBounds equal image and bounds except for nodes built by createFiltered,
   * where they are the wrapping composite and the region offset into it.
   */
  private final RasterImage tileImage;
  private final Rectangle tileBounds;
  private final NodeFactory filter;
  /**
   * A null program marks a leaf; see isLeaf.
   */
  private final Object program;
  /**
   * Entries may be TileNodes or other objects; only TileNodes are visited by accept.
   */
  private final Object[] children;

  TileNode(RasterImage image, Rectangle bounds) {
    // Leaf constructor: reads the region directly through InputFilter, with no program or
    // children.
    this(image, bounds, InputFilter.getInstance(), null, null);
  }

  TileNode(RasterImage image, Rectangle bounds, NodeFactory filter, Object program, Object[] children) {
    this(image, bounds, image, bounds, filter, program, children);
  }

  TileNode(RasterImage image, Rectangle bounds, RasterImage tileImage, Rectangle tileBounds, NodeFactory filter, Object program,
           Object[] children) {
    this.image = image;
    this.bounds = bounds;
    this.tileImage = tileImage;
    this.tileBounds = tileBounds;
    this.filter = filter;
    this.program = program;
    this.children = children;
  }

  public RasterImage getImage() {
    return image;
  }

  public Rectangle getBounds() {
    return bounds;
  }

  public RasterImage getTileImage() {
    return tileImage;
  }

  public Rectangle getTileBounds() {
    return tileBounds;
  }

  public NodeFactory getFilter() {
    return filter;
  }

  public Object getProgram() {
    return program;
  }

  public Object[] getChildren() {
    return children;
  }

  public boolean isLeaf() {
    return getProgram() == null;
  }

  /**
   * Pre-order, depth-first walk: the node is visited before its children, and the same context
   * object is passed to every visit.
   */
  public <T> void accept(TileVisitor<T> visitor, T context) {
    visitor.visit(this, context);
    Object[] children = this.children;
    if (children != null) {
      for (Object child : children) {
        if (child instanceof TileNode) {
          ((TileNode) child).accept(visitor, context);
        }
      }
    }
  }

  public boolean isTiled() {
    // Compared by reference, so it is true only for nodes given a separate tile image (those from
    // createFiltered).
    return tileImage != image;
  }

  public TileInfo getTileInfo() {
    // Null when the tile image is not a CompositeImage, for instance for plain leaves.
    return (tileImage instanceof CompositeImage) ? ((CompositeImage) tileImage).getTileInfo() : null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TileNode)) {
      return false;
    }

    TileNode node = (TileNode) o;

    // Bounds and filter are compared without null checks; the image, the tile fields, the program
    // and the children are null-checked.
    if (!Objects.equals(image, node.image)) {
      return false;
    }
    if (!bounds.equals(node.bounds)) {
      return false;
    }
    if ((tileImage != null) ? !tileImage.equals(node.tileImage) : (node.tileImage != null)) {
      return false;
    }
    if ((tileBounds != null) ? !tileBounds.equals(node.tileBounds) : (node.tileBounds != null)) {
      return false;
    }

    if (!filter.equals(node.filter)) {
      return false;
    }
    if ((program != null) ? !program.equals(node.program) : node.program != null) {
      return false;
    }
    // deepEquals recurses into nested arrays and calls equals on child TileNodes, so whole
    // subtrees are compared.
    if (!Arrays.deepEquals(children, node.children)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, counts each null as 0 and hashes children with deepHashCode,
    // so equal nodes hash alike.
    int result = Objects.hashCode(image);
    result = 31 * result + bounds.hashCode();
    result = 31 * result + ((tileImage != null) ? tileImage.hashCode() : 0);
    result = 31 * result + ((tileBounds != null) ? tileBounds.hashCode() : 0);
    result = 31 * result + filter.hashCode();
    result = 31 * result + ((program != null) ? program.hashCode() : 0);
    result = 31 * result + ((children != null) ? Arrays.deepHashCode(children) : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TLspCLNode{" +
        "Image=" + image +
        ", Rectangle=" + bounds +
        '}';
  }

  /**
   * Checks run in order: a composite the strategy can tile is split by its own children; a
   * KeyedImage wrapping such a composite is unwrapped, and the node is built on the source
   * composite; anything else goes to createDirect.
   */
  public static TileNode create(RasterImage image, Rectangle bounds, TileStrategy strategy, TileResultStore resultStorage) {

    if (image instanceof CompositeImage && strategy.supportsTiling((CompositeImage) image)) {
      return createComposite(image, bounds, strategy, resultStorage);
    } else if (image instanceof KeyedImage &&
        ((KeyedImage) image).getSourceImage() instanceof CompositeImage && strategy.supportsTiling((CompositeImage) ((KeyedImage) image).getSourceImage())) {
      return createComposite(((KeyedImage) image).getSourceImage(), bounds, strategy, resultStorage);
    } else {
      return createDirect(image, bounds, strategy, resultStorage);
    }
  }

  private static TileNode createDirect(RasterImage image, Rectangle bounds, TileStrategy strategy, TileResultStore resultStorage) {
    // Only non-empty regions that cannot be read directly are wrapped by createFiltered; empty
    // bounds always reach createTiled, which returns an empty leaf.
    if (!DistanceUtil.isDirectlyReadable(image, bounds) && bounds.width > 0 && bounds.height > 0) {
      return createFiltered(image, bounds, strategy, resultStorage);
    } else {
      return createTiled(image, bounds, strategy, resultStorage);
    }
  }

  private static TileNode createComposite(RasterImage residualImage, Rectangle bounds, TileStrategy strategy, TileResultStore resultStorage) {
    CompositeImage composite = (CompositeImage) residualImage;

    KernelProgram program = composite.getProgram();
    Object[] children = composite.getChildren();
    ChildLayout layout = program.getLayout();

    Object[] newChildren = new Object[children.length];
    for (int i = 0; i < children.length; i++) {
      Object child = children[i];

      if (child instanceof RasterImage) {
        // Each raster child's region comes from the program's layout for child i and is then built
        // recursively with create.
        Rectangle childBounds = layout.getChildBounds(i, bounds, children);
        // One child the strategy rejects abandons the whole loop, and the composite is handled as
        // a single image through createDirect instead of being partly split.
        if (strategy.canUseTile(composite, (RasterImage) child, childBounds)) {
          newChildren[i] = create((RasterImage) child, childBounds, strategy, resultStorage);
        } else {
          // fall back to handling the whole composite image directly
          return createDirect(residualImage, bounds, strategy, resultStorage);
        }
      } else {
        // Non-raster children are copied unchanged, so positions still match the layout's child
        // indices.
        newChildren[i] = child;
      }
    }
    return new TileNode(residualImage, bounds, CompositeFilter.getInstance(), program, newChildren);
  }

  private static TileNode createTiled(RasterImage image, Rectangle bounds, TileStrategy strategy, TileResultStore resultStorage) {
    if (bounds.width > 0 && bounds.height > 0) {
      ImageDescriptor imageSize = image.getDescriptor();
      int imageWidth = imageSize.getWidth();
      int imageHeight = imageSize.getHeight();

      Rectangle tileSize = strategy.tileSizeOf(image, bounds);
      int tileWidth = tileSize.width;
      int tileHeight = tileSize.height;

      // Example: tile width 256 and bounds x 300, width 400 give beginX = 300/256 = 1 and endX =
      // 699/256 = 2. The −1 keeps a region that ends exactly on a tile edge from counting one
      // extra column.
      int beginX = bounds.x / tileWidth;
      int endX = (bounds.x + bounds.width - 1) / tileWidth;
      int beginY = bounds.y / tileHeight;
      int endY = (bounds.y + bounds.height - 1) / tileHeight;

      if ((beginX == endX) && (beginY == endY)) { // a single tile, no composite needed
        // The leaf gets the whole tile rectangle, not the requested bounds, so it can cover more
        // than was asked.
        return new TileNode(image, tileRectangle(beginX, beginY, tileWidth, tileHeight, imageWidth, imageHeight));
      } else {
        Rectangle newBounds = null;
        TileNode[] tiles = new TileNode[(endX - beginX + 1) * (endY - beginY + 1)];
        for (int y = beginY; y <= endY; y++) {
          for (int x = beginX; x <= endX; x++) {
            Rectangle tile = tileRectangle(x, y, tileWidth, tileHeight, imageWidth, imageHeight);
            // Row-major index: column offset plus row offset times the column count.
            tiles[(x - beginX) + (y - beginY) * (endX - beginX + 1)] = new TileNode(image, tile);
            if (newBounds == null) {
              newBounds = new Rectangle(tile);
            } else {
              newBounds.add(tile);
            }
          }
        }
        // The union of the tiles is cut back to the requested bounds, so the composite covers only
        // the request while its leaves cover whole tiles.
        newBounds = Objects.requireNonNull(newBounds).intersection(bounds);
        return new TileNode(image, newBounds, CompositeFilter.getInstance(), CompositeFilter.getCompositeProgram(), tiles);
      }
    } else { // empty bounds
      // Empty requests become a leaf with a zero rectangle at the origin.
      return new TileNode(image, new Rectangle());
    }
  }

  private static Rectangle tileRectangle(int tileX, int tileY, int tileWidth, int tileHeight, int imageWidth, int imageHeight) {
    // Edge tiles are trimmed to the image: width 600, tile 256, tileX 2 gives x 512 and width
    // min(256, 88) = 88.
    return new Rectangle(tileX * tileWidth, tileY * tileHeight,
        Math.min(tileWidth, imageWidth - tileX * tileWidth),
        Math.min(tileHeight, imageHeight - tileY * tileHeight));
  }

  private static TileNode createFiltered(RasterImage image, Rectangle bounds, TileStrategy strategy, TileResultStore resultStorage) {
    // shape is the model-space extent of the requested pixels; each source is later mapped into
    // pixels through it, and outputSize describes a raster of the request's size covering it.
    ILcd2DEditableBounds shape = DistanceUtil.getModelBounds(image, bounds);
    ImageDescriptor outputSize = image.getDescriptor().asBuilder().width(bounds.width).height(bounds.height).bounds(shape).build();

    Object[] newChildren;
    Object[] images;

    if (image instanceof KeyedImage) {
      KeyedImage keyedImage = (KeyedImage) image;

      List<ImageRequest> requests = EngineUtil.getRequests(keyedImage, bounds);

      // With no requests, the image itself, clipped to its own pixel extent, is the only child.
      if (requests == null) {
        Rectangle newBounds = bounds.intersection(new Rectangle(0, 0, image.getDescriptor().getWidth(), image.getDescriptor().getHeight()));
        newChildren = new Object[]{create(image, newBounds, strategy, resultStorage)};
        images = new Object[]{image};
      } else {
        newChildren = new Object[requests.size()];
        images = new Object[requests.size()];

        int keyIndex = -1;
        for (int i = 0; i < requests.size(); i++) {
          ImageRequest request = requests.get(i);
          KeyedImage estimateTransform;

          // A request with the image's own source, level and region ids uses the image itself and
          // records its index; other requests are looked up in resultStorage.
          if (request.getSourceId() == keyedImage.getSourceId() && request.getLevelId() == keyedImage.getLevelId()
              && request.getRegionId() == keyedImage.getRegionId()) {
            estimateTransform = keyedImage;
            keyIndex = i;
          } else { // otherwise look up the image for the request
            KeyedImage intermediate = (KeyedImage) resultStorage.getImageResult(request);

            if (intermediate != null) {
              estimateTransform = intermediate;
            } else {
              estimateTransform = null;
            }
          }

          if (estimateTransform != null) {
            Rectangle newBounds = DistanceUtil.getPixelBounds(estimateTransform, shape);
            newChildren[i] = create(estimateTransform, newBounds, strategy, resultStorage);
            images[i] = estimateTransform;
          } else {
            // With no stored result, an empty leaf with a null image keeps the slot, and images[i]
            // stays null.
            newChildren[i] = new TileNode(null, new Rectangle(0, 0, 0, 0));
          }
        }
        // The image's own data is moved to the front; CompositeOperation launches the first input
        // over the whole output tile and later inputs only over their footprints.
        if (keyIndex != -1) { // move the child that matches the root image to the front
          Object tmp = newChildren[0];
          newChildren[0] = newChildren[keyIndex];
          newChildren[keyIndex] = tmp;

          tmp = images[0];
          images[0] = images[keyIndex];
          images[keyIndex] = tmp;
        }
      }
    } else {
      Rectangle newBounds = bounds.intersection(new Rectangle(0, 0, image.getDescriptor().getWidth(), image.getDescriptor().getHeight()));
      newChildren = new Object[]{create(image, newBounds, strategy, resultStorage)};
      images = new Object[]{image};
    }

    CompositeImage composite = new CompositeImage(null, CompositeFilter.getCompositeProgram(), outputSize, images);
    // The region is shifted by the image's offset inside the composite: bounds (10, 20, 64, 64)
    // with offset (3, −2) gives tile bounds (13, 18, 64, 64).
    Point imageLoc = EngineUtil.getOffset(image, composite);
    Rectangle tileBounds = new Rectangle(bounds.x + imageLoc.x, bounds.y + imageLoc.y, bounds.width, bounds.height);
    // The node keeps the original image and bounds but points its tile fields at the composite, so
    // isTiled returns true for it.
    return new TileNode(image, bounds, composite, tileBounds, CompositeFilter.getInstance(), CompositeFilter.getCompositeProgram(), newChildren);
  }
}
