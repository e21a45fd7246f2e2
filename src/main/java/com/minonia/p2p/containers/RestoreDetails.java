/*
 * Lookup and storage of ItemCategory entries by name, plus a total size.
 */
package com.minonia.p2p.containers;

public interface RestoreDetails {
  long getTotalSize();

  ItemCategory getCategory(String name);

  void setCategory(String name, ItemCategory ic);

  ItemCategory[] getCategories();
}
