/*
 * Reads an XML add-on configuration, follows its include entries recursively and reports each
 * addon entry to a callback in document order. load starts a fresh VisitedSources at nesting level
 * 0, and loadFile rejects repeated files, opens the source through TLcdIOUtil and parses it with
 * SAX. Parsing swaps content handlers on one XMLReader: RootConfigHandler waits for
 * addonConfiguration, AddonsConfigHandler hands addon and include elements to child handlers, and
 * each child reinstates its parent on its closing tag. An include runs a nested loadFile with the
 * same VisitedSources and nesting level plus one, so included add-ons are reported at the point of
 * inclusion.
 */
package com.luciad.lucy;

import com.luciad.io.TLcdIOUtil;

import java.io.CharArrayWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loads add-on definitions (and inclusions of other add-on config files) from a config file by delivering configuration info to an
 * {@link com.luciad.lucy.AddOnConfigLoader.AddOnCallback}.
 */
class AddOnConfigLoader {

  /**
   * Called for each define of an add-on from the config file.
   */
  interface AddOnCallback {
    /**
     * aPriority is 10000 unless a priority element set it; aName, aClassName and aConfigFile are
     * null when their elements are absent; aNestingLevel is 0 for the top file and grows by one
     * per include; aExclude is true when an exclude element was present.
     */
    void onAddOn(int aPriority, String aName, String aClassName, String aConfigFile, int aNestingLevel, boolean aExclude);
  }

  public AddOnConfigLoader() {
  }

  /**
   * Loads add-on definitions from the given config file. For each add-on, the given <tt>aCallback</tt> will be called with
   * the specific information found in the config file.
   */
  public void load(String aXMLFileName, AddOnCallback aCallback) throws SAXException, ParserConfigurationException, IOException {
    // A new VisitedSources per call keeps separate loads independent, and the null includer marks
    // this file as the root in the duplicate message.
    loadFile(new VisitedSources(), aXMLFileName, null, aCallback, 0);
  }

  private void loadFile(VisitedSources aVisitedSourceNames, String aXMLFileName, String aIncludedFrom, AddOnCallback aParserCallback, int aNestingLevel) throws SAXException, ParserConfigurationException, IOException {
    // Rejects any file seen before in this load, which also stops include cycles; names are
    // compared as exact strings, so two spellings of one path count as different files.
    if (aVisitedSourceNames.isVisited(aXMLFileName)) {
      String previous = aVisitedSourceNames.getIncludedFrom(aXMLFileName);
      String message = (previous != null)
                       ? aIncludedFrom + " includes " + aXMLFileName + ", but it has already been included from " + previous
                       : aIncludedFrom + " includes " + aXMLFileName + ", but that was already specified as the first file to load";
      throw new ConfigException(message);
    }
    // Marked before opening, so a file that then proves missing still counts as visited.
    aVisitedSourceNames.markVisited(aXMLFileName, aIncludedFrom);
    InputStream input_stream = null;
    try {
      try {
        TLcdIOUtil io = new TLcdIOUtil();
        io.setSourceName(aXMLFileName);
        input_stream = io.retrieveInputStream();
      } catch (FileNotFoundException e) {
        // Only an included file gets the wrapped message naming its includer; a missing root file
        // surfaces as the plain FileNotFoundException.
        if (aIncludedFrom != null) {
          throw new ConfigException(aIncludedFrom + " tries to include " + aXMLFileName + ", but that file could not be found", e);
        } else {
          throw e;
        }
      }
      parseStream(aVisitedSourceNames, input_stream, aXMLFileName, aParserCallback, aNestingLevel);
    } finally {
      // Errors from closing are swallowed so they cannot mask an exception thrown while parsing.
      try {
        if (input_stream != null) {
          input_stream.close();
        }
      } catch (IOException e) {
        // ignore
      }
    }
  }

  /**
   * Parses the add-on configuration stream, delivering each add-on definition to the given callback.
   */
  private void parseStream(VisitedSources aVisitedSourceNames, InputStream is, String aSourceName, AddOnCallback aParserCallback, int aNestingLevel)
      throws SAXException, ParserConfigurationException, IOException {
    SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
    // Namespace awareness makes SAX fill in localName, which AddonsConfigHandler and the child
    // handlers match on.
    saxParserFactory.setNamespaceAware(true);
    // Do not resolve external entities
    saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

    // Each stream, including every nested include, gets its own parser, so a nested parse never
    // disturbs the outer parser's current content handler.
    SAXParser parser = saxParserFactory.newSAXParser();
    parser.parse(new InputSource(is),
                 new RootConfigHandler(parser, aParserCallback, aSourceName, aVisitedSourceNames, aNestingLevel));
  }

  /**
   * SAX parser implementation that listens for the "addonConfiguration" element, and delegates the parsing to an {@link com.luciad.lucy.AddOnConfigLoader.AddonsConfigHandler AddonsConfigHandler}.
   */
  private static class RootConfigHandler extends DefaultHandler {

    private final SAXParser parser;
    private final AddOnCallback callback;
    private final String sourceName;
    private final VisitedSources visitedSources;
    private final int nestingLevel;

