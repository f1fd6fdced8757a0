/*
 * Keeps a lazily created list of data-set observers and passes change or invalidation events on to
 * them, for DataAdapter subclasses to call when their data moves.
 */
package com.ixnolia.app.view.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseObservableAdapter implements DataAdapter {

  private List<DataSetObserver> observers;

  @Override
  public void registerObserver(DataSetObserver dataSetObserver) {
    // The list is created on the first registration, so unregister and both notify methods have to
    // allow for it still being null.
    if (observers == null) {
      observers = new LinkedList<>();
    }
    // Duplicates are kept, so an observer registered twice is called twice for each event.
    observers.add(dataSetObserver);
  }

  @Override
  public void unregisterObserver(DataSetObserver dataSetObserver) {
    if (observers != null) {
      observers.remove(dataSetObserver);
    }
  }

  protected void notifyDataSetChanged() {
    if (observers != null) {
      for (DataSetObserver observer : observers)
        observer.onChanged();
    }
  }

  protected void notifyDataSetInvalidated() {
    if (observers != null) {
      for (DataSetObserver observer : observers)
        observer.onInvalidated();
    }
  }

  @Override
  public View getDropDownView(View convertView, ViewGroup parent) {
    return null;
  }

}
