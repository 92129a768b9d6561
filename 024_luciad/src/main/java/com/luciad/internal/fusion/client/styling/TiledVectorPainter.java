/*
 * Paints one tile, given to setObject as a ShapeCollectionSource, by asking the raster provider
 * for a painter per shape group and the vector provider for a painter per composite point set.
 * paint, isTouched, boundsSFCT and snapTarget all walk these two lists. The paint flags gate
 * painting and hit testing but not bounds or snapping. The tile and both providers start null and
 * must be set before any of these queries. Deep cloning shares one identity map so a provider
 * reached twice is copied once, and clones start without a tile.
 */
package com.luciad.internal.fusion.client.styling;

import com.luciad.fusion.tilestore.model.shapes.ShapeCollectionSource;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.ShapeGroup;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.SimpleBounds2D;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.DeepCloneable;
import com.luciad.view.gxy.GXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Painter for tiled vector data.
 */
public class TiledVectorPainter implements DeepCloneable, ILcdGXYPainter {

  private ILcdGXYPainterProvider vectorPainterSet;
  private ILcdGXYPainterProvider rasterPainterSet;

  private ShapeCollectionSource tileModel;

  /**
   * Scratch bounds reused by anchorPointSFCT; each clone gets its own.
   */
  private ILcd2DEditableBounds bounds = new SimpleBounds2D();

  private boolean paintVectors = true;
  private boolean paintRasters = true;

  public void setRasterPainter(ILcdGXYPainterProvider aGXYPainterSet) {
    rasterPainterSet = aGXYPainterSet;
  }

  public void setVectorPainter(ILcdGXYPainterProvider aGXYPainterSet) {
    vectorPainterSet = aGXYPainterSet;
  }

  public void setPaintVectors(boolean aPaintVectors) {
    paintVectors = aPaintVectors;
  }

  public void setPaintRasters(boolean aPaintRasters) {
    paintRasters = aPaintRasters;
  }

  public boolean isPaintVectors() {
    return paintVectors;
  }

  public boolean isPaintRasters() {
    return paintRasters;
  }

  public void setObject(Object aObject) {
    tileModel = (ShapeCollectionSource) aObject;
  }

  public Object getObject() {
    return tileModel;
  }

