/*
 * Routes a resource to the matching add method of a ResourceStore by double dispatch. The
 * resource's accept calls one visit method, which keeps either the returned metadata or the
 * exception that was thrown. getCaptured then rethrows a service error first and an I/O error
 * second. Otherwise it returns the kept resource, which is null if no visit method ran.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ServiceException;
import com.luciad.fusion.tilestore.metadata.AssetMetadata;
import com.luciad.fusion.tilestore.metadata.CoverageMetadata;
import com.luciad.fusion.tilestore.metadata.ResourceMetadata;
import com.luciad.fusion.tilestore.metadata.ThemeMetadata;
import com.luciad.internal.fusion.tilestore.visitor.ResourceMetadataVisitor;

import java.io.IOException;

/**
 * Adds each visited resource to a {@link ResourceStore} and keeps the stored resource or the error.
 */
class ResourceCapturer extends ResourceMetadataVisitor {

  final ResourceStore owner;
  /**
   * The visit methods only set these fields and never clear them, so the caller must call
   * getCaptured after accept returns. A later visit overwrites captured.
   */
  private ResourceMetadata captured;
  private IOException ioError;
  private ServiceException storeError;

  ResourceCapturer(ResourceStore aOwner) {
    owner = aOwner;
  }

  @Override
  public void visitTheme(ThemeMetadata aTheme) {
    try {
      captured = owner.addTheme(aTheme);
    } catch (IOException ioe) {
      ioError = ioe;
    } catch (ServiceException hex) {
      storeError = hex;
    }
  }
  @Override
  public void visitCoverage(CoverageMetadata aCoverage) {
    try {
      captured = owner.addCoverage(aCoverage);
    } catch (IOException ioe) {
      ioError = ioe;
    } catch (ServiceException hex) {
      storeError = hex;
    }
  }
  @Override
  public void visitAsset(AssetMetadata anAsset) {
    try {
      captured = owner.addAsset(anAsset);
    } catch (IOException ioe) {
      ioError = ioe;
    } catch (ServiceException hex) {
      storeError = hex;
    }
  }

  public ResourceMetadata getCaptured() throws IOException, ServiceException {
    if (storeError != null) {
      throw storeError;
    }
    if (ioError != null) {
      throw ioError;
    }
    return captured;
  }
}
