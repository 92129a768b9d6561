/*
 * Decodes a binary CGM stream into the CgmDocument model. readCommands reads each command header,
 * splits it into element class, element id and parameter length, and hands off to one handler per
 * class. Every reader draws from the shared remainingLength counter, which the header sets and
 * each read lowers; when it hits zero and the last partition word had its continuation bit set,
 * the next partition length is read. Precisions set by descriptor elements decide how later
 * parameters are read, so those elements must come before the primitives that use them. Attribute
 * elements write into `attributes`, which delimiters switch between the document and the current
 * page.
 */
package com.luciad.internal.format.cgm.render;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

class CgmBinaryDecoder extends CgmCommandReader
{
  /**
   * Byte width used for enum, flag and count parameters, whatever precisions the descriptors
   * declare.
   */
  private static final int defaultPrecision = 2;

  /**
   * Parameter bytes left in the current partition of the current command; every reader lowers it
   * and none reads once it is zero.
   */
  private int remainingLength;

  /**
   * Precisions are kept in bytes; readPrecision turns the bit counts found in the stream into byte
   * counts.
   */
  private int indexPrecision = defaultPrecision;
  private int integerPrecision = defaultPrecision;
  private int colourPrecision = 1;
  private int colourIndexPrecision = 1;
  /**
   * VDC type: true reads coordinates as integers of integerSize bytes, false as fixed-point values
   * of realSize bytes divided by realScale.
   */
  private boolean integerCoordinates = true;
  /**
   * The defaults read a 4-byte integer and divide it by 65536, so the low 16 bits are the
   * fraction.
   */
  private int realSize = 4;
  private double realScale = 65536.0D;
  private int integerSize = defaultPrecision;
  /**
   * Set from the top bit of the last partition word; it tells the readers that more parameter data
   * follows in another partition.
   */
  private boolean hasContinuation = false;

  CgmBinaryDecoder(DataInput in, CgmDocument doc)
  {
    input = in;
    model = doc;
    attributes = doc;
    // Reading starts from the constructor, so all field initialisers above have already run when
    // the first command is decoded.
    readSafely();
  }

  /**
   * Returns 0 instead of reading once the partition is used up and no continuation follows, so the
   * font list loop can never read into the next command.
   */
  private byte readByte() throws IOException
  {
    if (remainingLength==0)
    {
      if (!hasContinuation)
        return 0;
      remainingLength = readPartitionLength();
    }

    --remainingLength;
    return input.readByte();
  }

  /**
   * Picture-control class. Case 1 sets integerSize, which is used by readCoordinate and
   * readPoints. Case 2 skips the first value and turns the other two into a byte width and a
   * divisor; for example, precision 16 with scale power 16 gives (16+16+7)/8 = 4 bytes and
   * realScale 65536.
   */
  private void handlePictureControl(int element) throws IOException
  {
    switch (element)
    {
    case 1:
      integerSize = readPrecision();
      break;
    case 2:
      readIntOfPrecision(indexPrecision);
      int iRealPrecision = readIntOfPrecision(indexPrecision);
      int iRealScalePower = readIntOfPrecision(indexPrecision);
      realSize = (iRealPrecision+iRealScalePower+7)/8;
      realScale = 1<<iRealScalePower;
      break;
    }
  }


  /**
   * Models 0 and 1 read direct components, and model 1 also reads a fourth one. Each component has
   * its extent minimum (currentX, currentY, lastX) taken away and is then multiplied by the scale
   * set by the colour value extent. With extent 0..255 the scale is 1.0, so a raw 128 stays 128.
   * Model 2 looks the value up in the palette: an out-of-range index throws IOException and an
   * empty slot gives black.
   */
  @Override
  final Color colorOf(int colorModel) throws IOException
  {
    int r=0;
    int g=0;
    int b=0;
    switch(colorModel)
    {
    case 1:
      r = ((int)((readIntOfPrecision(colourPrecision)-currentX)*scaleU));
      g = ((int)((readIntOfPrecision(colourPrecision)-currentY)*scaleV));
      b = ((int)((readIntOfPrecision(colourPrecision)-lastX)*scaleW));
      // the fourth component is read and ignored
      readIntOfPrecision(colourPrecision);
      return new Color(r,g,b);
    case 0:
      r = ((int)((readIntOfPrecision(colourPrecision)-currentX)*scaleU));
      g = ((int)((readIntOfPrecision(colourPrecision)-currentY)*scaleV));
      b = ((int)((readIntOfPrecision(colourPrecision)-lastX)*scaleW));
      return new Color(r,g,b);
    case 2:
      int colorIndex = readIntOfPrecision(colourIndexPrecision);
      try
      {
        Color newColor = palette[colorIndex];
        return newColor!=null ? newColor : Color.black;
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
        throw new IOException("Unknown Color Mode!");
      }
    default:
      throw new IOException("Unknown Color Mode!");
    }
  }
  
