package com.example.gauravchauhan.alarmplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.example.gauravchauhan.alarmplus.Activity.SettingsActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * allItems keeps the full list. items is the list given to super and is cleared and refilled in
 * place, so the shown rows follow the filter.
 */
public class SearchableArrayAdapter extends ArrayAdapter implements Filterable {

    /**
     * This is the caller's own list object, so publishResults changes the caller's list too.
     */
    private List<String> items = new ArrayList<>();
    private List<String> allItems = new ArrayList<>();
    private Context context;
    private Filter filter;//Holds the object representing the filter--an abstract class that can be extended to filter data in an Adapter

    public SearchableArrayAdapter(Context context, int resourceId, List<String> items) {
        super(context, resourceId, items);
        this.items = items;
        this.context = context;
        // A copy taken at construction, so later changes to the caller's list are not seen by the
        // filter.
        for (int i = 0; i < items.size(); i++) {
            allItems.add(items.get(i));
        }
    }

    @Override
    public Filter getFilter() {
        // Created once and reused for every later call.
        if (filter == null)
            //Initialize the filter with our custom filter function based on the initial constraints entered
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Filter runs performFiltering on a worker thread and publishResults on the UI
                    // thread, so items is only changed in publishResults.
                    FilterResults results = new FilterResults();
                    ArrayList<String> tempList = new ArrayList<>();
                    //toUpperCase on both sides makes the match case-insensitive
                    if (constraint == null || constraint.length() == 0) {
                        results.values = allItems;
                        results.count = allItems.size();
                        Set<String> clear_set_indices = new HashSet<>();
                        //Clear all elements in set_indices
                        SettingsActivity.clearSavedIndices(context);
                    } else {
                        Set<String> set_indices = new HashSet<>();
                        for (int i = 0; i < allItems.size(); i++) {
                            if (allItems.get(i).toUpperCase().contains(constraint.toString().toUpperCase())) {//allItems refers to main arraylist
                                tempList.add(allItems.get(i));//tempList refers to arraylist holding the filtered items
                                // Indices are positions in allItems, stored as strings because
                                // putStringSet takes a Set<String>. A HashSet keeps no order.
                                set_indices.add(String.valueOf(i));
                            }
                        }
                        // Old indices are cleared before the new set is written, so no match from
                        // an earlier query remains.
                        SettingsActivity.clearSavedIndices(context);
                        //Store the indices of the matching items
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putStringSet("set_indices", set_indices);
                        editor.apply();
                        results.values = tempList;
                        results.count = tempList.size();
                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    //Update the displayed items with the filtered values
                    items.clear();
                    // With an empty constraint, results.values is allItems itself. This works only
                    // because items and allItems are separate lists; otherwise clear() would empty
                    // both.
                    items.addAll((ArrayList) results.values);
                    notifyDataSetChanged();
                }
            };
        return filter;
    }
}