  @Override
  public void paint(Graphics aGraphics, int aOffsetX, GXYContext aGXYContext) {
    // Rasters are painted before vectors, so vectors end up drawn on top.
    if (paintRasters) {
      final List<ShapeGroup> rasters = tileModel.getShapeGroups();
      for (ShapeGroup raster : rasters) {
        final ILcdGXYPainter rasterPainter = rasterPainterSet.getGXYPainter(raster);
        rasterPainter.paint(aGraphics, aOffsetX, aGXYContext);
      }
    }

    if (paintVectors) {
      List<CompositeShape> vectors = tileModel.getPointSets();
      for (CompositeShape vector : vectors) {
        final ILcdGXYPainter vectorPainter = vectorPainterSet.getGXYPainter(vector);
        vectorPainter.paint(aGraphics, aOffsetX, aGXYContext);
      }
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aOffsetX, GXYContext aGXYContext, ILcd2DEditableBounds aShape) throws TLcdNoBoundsException {
    // Stays false until a child reports bounds; it decides whether the first result overwrites
    // aShape and whether the method throws at the end.
    boolean initialized = false;
    // Children write into this copy so a child's result never overwrites the union built up in
    // aShape.
    ILcd2DEditableBounds childBounds = aShape.cloneAs2DEditableBounds();
    // Unlike paint, bounds cover rasters and vectors whatever the paint flags say.
    final List<ShapeGroup> rasters = tileModel.getShapeGroups();
    for (ShapeGroup raster : rasters) {
      ILcdGXYPainter rasterPainter = rasterPainterSet.getGXYPainter(raster);
      try {
        rasterPainter.boundsSFCT(aGraphics, aOffsetX, aGXYContext, childBounds);
        unionBounds(childBounds, aShape, initialized);
        initialized = true;
      } catch (TLcdNoBoundsException e) {
        //no need to do anything, continue next
      }
    }

    final List<CompositeShape> vectors = tileModel.getPointSets();
    for (CompositeShape vector : vectors) {
      ILcdGXYPainter vectorPainter = vectorPainterSet.getGXYPainter(vector);
      try {
        vectorPainter.boundsSFCT(aGraphics, aOffsetX, aGXYContext, childBounds);
        unionBounds(childBounds, aShape, initialized);
        initialized = true;
      } catch (TLcdNoBoundsException e) {
        //no need to do anything, continue next
      }

    }

    // Reached when every child threw or the tile has no groups or point sets.
    if (!initialized) {
      throw new TLcdNoBoundsException();
    }
  }

  private static void unionBounds(ILcdBounds aBounds, ILcd2DEditableBounds aShape, boolean initialized) {
    // The first child's bounds replace aShape so its incoming value stays out of the union, e.g.
    // incoming (0,0,0,0) and a first child at (10,20) sized 5x5 give (10,20,5,5), not (0,0,15,25).
    if (!initialized) {
      aShape.move2D(aBounds.getLocation());
      aShape.setWidth(aBounds.getWidth());
      aShape.setHeight(aBounds.getHeight());
    }
    aShape.setTo2DUnion(aBounds);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aOffsetX, GXYContext aGXYContext) {
    boolean touched = false;
    // Vectors are hit-tested before rasters, the reverse of paint order, and the first hit returns
    // at once.
    if (paintVectors) {
      final List<CompositeShape> vectors = tileModel.getPointSets();
      for (CompositeShape vector : vectors) {
        ILcdGXYPainter vectorPainter = vectorPainterSet.getGXYPainter(vector);
        touched = touched || vectorPainter.isTouched(aGraphics, aOffsetX, aGXYContext);
        if (touched) {
          return touched;
        }
      }
    }

    if (paintRasters) {
      final List<ShapeGroup> rasters = tileModel.getShapeGroups();
      for (ShapeGroup raster : rasters) {
        ILcdGXYPainter rasterPainter = rasterPainterSet.getGXYPainter(raster);
        touched = touched || rasterPainter.isTouched(aGraphics, aOffsetX, aGXYContext);
        if (touched) {
          return touched;
        }
      }
    }
    return touched;
  }

  public void anchorPointSFCT(Graphics aGraphics, int aOffsetX, GXYContext aGXYContext, Point aAnchorPointSFCT) throws TLcdNoBoundsException {
    // Any TLcdNoBoundsException propagates; otherwise the anchor is the center, e.g. location
    // (10,20), width 4, height 6 gives (12,23).
    boundsSFCT(aGraphics, aOffsetX, aGXYContext, bounds);
    aAnchorPointSFCT.setLocation((bounds.getLocation().getX() + 0.5 * bounds.getWidth()),
                                 (bounds.getLocation().getY() + 0.5 * bounds.getHeight()));
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, GXYContext aGXYContext) {
    // Claims support even when no child snaps, in which case snapTarget returns null.
    return true;
  }

  @Override
  public Object snapTarget(Graphics aGraphics, GXYContext aGXYContext) {
    // Only vector point sets are searched, in list order, and the first non-null target from a
    // snapping child wins.
    final List<CompositeShape> vectors = tileModel.getPointSets();
    for (CompositeShape vector : vectors) {
      ILcdGXYPainter vectorPainter = vectorPainterSet.getGXYPainter(vector);
      if (vectorPainter.supportSnap(aGraphics, aGXYContext)) {
        Object target = vectorPainter.snapTarget(aGraphics, aGXYContext);
        if (target != null) {
          return target;
        }
      }
    }
    return null;
  }

  public Cursor getCursor(Graphics aGraphics, int aOffsetX, GXYContext aGXYContext) {
    return null;
  }

  public String getDisplayName() {
    return "Tiled Vector Geometry Painter";
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {

  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {

  }

  @Override
  public Object clone(Map aMap) {
    // The map records originals already cloned in this pass, so a painter reached twice yields one
    // copy.
    TiledVectorPainter clone = (TiledVectorPainter) aMap.get(this);
    if (clone == null) {
      try {
        clone = (TiledVectorPainter) super.clone();
        // Registered before cloning the providers so a provider that refers back to this painter
        // receives the clone instead of recursing.
        aMap.put(this, clone);
        clone.rasterPainterSet = cloneChildPainter(rasterPainterSet, aMap);
        clone.vectorPainterSet = cloneChildPainter(vectorPainterSet, aMap);
        clone.bounds = new SimpleBounds2D();
        // The clone has no tile and needs setObject before use.
        clone.tileModel = null;
      } catch (CloneNotSupportedException cnse) {
        throw new RuntimeException(cnse);
      }
    }
    return clone;
  }

  private <T extends ILcdGXYPainterProvider> T cloneChildPainter(T aPainter, Map aMap) {
    // Deep-cloneable providers join the same map; others use their own clone.
    if (aPainter instanceof DeepCloneable) {
      return (T) ((DeepCloneable) aPainter).clone(aMap);
    } else {
      return (T) aPainter.clone();
    }
  }

  public TiledVectorPainter copy() {
    return (TiledVectorPainter) clone(new IdentityHashMap());
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
