package com.luciad.format.bingmaps.copyright;

import com.luciad.format.bingmaps.TLcdBingMapsCopyrightHolder;

import java.util.List;

/**
 * Told which copyright notices a view must show for the Bing Maps data it shows.
 */
public interface ILcdBingMapsCopyrightListener {

  /**
   * @param aCopyrightHolders the holders of the copyright of the data in view; empty when there is none
   */
  void copyrightAvailable(List<TLcdBingMapsCopyrightHolder> aCopyrightHolders);
}
