/*
 * Second page of the font picker. It shows fourteen font asset names, font15 to font28, in a grid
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

public class ImageTwoFragment extends Fragment
{

    OnFontSelection fontListener;
    public void setFontListener(OnFontSelection fontListener) {
        this.fontListener = fontListener;
    }

    /**
     * Cleared at each onCreateView because the list survives view rebuilds and would otherwise
     * gain duplicates.
     */
    ArrayList<String> list = new ArrayList<>();
    GridView grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_two, container, false);

        list.clear();
        list.add("font15.ttf");
        list.add("font16.ttf");
        list.add("font17.ttf");
        list.add("font18.ttf");
        list.add("font19.ttf");
        // Names keep their stored spelling, including the .otf and upper-case .TTF extensions.
        list.add("font20.TTF");
        list.add("font21.ttf");

        list.add("font22.otf");
        list.add("font23.TTF");
        list.add("font24.ttf");
        list.add("font25.ttf");
        list.add("font26.ttf");

        list.add("font27.ttf");
        list.add("font28.ttf");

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
