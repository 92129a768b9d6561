package com.luciad.internal.references;

import com.luciad.internal.reference.ModelReferenceDecoders;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.MassagedDataset;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Decodes input datasets and picks the descriptor that matches how their references agree.
 */
public class DatasetAnalyzer {

  private static final ILcdModelReferenceDecoder DEFAULT_DECODER = ModelReferenceDecoders.getDefaultDecoder();

  public static DatasetDescriptor empty() {
    return new EmptyModelReferenceSet();
  }

  /**
   * Creates a dataset descriptor. Unless an override reference is given, all dataset elements are decoded to create
   * the descriptor.
   */
  public static DatasetDescriptor create(Collection<Path> datasetPaths,
                                         ILcdModelReferenceDecoder decoder,
                                         ILcdModelReference overrideReference) {
    // The override applies to every dataset, so nothing is decoded.
    if (overrideReference != null) {
      // Short-circuit
      return new SingleModelReferenceSet(overrideReference);
    }

    // A dataset that fails to decode is mapped to null and does not stop the others.
    Map<String, MassagedDataset> references = decodeAll(datasetPaths, decoder != null ? decoder : DEFAULT_DECODER);
    Collection<MassagedDataset> models = references.values();

    // Without a conflict, all entries are null or all share one present identifier, so any single
    // reference stands for all.
    if (!hasConflictingReferences(models)) {
      // Check if we have at least one reference to choose from
      Optional<ILcdModelReference> any =
          models.stream()
                .filter(Objects::nonNull)
                .map(MassagedDataset::getModelReference)
                .findAny();

      // Reached when every decode failed or no paths were given.
      if (any.isPresent()) {
        return new SingleModelReferenceSet(any.orElse(null));
      } else {
        return new EmptyModelReferenceSet();
      }
    } else {
      // Reached only with two or more entries, which the multi set requires.
      return new MultiModelReferenceSet(references);
    }
  }

  private static Map<String, MassagedDataset> decodeAll(Collection<Path> datasetPaths, ILcdModelReferenceDecoder decoder) {
    Map<String, MassagedDataset> resultMap = new HashMap<>();

    // Duplicate paths collapse to one entry, and the later decode wins.
    for (Path path : datasetPaths) {
      String dataset = path.toString();
      try {
        MassagedDataset decoded = decoder.decodeDataset(dataset);
        resultMap.put(dataset, decoded);
      } catch (IOException e) {
        resultMap.put(dataset, null);
      }
    }

    return resultMap;
  }

  /**
   * Null conflicts with non-null. Two models match only when both carry the same present
   * identifier.
   */
  private static boolean hasConflictingReferences(Collection<MassagedDataset> models) {
    // Zero or one model cannot conflict.
    if (models.isEmpty() || models.size() == 1) {
      return false;
    }

    // Every following model is compared with the first one
    Iterator<MassagedDataset> iter = models.iterator();
    MassagedDataset lastModel = iter.next();

    while (iter.hasNext()) {
      MassagedDataset nextModel = iter.next();
      // All-null inputs never conflict, so they end as an empty set.
      if (lastModel == null) {
        if (nextModel != null) {
          return true;
        }
      } else if (nextModel == null) {
        return true;
      } else {
        // Both non-null.
        if (!lastModel.getReferenceIdentifier().equals(nextModel.getReferenceIdentifier())) {
          return true;
        }

        // Without an identifier on both sides, the references cannot be considered equal.
        if (!lastModel.getReferenceIdentifier().isPresent() || !nextModel.getReferenceIdentifier().isPresent()) {
          return true;
        }
      }
    }

    // We didn't find any reasons to claim that the references conflict.
    return false;
  }
}