    public RootConfigHandler(SAXParser aParser, AddOnCallback aCallback, String aSourceName, VisitedSources aVisitedSourceNames, int aNestingLevel) {
      parser = aParser;
      callback = aCallback;
      sourceName = aSourceName;
      visitedSources = aVisitedSourceNames;
      nestingLevel = aNestingLevel;
    }

    @Override
    public void startElement(String uri,
                             String localName,
                             String qName,
                             Attributes attributes)
        throws SAXException {
      // Matches on the qualified name; every element before the configuration root is ignored.
      if ("addonConfiguration".equals(qName)) {
        DefaultHandler handler = new AddonsConfigHandler(parser, callback, this, sourceName, visitedSources, nestingLevel);
        // From here the reader sends all events to the new handler until it switches back at the
        // end of addonConfiguration.
        parser.getXMLReader().setContentHandler(handler);
      }
    }
  }

  /**
   * <p>SAX parser implementation that listens for the add-on definitions in the configuration file.</p>
   */
  private static class AddonsConfigHandler extends DefaultHandler {

    private final CharArrayWriter textBuffer = new CharArrayWriter();

    private final DefaultHandler parentHandler;
    private final SAXParser parser;
    private final AddonHandler addonHandler;
    private final IncludeHandler includeHandler;
    private final AddOnCallback callback;

    public AddonsConfigHandler(SAXParser aParser, AddOnCallback aCallback, DefaultHandler aParent, String aSourceName, VisitedSources aVisitedSourceNames, int aNestingLevel) {
      parentHandler = aParent;
      parser = aParser;
      callback = aCallback;
      addonHandler = new AddonHandler(parser, callback, this, aNestingLevel);
      includeHandler = new IncludeHandler(this, parser, callback, aSourceName, aVisitedSourceNames, aNestingLevel);
    }

    public String getText() {
      return textBuffer.toString().trim();
    }

    @Override
    public void startElement(String uri,
                             String localName,
                             String qName,
                             Attributes attributes)
        throws SAXException {
      // The addon or include start tag itself arrives here; only its children and its end tag
      // reach the child handler installed below.
      textBuffer.reset();
      if ("addon".equals(localName)) {
        // One AddonHandler is reused for every addon in a file, so it is cleared first or values
        // from the previous entry would carry over.
        addonHandler.reset();
        parser.getXMLReader().setContentHandler(addonHandler);
      } else if ("include".equals(localName)) {
        parser.getXMLReader().setContentHandler(includeHandler);
      }
    }

    @Override
    public void endElement(String uri,
                           String localName,
                           String qName)
        throws SAXException {

      // Handing events back to the root handler means a second addonConfiguration element would be
      // processed again.
      if ("addonConfiguration".equals(localName)) {
        parser.getXMLReader().setContentHandler(parentHandler);
      }
    }

    @Override
    public void characters(char[] ch,
                           int start,
                           int length) {
      textBuffer.write(ch, start, length);
    }
  }

  private static class TextCollectingHandler extends DefaultHandler {

    private final DefaultHandler parentHandler;
    private final SAXParser parser;
    private final CharArrayWriter textBuffer = new CharArrayWriter();

    private TextCollectingHandler(DefaultHandler aParent, SAXParser aParser) {
      parentHandler = aParent;
      parser = aParser;
    }

    protected String getText() {
      return textBuffer.toString().trim();
    }

    @Override
    public void startElement(String uri,
                             String localName,
                             String qName,
                             Attributes attributes)
        throws SAXException {
      // Each child element starts with an empty buffer, so getText returns only the text of the
      // most recent leaf element, trimmed.
      textBuffer.reset();
    }

    @Override
    public void characters(char[] ch,
                           int start,
                           int length) {
      textBuffer.write(ch, start, length);
    }

    /**
     * Clears the buffer so leftover text does not leak into the parent, then reinstates the parent
     * for the following events.
     */
    protected void restoreParent() throws SAXException {
      textBuffer.reset();
      parser.getXMLReader().setContentHandler(parentHandler);
    }
  }

  private static class IncludeHandler extends TextCollectingHandler {

    private final AddOnCallback callback;
    private final String sourceName;
    private final VisitedSources visitedSources;
    private final int nestingLevel;

    IncludeHandler(DefaultHandler aParent, SAXParser aParser, AddOnCallback aCallback, String aSourceName, VisitedSources aVisitedSourceNames, int aNestingLevel) {
      super(aParent, aParser);
      callback = aCallback;
      sourceName = aSourceName;
      visitedSources = aVisitedSourceNames;
      nestingLevel = aNestingLevel;
    }

    @Override
    public void endElement(String uri,
                           String localName,
                           String qName)
        throws SAXException {

      if ("include".equals(localName)) {
        try {
          // The trimmed element text is the file name; for example "more.xml" included from
          // "addons.xml" is loaded at nesting level 1 with "addons.xml" recorded as its includer.
          String addonsFileToInclude = getText();
          new AddOnConfigLoader().loadFile(visitedSources, addonsFileToInclude, sourceName, callback, nestingLevel + 1);
        } catch (IOException | ParserConfigurationException e) {
          throw new SAXException(e);
        } finally {
          // The parent handler is reinstated whether or not the nested load succeeded.
          restoreParent();
        }
      }
    }
  }

