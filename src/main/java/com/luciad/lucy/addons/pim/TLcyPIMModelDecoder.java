package com.luciad.lucy.addons.pim;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * ILcdModelDecoder implementation used to read PIM track files with "pim" extension.
 */
class TLcyPIMModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private ILcdInputStreamFactory inputStreamFactory;

  private TLcyPIMTrackAddOn trackAddOn;

  /**
   * Creates a new model decoder that can read PIM track files with "pim" extension.
   *
   * @param aAddOn The pim add-on the model is created for. Its format provides the
   *               model encoder of the decoded models.
   */
  public TLcyPIMModelDecoder(TLcyPIMTrackAddOn aAddOn) {
    trackAddOn = aAddOn;
    inputStreamFactory = new TLcdInputStreamFactory();
  }

  public String getDisplayName() {
    return "PIM Model Decoder";
  }

  public boolean canDecodeSource(String aSourceName) {
    // Can only read pim files.
    if (TLcdStringUtil.endsWithIgnoreCase(aSourceName, "pim")) {
      // Check the first line to see if the file is valid.
      BufferedReader reader = null;
      try {
        // Textual, so it's easy to look at the first line.
        reader = new BufferedReader(new InputStreamReader(inputStreamFactory.createInputStream(aSourceName)));
        String header = reader.readLine();
        // The newer header format is checked first, so a header both codecs accept is treated as
        // the newer format, matching the order used in decode.
        return PimTrackCodec2.isHeader(header) || PimTrackCodec.isValidHeader(header);
      } catch (IOException e) {
        // File can't be read
        return false;
      } finally {
        if (reader != null) {
          try {
            reader.close();
          } catch (IOException e) {
            // A failure to close is only logged, so the result of the header check still stands.
            sLogger.error(e.getMessage(), e);
          }
        }
      }
    } else {
      return false;
    }
  }

  /**
   * Opens the source through the input stream factory.
   *
   * @param aSourceName the name of the source to open.
   * @return the input stream.
   * @throws IOException if the stream could not be opened.
   */
  protected InputStream openSource(String aSourceName) throws IOException {
    return inputStreamFactory.createInputStream(aSourceName);
  }

  public ILcdModel decode(String aSourceName) throws IOException {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Decoding file[" + aSourceName + "]");
    }

    if (aSourceName == null) {
      throw new IllegalArgumentException("Source name is null");
    }

    // An I/O error while opening the stream reaches the caller before any header is read.
    try (InputStream source_input_stream = openSource(aSourceName);
         BufferedReader buffered_reader = new BufferedReader(new InputStreamReader(source_input_stream))) {
      String display_name = aSourceName.replace('\\', '/');

      // the part between the last slash and the last dot ('.')
      // should be used as the display name of the model.
      int last_slash = display_name.lastIndexOf('/');
      // When there is no slash, lastIndexOf gives -1, so the whole name is kept.
      display_name = display_name.substring(last_slash + 1);

      int last_dot = display_name.lastIndexOf('.');
      // A dot at position 0 is left in place, so a name such as ".pim" keeps its text instead of
      // becoming empty.
      if (last_dot > 0) {
        display_name = display_name.substring(0, last_dot);
      }

      // The model uses the format's first encoder.
      ILcdModelEncoder encoder = trackAddOn.getFormat().getModelEncoders()[0];
      PimTrackModel model = new PimTrackModel(aSourceName, display_name, encoder);

      String header = buffered_reader.readLine();
      // Check the version of the file
      if (PimTrackCodec2.isHeader(header)) {
        // A null track ends the loop; an EOFException raised while reading the next track is
        // treated the same way.
        PIMTrack track = PimTrackCodec2.readTrack(buffered_reader);
        while (track != null) {
          try {
            if (sLogger.isDebugEnabled()) {
              sLogger.debug("Read element[" + track + "]");
            }
            // Elements are added with the collecting fire mode, so listeners get one combined
            // notification when the changes are fired below.
            model.addElement(track, 1);
            track = PimTrackCodec2.readTrack(buffered_reader);
          } catch (EOFException ex) {
            track = null;
          }
        }
        // fire the accumulated modifications of the model.
        model.fireCollectedModelChanges();

        //set the model reference
        model.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));

        // reset the modified flag of the model.
        model.clearModified();

        return model;
      } else if (PimTrackCodec.isValidHeader(header)) {
        // The older format gets the same loop as the newer one, differing only in the codec used.
        PIMTrack track = PimTrackCodec.readPimTrack(buffered_reader);
        while (track != null) {
          try {
            if (sLogger.isDebugEnabled()) {
              sLogger.debug("Read element[" + track + "]");
            }
            model.addElement(track, 1);
            track = PimTrackCodec.readPimTrack(buffered_reader);
          } catch (EOFException ex) {
            track = null;
          }
        }
        // fire the accumulated modifications of the model.
        model.fireCollectedModelChanges();

        //set the model reference
        model.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));

        // reset the modified flag of the model.
        model.clearModified();

        return model;
      } else {
        sLogger.error("Invalid header");
        // Reached when the header matches neither format, and also when the file is empty and
        // readLine returns null.
        throw new IOException("Cannot decode file " + aSourceName);
      }
    }
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyPIMModelDecoder.class.getName());
}
