/*
 * Builds and holds an immutable tree of nodes, each naming an image region that one OpenCL step
 * must produce, with its child nodes as the step's inputs. The static create method dispatches on
 * the image. A supported filtered image, or a mosaic tile wrapping one, becomes a kernel node
 * whose children are built recursively from each input's ROI. Any other ROI either lies inside the
 * image and is split into chunk-aligned tiles joined by a composite node, or extends past it and
 * becomes an expanded composite that gathers neighbouring mosaic tiles. Equality and hashing cover
 * the whole subtree.
 */
package com.luciad.internal.imaging.engine.opencl.program;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.operator.ALcdImageOperator;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.imaging.engine.TLinMosaicTileImageKey;
import com.luciad.internal.imaging.engine.opencl.OpenCLImageEngine;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.image.TLinFilteredImage;
import com.luciad.internal.imaging.image.TLinMosaicTileImage;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * This class represents a single node in a CL image tree. A node represents the output image (or part of the
 * extended image) to be created by an operator, and has as children the nodes that represent the inputs to this operator.
 */
public class ClImageNode {

  private final ALcdBasicImage image;
  private final Rectangle rectangle;
  /**
   * When the node is not extended this is the very same reference as image, which isExtended
   * relies on.
   */
  private final ALcdBasicImage extendedImage;
  /**
   * Region in the extended image's pixel space; equals rectangle unless the node was built by
   * createExpanded.
   */
  private final Rectangle extendedRectangle;
  private final ProgramFactory operatorFactory;
  private final Object opData;
  /**
   * Holds child ClImageNode instances and plain kernel parameters side by side, each at its kernel
   * parameter position; null for leaves.
   */
  private final Object[] inputs;

  ClImageNode(ALcdBasicImage aImage, Rectangle aRectangle) {
    // Leaf constructor: null opData makes isLeaf true, and InputFactory turns the node into an
    // upload of raw image data.
    this(aImage, aRectangle, InputFactory.getInstance(), null, null);
  }

  ClImageNode(ALcdBasicImage aImage, Rectangle aRectangle, ProgramFactory aOperatorFactory, Object aOpData, Object[] aInputs) {
    // Non-extended node: the extended fields reuse the same image and rectangle references, so
    // isExtended returns false.
    this(aImage, aRectangle, aImage, aRectangle, aOperatorFactory, aOpData, aInputs);
  }

  ClImageNode(ALcdBasicImage aImage, Rectangle aRectangle, ALcdBasicImage aExtendedImage, Rectangle aExtendedRectangle, ProgramFactory aOperatorFactory, Object aOpData, Object[] aInputs) {
    image = aImage;
    rectangle = aRectangle;
    extendedImage = aExtendedImage;
    extendedRectangle = aExtendedRectangle;
    operatorFactory = aOperatorFactory;
    opData = aOpData;
    inputs = aInputs;
  }

  /**
   * @return the input image of this node. Can be <code>null</code>.
   */
  public ALcdBasicImage getImage() {
    return image;
  }

  /**
   * @return the desired output rectangle of this node.
   */
  public Rectangle getRectangle() {
    return rectangle;
  }

  public ALcdBasicImage getExtendedImage() {
    return extendedImage;
  }

  public Rectangle getExtendedRectangle() {
    return extendedRectangle;
  }

  public ProgramFactory getOperatorFactory() {
    return operatorFactory;
  }

  public Object getOpData() {
    return opData;
  }

  public Object[] getInputs() {
    return inputs;
  }

  public boolean isLeaf() {
    // Kernel nodes and composite nodes pass their kernel as opData, so only the leaf constructor
    // yields true here.
    return getOpData() == null;
  }

  public interface NodeVisitor<T> {

    void visit(ClImageNode aNode, T aData);
  }

  /**
   * Depth-first pre-order walk: a node is visited before its children, in input order, and the
   * same aData goes to every visit; non-node inputs are skipped.
   */
  public <T> void traverse(NodeVisitor<T> aTraverser, T aData) {
    aTraverser.visit(this, aData);
    if (inputs != null) {
      for (Object input : inputs) {
        if (input instanceof ClImageNode) {
          ClImageNode node = (ClImageNode) input;
          node.traverse(aTraverser, aData);
        }
      }
    }
  }

  public boolean isExtended() {
    // Compares references, not equality; in this file only createExpanded passes an extended image
    // different from the node's image.
    return extendedImage != image;
  }

