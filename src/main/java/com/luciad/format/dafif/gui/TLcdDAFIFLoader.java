/*
 * Builds a Swing panel with a check box per offered DAFIF type, optional sub type boxes under it,
 * and a region chooser; the Load button starts a new thread that runs loadSelection. Under
 * fLoaderLock, loadSelection gives each type loader the indices of its chosen regions and sub
 * types, calls update with the root directory, and reports progress to the status listeners. Type
 * loaders call back fireEvent and reportError, and fireEvent goes silent once dispose has set
 * fDisposed. The panel is disabled before a load and re-enabled afterwards, also when the load
 * fails.
 */
package com.luciad.format.dafif.gui;

import com.luciad.ais.model.TLcdAISDataObjectFactory;
import com.luciad.format.dafif.TLcdDAFIFModelDecoder;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A panel to load DAFIF data: the user chooses the DAFIF types (and, with sub type filtering, the
 * kinds of navaids) and the ICAO regions, and the loader loads a model of each type and region in
 * a background thread, telling its listeners of each model loaded and unloaded. The panel is
 * disabled while it loads.
 */
public class TLcdDAFIFLoader extends JPanel {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDAFIFLoader.class.getName());

  /**
   * Kept with forward slashes so that the lastIndexOf('/') in loadSelection and getRootFileName
   * also splits Windows paths.
   */
  private final String fRootFile;
  private final TLcdDAFIFModelDecoder fDecoder;
  private final boolean fSubTypeFiltering;
  /**
   * Held for a whole load; getLoaderLock exposes it so callers can synchronize on it to keep out
   * of a running load.
   */
  private final Object fLoaderLock = new Object();
  private final List<TLcdDAFIFTypeLoader> fTypeLoaders = new ArrayList<>();
  /**
   * Keyed by type name; the linked map keeps the offered order, which getSelectedTypes returns.
   */
  private final Map<String, JCheckBox> fTypeCheckBoxes = new LinkedHashMap<>();
  /**
   * Per type, maps each sub type's toString to its box; the inner map is empty without sub type
   * filtering or for a type without sub types.
   */
  private final Map<String, Map<String, JCheckBox>> fSubTypeCheckBoxes = new LinkedHashMap<>();
  private final TLcdDAFIFRegionChooser fRegionChooser;
  /**
   * fireEvent iterates on the loader thread, so a copy-on-write list lets listeners be added or
   * removed meanwhile without the iteration failing.
   */
  private final List<ILcdDAFIFLoaderListener> fListeners = new CopyOnWriteArrayList<>();
  private final TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();
  /**
   * Written by dispose on the caller's thread and read by the loader thread, hence volatile.
   */
  private volatile boolean fDisposed;

  /**
   * @param aRootFile          the root file (.toc) of the DAFIF data
   * @param aLoaderConfigFile  a properties file whose key {@code types} lists the DAFIF types to
   *                           offer (comma separated), or null to offer all
   * @param aObjectFactory     makes the objects of the models
   * @param aSubTypeFiltering  whether the user chooses the kinds of navaids to load
   * @param aStringTranslator  translates the texts of the panel
   * @throws IllegalArgumentException when the root file cannot be read
   */
  public TLcdDAFIFLoader(String aRootFile, String aLoaderConfigFile, TLcdAISDataObjectFactory aObjectFactory,
                         boolean aSubTypeFiltering, ILcdStringTranslator aStringTranslator) {
    super(new BorderLayout());
    fRootFile = aRootFile.replace('\\', '/');
    fDecoder = new TLcdDAFIFModelDecoder(aObjectFactory);
    fSubTypeFiltering = aSubTypeFiltering;
    // Reading one byte probes the file, so a missing or unreadable root file fails the constructor
    // rather than a later load.
    try (InputStream in = new TLcdInputStreamFactory().createInputStream(fRootFile)) {
      in.read();
    } catch (IOException e) {
      throw new IllegalArgumentException("Cannot read the DAFIF root file " + aRootFile, e);
    }
    // A set so a region offered by several types appears once; the chooser sorts it anyway.
    Set<String> regions = new LinkedHashSet<>();
    JPanel typePanel = new JPanel(new GridLayout(0, 1));
    typePanel.setBorder(BorderFactory.createTitledBorder(aStringTranslator.translate("DAFIF types")));
    for (String type : offeredTypes(aLoaderConfigFile)) {
      TLcdDAFIFTypeLoader typeLoader = new TLcdDAFIFTypeLoader(this, type);
      fTypeLoaders.add(typeLoader);
      regions.addAll(typeLoader.getAvailableICAORegions());
      JCheckBox checkBox = new JCheckBox(aStringTranslator.translate(type));
      fTypeCheckBoxes.put(type, checkBox);
      typePanel.add(checkBox);
      Map<String, JCheckBox> subTypeBoxes = new LinkedHashMap<>();
      // Without sub type filtering no sub type boxes are made; the ones made start checked, and
      // the leading spaces indent them under their type.
      for (Object subType : aSubTypeFiltering ? typeLoader.getAvailableSubTypes() : new Object[0]) {
        JCheckBox subTypeBox = new JCheckBox("   " + aStringTranslator.translate(subType.toString()), true);
        subTypeBoxes.put(subType.toString(), subTypeBox);
        typePanel.add(subTypeBox);
      }
      fSubTypeCheckBoxes.put(type, subTypeBoxes);
    }
    fRegionChooser = new TLcdDAFIFRegionChooser(regions, aStringTranslator);
    JButton load = new JButton(aStringTranslator.translate("Load"));
    // Each click starts its own thread; two loads never overlap because both need fLoaderLock.
    load.addActionListener(e -> new Thread(this::loadSelection, "DAFIF loader").start());
    add(typePanel, BorderLayout.WEST);
    add(fRegionChooser, BorderLayout.CENTER);
    add(load, BorderLayout.SOUTH);
  }

  /**
   * Starts from every decoder type and keeps only those listed, so the decoder's order stays,
   * listed names the decoder lacks are ignored, and a missing key or unreadable file offers all;
   * for example types= A , B trims to A and B.
   */
  private static List<String> offeredTypes(String aLoaderConfigFile) {
    List<String> types = new ArrayList<>(Arrays.asList(TLcdDAFIFModelDecoder.getTypeNames()));
    if (aLoaderConfigFile != null) {
      Properties properties = new Properties();
      try (InputStream in = new TLcdInputStreamFactory().createInputStream(aLoaderConfigFile)) {
        properties.load(in);
        String offered = properties.getProperty("types");
        if (offered != null) {
          types.retainAll(Arrays.stream(offered.split(",")).map(String::trim).toList());
        }
      } catch (IOException e) {
        sLogger.warn("Could not read the DAFIF loader configuration [" + aLoaderConfigFile + "], all types are offered", e);
      }
    }
    return types;
  }

  /**
   * Loads the chosen types in the chosen regions and unloads the others, holding the loader lock.
   */
  void loadSelection() {
    // Waits for the event thread so the panel is disabled before any loading starts.
    TLcdAWTUtil.invokeAndWait(() -> setEnabled(false));
    try {
      synchronized (fLoaderLock) {
        // For example data/dafif.toc gives data, and a bare dafif.toc gives the current directory.
        String rootDirectory = fRootFile.lastIndexOf('/') < 0 ? "." : fRootFile.substring(0, fRootFile.lastIndexOf('/'));
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress(fStatusEventSupport.asListener(), this, "Loading DAFIF data");
        // Once disposed, the loop stops after the type in progress.
        for (int i = 0; i < fTypeLoaders.size() && !fDisposed; i++) {
          TLcdDAFIFTypeLoader typeLoader = fTypeLoaders.get(i);
          boolean chosen = fTypeCheckBoxes.get(typeLoader.getName()).isSelected();
          List<String> available = typeLoader.getAvailableICAORegions();
          // Indices point into this type's own region list and stay empty when its type box is
          // unchecked; for available regions [A1, B2, C3] with continent B chosen, the result is
          // [1].
          typeLoader.setNewICAORegionIndices(java.util.stream.IntStream.range(0, available.size())
                                                                       .filter(r -> chosen && fRegionChooser.isChosen(available.get(r))).toArray());
          List<String> subTypes = Arrays.asList(getSelectedSubTypes(typeLoader.getName()));
          Object[] availableSubTypes = typeLoader.getAvailableSubTypes();
          // All sub types checked is passed as an empty array; checking X and Z of [X, Y, Z] gives
          // [0, 2].
          typeLoader.setNewSubTypeIndices(subTypes.size() == availableSubTypes.length ? new int[0] :
                                          java.util.stream.IntStream.range(0, availableSubTypes.length)
                                                                    .filter(s -> subTypes.contains(availableSubTypes[s].toString())).toArray());
          // No sub type checked would also give an empty array, which above stands for all sub
          // types, so instead no region is loaded for this type.
          if (subTypes.isEmpty() && availableSubTypes.length > 0) {
            typeLoader.setNewICAORegionIndices(new int[0]);
          }
          // Applies the new region and sub type indices for this type.
          typeLoader.update(rootDirectory);
          // Fraction of types done; with four type loaders it is 0.5 after the second.
          progress.progress((i + 1.0) / fTypeLoaders.size());
        }
        progress.end("Loading DAFIF data DONE");
      }
    } finally {
      // In finally and asynchronous so the panel is re-enabled even when a type loader throws.
      TLcdAWTUtil.invokeLater(() -> setEnabled(true));
    }
  }

  /**
   * @return the object that the loader holds while it loads
   */
  public Object getLoaderLock() {
    return fLoaderLock;
  }

  /**
   * Stops the loader: a load that runs tells its listeners of no more models, and the models loaded
   * are forgotten.
   */
  public void dispose() {
    // Set first so fireEvent drops every event from now on and a running load stops after its
    // current type; the lock is not taken.
    fDisposed = true;
    for (TLcdDAFIFTypeLoader typeLoader : fTypeLoaders) {
      typeLoader.setCurrentModels(new com.luciad.model.ILcdModel[0]);
      typeLoader.setCurrentICAORegionIndices(new int[0]);
    }
  }

  public void addDAFIFLoaderListener(ILcdDAFIFLoaderListener aListener) {
    fListeners.add(aListener);
  }

  public void removeDAFIFLoaderListener(ILcdDAFIFLoaderListener aListener) {
    fListeners.remove(aListener);
  }

  public void addStatusListener(ILcdStatusListener aListener) {
    fStatusEventSupport.addStatusListener(aListener);
  }

  public int getDAFIFTypeLoaderCount() {
    return fTypeLoaders.size();
  }

  public TLcdDAFIFTypeLoader getDAFIFTypeLoader(int aIndex) {
    return fTypeLoaders.get(aIndex);
  }

  public TLcdDAFIFRegionChooser getDAFIFRegionChooser() {
    return fRegionChooser;
  }

  /**
   * @return the names of the DAFIF types checked
   */
  public String[] getSelectedTypes() {
    return fTypeCheckBoxes.entrySet().stream().filter(e -> e.getValue().isSelected()).map(Map.Entry::getKey).toArray(String[]::new);
  }

  public void setSelectedTypes(String[] aTypes) {
    // Offered types missing from aTypes are unchecked; names in aTypes that are not offered are
    // ignored.
    fTypeCheckBoxes.forEach((type, checkBox) -> checkBox.setSelected(Arrays.asList(aTypes).contains(type)));
  }

  /**
   * @return the kinds of objects of aType checked; all kinds without sub type filtering, none for a
   *         type without kinds
   */
  public String[] getSelectedSubTypes(String aType) {
    Map<String, JCheckBox> boxes = fSubTypeCheckBoxes.get(aType);
    // Without filtering every sub type the decoder knows counts as checked; with filtering, a type
    // without sub types has an empty map and yields an empty array.
    if (!fSubTypeFiltering || boxes == null) {
      return Arrays.stream(TLcdDAFIFModelDecoder.getSubTypes(aType)).map(Object::toString).toArray(String[]::new);
    }
    return boxes.entrySet().stream().filter(e -> e.getValue().isSelected()).map(Map.Entry::getKey).toArray(String[]::new);
  }

  public void setSelectedSubTypes(String aType, String[] aSubTypes) {
    Map<String, JCheckBox> boxes = fSubTypeCheckBoxes.get(aType);
    if (boxes != null) {
      // An unknown type is ignored, and its sub types missing from aSubTypes are unchecked.
      boxes.forEach((subType, checkBox) -> checkBox.setSelected(Arrays.asList(aSubTypes).contains(subType)));
    }
  }

  /**
   * Forgets aModel, which was removed from the view by other means than this loader: a later load
   * of its region loads it again.
   */
  public void modelRemovedExternally(com.luciad.model.ILcdModel aModel) {
    // Every type loader is asked, so the model is forgotten by whichever one holds it.
    for (TLcdDAFIFTypeLoader typeLoader : fTypeLoaders) {
      typeLoader.forget(aModel);
    }
  }

  TLcdDAFIFModelDecoder getDecoder() {
    return fDecoder;
  }

  String getRootFile() {
    return fRootFile;
  }

  String getRootFileName() {
    // For a/b/c.toc this gives c.toc; with no slash, -1 + 1 = 0 keeps the whole path.
    return fRootFile.substring(fRootFile.lastIndexOf('/') + 1);
  }

  void fireEvent(TLcdDAFIFLoaderEvent aEvent) {
    if (!fDisposed) {
      for (ILcdDAFIFLoaderListener listener : fListeners) {
        listener.dafifLoaderChanged(aEvent);
      }
    }
  }

  void reportError(String aType, String aRegion, IOException aException) {
    // Only logs; it neither throws nor tells the listeners.
    sLogger.error("Could not load the DAFIF " + aType + " objects of region " + aRegion, aException);
  }
}
