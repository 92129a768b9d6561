package com.luciad.internal.view.quadtree;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.layer.style.TextureTileKey;

import java.util.ArrayList;

/**
 * A collection of patches for a single tile grid level.
 */
public class PatchSet {

  /**
   * One bit per flag so they can be combined, e.g. FLAG_FIRST | FLAG_THIRD = 0x5.
   */
  public static final int FLAG_FIRST = 0x1;
  public static final int FLAG_SECOND = 0x2;
  public static final int FLAG_THIRD = 0x4;

  private final ArrayList<RenderPatch> patches;
  private final int level;
  private final int index;

  /**
   * Creates a new patch set for the given level and index.
   *
   * @param level the level
   * @param index the index
   */
  public PatchSet(int level, int index) {
    this.level = level;
    this.index = index;
    this.patches = new ArrayList<>();
  }

  /**
   * Creates a new patch set based on the given primitive group.
   *
   * @param group the primitive group
   */
  public PatchSet(PrimitiveGroup group) {
    this.level = group.getLevel();
    this.index = group.getIndex();
    this.patches = new ArrayList<>(group.getPrimitives().size());
    for (TileGeometry tile : group.getPrimitives()) {
      RenderPatch patch = new RenderPatch(tile);
      // A tile with no fan triangles has null geometry and is left out, so size() can be less than
      // the group's primitive count.
      if (patch.getGeometry() != null) {
        patches.add(patch);
      }
    }
  }

  public int getLevel() {
    return level;
  }

  public int getIndex() {
    return index;
  }

  public void addPatch(RenderPatch patch) {
    patches.add(patch);
  }

  public RenderPatch getPatch(int i) {
    return patches.get(i);
  }

  public int size() {
    return patches.size();
  }

  public boolean containsPatch(RenderPatch patch) {
    for (int i = 0; i < patches.size(); i++) {
      RenderPatch render = patches.get(i);
      // Matches on texture tile key, not identity, so another patch for the same tile counts as
      // contained.
      if (render.getKey().equals(patch.getKey())) {
        return true;
      }
    }
    return false;
  }

  public boolean intersectPatch(int i, Point3D p0, Point3D p1, IntersectionResult intersectionResultRef) {
    RenderPatch patch = patches.get(i);
    return patch.intersectSegment(p0, p1, intersectionResultRef);
  }

  public int indexOfKey(TextureTileKey key, int offset) {
    for (int i = 0; i < patches.size(); i++) {
      // The search starts at offset and wraps around. For example, 4 patches with offset 3 check
      // 3, 0, 1, 2. An empty list skips the loop, so the modulo never divides by zero.
      RenderPatch patch = patches.get((i + offset) % patches.size());
      if (patch.getKey().equals(key)) {
        return (i + offset) % patches.size();
      }
    }
    return -1;
  }

}
