/*
 * Model encoder service that writes tile models as OGC 3D Tiles by forwarding its configuration,
 * capability checks and export to a TLinDefault3DTileToOGC3DTilesEncoder. Saving back to the
 * source location is refused. Status events raised by the delegate are re-issued with this encoder
 * as their source and delivered to every registered listener. Output stream factory settings are
 * read from and written to the delegate, so this class holds no encoding state of its own.
 */
package com.luciad.format.tiled3d.ogc3dtiles;

import com.luciad.internal.format.tiled3d.ogc3dtiles.TLinDefault3DTileToOGC3DTilesEncoder;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryCapable;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An {@link ILcdModelEncoder} for OGC 3D Tiles models.
 */
@com.luciad.util.service.LcdService(
        service = ILcdModelEncoder.class,
        priority = 20000
)
public class TLcdOGC3DTilesModelEncoder implements OutputStreamFactoryCapable, ILcdModelEncoder, StatusSource {

  /**
   * Holds the version, compression and output stream factory settings; the getters read them back
   * from here.
   */
  private final TLinDefault3DTileToOGC3DTilesEncoder delegate;

  /**
   * Copy-on-write, so listeners can be added or removed while the delegate is dispatching, and
   * each dispatch iterates over a stable snapshot.
   */
  private final List<StatusListener<TLcdOGC3DTilesModelEncoder>> statusListeners = new CopyOnWriteArrayList<>();

  public TLcdOGC3DTilesModelEncoder() {
    delegate = new TLinDefault3DTileToOGC3DTilesEncoder();
    // Hooked up once in the constructor, so listeners added at any later time receive events from
    // every encode.
    delegate.addStatusListener(this::notifyStatusListeners);
  }

  /**
   * Sets the OGC 3D Tiles version to encode.
   *
   * @param version the OGC 3D tiles version
   */
  public void setVersion(Ogc3DTilesVersion version) {
    // Rejects null with a NullPointerException before the delegate sees it.
    Objects.requireNonNull(version, "Cannot process null ogc 3D tiles version");
    delegate.setVersion(version);
  }

  /**
   * Sets the mesh compression for all encoded tiles to the given type.
   *
   * @param meshCompressionType the mesh compression type.
   */
  public void setMeshCompression(CompressionType meshCompressionType) {
    Objects.requireNonNull(meshCompressionType, "Cannot process null meshCompressionType");
    delegate.setMeshCompression(meshCompressionType);
  }

  /**
   * Returns this encoder's configured mesh compression type
   *
   * @return the mesh compression type
   */
  public CompressionType getMeshCompression() {
    return delegate.getMeshCompression();
  }


  @Override
  public String getDisplayName() {
    return "OGC 3D Tiles";
  }

  @Override
  public boolean canSave(ILcdModel model) {
    // Always false, which matches save throwing.
    return false;
  }

  /**
   * Saving back to the original path is not supported by this encoder.
   * This method throws an {@link UnsupportedOperationException} always.
   */
  @Override
  public void save(ILcdModel model) {
    throw new UnsupportedOperationException(
        "Saving OGC 3D Tiles data to the location it originally came from is not supported");
  }

  @Override
  public boolean canExport(ILcdModel model, String destination) {
    // Only the model decides; the destination string is not inspected.
    return delegate.canEncode(model);
  }

  @Override
  public void export(ILcdModel model, String destination) throws IllegalArgumentException, IOException {
    // A model the delegate cannot encode is rejected before the path is parsed.
    if (!canExport(model, destination)) {
      throw new IllegalArgumentException("The model " + model + " can not be saved to the directory " + destination);
    }

    Path path;
    // Paths.get throws an unchecked InvalidPathException for a malformed string; it is rethrown as
    // an IOException so callers only handle the declared exception.
    try {
      path = Paths.get(destination);
    } catch (Exception e) {
      throw new IOException(e);
    }

    delegate.encode(model, path);
  }

  private void notifyStatusListeners(StatusEvent<?> s) {
    // Skips building the wrapped event when nobody is listening.
    if (!statusListeners.isEmpty()) {
      // Re-issues the delegate's event with this encoder as its source, so listeners only ever see
      // this public class.
      StatusEvent<TLcdOGC3DTilesModelEncoder> delegateStatus = StatusEvent.withSource(this, s);
      for (StatusListener<TLcdOGC3DTilesModelEncoder> statusListener : statusListeners) {
        statusListener.statusChanged(delegateStatus);
      }
    }
  }

  @Override
  public void addStatusListener(StatusListener statusListener) {
    statusListeners.add(statusListener);
  }

  public void removeStatusListener(StatusListener statusListener) {
    statusListeners.remove(statusListener);
  }

  @Override
  public void setOutputStreamFactory(OutputStreamFactory outputStreamFactory) {
    // Stored on the delegate, which writes the tileset through it.
    delegate.setOutputStreamFactory(outputStreamFactory);
  }

  @Override
  public OutputStreamFactory getOutputStreamFactory() {
    return delegate.getOutputStreamFactory();
  }
}