  /**
   * Decodes commands until endMetafile sets endReached.
   */
  @Override
  final void readCommands() throws IOException
  {
    try
    {
      while (!model.endReached)
      {
        // Header word layout: low 5 bits are the parameter length, the next 7 bits are the element
        // id and the top 4 bits are the element class.
        int commandFirstShort = input.readUnsignedShort();
        remainingLength = commandFirstShort & 0x1f;  // low 5 bits: parameter length
        int rest = commandFirstShort >> 5;
        int elementId =  rest & 0x7f; // next 7 bits: element id
        int elementClass = (rest >> 7) & 0x0f; // top 4 bits: element class
        // A length field of 31 means the real length follows in a partition word, which may also
        // start a chain of continuation partitions.
        if (remainingLength==0x1f) remainingLength = readPartitionLength();

        // Odd lengths are padded to 16 bits
        int remainder = remainingLength & 1;
        
        // Element classes with no case here read nothing, so their whole parameter data is skipped
        // below.
        switch (elementClass)
        {
          case 0: handleDelimiter(elementId); break;
          case 1: handleMetafileDescriptor(elementId); break;
          case 2: handlePictureDescriptor(elementId); break;
          case 3: handlePictureControl(elementId); break;
          case 4: handlePrimitive(elementId); break;
          case 5: handleAttribute(elementId); break;
          case 9: handleExternalCommand(elementId); break;
        }
        // Whatever the handler left unread is skipped, plus one pad byte when the length was odd.
        // For example, length 5 with 3 bytes read skips 2 + 1 = 3 bytes, so the next header starts
        // on a 16-bit boundary.
        remainingLength += remainder;
        if (remainingLength>0) skipRemaining();
      }
    }
    catch (EOFException e)
    {
      if (model.currentPicture!=null)
        model.endMetafile();
    }
  }

