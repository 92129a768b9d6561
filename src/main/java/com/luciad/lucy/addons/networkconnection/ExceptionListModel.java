/*
 * List model of proxy exception hosts behind the panel's list. Hosts keep insertion order, and
 * each change fires contentsChanged over the whole list.
 */
package com.luciad.lucy.addons.networkconnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractListModel;

class ExceptionListModel extends AbstractListModel {
  private List<String> hosts = new ArrayList<String>();

  public int getSize() {
    return hosts.size();
  }

  public Object getElementAt(int index) {
    return hosts.get(index);
  }

  public void setHosts(Collection<String> aHosts) {
    hosts = new ArrayList<String>(aHosts);
    // setHosts copies the collection as given, so any duplicates in it are kept; on an empty list
    // the range is 0 to -1.
    fireContentsChanged(this, 0, hosts.size() - 1);
  }

  public Collection<String> getHosts() {
    // Returns a set copy, which drops order and duplicates; the panel compares it with the stored
    // exceptions as sets.
    return new HashSet<String>(hosts);
  }

  public void addHost(String aHost) {
    // Hosts already in the list are ignored, but the change event fires either way.
    if (!hosts.contains(aHost)) {
      hosts.add(aHost);
    }
    fireContentsChanged(this, 0, hosts.size() - 1);
  }

  public void removeHosts(List<String> aHosts) {
    // Removes every occurrence of each given host.
    hosts.removeAll(aHosts);
    fireContentsChanged(this, 0, hosts.size() - 1);
  }
}
