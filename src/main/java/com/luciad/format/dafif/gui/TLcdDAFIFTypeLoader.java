/*
 * Tracks, for one DAFIF type, which ICAO regions are loaded and the model of each, and moves them
 * to a requested set. Callers set the new region indices (and, if they want, the sub-type indices)
 * and then call update. update unloads the regions no longer wanted, decodes each missing region
 * into its own model through the loader's decoder, and fires MODEL_REMOVED or MODEL_ADDED through
 * the loader. All region indices point into the cached list of available regions, so that list
 * must not change between calls.
 */
package com.luciad.format.dafif.gui;

import com.luciad.format.dafif.TLcdDAFIFModelDecoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the objects of one DAFIF type for a {@link TLcdDAFIFLoader}, a model per ICAO region. It
 * keeps the regions loaded now (the current ones) with their models; {@link #update} loads the new
 * regions set and unloads the others, and the loader tells its listeners of each model.
 */
public class TLcdDAFIFTypeLoader {

  private final TLcdDAFIFLoader fLoader;
  private final String fName;
  private List<String> fAvailableRegions;
  /**
   * Parallel to fCurrentModels: entry i of both lists describes the same loaded region, so every
   * add or remove must touch both at the same position.
   */
  private final List<Integer> fCurrentRegionIndices = new ArrayList<>();
  private final List<ILcdModel> fCurrentModels = new ArrayList<>();
  /**
   * Null means no request since the last update; update then keeps the current regions.
   */
  private int[] fNewRegionIndices;
  /**
   * An empty array means all kinds. update compares this array with fCurrentSubTypeIndices to
   * decide whether every region must be reloaded.
   */
  private int[] fNewSubTypeIndices = new int[0];
  private int[] fCurrentSubTypeIndices = new int[0];

  TLcdDAFIFTypeLoader(TLcdDAFIFLoader aLoader, String aName) {
    fLoader = aLoader;
    fName = aName;
  }

  /**
   * @return the name of the DAFIF type
   */
  public String getName() {
    return fName;
  }

  /**
   * @return the ICAO regions of the objects of this type in the DAFIF data, sorted; none when its
   *         table cannot be read
   */
  public List<String> getAvailableICAORegions() {
    // The list is computed once. A read failure caches an empty list, so it is not retried, and
    // every region index then counts as out of range.
    if (fAvailableRegions == null) {
      try {
        fAvailableRegions = fLoader.getDecoder().getICAORegions(fLoader.getRootFile(), fName);
      } catch (IOException e) {
        fAvailableRegions = List.of();
      }
    }
    return fAvailableRegions;
  }

  /**
   * @return the kinds of objects of this type that can be left out (the navaid kinds), or none
   */
  public Object[] getAvailableSubTypes() {
    return TLcdDAFIFModelDecoder.getSubTypes(fName);
  }

  /**
   * @return the indices (in {@link #getAvailableICAORegions()}) of the regions loaded now
   */
  public int[] getCurrentICAORegionIndices() {
    return fCurrentRegionIndices.stream().mapToInt(Integer::intValue).toArray();
  }

  /**
   * Sets the regions loaded now, in the order of {@link #setCurrentModels}, such as when they are
   * restored from a workspace.
   */
  public void setCurrentICAORegionIndices(int[] aIndices) {
    fCurrentRegionIndices.clear();
    Arrays.stream(aIndices).forEach(fCurrentRegionIndices::add);
  }

  /**
   * @return the models of the regions loaded now, in the order of {@link #getCurrentICAORegionIndices()}
   */
  public ILcdModel[] getCurrentModels() {
    return fCurrentModels.toArray(new ILcdModel[0]);
  }

  public void setCurrentModels(ILcdModel[] aModels) {
    fCurrentModels.clear();
    fCurrentModels.addAll(Arrays.asList(aModels));
  }

  /**
   * @param aIndices the indices (in {@link #getAvailableICAORegions()}) of the regions that the next
   *                 {@link #update} loads; indices outside it are left out
   */
  public void setNewICAORegionIndices(int[] aIndices) {
    fNewRegionIndices = aIndices.clone();
  }

  /**
   * @param aIndices the indices (in {@link #getAvailableSubTypes()}) of the kinds of objects that the
   *                 next {@link #update} loads; none for all kinds
   */
  public void setNewSubTypeIndices(int[] aIndices) {
    fNewSubTypeIndices = aIndices.clone();
  }

  /**
   * Unloads the current regions that are not new, and loads the new regions that are not current
   * (all new regions when the kinds to load changed), from the DAFIF data in aRootDirectory.
   */
  public void update(String aRootDirectory) {
    // Without a pending request the target is the current set, so only a change of sub-types has
    // any effect.
    int[] newIndices = fNewRegionIndices == null ? getCurrentICAORegionIndices() : fNewRegionIndices;
    boolean subTypesChanged = !Arrays.equals(fNewSubTypeIndices, fCurrentSubTypeIndices);
    // Walks backwards so that removing entry i does not shift the entries still to visit. Example:
    // current [2, 5], new [5, 7], same kinds: region 2 is removed and 5 is kept.
    for (int i = fCurrentRegionIndices.size() - 1; i >= 0; i--) {
      int index = fCurrentRegionIndices.get(i);
      if (subTypesChanged || Arrays.stream(newIndices).noneMatch(n -> n == index)) {
        ILcdModel model = fCurrentModels.get(i);
        // The int argument removes by position, not by the Integer value.
        fCurrentRegionIndices.remove(i);
        fCurrentModels.remove(i);
        // A null model is dropped without a removal event.
        if (model != null) {
          fLoader.fireEvent(new TLcdDAFIFLoaderEvent(fLoader, TLcdDAFIFLoaderEvent.MODEL_REMOVED, fName, regionName(index), model));
        }
      }
    }
    fCurrentSubTypeIndices = fNewSubTypeIndices;
    List<Object> subTypes = new ArrayList<>();
    for (int index : fNewSubTypeIndices) {
      // Maps each stored index to its kind; an index outside getAvailableSubTypes throws.
      subTypes.add(getAvailableSubTypes()[index]);
    }
    // Backslashes become slashes, so C:\data gives C:/data/ followed by the loader's root file
    // name.
    String rootFile = aRootDirectory.replace('\\', '/') + "/" + fLoader.getRootFileName();
    for (int index : newIndices) {
      // Skips indices that are out of range and regions still loaded; in the example above only
      // region 7 is decoded.
      if (index < 0 || index >= getAvailableICAORegions().size() || fCurrentRegionIndices.contains(index)) {
        continue;
      }
      String region = regionName(index);
      try {
        // An empty kind list is passed as null, which the setter documents as all kinds.
        ILcdModel model = fLoader.getDecoder().decodeType(rootFile, fName, List.of(region), subTypes.isEmpty() ? null : subTypes);
        fCurrentRegionIndices.add(index);
        fCurrentModels.add(model);
        fLoader.fireEvent(new TLcdDAFIFLoaderEvent(fLoader, TLcdDAFIFLoaderEvent.MODEL_ADDED, fName, region, model));
      } catch (IOException e) {
        fLoader.reportError(fName, region, e);
      }
    }
    // Clears the request, so the next update without a new set keeps what is loaded.
    fNewRegionIndices = null;
  }

  /**
   * Forgets aModel as a model loaded now, without telling the listeners.
   */
  void forget(ILcdModel aModel) {
    // Looks up the model's position and removes the matching region index from the parallel list;
    // an unknown model is ignored.
    int index = fCurrentModels.indexOf(aModel);
    if (index >= 0) {
      fCurrentModels.remove(index);
      fCurrentRegionIndices.remove(index);
    }
  }

  /**
   * Returns the empty string for an index outside the available regions.
   */
  private String regionName(int aIndex) {
    return aIndex >= 0 && aIndex < getAvailableICAORegions().size() ? getAvailableICAORegions().get(aIndex) : "";
  }
}
