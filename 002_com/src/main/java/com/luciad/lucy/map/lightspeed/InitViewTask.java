/*
 * Runnable that holds the factory's initView step so it can run later on the properties passed in;
 * both references are fixed at construction.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.ALcyProperties;

class InitViewTask implements Runnable {

  final ALcyProperties target;
  final TLcyLspMapComponentFactory factory;

  InitViewTask(TLcyLspMapComponentFactory factory, ALcyProperties target) {
    this.factory = factory;
    this.target = target;
  }

  @Override
  public void run() {
    factory.initView(target);
  }
}
