/*
 * Third page of the font picker. It shows sixteen font asset names, font29 to font44, in a grid
 * and sends a tapped name through the pager adapter's shared listener.
 */
package com.elrovik.autophoto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

public class ImageThreeFragment extends Fragment {

    OnFontSelection fontListener;
    public void setFontListener(OnFontSelection fontListener) {
        this.fontListener = fontListener;
    }

    /**
     * The list survives view rebuilds, so it is cleared at each onCreateView; otherwise it would
     * gain duplicate entries.
     */
    ArrayList<String> list = new ArrayList<>();
    GridView grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_three, container, false);

        list.clear();
        list.add("font29.ttf");
        list.add("font30.ttf");
        list.add("font31.ttf");
        list.add("font32.ttf");
        // Names keep their stored spelling, including the .otf and upper-case .TTF extensions.
        list.add("font33.otf");
        list.add("font34.TTF");
        list.add("font35.TTF");

        list.add("font36.ttf");
        list.add("font37.ttf");
        list.add("font38.TTF");
        list.add("font39.ttf");
        list.add("font40.ttf");

        list.add("font41.ttf");
        list.add("font42.ttf");
        list.add("font43.ttf");
        list.add("font44.ttf");

        AssetsGrid adapter = new AssetsGrid(getActivity(), list);
        grid = view.findViewById(R.id.grid);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Uses the adapter's static listener, not fontListener; a tap with none set does
                // nothing.
                ImageViewPagerAdapter.invokeListenerCall(list.get(position));
            }
        });


        return view;
    }
}
