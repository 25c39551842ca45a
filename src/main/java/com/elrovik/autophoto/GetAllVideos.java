/*
 * Lists device videos in a grid and opens the chosen one in ExtractBGFromVideo. onCreate sets up
 * the header, back button and banner. onResume queries the media store again each time the screen
 * returns and keeps only files whose path ends in mp4, m4v or mov and that report a video track.
 * It also wires grid taps to pass the file path on. Newest items come first by date taken.
 */
package com.elrovik.autophoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GetAllVideos extends Activity {
    ImageButton back;
    TextView header;
    Typeface ttf;
    GridView galleryGridView;
    List<Uri> videos;
    ImageVideoAdapter adapter;


    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_grid_video_thumbnails);

        // Initialises the SDK and logs app activation before the banner is requested at the end of
        // onCreate.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(KeyClass.TestDeviceFB);

        back = findViewById(R.id.btn_back);
        header = findViewById(R.id.headertext);

        galleryGridView = findViewById(R.id.gallery_grid);

        // The asset font is loaded on each activity creation and applied in bold to the header
        // only.
        ttf = Typeface.createFromAsset(getAssets(), "Eras_Demi_ITC.ttf");

        header.setTypeface(ttf, Typeface.BOLD);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GetAllVideos.this.finish();
            }
        });
        BannerAdd();
    }

    private void BannerAdd()
    {
        // Banner loading failures are swallowed, so the screen still works without an ad.
        try {
            RelativeLayout adViewContainer = findViewById(R.id.adViewContainer);
            BannerAd.BannerAdd(this,adViewContainer);
        }
        catch (Exception e) {

        }


    }


    /**
     * Rebuilds the list on every resume so videos added or removed while away show up. When none
     * qualify, the empty-state text is shown instead of setting an adapter.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onResume()
    {
        super.onResume();
        videos = getAllVideoUris();
        if (videos.size() > 0)
        {
            findViewById(R.id.txt_no_video).setVisibility(View.GONE);
            adapter = new ImageVideoAdapter(GetAllVideos.this, videos);
            galleryGridView.setAdapter(adapter);
        }
        else
        {
            findViewById(R.id.txt_no_video).setVisibility(View.VISIBLE);
        }

        galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // The adapter holds the list built above, so the position maps straight to a file
                // Uri. getPath gives back the absolute path that the next screen receives under
                // "path".
                Uri mUri = adapter.getItem(position);

                Log.e("Column", (mUri.getPath()));

                Intent in = new Intent(GetAllVideos.this, ExtractBGFromVideo.class);
                in.putExtra("path",  mUri.getPath());
                startActivity(in);

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    private List<Uri> getAllVideoUris() {

        List<Uri> videos = new ArrayList<>();

        // Asks only for the file path column, sorted newest first by date taken.
        final Cursor cursor = this.getApplicationContext()
                .getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media.DATA}, null, null,
                        MediaStore.Video.Media.DATE_TAKEN + " DESC");

        int columnIndexData = cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

        while (cursor.moveToNext()) {
            String absolutePathOfVideo = cursor.getString(columnIndexData);

            // A plain case-sensitive suffix test with no dot, so "clip.MP4" is skipped and any
            // path ending in those letters goes on to the track check.
            if ((absolutePathOfVideo.endsWith("mp4")||absolutePathOfVideo.endsWith("m4v")||absolutePathOfVideo.endsWith("mov")))
            {
                if(checkforValidFiles(absolutePathOfVideo))
                {
                    // A file Uri keeps a '#' or '?' in the name as part of the path.
                    videos.add(Uri.fromFile(new File(absolutePathOfVideo)));
                }
            }
        }
        // Closed after the full scan, since every row is read up front.
        cursor.close();

        return videos;

    }
    /**
     * Opens the file's metadata and returns true only when the has-video key reads "yes".
     * Audio-only files, unreadable files and any thrown Exception or Error give false. It runs
     * once per matching file, so scan time grows with the number of candidates.
     */
    private boolean checkforValidFiles(String videoUri) {

        boolean result = false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUri);
            String hasVideoTag = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            Log.i("hasVideo",""+hasVideoTag);
            if (hasVideoTag != null && hasVideoTag.equals("yes")) {
                result = true;
            }
        } catch (Exception e) {
        }
        catch  (Error e) {

        }
        finally {
            try {
                // The retriever is released in every case, including after a failure.
                retriever.release();
            } catch (Exception e) {
            }
        }


        return result;

    }



    /**
     * Drops references to the adapter, list and grid, then asks for garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter = null;
        if (videos != null)
            videos = null;
        if (galleryGridView != null)
            galleryGridView = null;
        System.gc();
        Runtime.getRuntime().gc();

    }

}
