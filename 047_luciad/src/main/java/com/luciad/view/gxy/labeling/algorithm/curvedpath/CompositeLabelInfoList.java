/*
 * Keeps one flat label collection plus, per delegate algorithm settings, the collection that
 * delegate produced. addDelegateInfo merges a delegate's labels into the flat list and records the
 * delegate's own collection. merge combines two composites, first the flat contents and then
 * delegate by delegate. sortLabels applies one comparator to the flat list and to every delegate
 * list, so all of them follow the same priority order. Delegates are grouped as HashMap keys, so
 * the equals and hashCode of LabelingAlgorithmSettings decide which settings share a group.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

class CompositeLabelInfoList extends LabelCollection {

  public Map<LabelingAlgorithmSettings, LabelCollection> delegateInfos = new HashMap<LabelingAlgorithmSettings, LabelCollection>();

  public void addDelegateInfo(LabelCollection aInformationList, LabelingAlgorithmSettings aDelegate) {
    // Copy the contents of the delegates list to preserve the groups.
    super.merge(aInformationList);

    // The delegate's own collection instance is stored, so a later merge for the same delegate
    // merges into that instance in place.
    delegateInfos.put(aDelegate, aInformationList);
  }

  public void merge(LabelCollection aCollectedLabelList) {
    // Only a composite carries per-delegate collections. Any other collection is rejected with a
    // RuntimeException before anything is merged.
    if (!(aCollectedLabelList instanceof CompositeLabelInfoList)) {
      throw new RuntimeException("The given TLcdCollectedLabelInfoList should be the same one as returned by collectLabelInfo");
    }

    // Merge the childs of aCollectedLabelList with this list.
    super.merge(aCollectedLabelList);

    // Merge the delegates as well
    Map<LabelingAlgorithmSettings, LabelCollection> otherDelagates = ((CompositeLabelInfoList) aCollectedLabelList).delegateInfos;
    for (Object o : otherDelagates.entrySet()) {
      Map.Entry<LabelingAlgorithmSettings, LabelCollection> entry = (Map.Entry<LabelingAlgorithmSettings, LabelCollection>) o;// NOSONAR
      LabelingAlgorithmSettings algorithm = entry.getKey();
      LabelCollection newInfo = entry.getValue();
      LabelCollection existingInfo = delegateInfos.get(algorithm);
      // A delegate known to both lists has its collections merged. A delegate known only to the
      // other list has its collection put in by reference.
      if (existingInfo != null) {
        existingInfo.merge(newInfo);
      } else {
        delegateInfos.put(algorithm, newInfo);
      }
    }
  }

  public void sortLabels(Comparator<CollectedLabel> aPriorityComparator) {
    super.sortLabels(aPriorityComparator);

    // Each delegate list is sorted as well, so iterators built from the delegate lists follow the
    // same priority as the flat list.
    for (LabelCollection labelInfo : delegateInfos.values()) {
      labelInfo.sortLabels(aPriorityComparator);
    }
  }

  public Map<LabelingAlgorithmSettings, LabelCollection> getDelegateInfos() {
    return delegateInfos;
  }
}
