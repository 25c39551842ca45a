/*
 * Shows the second intro screen, whose start button marks the first launch as done in AppPrefs,
 * opens SplashActivity1 and finishes the host activity.
 */
package com.elrovik.autophoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 *
 * Second intro fragment; its start button ends the first launch and opens the splash screen.
 *
 */
public class SecondFreagment extends Fragment {
    AppPrefs appPrefrences;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.second_activity, container, false);
        Button button= view.findViewById(R.id.start);
        // A new AppPrefs is made from the host activity each time the view is built.
        appPrefrences = new AppPrefs(getActivity());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written before the new activity starts.
                appPrefrences.setFirstTimeLaunch(false);
                Intent in=new Intent(getActivity(),SplashActivity1.class);
                startActivity(in);
                // Finishing the host removes the intro from the back stack, so Back from the
                // splash screen does not return here.
                getActivity().finish();
            }
        });
        return view;
    }
}