  public ALcdImageOperator getOperator() {
    // Null for leaves and any node whose extended image is not a filtered image.
    return extendedImage instanceof TLinFilteredImage ? ((TLinFilteredImage) extendedImage).getOperator() : null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ClImageNode)) return false;

    ClImageNode that = (ClImageNode) o;

    if (!Objects.equals(image, that.image)) return false;
    if (!rectangle.equals(that.rectangle)) return false;
    if (extendedImage != null ? !extendedImage.equals(that.extendedImage) : that.extendedImage != null)
      return false;
    if (extendedRectangle != null ? !extendedRectangle.equals(that.extendedRectangle) : that.extendedRectangle != null)
      return false;
    if (!operatorFactory.equals(that.operatorFactory)) return false;
    if (opData != null ? !opData.equals(that.opData) : that.opData != null) return false;
    // deepEquals recurses into child nodes, so two nodes are equal only if their whole subtrees
    // are.
    if (!Arrays.deepEquals(inputs, that.inputs)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = Objects.hashCode(image);
    result = 31 * result + rectangle.hashCode();
    result = 31 * result + (extendedImage != null ? extendedImage.hashCode() : 0);
    result = 31 * result + (extendedRectangle != null ? extendedRectangle.hashCode() : 0);
    result = 31 * result + operatorFactory.hashCode();
    result = 31 * result + (opData != null ? opData.hashCode() : 0);
    // deepHashCode matches the deepEquals used in equals, keeping hashing consistent with subtree
    // equality.
    result = 31 * result + (inputs != null ? Arrays.deepHashCode(inputs) : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only the image and rectangle are printed; children are left out.
    return "TLspCLNode{" +
           "Image=" + image +
           ", Rectangle=" + rectangle +
           '}';
  }

  /**
   * Create the filter tree (a few node structure) representing a given ROI for a given image.
   * If the aImage is a leaf-image (not a supported filtered image), this node is the resulting structure. Otherwise,
   * create the tree structure for all the sub image (clipped to fit the ROI).
   *
   * @param aImage The image from which the ROI has to be extracted
   * @param aROI   The ROI to extract
   * @return A {@link ClImageNode} that represents the image ROI
   */
  public static ClImageNode create(ALcdBasicImage aImage, Rectangle aROI, SupportedFilters aSupportedFilters, OpenCLImageEngine.RequestContext aContext) {
    // A filtered image becomes a kernel node only if SupportedFilters accepts it; otherwise it is
    // handled as an opaque source image.
    if (aImage instanceof TLinFilteredImage && aSupportedFilters.supports((TLinFilteredImage) aImage)) {
      return createFiltered(aImage, aROI, aSupportedFilters, aContext);
    } else if (aImage instanceof TLinMosaicTileImage && ((TLinMosaicTileImage) aImage).getImage() instanceof TLinFilteredImage &&
               aSupportedFilters.supports((TLinFilteredImage) ((TLinMosaicTileImage) aImage).getImage())) {
      // The node is built for the wrapped filtered image, so its image is that filtered image
      // rather than the tile.
      return createFiltered(((TLinMosaicTileImage) aImage).getImage(), aROI, aSupportedFilters, aContext);
    } else {
      return createBounded(aImage, aROI, aSupportedFilters, aContext);
    }
  }

  private static ClImageNode createBounded(ALcdBasicImage aImage, Rectangle aROI, SupportedFilters aSupportedFilters, OpenCLImageEngine.RequestContext aContext) {
    // Only a non-empty ROI that reaches outside the image is expanded; an empty ROI goes to
    // createTiled, which returns an empty leaf.
    if (!TLinImageOperatorUtil.contains(aImage, aROI) && aROI.width > 0 && aROI.height > 0) {
      return createExpanded(aImage, aROI, aSupportedFilters, aContext);
    } else {
      return createTiled(aImage, aROI, aSupportedFilters, aContext);
    }
  }

  private static ClImageNode createFiltered(ALcdBasicImage aImage, Rectangle aROI, SupportedFilters aSupportedFilters, OpenCLImageEngine.RequestContext aContext) {
    TLinFilteredImage filteredImage = (TLinFilteredImage) aImage;
    ALinImageOperatorKernel kernel = filteredImage.getKernel();
    final Object[] parameters = filteredImage.getParameters();
    final com.luciad.internal.imaging.operator.ALinImageOperatorKernel.ROIFunction roiFunction = kernel.getROIFunction();
    final Object[] inputs = new Object[parameters.length];

    for (int i = 0; i < parameters.length; i++) {
      Object value = parameters[i];
      if (value instanceof ALcdBasicImage) {
        // The kernel's ROI function maps the requested output region to the region needed from
        // input i, which may be larger, for example for a neighbourhood filter.
        Rectangle roi = roiFunction.getROI(i, aROI, parameters);
        if (!aSupportedFilters.supportsInput(filteredImage, (ALcdBasicImage) value, roi)) {
          // One unsupported image input makes the whole filtered image fall back to createBounded,
          // discarding any child nodes already built.
          return createBounded(aImage, aROI, aSupportedFilters, aContext);
        }
        inputs[i] = create((ALcdBasicImage) value, roi, aSupportedFilters, aContext);
      } else {
        inputs[i] = value;
      }
    }
    return new ClImageNode(aImage, aROI, SingleKernelFactory.getInstance(), kernel, inputs);
  }

  private static ClImageNode createTiled(ALcdBasicImage aImage, Rectangle aROI, SupportedFilters aSupportedFilters, OpenCLImageEngine.RequestContext aContext) {
    if (aROI.width > 0 && aROI.height > 0) {
      ALcdBasicImage.Configuration cfg = aImage.getConfiguration();
      int totW = cfg.getWidth();
      int totH = cfg.getHeight();
      Rectangle imageChunkSize = aSupportedFilters.getChunkSize(aImage, aROI);
      int tileWidth = imageChunkSize.width;
      int tileHeight = imageChunkSize.height;
      // Tile indices by integer division, with the last pixel giving the end tile: with chunk
      // width 256, x=200 and width 100, tx0=0 and tx1=299/256=1, so two tile columns.
      int tx0 = aROI.x / tileWidth;
      int tx1 = (aROI.x + aROI.width - 1) / tileWidth;
      int ty0 = aROI.y / tileHeight;
      int ty1 = (aROI.y + aROI.height - 1) / tileHeight;
      if (tx0 == tx1 && ty0 == ty1) {
        // The single leaf gets the whole tile rectangle, not the ROI, so it may cover more than
        // was requested.
        return new ClImageNode(aImage, tileRectangle(tx0, ty0, tileWidth, tileHeight, totW, totH));
      } else {
        Rectangle compositeROI = null;
        ClImageNode[] inputNodes = new ClImageNode[(tx1 - tx0 + 1) * (ty1 - ty0 + 1)];
        for (int ty = ty0; ty <= ty1; ++ty) {
          for (int tx = tx0; tx <= tx1; ++tx) {
            Rectangle tileBounds = tileRectangle(tx, ty, tileWidth, tileHeight, totW, totH);
            ClImageNode tileNode = new ClImageNode(aImage, tileBounds);
            // Row-major index: with 2 tile columns, tile (tx0+1, ty0+1) lands at 1 + 1*2 = 3.
            inputNodes[tx - tx0 + (ty - ty0) * (tx1 - tx0 + 1)] = tileNode;
            if (compositeROI == null) {
              compositeROI = new Rectangle(tileBounds);
            } else {
              compositeROI.add(tileBounds);
            }
          }
        }
        // The children cover whole tiles, but the output is clipped back to the ROI; at least one
        // tile is always visited, so compositeROI is non-null here.
        return new ClImageNode(aImage, Objects.requireNonNull(compositeROI).intersection(aROI), CompositeFactory.getInstance(), CompositeFactory.getKernel(), inputNodes);
      }
    } else {
      // An empty ROI yields a leaf with an empty rectangle.
      return new ClImageNode(aImage, new Rectangle());
    }
  }

  private static Rectangle tileRectangle(int aTileX, int aTileY, int aTileWidth, int aTileHeight, int aTotalWidth, int aTotalHeight) {
    // Edge tiles are clipped to the image: with width 1000, tile width 256 and tile x 3, x=768 and
    // width=min(256, 232)=232.
    return new Rectangle(aTileX * aTileWidth, aTileY * aTileHeight,
                         Math.min(aTileWidth, aTotalWidth - aTileX * aTileWidth),
                         Math.min(aTileHeight, aTotalHeight - aTileY * aTileHeight));
  }

  private static ClImageNode createExpanded(ALcdBasicImage aImage, Rectangle aROI, SupportedFilters aSupportedFilters, OpenCLImageEngine.RequestContext aContext) {
    // The expanded image takes the ROI's size and the geo bounds of the ROI, including the part
    // that lies outside aImage.
    ILcd2DEditableBounds expandedBounds = TLinImageOperatorUtil.getGeoBounds(aImage, aROI);
    ALcdBasicImage.Configuration expandedConfig = aImage.getConfiguration().asBuilder()
                                                        .width(aROI.width)
                                                        .height(aROI.height)
                                                        .bounds(expandedBounds).build();
    final Object[] nodeInputs;
    final Object[] imageInputs;

    if (aImage instanceof TLinMosaicTileImage) {
      TLinMosaicTileImage mosaicTileImage = (TLinMosaicTileImage) aImage;
      List<TLinMosaicTileImageKey> tiles = TLinImagingEngineUtils.getOverlappingTiles(mosaicTileImage, aROI);
      // Without overlapping tile information the mosaic tile is handled like a non-tiled image,
      // limited to its own bounds.
      if (tiles == null) {
        Rectangle actualROI = aROI.intersection(new Rectangle(0, 0, aImage.getConfiguration().getWidth(), aImage.getConfiguration().getHeight()));
        nodeInputs = new Object[]{create(aImage, actualROI, aSupportedFilters, aContext)};
        imageInputs = new Object[]{aImage};
      } else {
        nodeInputs = new Object[tiles.size()];
        imageInputs = new Object[tiles.size()];
        int mainTileIdx = -1;
        for (int i = 0; i < tiles.size(); i++) {
          TLinMosaicTileImageKey key = tiles.get(i);
          // A key matching this tile's level and tile coordinates is the tile itself; other
          // overlapping tiles are fetched from the request context.
          boolean mainTile = key.getLevel() == mosaicTileImage.getLevel() && key.getTileX() == mosaicTileImage.getTileX() && key.getTileY() == mosaicTileImage.getTileY();
          TLinMosaicTileImage tile;
          if (mainTile) {
            tile = mosaicTileImage;
            mainTileIdx = i;
          } else {
            tile = (TLinMosaicTileImage) aContext.getTile(key);
          }
          if (tile != null) {
            // Each tile contributes the pixels of its own that fall inside the expanded geo
            // bounds.
            Rectangle tileROI = TLinImageOperatorUtil.getPixelBounds(tile, expandedBounds);
            nodeInputs[i] = create(tile, tileROI, aSupportedFilters, aContext);
            imageInputs[i] = tile;
          } else {
            // A tile the context cannot supply becomes an empty null-image placeholder, and its
            // imageInputs entry stays null.
            nodeInputs[i] = new ClImageNode(null, new Rectangle(0, 0, 0, 0));
          }
        }
        // Reordering so the main tile is the first element
        if (mainTileIdx != -1) {
          // CompositeOperation draws input 0 over the whole output rectangle and clips later
          // inputs, so the main tile must come first.
          Object nodeInput = nodeInputs[0];
          nodeInputs[0] = nodeInputs[mainTileIdx];
          nodeInputs[mainTileIdx] = nodeInput;
          Object imageInput = imageInputs[0];
          imageInputs[0] = imageInputs[mainTileIdx];
          imageInputs[mainTileIdx] = imageInput;
        }
      }
    } else {
      // non-tiled images, we're limited by the bounds of the image
      Rectangle actualROI = aROI.intersection(new Rectangle(0, 0, aImage.getConfiguration().getWidth(), aImage.getConfiguration().getHeight()));
      // The child is built through create, so a filtered source can still become a kernel node for
      // the clipped region.
      nodeInputs = new Object[]{create(aImage, actualROI, aSupportedFilters, aContext)};
      imageInputs = new Object[]{aImage};
    }

    // The expanded image is a composite over the source images, with the enlarged configuration
    // built above.
    ALcdBasicImage expanded = new TLinFilteredImage(null, CompositeFactory.getKernel(), expandedConfig, imageInputs);
    Point pixelOffset = TLinImagingEngineUtils.getPixelOffset(aImage, expanded);
    // Shifts the ROI into the expanded image's pixel space by the offset between the two images.
    Rectangle expandedROI = new Rectangle(aROI.x + pixelOffset.x, aROI.y + pixelOffset.y, aROI.width, aROI.height);
    return new ClImageNode(aImage, aROI, expanded, expandedROI, CompositeFactory.getInstance(), CompositeFactory.getKernel(), nodeInputs);
  }

  /**
   * Decides what the GPU path can handle; getChunkSize sets the tile grid createTiled splits
   * regions into, and supportsInput can reject a filter for one input region.
   */
  public interface SupportedFilters {

    int getChunkWidth();

    int getChunkHeight();

    Rectangle getSupportedRegion(ALcdBasicImage aImage, Rectangle aROI);

    Rectangle getChunkSize(ALcdBasicImage aImage, Rectangle aROI);

    boolean supports(TLinFilteredImage aImage);

    boolean supportsInput(TLinFilteredImage aImage, ALcdBasicImage aInputImage, Rectangle aInputRect);
  }
}
