/*
 * Writes one fixed KML text in UTF-8 to the given path and returns that path, ready to hand to a
 * decoder. Several format tests share this content, and their assertions on names, order, styles,
 * times and polygon rings all depend on it.
 */
package com.luciad.lucy.addons.kml22;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Test helper: writes a small KML 2.2 document: a document with a shared style and style map and a
 * folder of three placemarks (a point, a line string with a time span, a polygon with a hole and a
 * time stamp).
 */
public final class Kml22Files {

  /**
   * The class has no instances; it only holds the static writer.
   */
  private Kml22Files() {
  }

  /**
   * Files.writeString truncates an existing file. Java strips the text block's common indentation,
   * so the XML declaration is the first thing in the file. Road points at the style map, and Field
   * points at the style directly. Pin has no style, and its description is HTML escaped inside the
   * XML.
   */
  public static Path write(Path aFile) throws IOException {
    return Files.writeString(aFile, """
        <?xml version="1.0" encoding="UTF-8"?>
        <kml xmlns="http://www.opengis.net/kml/2.2">
          <Document>
            <name>Test document</name>
            <Style id="red"><LineStyle><color>ff0000ff</color><width>3</width></LineStyle>
              <PolyStyle><color>7f00ff00</color><outline>0</outline></PolyStyle></Style>
            <StyleMap id="redMap"><Pair><key>normal</key><styleUrl>#red</styleUrl></Pair></StyleMap>
            <Folder>
              <name>Things</name>
              <Placemark><name>Pin</name><description>A &lt;b&gt;pin&lt;/b&gt;</description>
                <Point><coordinates>4.5,50.5,0</coordinates></Point></Placemark>
              <Placemark><name>Road</name><styleUrl>#redMap</styleUrl>
                <TimeSpan><begin>2020-01-01T00:00:00Z</begin><end>2020-01-02T00:00:00Z</end></TimeSpan>
                <LineString><coordinates>4,50 5,51</coordinates></LineString></Placemark>
              <Placemark><name>Field</name><styleUrl>#red</styleUrl><TimeStamp><when>2020-01-05</when></TimeStamp>
                <Polygon><outerBoundaryIs><LinearRing><coordinates>4,50 6,50 6,52 4,52 4,50</coordinates></LinearRing></outerBoundaryIs>
                  <innerBoundaryIs><LinearRing><coordinates>4.5,50.5 5,50.5 5,51 4.5,50.5</coordinates></LinearRing></innerBoundaryIs></Polygon>
              </Placemark>
            </Folder>
          </Document>
        </kml>
        """);
  }
}
