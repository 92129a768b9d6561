/*
 * Reads a whole AIXM file into a DOM tree, flattens its feature elements into a list and hands the
 * full list to each handler in turn: startDecoding, handleFeature for every element, then
 * endDecoding. Every handler therefore sees every feature and ignores the kinds it doesn't handle.
 * Decoding keeps the non-empty models in a model list. Updating decodes the new features the same
 * way, then, in each earlier model with the same descriptor class, removes the objects whose first
 * feature matches a withdrawn or new identifier and adds the new objects. The bounds filter is
 * applied to each handler's model right after it is built.
 */
package com.luciad.format.aixm.decoder;

import com.luciad.format.aixm.model.TLcdAIXMModelListDescriptor;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdModelList;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFeatured;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Decodes AIXM 4.5 files: a snapshot ({@code <AIXM-Snapshot>}, its feature elements such as
 * {@code <Vor>} or {@code <Ase>} directly in the root) into a model list with a model for each
 * handler added that finds features of its kind, and an update ({@code <AIXM-Update>}: features in
 * {@code <Group>} elements, those in {@code <Old>} withdrawn, the others (in {@code <New>}) added
 * or put in the place of the objects with their identifier) into the models of earlier snapshots.
 * Objects outside the bounds to filter on, when set, are left out.
 */
public class TLcdAIXMModelDecoder implements ILcdModelDecoder, ILcdInputStreamFactoryCapable {

  private static final String SNAPSHOT = "AIXM-Snapshot";
  private static final String UPDATE = "AIXM-Update";

  /**
   * The order in which handlers are added sets the order of the models in the list and the order
   * in which updates are applied.
   */
  private final List<ILcdAIXMHandler> fHandlers = new ArrayList<>();
  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();
  /**
   * Null means no filter; the value is kept across calls to decode and updateSFCT.
   */
  private ILcdBounds fBoundsToFilterOn;

  public void addHandlerForTypeToBeDecoded(ILcdAIXMHandler aHandler) {
    fHandlers.add(aHandler);
  }

  public int getHandlerForTypeToBeDecodedCount() {
    return fHandlers.size();
  }

  public void removeAllHandlersForTypeToBeDecoded() {
    fHandlers.clear();
  }

  /**
   * @param aBounds lon-lat bounds outside which decoded objects are left out, or null for no filter
   */
  public void setBoundsToFilterOn(ILcdBounds aBounds) {
    fBoundsToFilterOn = aBounds;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return "AIXM 4.5";
  }

  /**
   * @return whether aSourceName is an AIXM snapshot (its root element)
   */
  @Override
  public boolean canDecodeSource(String aSourceName) {
    return SNAPSHOT.equals(rootElementName(aSourceName));
  }

  /**
   * @return whether aSourceName is an AIXM update (its root element)
   */
  public boolean canUpdateFromSource(String aSourceName) {
    return UPDATE.equals(rootElementName(aSourceName));
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // Fails before the file is opened, so a decoder without handlers never parses.
    if (fHandlers.isEmpty()) {
      throw new IOException("No AIXM handler set to decode [" + aSourceName + "]");
    }
    List<Element> features = new ArrayList<>();
    // A snapshot's Old elements go to a list that is thrown away, so only its added features are
    // decoded.
    collectFeatures(parse(aSourceName, SNAPSHOT), false, features, new ArrayList<>());
    TLcdAIXMModelListDescriptor descriptor = new TLcdAIXMModelListDescriptor(aSourceName);
    TLcdModelList modelList = new TLcdModelList(descriptor);
    for (ILcdAIXMHandler handler : fHandlers) {
      ILcdModel model = decodeModel(handler, aSourceName, features);
      // A handler with no objects left after filtering, such as an NDB handler on a file without
      // Ndb features, adds no empty model.
      if (model.elements().hasMoreElements()) {
        descriptor.addModelDescriptor(model.getModelDescriptor());
        modelList.addModel(model);
      }
    }
    return modelList;
  }

  /**
   * Applies the AIXM update aSourceName to aModel (a model of an earlier snapshot, or a model list
   * of them): each handler added updates the models of its kind.
   */
  @SuppressWarnings("unchecked")
  public void updateSFCT(String aSourceName, ILcdModel aModel) throws IOException {
    List<Element> added = new ArrayList<>();
    List<Element> withdrawn = new ArrayList<>();
    collectFeatures(parse(aSourceName, UPDATE), false, added, withdrawn);
    List<ILcdModel> models = new ArrayList<>();
    // Only the direct models of a container are taken. With a null aModel the list stays empty and
    // the decoded updates are discarded.
    if (aModel instanceof ILcdModelContainer container) {
      for (Enumeration<?> e = container.models(); e.hasMoreElements(); ) {
        models.add((ILcdModel) e.nextElement());
      }
    } else if (aModel != null) {
      models.add(aModel);
    }
    for (ILcdAIXMHandler handler : fHandlers) {
      // Runs even for handlers that find no new feature, because their withdrawn identifiers must
      // still be removed.
      ILcdModel updates = decodeModel(handler, aSourceName, added);
      // Models are matched by exact descriptor class, not by subclass, so a model takes only the
      // updates of the handler that builds its kind.
      Class<?> kind = updates.getModelDescriptor().getClass();
      List<Object> objects = Collections.list((Enumeration<Object>) updates.elements());
      Set<Object> identifiers = new HashSet<>();
      // Withdrawn features are passed to this handler's getIdentifier, which gives null for
      // features not of its own kind, so, for example, an Old Ndb adds no identifier for the DME
      // handler.
      for (Element feature : withdrawn) {
        String identifier = handler.getIdentifier(feature);
        if (identifier != null) {
          identifiers.add(identifier);
        }
      }
      // The identifiers of new objects are added too, so a Dme in New with codeId "BUB" removes
      // the existing "BUB" object before the new one is added, instead of both staying.
      for (Object object : objects) {
        identifiers.add(((ILcdFeatured) object).getFeature(0));
      }
      for (ILcdModel model : models) {
        if (model.getModelDescriptor().getClass() == kind) {
          update(model, identifiers, objects);
        }
      }
    }
  }

