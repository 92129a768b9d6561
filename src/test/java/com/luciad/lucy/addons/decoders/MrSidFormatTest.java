/*
 * Sets up an environment with an EPSG reference decoder, writes a reference file and two images
 * beside it, and checks that the MrSID decoder accepts the .sid source. Both the MrSID decoder and
 * a directly built ECW decoder must then fail with an IOException naming their SDK. Deleting the
 * reference file shows the MrSID decode failing earlier, with a message that no longer mentions an
 * SDK.
 */
package com.luciad.lucy.addons.decoders;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.raster.TLcdECWModelDecoder;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.reference.format.TLcdEPSGModelReferenceDecoder;
import com.luciad.util.TLcdSharedBuffer;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MrSID and ECW formats read their images through native SDKs that are not to be had here (see the
 * README's stand-ins): their decoders (the MrSID format's, and the ECW decoder that the ECW add-on's
 * private format wraps) take a file's reference from the reference files beside it, and then end in
 * the SDK's refusal, an IOException that the format reports as a failed decode; a file without a
 * reference fails before the SDK is reached.
 */
class MrSidFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void imagesWithAReferenceReachTheirNativeSDK() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    // The EPSG decoder is registered as a service on the environment the MrSID format is built on;
    // the ECW decoder below gets its own instance instead.
    lucyEnv.addService(new TLcdEPSGModelReferenceDecoder());
    Files.writeString(fDirectory.resolve("directory.epsg"), "EPSG:4326");
    Path sid = Files.write(fDirectory.resolve("photo.sid"), new byte[]{'m', 's', 'i', 'd'});
    Path ecw = Files.write(fDirectory.resolve("photo.ecw"), new byte[16]);

    ILcdModelDecoder mrSid = new MrSidFormat(lucyEnv, new TLcyProperties()).createModelDecoders()[0];
    assertTrue(mrSid.canDecodeSource(sid.toString()));
    assertTrue(assertThrows(IOException.class, () -> mrSid.decode(sid.toString())).getMessage().contains("MrSID SDK"));
    // The ECW decoder is built directly, with a shared buffer and its own EPSG reference decoder,
    // rather than through a format.
    TLcdECWModelDecoder ecwDecoder = new TLcdECWModelDecoder(TLcdSharedBuffer.getBufferInstance(), new TLcdEPSGModelReferenceDecoder());
    assertTrue(assertThrows(IOException.class, () -> ecwDecoder.decode(ecw.toString())).getMessage().contains("ECW SDK"));

    Files.delete(fDirectory.resolve("directory.epsg"));
    // This uses the same decoder and image, now without a reference file beside them.
    assertFalse(assertThrows(IOException.class, () -> mrSid.decode(sid.toString())).getMessage().contains("SDK"));
  }
}
