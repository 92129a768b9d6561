/*
 * Static helpers over model trees. propagateEncoders walks a model and its descendants depth
 * first, replacing encoders that came from the wrapper's format with the wrapper's own encoder at
 * the same index. Child access goes through countChildren and getChildModel. isSpecialModel picks
 * a check by the class of the model descriptor, and allCoverageIs scans every tile set under a
 * read lock.
 */
package com.luciad.internal.lucy.boundedmodel;

import com.luciad.d.z;
import com.luciad.format.raster.aQ;
import com.luciad.format.raster.bm;
import com.luciad.internal.imaging.g.p;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.S;
import com.luciad.model.a_2;
import com.luciad.model.TLcdModelList;
import com.luciad.model.ILcdModel;
import com.luciad.model.o;
import com.luciad.model.ILcdModelDescriptor;

import java.util.Enumeration;

/**
 * Central place to put generic model utility methods.
 */
public final class ModelUtils {

  private ModelUtils() {
  }

  public static void propagateEncoders(com.luciad.lucy.format.g aFormatWrapper, ILcdModel aModel) {
    if (isEncodable(aModel)) {
      ILcdModelEncoder[] tEncoders = aFormatWrapper.getFormat().getModelEncoders();
      for (int i = 0; i < tEncoders.length; i++) {
        // Identity match by index. If the format's encoders are [E0, E1] and the model holds E1,
        // it gets the wrapper's encoder at index 1, but only when the wrapper has at least two
        // encoders. After an assignment, later indices are compared against the newly set encoder.
        if (tEncoders[i] == aModel.getModelEncoder()) {
          ILcdModelEncoder[] encoders = aFormatWrapper.getModelEncoders();
          if (encoders.length > i) {
            assignEncoder(aModel, encoders[i]);
          }
        }
      }
    }
    // Children come only from models of type o. A child that getChildModel cannot return is null,
    // and the recursive call then does nothing because null fails every instanceof test.
    for (int i = 0; i < countChildren(aModel); i++) {
      propagateEncoders(aFormatWrapper, getChildModel(aModel, i));
    }
  }

  private static boolean isEncodable(ILcdModel aModel) {
    return aModel instanceof a_2 || aModel instanceof S;
  }

  private static void assignEncoder(ILcdModel aModel, ILcdModelEncoder aEncoder) {
    if (aModel instanceof a_2) {
      ((a_2) aModel).setModelEncoder(aEncoder);
    } else if (aModel instanceof S) {
      ((S) aModel).setModelEncoder(aEncoder);
    }
  }

  public static int countChildren(ILcdModel aModel) {
    if (aModel instanceof o) {
      return ((o) aModel).modelCount();
    } else {
      return 0;
    }
  }

  public static ILcdModel getChildModel(ILcdModel aModel, int aIndex) {
    if (aModel instanceof TLcdModelList) {
      return ((TLcdModelList) aModel).getModel(aIndex);
    } else if (aModel instanceof ILcdModelTreeNode) {
      return ((ILcdModelTreeNode) aModel).getModel(aIndex);
    }
    return null;
  }

  /**
   * The first matching descriptor class decides the result, and descriptors matching none of the
   * listed classes give false.
   */
  public static boolean isSpecialModel(ILcdModel aModel) {
    ILcdModelDescriptor tDescriptor = aModel.getModelDescriptor();
    if (tDescriptor instanceof com.luciad.earth.model.c) {
      return allCoverageIs(aModel, com.luciad.earth.b.j.GR);
    } else if (tDescriptor instanceof bm) {
      return ((bm) tDescriptor).KH();
    } else if (tDescriptor instanceof aQ) {
      return ((aQ) tDescriptor).KH();
    } else if (tDescriptor instanceof z) {
      com.luciad.d.j tSource = com.luciad.internal.samples.gxy.a.a.a.a.fV(aModel);
      return tSource != null && p.s(tSource);
    } else {
      return false;
    }
  }

  public static boolean isAnnotated(ILcdModel aModel) {
    com.luciad.d.j tSource = com.luciad.internal.samples.gxy.a.a.a.a.fV(aModel);
    return com.luciad.internal.samples.gxy.a.a.a.a.w(tSource);
  }

  private static boolean allCoverageIs(ILcdModel aModel, com.luciad.earth.b.j aCoverageType) {
    // try-with-resources releases the lock on every exit, including the early false return. An
    // empty model, or tile sets with no coverages, gives true.
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock tOpenSession = com.luciad.util.concurrent.TLcdLockUtil.readLock(aModel)) {
      Enumeration tTileSets = aModel.elements();
      while (tTileSets.hasMoreElements()) {
        com.luciad.earth.tileset.ILcdEarthTileSet tTileSet = (com.luciad.earth.tileset.ILcdEarthTileSet) tTileSets.nextElement();
        int tCoverageCount = tTileSet.getTileSetCoverageCount();
        for (int i = 0; i < tCoverageCount; i++) {
          if (!aCoverageType.equals(tTileSet.getTileSetCoverage(i).getCoverageType())) {
            return false;
          }
        }
      }
      return true;
    }
  }

}