  /**
   * Matches are collected first and removed in a second pass rather than during the enumeration.
   * FIRE_LATER holds the events back until fireCollectedModelChanges sends them together at the
   * end.
   */
  private static void update(ILcdModel aModel, Set<Object> aIdentifiers, List<Object> aObjects) {
    List<Object> replaced = new ArrayList<>();
    for (Enumeration<?> e = aModel.elements(); e.hasMoreElements(); ) {
      Object element = e.nextElement();
      // Elements that aren't ILcdFeatured are never removed.
      if (element instanceof ILcdFeatured featured && aIdentifiers.contains(featured.getFeature(0))) {
        replaced.add(element);
      }
    }
    for (Object element : replaced) {
      aModel.removeElement(element, ILcdModel.FIRE_LATER);
    }
    // All objects are added even when nothing matched, such as a New feature for an object the
    // snapshot never had.
    for (Object object : aObjects) {
      aModel.addElement(object, ILcdModel.FIRE_LATER);
    }
    aModel.fireCollectedModelChanges();
  }

  /**
   * @return the model that aHandler builds of aFeatures, without the objects outside the bounds to
   *         filter on
   */
  private ILcdModel decodeModel(ILcdAIXMHandler aHandler, String aSourceName, List<Element> aFeatures) {
    aHandler.startDecoding(aSourceName);
    for (Element feature : aFeatures) {
      aHandler.handleFeature(feature);
    }
    ILcdModel model = aHandler.endDecoding();
    if (fBoundsToFilterOn != null) {
      List<Object> outside = new ArrayList<>();
      for (Enumeration<?> e = model.elements(); e.hasMoreElements(); ) {
        // Objects that aren't ILcdBounded are always kept, and bounds are compared in 2D only.
        if (e.nextElement() instanceof ILcdBounded bounded && !fBoundsToFilterOn.interacts2D(bounded.getBounds())) {
          outside.add(bounded);
        }
      }
      // Removal waits until the enumeration is done, and NO_EVENT sends no change events.
      outside.forEach(object -> model.removeElement(object, ILcdModel.NO_EVENT));
    }
    return model;
  }

  /**
   * Adds the feature elements in aElement to aAdded, or to aWithdrawn for those in an {@code <Old>}
   * element; the root, {@code <Group>}, {@code <Old>} and {@code <New>} elements hold features.
   */
  private static void collectFeatures(Element aElement, boolean aWithdrawn, List<Element> aAdded, List<Element> aWithdrawnFeatures) {
    // Only element nodes count; text and comment nodes are passed over.
    for (Node node = aElement.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element element) {
        switch (element.getTagName()) {
          case "Group", "New" -> collectFeatures(element, aWithdrawn, aAdded, aWithdrawnFeatures);
          // The withdrawn flag is passed down, so a Group or New nested inside an Old still
          // withdraws its features.
          case "Old" -> collectFeatures(element, true, aAdded, aWithdrawnFeatures);
          // Any other tag is taken as a feature, whatever its name, and collection does not
          // descend into it.
          default -> (aWithdrawn ? aWithdrawnFeatures : aAdded).add(element);
        }
      }
    }
  }

  private Element parse(String aSourceName, String aRootName) throws IOException {
    Element root;
    try (InputStream in = fInputStreamFactory.createInputStream(aSourceName)) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // External entities, external parameter entities and the external DTD are not loaded, so the
      // parse reads only this stream.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setXIncludeAware(false);
      root = factory.newDocumentBuilder().parse(in).getDocumentElement();
    } catch (ParserConfigurationException | SAXException e) {
      // Parser setup and parse errors become an IOException that keeps the original exception as
      // its cause.
      throw new IOException("Could not read the AIXM file [" + aSourceName + "]: " + e.getMessage(), e);
    }
    // Checked after the stream is closed; an update file passed to decode, or a snapshot passed to
    // updateSFCT, is refused here.
    if (!root.getTagName().equals(aRootName)) {
      throw new IOException("[" + aSourceName + "] is no " + aRootName + " but a " + root.getTagName());
    }
    return root;
  }

  /**
   * @return the name of the root element of aSourceName, or null when it is no XML file
   */
  private String rootElementName(String aSourceName) {
    // The name test comes first, so only names ending in .xml, in any letter case, are ever
    // opened.
    if (aSourceName == null || !aSourceName.toLowerCase().endsWith(".xml")) {
      return null;
    }
    try (InputStream in = fInputStreamFactory.createInputStream(aSourceName)) {
      // Streams only as far as the first start element instead of building the whole tree, which
      // keeps canDecodeSource cheap on large files.
      XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(in);
      try {
        while (reader.hasNext()) {
          if (reader.next() == XMLStreamReader.START_ELEMENT) {
            return reader.getLocalName();
          }
        }
      } finally {
        reader.close();
      }
    } catch (IOException | XMLStreamException e) {
      return null;
    }
    // Reached when the stream ends without any start element.
    return null;
  }
}