  /**
   * Primitives need a page opened by a begin-picture delimiter. Java evaluates arguments left to
   * right, so the nested read calls in each case take the parameters in stream order.
   */
  private void handlePrimitive(int primId) throws IOException
  {
    CgmPage picture = model.currentPicture;
    if (picture==null)
      throw new IOException("Unsupported file format");
    switch (primId)
    {
    case 6:
      picture.addText(true, 0, 0, 0, 0, readIntOfPrecision(defaultPrecision)==1, readString());
      break;
    case 19:
      picture.addEllipticalArc(readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(),
        readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(), readOptionalIndex());
      break;
    case 17: // ellipse
      picture.addEllipse(readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate());
      break;
    case 18:
      picture.addEllipticalArc(readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(),
        readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(), readOptionalIndex());
      break;
    // A circle is stored as an ellipse given by its centre and two conjugate-diameter endpoints.
    // Centre (10,20) with radius 5 gives (10,25) and (15,20).
    case 12: // circle
      double ciX = readCoordinate();
      double ciY = readCoordinate();
      double ciR = readCoordinate();
      picture.addEllipse(ciX, ciY, ciX, ciY+ciR, ciX+ciR, ciY);
      break;
    case 3: // polygon set
      picture.addPolygonSet(readPoints());
      break;
    case 2: //polygon
      picture.addPolygon(readPoints());
      break;
    case 8: // disjoint polyline
      picture.addDisjointPolyline(readPoints());
      break;
    case 1: //polyline
      picture.addPolyline(readPoints(), false);
      break;
    case 7: //polybezier
      picture.addPolyline(readPoints(), true);
      break;
    case 11:
      picture.addRectangle(readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate());
      break;
    case 4: // text
      picture.addText(false, 0, 0, readCoordinate(), readCoordinate(), readIntOfPrecision(defaultPrecision)==1, readString());
      break;
    case 5:
      picture.addText(false, readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(), readIntOfPrecision(defaultPrecision)==1, readString());
      break;
    // Corners P and Q are kept and the third corner is read past. cellCount rejects a cell grid
    // too large for an int before the array is allocated. Each cell is read as an indexed colour
    // (model 2), whatever the colour mode is.
    case 9: // cell array
      double x1 = readCoordinate();
      double y1 = readCoordinate();
      double x2 = readCoordinate();
      double y2 = readCoordinate();
      readCoordinate(); // x3
      readCoordinate(); // y3
      int nx = readIntOfPrecision(indexPrecision);
      int ny = readIntOfPrecision(indexPrecision);
      double transp = readIntOfPrecision(defaultPrecision);
      readIntOfPrecision(defaultPrecision); // prex
      readIntOfPrecision(defaultPrecision); // prey
      int n = cellCount(nx, ny);
      int[] colors = new int[n];
      for (int i=0; i<n; i++)
      {
        colors[i] = colorOf(2).getRGB();
      }
      picture.addCellArray(x1, y1, x2, y2, colors, nx, ny);
      break;
    case 13:
    case 14:
      picture.addThreePointArc(readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(), readOptionalIndex());
      break;
    case 15:
    case 16:
      picture.addCentreArc(readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(), readOptionalIndex());
      break;
    // Takes no parameters; it only marks the most recent primitive of the page, if there is one.
    case 21:
      if (picture.primitives.size()>0)
      {
        picture.primitives.lastElement().markDirty();
      }
      break;
    case 26:
      picture.addFlaggedPolygon(readIntOfPrecision(defaultPrecision), readPoints());
      break;
    }
  }

