/*
 * Builds a KMZ archive holding a main document with a styled placemark and a network link, a
 * linked document and a PNG icon. It decodes the archive and wraps it in a dynamic, renderable
 * model. Then it polls until the linked placemark appears and the icon is cached, both fetched in
 * the background through the decoder's resource provider.
 */
package com.luciad.format.kml22.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.luciad.format.kml22.model.TLcdKML22DynamicModel;
import com.luciad.format.kml22.model.TLcdKML22Kml;
import com.luciad.format.kml22.model.TLcdKML22RenderableModel;
import com.luciad.format.kml22.model.feature.TLcdKML22AbstractFeature;
import com.luciad.format.kml22.model.style.ELcdKML22StyleState;
import com.luciad.format.kml22.util.ELcdKML22ResourceStatus;
import com.luciad.gui.ILcdIcon;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A KMZ archive: its main document is decoded; the network link and the icon it names are entries of
 * the archive, which the resource provider reads in the background; once read, the linked document's
 * placemark is shown along with the archive's own.
 */
class TLcdKML22ModelDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void archiveLoadsItsNetworkLinkAndIconFromItsEntries() throws Exception {
    Path kmz = fDirectory.resolve("pack.kmz");
    try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(kmz))) {
      // The style's icon and the network link use relative hrefs, which must resolve to entries
      // inside the archive.
      entry(zip, "doc.kml", """
          <kml xmlns="http://www.opengis.net/kml/2.2"><Document>
            <Style id="pin"><IconStyle><Icon><href>files/pin.png</href></Icon></IconStyle></Style>
            <Placemark><name>Here</name><styleUrl>#pin</styleUrl><Point><coordinates>1,2</coordinates></Point></Placemark>
            <NetworkLink><name>More</name><Link><href>files/linked.kml</href></Link></NetworkLink>
          </Document></kml>""".getBytes(StandardCharsets.UTF_8));
      entry(zip, "files/linked.kml", """
          <kml xmlns="http://www.opengis.net/kml/2.2"><Placemark><name>There</name>
            <Point><coordinates>3,4</coordinates></Point></Placemark></kml>""".getBytes(StandardCharsets.UTF_8));
      // putNextEntry closes the previous entry. The PNG is written straight into the zip stream,
      // and its 4 by 6 size is checked at the end.
      zip.putNextEntry(new ZipEntry("files/pin.png"));
      ImageIO.write(new BufferedImage(4, 6, BufferedImage.TYPE_INT_ARGB), "png", zip);
    }

    TLcdKML22ModelDecoder decoder = new TLcdKML22ModelDecoder();
    TLcdKML22Kml kml = (TLcdKML22Kml) decoder.decode(kmz.toString());
    // The renderable model shows the document's features, starting with Here before the link has
    // loaded.
    TLcdKML22RenderableModel renderable = new TLcdKML22RenderableModel(new TLcdKML22DynamicModel(kml, decoder.getResourceProvider(), null, null));
    TLcdKML22AbstractFeature here = (TLcdKML22AbstractFeature) renderable.elements().nextElement();
    var iconStyle = decoder.getResourceProvider().getStyleProvider().retrieveStyle(here, ELcdKML22StyleState.NORMAL).getIconStyle();
    // The relative icon href resolves to the archive path, '!', then the entry name.
    assertEquals(kmz + "!files/pin.png", iconStyle.getIconHref());
    // Asks for the icon once so that its loading starts; the result is not used here.
    decoder.getResourceProvider().getIconProvider().retrieveIcon(iconStyle, null);

    // Polls for at most 100 × 50 ms = 5 s, until the model has both placemarks and the icon's
    // status is CACHED.
    for (int i = 0; i < 100 && (names(renderable).size() < 2 ||
                                decoder.getResourceProvider().getIconProvider().getIconStatus(iconStyle) != ELcdKML22ResourceStatus.CACHED); i++) {
      Thread.sleep(50);
      // An empty task run and waited for on the AWT event thread lets any events already queued
      // there run before the next check.
      EventQueue.invokeAndWait(() -> { });
    }
    // The archive's own placemark comes first, then the one from the linked document.
    assertEquals(List.of("Here", "There"), names(renderable));
    ILcdIcon icon = decoder.getResourceProvider().getIconProvider().retrieveIcon(iconStyle);
    assertNotNull(icon);
    // Height 6 matches the 4 by 6 image in the archive.
    assertEquals(6, icon.getIconHeight());
  }

  /**
   * Starts a new entry and writes the bytes, leaving the entry open for the next putNextEntry or
   * the stream's close.
   */
  private static void entry(ZipOutputStream aZip, String aName, byte[] aContent) throws Exception {
    aZip.putNextEntry(new ZipEntry(aName));
    aZip.write(aContent);
  }

  private static List<String> names(TLcdKML22RenderableModel aModel) {
    // Reads the name of each feature the model currently gives, in its order.
    return Collections.list(aModel.elements()).stream().map(aObject -> ((TLcdKML22AbstractFeature) aObject).getName()).toList();
  }
}
