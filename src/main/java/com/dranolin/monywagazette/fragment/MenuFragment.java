/*
 * Shows a fixed list of three built-in labels in a vertical list. Tapping one asks the hosting
 * MainActivity to show a new SaveNewsFragment, which happens only for the entry at index 1. The
 * labels are not loaded from anywhere, so their order alone decides which tap opens that screen.
 */
package com.dranolin.monywagazette.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranolin.monywagazette.MainActivity;
import com.dranolin.monywagazette.R;
import com.dranolin.monywagazette.adapter.MenuItemAdapter;
import com.dranolin.monywagazette.listener.RecyclerItemClickListener;

import java.util.Arrays;

public class MenuFragment extends Fragment {
    RecyclerView mRecyclerView;
    MenuItemAdapter mAdapter;
    /**
     * The tap handler acts on index 1, so reordering this array changes which label opens the
     * saved-news screen.
     */
    String[] dataArr = {"App \u1021\u101e\u102f\u1036\u1038\u1015\u103c\u102f\u1015\u102f\u1036",
            "\u101e\u102d\u1019\u103a\u1038\u1006\u100a\u103a\u1038\u1011\u102c\u1038\u1010\u102c\u1010\u103d\u1031 \u1016\u1010\u103a\u1019\u101a\u103a",
            "\u1006\u1000\u103a\u101e\u103d\u101a\u103a\u101b\u1014\u103a"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.menu_layout, null);

        mRecyclerView = rootView.findViewById(R.id.lists_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Arrays.asList wraps dataArr in a fixed-size list backed by the array, so the adapter
        // cannot add or remove labels.
        mAdapter = new MenuItemAdapter(getActivity(),Arrays.asList(dataArr));
        mRecyclerView.setAdapter(mAdapter);
        // Only the second entry, reading the saved items, has a screen to show; the others stay.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The cast requires the fragment to be hosted by MainActivity; any other host
                // throws ClassCastException on this tap.
                if (position == 1) {
                    ((MainActivity) getActivity()).showScreen(new SaveNewsFragment());
                }
            }
        }));

        return rootView;
    }
}