  private static class AddonHandler extends TextCollectingHandler {

    private enum Priority {

      /**
       * Names in the config map to these numbers; 10000 matches the default that reset applies.
       */
      EARLY("early", 0),
      DATA_PRODUCER("data_producer", 5000),
      DATA_CONSUMER("data_consumer", 9000),
      DEFAULT("default", 10000),
      LATE("late", 100000);
      private final String fName;
      private final int value;

      private Priority(String aName, int aPriorityOrdinal) {
        fName = aName;
        value = aPriorityOrdinal;
      }

      /**
       * The match is exact and case-sensitive; null tells parsePriority to try the text as an
       * integer instead.
       */
      static Priority fromName(String aName) {
        for (Priority priority : values()) {
          if (priority.fName.equals(aName)) {
            return priority;
          }
        }
        return null;
      }
    }

    // Parsed data
    private int priority = 10000;
    private String name;
    private String className;
    private String configFile;
    private boolean exclude;

    private final int nestingLevel;
    private final AddOnCallback callback;

    public AddonHandler(SAXParser aParser, AddOnCallback aCallback, DefaultHandler aParent, int aNestingLevel) {
      super(aParent, aParser);
      callback = aCallback;
      nestingLevel = aNestingLevel;
    }

    private void end() {
      // Called at the end of an addon element, so fields whose elements never appeared are passed
      // as null.
      callback.onAddOn(priority, name, className, configFile, nestingLevel, exclude);
    }

    private void parsePriority() throws SAXException {
      String text = getText();
      // Named priorities win; otherwise the text must be an integer, so "data_producer" gives
      // 5000, "250" gives 250 and "high" raises a ConfigException.
      Priority priorityValue = Priority.fromName(text);
      if (priorityValue != null) {
        priority = priorityValue.value;
      } else {
        try {
          priority = Integer.parseInt(text);
        } catch (NumberFormatException e) {
          throw new ConfigException(invalidPriorityMessage(text), e);
        }
      }
    }

    private String invalidPriorityMessage(String aInvalidPriority) {
      StringBuilder stringBuilder = new StringBuilder();
      Priority[] values = Priority.values();
      int valuesLength = values.length;
      for (int i = 0; i < valuesLength; i++) {
        Priority priorityValue = values[i];
        // Every name gets a separator in front of it, ", " or " or " for the last, giving ",
        // 'early', 'data_producer', 'data_consumer', 'default' or 'late'".
        stringBuilder.append(i == values.length - 1 ? " or " : ", ");
        stringBuilder.append("'").append(priorityValue.fName).append("'");
      }
      // Dropping the first two characters removes the leading ", " so the list starts at 'early'.
      stringBuilder.delete(0, 2);
      return "Invalid priority: " + aInvalidPriority + "\n" +
             "Priority should be an integer number or one of " + stringBuilder.toString();
    }

    private void captureName() {
      name = getText();
    }

    private void captureClassName() {
      className = getText();
    }

    private void captureConfigFile() {
      configFile = getText();
    }

    private void markExcluded() {
      exclude = true;
    }

    /**
     * Restores the same defaults a freshly built handler has, with priority 10000.
     */
    public void reset() {
      priority = 10000; // default
      name = null;
      className = null;
      configFile = null;
      exclude = false;
    }

    @Override
    public void endElement(String uri,
                           String localName,
                           String qName)
        throws SAXException {

      // The addon end tag delivers the collected values to the callback, then returns control to
      // AddonsConfigHandler.
      if ("addon".equals(localName)) {
        end();
        restoreParent();
      } else if ("priority".equals(localName)) {
        parsePriority();
      } else if ("name".equals(localName)) {
        captureName();
      } else if ("class".equals(localName)) {
        captureClassName();
      } else if ("configFile".equals(localName)) {
        captureConfigFile();
      } else if ("exclude".equals(localName)) {
        // Presence alone sets the flag; any text inside the exclude element is not read.
        markExcluded();
      } else if ("luciadMapOptions".equals(localName)) {
        // Ignored.
      }
    }
  }

  private static class VisitedSources {

    /**
     * Maps each loaded file name to the file that included it, with a null value for the root
     * file.
     */
    private final Map<String, String> visitedMap = new HashMap<>();

    public void markVisited(String aFileBeingIncluded, String aIncludedFrom) {
      visitedMap.put(aFileBeingIncluded, aIncludedFrom);
    }

    public boolean isVisited(String aFileName) {
      // containsKey is needed because the root's value is null, so get alone could not tell the
      // root apart from an unseen file.
      return visitedMap.containsKey(aFileName);
    }

    public String getIncludedFrom(String aFileName) {
      return visitedMap.get(aFileName);
    }
  }

  /**
   * Unchecked, so it can leave SAX callbacks that may only declare SAXException and reach the
   * caller of load unwrapped.
   */
  static class ConfigException extends RuntimeException {

    ConfigException(String message, Throwable cause) {
      super(message, cause);
    }

    ConfigException(String message) {
      super(message);
    }
  }

}
