// Stand-in for android-spinnerwheel: the adapter that gives a wheel its item views.
package antistatic.spinnerwheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a wheel its items.
 */
public interface WheelViewAdapter {

    /**
     * Number of items in the wheel.
     */
    int getItemsCount();

    /**
     * The view of the item at index; spec is 0 in this stand-in.
     */
    View getItem(int index, View convertView, ViewGroup parent, int spec);

    /**
     * The view for an empty place, or null for none.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
