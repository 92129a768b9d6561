package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.metadata.ALfnAssetMetadata;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFilter;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of an {@link ILcdFilter filter} to accept {@link Path paths}
 * based on their relation to an area of interest.
 * <p />
 * The geographic location of a file is derived from the {@link ALfnAssetMetadata asset metadata}.
 * If the asset metadata doesn't contain a matching {@link ALfnAssetMetadata.AssetPart asset part} for the file
 * then it is accepted by default.
 * <p />
 * If a path <em>is</em> matched to an {@link ALfnAssetMetadata.AssetPart asset part} then its bounds are compared to the area of interest.
 * The file is accepted if their bounds intersect.
 */
public class AreaOfInterestFilter implements ILcdFilter<Path> {

  private final BoundsIntersectionFilter boundsFilter;
  private final ALfnAssetMetadata assetMetadata;

  /**
   * Creates a new area of interest filter using the given shape (with its georeference)
   * and the georeference of the asset.
   *
   * @param aAOI          the area of interest
   * @param aAOIGeoReference the georeference of the area of interest
   * @param aAssetMetadata the asset metadata providing access to the metadata on each part of the asset.
   *                     Each {@link ALfnAssetMetadata.AssetPart asset part} is matched to a path under consideration,
   *                     and depending on the result of the match its bounding box participates in rejecting or accepting
   *                     the path.
   */
  public AreaOfInterestFilter(ILcdShape aAOI, ILcdGeoReference aAOIGeoReference, ALfnAssetMetadata aAssetMetadata) {
    this.boundsFilter = new BoundsIntersectionFilter(aAOI, aAOIGeoReference, aAssetMetadata.getGeoReference());
    this.assetMetadata = aAssetMetadata;
  }

  @Override
  public boolean accept(Path aSource) {
    // Take the simplified path of the path-under-consideration
    String simplifiedPathToMatch = aSource.toUri().getPath()
        .replaceAll("\\W", ""); // non alphanumeric -->""

    // Every character outside [A-Za-z0-9_] is removed, so "/data/tiles/a-1.tif" becomes
    // "datatilesa1tif". The best match is the asset part sharing the longest trailing run of such
    // characters.
    List<? extends ALfnAssetMetadata.AssetPart> assetParts = assetMetadata.getAssetParts();
    List<ALfnAssetMetadata.AssetPart> bestMatches = new ArrayList<>(1);
    int bestScore = 0;
    for (ALfnAssetMetadata.AssetPart assetPart : assetParts) {
      //take the simplified path of every part of the asset and compare it with the simplified path of the file
      //the pathnames are simplified to get rid of differences between linux/windows, file:/// and ftp:// etc
      String simplifiedPath = assetPart.getLocation().getPath().replaceAll("\\W", "");
      // A part whose path simplifies to "mnttilesa1tif" scores 10 against "datatilesa1tif". A
      // score of 0 means no match.
      int score = commonSuffixLength(simplifiedPathToMatch, simplifiedPath);
      if (score > 0) { //matched
        if (score > bestScore) {
          bestScore = score;
          bestMatches.clear();
          bestMatches.add(assetPart);
        } else if (score == bestScore) {
          bestMatches.add(assetPart);
        }
      }
    }
    if (bestMatches.isEmpty()) {
      // if the path under consideration didn't match to an asset default to true
      return true;
    }

    for (ALfnAssetMetadata.AssetPart bestMatch : bestMatches) {
      if (boundsFilter.intersects(bestMatch.getBoundingBox())) {
        return true;
      }
    }
    return false;
  }

  private static int commonSuffixLength(CharSequence aCharsToMatch, CharSequence aChars) {
    int score = 0;
    int i = 0;
    // Comparison stops at the shorter length or at the first differing character from the end.
    // "abc" and "xbc" give 2, and an empty string gives 0.
    int n = Math.min(aCharsToMatch.length(), aChars.length());
    while (i++ != n && aCharsToMatch.charAt(aCharsToMatch.length() - i) == aChars.charAt(aChars.length() - i)) {
      ++score;
    }
    return score;
  }

}
