package com.luciad.fusion.tilestore.metadata;

import com.luciad.fusion.tilestore.TLfnServiceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Utility that allows visiting the metadata elements a theme refers to.
 */
public class TLfnThemeMetadataTraverser {

  private final ILfnResourceMetadataResolver resolver;
  /**
   * Ids seen across all calls on this traverser, including theme ids, so a resource shared by
   * several themes is visited once; a new traverser is needed to start over. The list lookup is
   * linear in the number of ids seen.
   */
  private final List<String> visitedIds = new ArrayList<String>();

  public TLfnThemeMetadataTraverser(ILfnResourceMetadataResolver aResolver) {
    this.resolver = aResolver;
  }

  /**
   * Visits the metadata of every resource the specified {@code TLfnThemeMetadata} points to.
   *
   * @param aTheme   The theme whose resources should be traversed.
   * @param aVisitor The visitor to visit the resources with.
   */
  public void traverse(TLfnThemeMetadata aTheme, ALfnResourceMetadataVisitor aVisitor) {
    // Marking the theme itself keeps a theme that lists its own id from being resolved and visited
    // again.
    visitedIds.add(aTheme.getId());

    Collection<String> resourceIds = aTheme.getResourceIds();
    for (String id : resourceIds) {
      if (!visitedIds.contains(id)) {
        visitedIds.add(id);

        ALfnResourceMetadata resource = null;
        // A resource that cannot be resolved is skipped silently, so the visitor sees only the
        // resources that resolved; a null result is skipped too.
        try {
          resource = this.resolver.getResourceMetadata(id);
        } catch (IOException e) {
          // skip
        } catch (TLfnServiceException e) {
          // skip
        }

        if (resource != null) {
          // Only direct resources are visited; a theme found here is visited but its own resources
          // are not traversed.
          resource.accept(aVisitor);
        }
      }
    }
  }

}
