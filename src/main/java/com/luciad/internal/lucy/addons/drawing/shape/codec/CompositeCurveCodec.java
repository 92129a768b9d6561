/*
 * Flattens a composite curve into one key-value map and rebuilds it from that map. Storing asks
 * the supplier group for each curve's supplier, lets that supplier's codec write into a private
 * map, and copies those entries under IndexedKey wrappers so that equal keys from different curves
 * stay apart. The curve count and one shape id per index are written as plain prefixed keys.
 * Restoring trims the curve list to the stored count, regroups the wrapped entries by index,
 * reuses or replaces each curve by shape id, and hands each group to that curve's codec.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.format.CurveShapeSupplierGroup;
import com.luciad.internal.lucy.addons.drawing.format.CurveSupplier;
import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.lucy.addons.drawing.format.ALcyShapeCodec;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEditableCompositeCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompositeCurveCodec extends ALinShapeCodecInternal {

  /**
   * Namespaces the plain keys this codec writes, the count and the per-index shape ids, so they do
   * not clash with other entries in a shared map.
   */
  protected final String prefix;
  /**
   * Maps each curve to the supplier that knows its shape id, can create a fresh curve of that kind
   * and builds its codec.
   */
  private final CurveShapeSupplierGroup shapeSupplier;

  public CompositeCurveCodec(String aPrefix, CurveShapeSupplierGroup aCurveShapeSupplierGroup) {
    prefix = aPrefix;
    shapeSupplier = aCurveShapeSupplierGroup;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof ILcdCompositeCurve;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof ILcdCompositeCurve;
  }

  @Override
  public void storeStateImpl(ILcdShape aShape, ILcdModel aSourceModel, Map aMap) throws IllegalArgumentException {
    ILcdCompositeCurve compositeCurve = (ILcdCompositeCurve) aShape;
    List<ILcdCurve> curves = compositeCurve.getCurves();
    // Stored before the curves so restore can trim surplus curves and size its per-index array
    // even when some curves wrote no entries.
    aMap.put(prefix + "numcurves", curves.size());
    for (int i = 0; i < curves.size(); i++) {
      ILcdCurve shape = curves.get(i);
      CurveSupplier supplier = shapeSupplier.getSupplierForCurve(shape);
      ALcyShapeCodec codec = supplier.createShapeCodec();
      // A fresh map per curve keeps one sub-codec's keys from overwriting another's before they
      // are wrapped with their index.
      Map<?, ?> map = new HashMap<>();
      codec.storeState(shape, aSourceModel, map);
      // The shape id lets restore tell whether the curve now at index i is still of the same kind
      // or must be replaced.
      aMap.put(prefix + "curve" + i + ".shapeid", supplier.getShapeID());
      for (Map.Entry entry : map.entrySet()) {
        // For example an entry "x" written by the curve at index 2 lands under IndexedKey(2, "x")
        // and is unwrapped again on restore.
        aMap.put(new IndexedKey(i, entry.getKey()), entry.getValue());
      }
    }
  }

  @Override
  public void restoreStateImpl(ILcdShape aShape, ILcdModel aTargetModel, Map aMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    // Restoring needs an editable composite curve, while canRestore only checks
    // ILcdCompositeCurve, so a non-editable one fails on this cast.
    ILcdEditableCompositeCurve compositeCurve = (ILcdEditableCompositeCurve) aShape;
    List<ILcdCurve> curves = compositeCurve.getCurves();
    // Without a stored count, the current number of curves is kept and nothing is trimmed.
    Integer numCurves = (Integer) (aMap.get(prefix + "numcurves"));
    if (numCurves == null) {
      numCurves = curves.size();
    }

    // Drops trailing curves, for example a list of 4 with a stored count of 2 keeps indexes 0 and
    // 1.
    while (curves.size() > numCurves) {
      curves.remove(curves.size() - 1);
    }

    // Group the indexed keys per curve; other keys in the map are skipped.
    Map<Object, Object>[] maps = new Map[numCurves];
    for (Object value : aMap.entrySet()) {
      Map.Entry entry = (Map.Entry) value;
      if (entry.getKey() instanceof IndexedKey) {
        IndexedKey indexedKey = (IndexedKey) entry.getKey();
        // Every wrapped index must be below numCurves, since a larger one falls outside the array.
        Map<Object, Object> map = maps[indexedKey.getIndex()];
        if (map == null) {
          map = new HashMap<>();
          maps[indexedKey.getIndex()] = map;
        }
        map.put(indexedKey.getKey(), entry.getValue());
      }
    }

    for (int i = 0; i < numCurves; i++) {
      Map<?, ?> curveMap = maps[i];
      // An index with no wrapped entries leaves its curve as it is and adds none.
      if (curveMap != null) {
        CurveSupplier aSupplier = null;
        String shapeId = (String) aMap.get(prefix + "curve" + i + ".shapeid");
        // Without a stored shape id the supplier comes from the curve already at index i, so that
        // curve must exist.
        if (shapeId == null) {
          aSupplier = shapeSupplier.getSupplierForCurve(curves.get(i));
          shapeId = aSupplier.getShapeID();
        }

        if (aSupplier == null) {
          // With a stored shape id the supplier is looked up by that id instead.
          aSupplier = shapeSupplier.findSupplierByShapeId(shapeId);
        }

        ILcdCurve curve = null;
        if (curves.size() > i) {
          ILcdCurve currCurve = curves.get(i);
          CurveSupplier currCurveSupplier = shapeSupplier.getSupplierForCurve(currCurve);
          // Same shape id means the existing curve is restored in place rather than recreated.
          if (currCurveSupplier.getShapeID().equals(shapeId)) {
            // The new shape is of the same type, reuse the shape.
            curve = currCurve;
          }
        }

        if (curve == null) {
          // The shape type has changed: create a new one and replace it.
          curve = aSupplier.createCurve(aTargetModel);
          // Pads with nulls up to index i, for example a list of size 2 and i = 2 gets one null
          // that set then overwrites; a skipped index below i stays null.
          while (curves.size() <= i) {
            curves.add(null);
          }
          curves.set(i, curve);
        }
        // The codec of the chosen supplier reads only this curve's unwrapped entries.
        ALcyShapeCodec codec = aSupplier.createShapeCodec();
        codec.restoreState(curve, aTargetModel, curveMap);
      }
    }
  }

  /**
   * Map key pairing a curve index with a sub-codec key; equality and hash use both parts.
   */
  private static class IndexedKey {
    private final int index;
    private final Object key;

    public IndexedKey(int aIndex, Object aKey) {
      index = aIndex;
      key = aKey;
    }

    public int getIndex() {
      return index;
    }

    public Object getKey() {
      return key;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      IndexedKey that = (IndexedKey) o;

      if (index != that.index) return false;
      // The wrapped key must not be null, since equals and hashCode call it directly.
      if (!key.equals(that.key)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // For example index 2 with a key hash of 5 gives 31 * 2 + 5 = 67.
      return 31 * index + key.hashCode();
    }
  }
}