  /**
   * Attribute class. Values go into whichever object the last delimiter chose: the document or the
   * current page.
   */
  private void handleAttribute(int attribId) throws IOException
  {
    switch (attribId)
    {
    case 23: // fill color
      attributes.fillColor = readColor();
      break;
    case 24: // fill index
      attributes.fillStyleIndex = readIntOfPrecision(integerPrecision);
      break;
    case 28: // line width
      attributes.lineWidth = readCoordinate();
      break;
    case 27: //line width index
      attributes.lineWidthIndex = readIntOfPrecision(defaultPrecision);
      break;
    case 4: //line color
      attributes.lineColor = readColor();
      break;
    // Reads a start index, then direct RGB triples until the parameter bytes run out. Slots beyond
    // the palette are dropped but the index still moves on. Afterwards indexed colour (model 2) is
    // selected.
    case 34: //color table
      int colorIndex = readIntOfPrecision(colourIndexPrecision);
      while (remainingLength>0)
      {
        Color color = colorOf(0);
        try
        {
          palette[colorIndex] = color;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
          // ignore
        }
        colorIndex++;
      }
      this.colorIndex = 2;
      break;
    case 2: // marker size index
      attributes.markerSizeIndex = readIntOfPrecision(defaultPrecision);
      break;
    case 3: // character scale
      attributes.charScale = readCoordinate();
      break;
    case 6: // font size index
      attributes.fontSizeIndex = readIntOfPrecision(defaultPrecision);
      break;
    case 7: // character spacing
      attributes.charSpacing = readCoordinate();
      break;
    case 13: // text rotation
      attributes.textRotation = readCoordinate();
      break;
    // textSpacingX keeps the second vector's angle, and textSpacingY keeps the cotangent of the
    // angle between the two vectors; vectors at π/2 apart give a value near 0.
    case 16: // character up vector
      double angle1 = angleOf(readCoordinate(), readCoordinate());
      double angle2 = angleOf(readCoordinate(), readCoordinate());
      attributes.textSpacingX = angle2;
      attributes.textSpacingY = 1.0 / Math.tan(angle2- angle1);
      break;
    case 8: // edge color
      attributes.edgeColor = readColor();
      break;
    case 12: // edge width
      // Edge width is clamped to at least 0.5.
      attributes.edgeWidth = Math.max(0.5, readCoordinate());
      break;
    case 30: // edge visibility
      attributes.edgeVisible = readIntOfPrecision(defaultPrecision)==1;
      break;
    case 22: // font index
      attributes.fontIndex = readIntOfPrecision(defaultPrecision);
      // Font indexes above 3 fall back to 0.
      if (attributes.fontIndex>3) attributes.fontIndex = 0;
      break;
    case 18: // interior style
      attributes.interiorStyle = readIntOfPrecision(defaultPrecision);
      attributes.interiorStyleIndex = readIntOfPrecision(defaultPrecision);
      break;
    case 10: // text alignment horizontal
      attributes.textAlignH = Math.max(1, readIntOfPrecision(integerPrecision));
      break;
    case 29: //text colour
      attributes.textColor = readColor();
      break;
    case 14: //hatching colour
      attributes.hatchColor = readColor();
      break;
    case 17: //text path
      attributes.textPathIndex = readIntOfPrecision(defaultPrecision);
      break;
    case 15: //marker scale
      // Marker scale is multiplied by the current y scale and forced positive.
      attributes.markerScale = Math.abs(readCoordinate()*attributes.scaleY);
      break;
    // Reads four header values and keeps only the column and row counts, which must be positive.
    // The loop runs j from rows-1 down to 0, so the first row in the stream becomes the bottom
    // image row. Each cell is one byte: 0 gives a fully transparent pixel, and anything else gives
    // the fill colour with its alpha byte lowered by one, so opaque 0xFF becomes 0xFE. The image
    // becomes a texture with one pixel per cell, anchored at the origin.
    case 32: // pattern table
      readIntOfPrecision(defaultPrecision); // length
      int columns = readIntOfPrecision(defaultPrecision); // cols
      int rows = readIntOfPrecision(defaultPrecision); // rows
      readIntOfPrecision(defaultPrecision);
      if (columns<=0 || rows<=0)
        throw new IOException("Invalid pattern dimensions");
      
      int[] data = new int[cellCount(columns, rows)];
      int position = 0;
      for (int j=rows-1; j>=0; j--)
      {
        position = j*columns;
        int aColor = 0;
        int bColor = attributes.fillColor.getRGB()-0x01000000;
        for (int i=0; i<columns; i++)
          data[position++] = readIntOfPrecision(1)==0 ? aColor : bColor;
      }
      BufferedImage image = new BufferedImage(columns, rows, BufferedImage.TYPE_INT_ARGB);
      image.createGraphics();
      Rectangle rect = new Rectangle(0, 0, columns, rows);
      image.setRGB(0, 0, columns, rows, data, 0, columns);
      
      attributes.fillPaint = new TexturePaint(image, rect);
    }
  }

  /**
   * Reads big-endian through DataInput. Widths 2, 3 and 4 are signed and width 1 is unsigned. In
   * the 3-byte case a signed short is shifted left 8 and an unsigned byte is added: bytes FF FF FE
   * give -256 + 254 = -2. If fewer bytes remain than the width needs, or the width is not 1 to 4,
   * the rest of the parameter data is thrown away and 0 is returned, so later reads in the same
   * command return 0 as well.
   */
  private int readIntOfPrecision(int precision) throws IOException
  {
    if (hasContinuation && remainingLength==0)
      remainingLength = readPartitionLength();

    if (remainingLength >= precision)
    {
      remainingLength-=precision;
      switch (precision) {
      case 1: return input.readUnsignedByte();
      case 2: return input.readShort();
      case 3: return (input.readShort() << 8) + input.readUnsignedByte();
      case 4: return input.readInt();
      }
    }
    skipRemaining();
    return 0;
  }

  /**
   * A width of 8 reads an IEEE double and any other width reads a 4-byte float. It falls back to
   * 0.0 in the same way as readIntOfPrecision.
   */
  private double readReal(int precision) throws IOException
  {
    if (hasContinuation && remainingLength==0)
      remainingLength = readPartitionLength();
    if (remainingLength >= precision)
    {
      switch (precision) {
      case 8: remainingLength-=8; return input.readDouble();
      default: remainingLength-=4; return input.readFloat();
      }
    }
    skipRemaining();
    return 0.0D;
  }
  
