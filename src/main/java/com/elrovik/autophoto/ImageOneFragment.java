/*
 * First page of the font picker. It shows fourteen font asset file names, font1 to font14, in a
 * grid and hands a tapped name to the pager adapter's shared font listener.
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

public class ImageOneFragment extends Fragment {

    OnFontSelection fontListener;
    public void setFontListener(OnFontSelection fontListener) {
        this.fontListener = fontListener;
    }

    /**
     * The field outlives the view, so onCreateView clears it before refilling; this avoids
     * duplicate entries when the page's view is rebuilt.
     */
    ArrayList<String> list = new ArrayList<>();
    GridView grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_one, container, false);

        list.clear();

        list.add("font1.ttf");
        list.add("font2.ttf");
        list.add("font3.ttf");
        list.add("font4.ttf");
        list.add("font5.ttf");
        list.add("font6.ttf");
        list.add("font7.ttf");

        list.add("font8.ttf");
        // Names are kept exactly as stored, including the upper-case extension here.
        list.add("font9.TTF");
        list.add("font10.ttf");
        list.add("font11.ttf");
        list.add("font12.ttf");

        list.add("font13.ttf");
        list.add("font14.ttf");

        AssetsGrid adapter = new AssetsGrid(getActivity(), list);
        grid = view.findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Goes through the static listener on the pager adapter rather than fontListener;
                // nothing happens if none is set.
                ImageViewPagerAdapter.invokeListenerCall(list.get(position));
            }
        });


        return view;
    }
}
