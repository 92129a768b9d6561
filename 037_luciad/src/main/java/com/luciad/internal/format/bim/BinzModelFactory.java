/*
 * Builds a model for a Binz source, then fills it with decoded features plus one root feature that
 * spans them. createModel takes its reference from pK.bzs() and its types from the shared Binz
 * data model. populateModel filters the features and rewrites each one's bounds and heights
 * through b_2.a with pK. It collects their FeatureIDs and boxes, and finally adds a root feature
 * whose children are those ids. A feature whose transformation throws aM is left out of both the
 * model and the root's children.
 */
package com.luciad.internal.format.bim;

import static com.luciad.internal.format.bim.BinzConstants.BINZ_EXTENSION;
import static com.luciad.internal.format.bim.BinzConstants.INDEX_EXTENSION;
import static com.luciad.internal.format.bim.BinzConstants.TREE_FILE_NAME;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.bim.b_2;
import com.luciad.internal.format.binz.BinzModelHolder;
import com.luciad.internal.format.binz.model.BinzFeatureSet;
import com.luciad.internal.io.s;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.K;
import com.luciad.model.aK;
import com.luciad.model.aa;
import com.luciad.shape.L;
import com.luciad.shape.b.ab;
import com.luciad.shape.b.v;
import com.luciad.util.aM;
import com.luciad.util.bl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class BinzModelFactory {

  private BinzModelFactory() {
  }

  public static com.luciad.model.a createModel(String pSource, com.luciad.internal.bim.f.k pK) {
    ILcdModelReference modelReference = pK.bzs();
    TLcdDataModel dataModel = BinzModelHolder.getDataModel();
    // The Binz data model's declared types are passed for both type arguments.
    K modelDescriptor = new K(pSource, "Binz", s.HA(pSource), dataModel, dataModel.getDeclaredTypes(), dataModel.getDeclaredTypes());
    return new aK(modelReference, modelDescriptor);
  }

  public static void populateModel(com.luciad.model.a pModel, String pSource, int pRootFeatureId, int pFeatureIdOffset, BinzFeatureSet pFeatureSet,
                                   com.luciad.internal.bim.f.k pK, Predicate<? super ILcdDataObject> pFilter) {
    ab bsHeap = new ab();
    List<Integer> children = new ArrayList<>();

    // The stream is sequential, so children holds the FeatureIDs in feature-set order, and the
    // model receives the features in that same order.
    pFeatureSet.getFeatures().stream()
            .filter(pFilter)
            .map(f -> transformFeature(f, pRootFeatureId, pK))
            .filter(Objects::nonNull)
            .forEach(f -> {
              children.add((Integer) f.getValue("FeatureID"));
              addBounds(f, bsHeap);
              pModel.addElement(f, 2);
            });

    // Added last, once every kept feature has put its box into bsHeap, because createRootFeature
    // passes bsHeap to b_2.b as the root's bounds.
    pModel.addElement(createRootFeature(pRootFeatureId, pSource, pFeatureIdOffset, bsHeap, children,
            BinzModelHolder.getDataModel().getDeclaredType(BinzModelHolder.ROOT_FEATURE_TYPE_NAME), pK), 2);
  }

  private static void addBounds(ILcdDataObject pFeature, v pBSHeap) {
    com.luciad.shape.i shapeBounds = ((L) pFeature.getValue("Bounds")).getBounds();
    double min = (Double) pFeature.getValue("MinZ");
    double max = (Double) pFeature.getValue("MaxZ");
    // Passes min x, min y, MinZ, width, height, and a depth of MaxZ minus MinZ. For example, MinZ
    // 2.0 and MaxZ 5.0 give a depth of 3.0.
    pBSHeap.b(shapeBounds.getMinX(), shapeBounds.getMinY(), min, shapeBounds.getWidth(), shapeBounds.getHeight(), max - min);
  }

  /**
   * Changes the given feature in place and returns it. Returns null when b_2.a throws aM, and the
   * caller then filters that feature out.
   */
  private static ILcdDataObject transformFeature(ILcdDataObject pFeature, int pRootFeatureId, com.luciad.internal.bim.f.k pK) {
    try {
      com.luciad.shape.b.L transformedShape = b_2.a((com.luciad.shape.i) pFeature.getValue("Bounds"), pK);
      // Every kept feature gets the root id as its only ancestor.
      pFeature.setValue("AncestorPath", Collections.singletonList(pRootFeatureId));
      pFeature.setValue("Bounds", transformedShape.getBaseShape());
      pFeature.setValue("MinZ", transformedShape.getMinimumZ());
      pFeature.setValue("MaxZ", transformedShape.getMaximumZ());
      return pFeature;
    } catch (aM e) {
      return null;
    }
  }

  private static ILcdDataObject createRootFeature(int pRootId, String pSourceName, int pOffset, com.luciad.shape.i pBounds,
                                                  List<Integer> pChildren, TLcdDataType pType, com.luciad.internal.bim.f.k pK) {
    try {
      com.luciad.shape.b.L shape = b_2.b(pBounds, pK);

      String source = com.luciad.io.j.Tc(pSourceName);
      // A source ending in neither .binz nor .binz.index has "/tree0000.bin" appended to the Tc
      // result, so a Tc result of proj becomes proj/tree0000.bin.
      if (!bl.en(source, BINZ_EXTENSION) && !bl.en(source, INDEX_EXTENSION)) {
        source = source + "/" + TREE_FILE_NAME;
      }

      ILcdDataObject rootFeature = pType.newInstance();
      rootFeature.setValue("FeatureID", pRootId);
      rootFeature.setValue("Name", aa.sourceNameToDisplayName(pSourceName));
      rootFeature.setValue("SourceName", source);
      rootFeature.setValue("FeatureIDOffset", pOffset);
      rootFeature.setValue("Children", pChildren);
      rootFeature.setValue("Bounds", shape.getBaseShape());
      rootFeature.setValue("MinZ", shape.getMinimumZ());
      rootFeature.setValue("MaxZ", shape.getMaximumZ());
      return rootFeature;
    } catch (aM e) {
      return null;
    }
  }

}