  /**
   * Delimiter class. Cases 1 and 3 take all remaining parameter bytes as the name. Begin picture
   * sends attribute writes to the new page, and cases 1 and 5 send them back to the document. End
   * metafile stops the readCommands loop after the current command.
   */
  private void handleDelimiter(int delimiterId) throws IOException
  {
    switch (delimiterId)
    {
    case 1:
      model.beginMetafile(readStringOfLength(remainingLength));
      attributes = model;
      break;
    case 3:
      model.beginPicture(readStringOfLength(remainingLength));
      attributes = model.currentPicture;
      break;
    case 5:
      attributes = model;
      break;
    case 2:
      model.endMetafile();
      break;
    }
  }

  private void handleMetafileDescriptor(int descriptorId) throws IOException
  {
    switch (descriptorId)
    {
    case 12: // end metafile descriptor
      remainingLength = 0;
      break;
    case 3:
      // A value of 0 selects integer VDC coordinates and any other value selects fixed-point real
      // ones.
      integerCoordinates = readIntOfPrecision(2)==0;
      break;
    case 4: // index precision
      indexPrecision = readPrecision();
      break;
    case 6: // integer precision
      integerPrecision = readPrecision();
      break;
    case 7: // colour precision
      colourPrecision = readPrecision();
      break;
    // Stores each component's minimum and the factor that maps the range onto 0..255; for example,
    // minimum 0 and maximum 1023 give a scale of 255/1023.
    case 10: // colour value extent
      currentX = readIntOfPrecision(colourPrecision);
      currentY = readIntOfPrecision(colourPrecision);
      lastX = readIntOfPrecision(colourPrecision);
      scaleU = 255.0/(readIntOfPrecision(colourPrecision)-currentX);
      scaleV = 255.0/(readIntOfPrecision(colourPrecision)-currentY);
      scaleW = 255.0/(readIntOfPrecision(colourPrecision)-lastX);
      break;
    case 9: // maximum colour index
      // The palette is replaced only for a maximum above 256. It gets max+1 slots, so the maximum
      // index itself is valid; smaller maximums keep the existing palette.
      int prec = readIntOfPrecision(defaultPrecision);
      if (prec>256)
        palette = new Color[prec+1];
      break;
    case 8: // colour index precision
      colourIndexPrecision = readPrecision();
      break;
    // Each font name is a one-byte length followed by that many bytes; the loop ends when the
    // parameter data is used up.
    case 13: // font list
      while (remainingLength>0)
      {
        int length = (int) readByte();
        String fontName = readStringOfLength(length);
        model.addFont(fontName);
      }
      break;
    }
  }

  private void handlePictureDescriptor(int descriptorId) throws IOException
  {
    switch (descriptorId)
    {
    case 3: // marker type index
      attributes.markerTypeIndex = readIntOfPrecision(defaultPrecision);
      break;
    case 4: // edge type index
      attributes.edgeTypeIndex = readIntOfPrecision(defaultPrecision);
      break;
    case 5: // line type
      attributes.lineTypeIndex = readIntOfPrecision(defaultPrecision);
      break;
    // The first value is read past and the second is stored as a real of realSize bytes.
    case 1:
      readIntOfPrecision(defaultPrecision);
      attributes.pixelRatio = readReal(realSize);
      break;
    // colorIndex holds a colorOf model number: stream value 0 selects model 2 (indexed) and value
    // 1 selects model 0 (direct).
    case 2: // colour mode

      switch (readIntOfPrecision(defaultPrecision))
      {
      case 0:
        colorIndex = 2;
        break;
      case 1:
        colorIndex = 0;
        break;
      default:
        throw new IOException("Illegal colour mode");
      }
      break;
    case 7: // background colour
      // The background colour is always read as direct RGB, whatever the colour mode.
      attributes.backgroundColor = colorOf(0);
      break;
    case 6: // vdc extent

      double x1 = readCoordinate(), y1 = readCoordinate();
      double x2 = readCoordinate(), y2 = readCoordinate();
      // The VDC extent corners go to attributes.drawPrimitive; for a document, that computes view
      // bounds from them.
      attributes.drawPrimitive(x1, y1, x2, y2);
      break;
    }
  }

  /**
   * The low 15 bits are the length and the top bit is the continuation flag; for example, 0x8010
   * gives length 16 with more partitions to follow.
   */
  private int readPartitionLength() throws IOException
  {
    int data = input.readUnsignedShort();
    int length = data & 0x7fff;
    hasContinuation = length != data;
    return length;
  }

  /**
   * Reads every coordinate value of the command as one flat array, using integer or fixed-point
   * form as the VDC type says. The array is first sized for the current partition. After each
   * continuation, the next partition's value count is added and the values read so far are copied
   * into a larger array.
   */
  private double[] readPoints() throws IOException
  {
    int pos = 0;
    int valueSize = integerCoordinates ? integerSize : realSize;
    int length = remainingLength / valueSize;
    double[] points = new double[length];

    while (remainingLength>0)
    {
      if (integerCoordinates)
      {
        while (remainingLength>0)
          points[pos++]=readIntOfPrecision(integerSize);
      }
      else
      {
        while (remainingLength>0)
          points[pos++]=(double) readIntOfPrecision(realSize)/realScale;
      }
      if (hasContinuation)
      {
        remainingLength = readPartitionLength();
        length += remainingLength / valueSize;
        double[] newPoints = new double[length];
        for (int i=0; i<pos; i++) newPoints[i] = points[i];
        points = newPoints;
      }
    }
    return points;
  }

  /**
   * Multiplies in long so an oversized grid is rejected instead of wrapping: 70000×70000 = 4.9e9
   * throws, and it does not become a negative int.
   */
  private static int cellCount(int columns, int rows) throws IOException
  {
    long count = (long) columns * rows;
    if (columns<0 || rows<0 || count>Integer.MAX_VALUE)
      throw new IOException("Invalid cell dimensions");
    return (int) count;
  }

  /**
   * Rounds bits up to whole bytes: 16 gives 2, 24 gives 3, and any value from 1 to 8 gives 1.
   */
  private int readPrecision() throws IOException
  {
    return (readIntOfPrecision(defaultPrecision)+7)/8;
  }

  /**
   * Reads a one-byte length prefix and then the text. When no parameter byte is left, it returns
   * placeholder text without touching the stream.
   */
  private String readString() throws IOException
  {
    if (remainingLength<1)
      return "Invalid string";
    int length = (int) input.readUnsignedByte();
    --remainingLength;
    return readStringOfLength(length);
  }

  /**
   * The length is clamped to the bytes left in the partition, so a string never reads into the
   * next command. The bytes are decoded with the platform default charset.
   */
  private String readStringOfLength(int length) throws IOException
  {
    if (remainingLength<length) length=remainingLength;
    remainingLength-=length;
    byte[] buffer = new byte[length];
    input.readFully(buffer, 0, length);
    return new String(buffer);
  }

  /**
   * Returns -1 when the command ends before this optional value.
   */
  private int readOptionalIndex() throws IOException
  {
    return remainingLength==0 ? -1 : readIntOfPrecision(defaultPrecision);
  }

  /**
   * In fixed-point form, raw 0x00018000 with realScale 65536 gives 1.5.
   */
  private double readCoordinate() throws IOException
  {
    return integerCoordinates ? readIntOfPrecision(integerSize) :
        (double) readIntOfPrecision(realSize)/realScale;
  }

  /**
   * Skips the rest of the parameter data across every continuation partition and always leaves
   * remainingLength at 0.
   */
  private void skipRemaining() throws IOException
  {
    while (remainingLength>0)
    {
      input.skipBytes(remainingLength);
      if (hasContinuation)
      {
        remainingLength = readPartitionLength();
        continue;
      }
      remainingLength = 0;
    }
  }

  /**
   * Maps a signed byte onto 0..255; for example, -1 becomes 255.
   */
  public static int unsignedByte(byte value)
  {
    return value&0xff;
  }
 
  /**
   * External class, id 1: a case-insensitive key string and one byte, then for most keys two
   * 2-byte words before the value. Each branch creates the document's StyledLine on first use, so
   * all settings build up on one shared object. IOExceptions are swallowed so a bad entry does not
   * stop decoding; readCommands skips whatever is left.
   */
  private void handleExternalCommand(int externalId)
  {
    switch (externalId)
    {
    case 1:
      try
      {
        String message = readString();
        readIntOfPrecision(1); //Will always be byte
        if (message.equalsIgnoreCase("LineWidth"))
        {
          if (model.lineStyle==null)
            model.lineStyle = new StyledLine(model.resources);
          readIntOfPrecision(2); // assume type = int
          readIntOfPrecision(2); //assume size = int
          double width = readReal(realSize);
          model.lineStyle.setLineWidth(width);
        }
        else if (message.equalsIgnoreCase("LineColor"))
        {
          if (model.lineStyle==null)
            model.lineStyle = new StyledLine(model.resources);
          readIntOfPrecision(2); // assume type = int
          readIntOfPrecision(2); //assume size = int
          
          try
          {
            // The value is a palette index, and an index outside the palette leaves the line
            // colour unchanged.
            model.lineStyle.setLineColor(palette[readIntOfPrecision(2)]);
          }
          catch (ArrayIndexOutOfBoundsException e)
          {
            // ignore
          }
        }
        else if (message.equalsIgnoreCase("StartAnchor"))
        {
          if (model.lineStyle==null)
            model.lineStyle = new StyledLine(model.resources);
          readIntOfPrecision(2); // assume type = int
          readIntOfPrecision(2); //assume size = int
          int alignment = readIntOfPrecision(2);
          model.lineStyle.setAlignment(alignment);
        }
        else if (message.equalsIgnoreCase("IterationType"))
        {
          if (model.lineStyle==null)
            model.lineStyle = new StyledLine(model.resources);
          readIntOfPrecision(2); // assume type = int
          readIntOfPrecision(2); //assume size = int
          int repeat = readIntOfPrecision(2);
          model.lineStyle.setRepeat(repeat);
        }
        else if (message.equalsIgnoreCase("StartPhase"))
        {
          if (model.lineStyle==null)
            model.lineStyle = new StyledLine(model.resources);
          readIntOfPrecision(2); // assume type = int
          readIntOfPrecision(2); //assume size = int
          double offset = readReal(realSize);
          model.lineStyle.setOffset(offset);
        }
        else if (message.equalsIgnoreCase("ElementType"))
        {
          if (model.lineStyle==null)
            model.lineStyle = new StyledLine(model.resources);
          readIntOfPrecision(2); // assume type = int
          readIntOfPrecision(2); //assume size = int
          int length = readIntOfPrecision(2);
          model.lineStyle.addSegment(length);
        }
        else if (message.equalsIgnoreCase("ElementLength"))
        {
          if (model.lineStyle==null)
            model.lineStyle = new StyledLine(model.resources);
          readIntOfPrecision(2); // assume type = real

          readIntOfPrecision(2); //assume size = real
          double length = readReal(realSize);
          model.lineStyle.setSegmentLength(length);
        }
        else if (message.equalsIgnoreCase("VerticalDisplacement"))
        {
          if (model.lineStyle==null)
            model.lineStyle = new StyledLine(model.resources);
          readIntOfPrecision(2); // assume type = real
          readIntOfPrecision(2); //assume size = real
          double length = readReal(realSize);
          model.lineStyle.setSegmentOffset(length);
        }
        else if (message.equalsIgnoreCase("SymbolDefinition"))
        {
          if (model.lineStyle==null)
            model.lineStyle = new StyledLine(model.resources);
          readIntOfPrecision(2); // assume type = real
          readIntOfPrecision(2);
          String text = readString();

          model.lineStyle.setText(text);
        }
        else if (message.equalsIgnoreCase("SymbolScale"))
        {
          if (model.lineStyle==null)
            model.lineStyle = new StyledLine(model.resources);
          readIntOfPrecision(2);
          readIntOfPrecision(2);
          double scale = readReal(realSize);
          
          model.lineStyle.setTextSize(scale);
        }
        else if (message.equalsIgnoreCase("SymbolOrientation"))
        {
          if (model.lineStyle==null)
            model.lineStyle = new StyledLine(model.resources);
          readIntOfPrecision(2);
          readIntOfPrecision(2);
        }
      }
      catch (IOException e)
      {
        // ignore
      }
    }
  }
}
