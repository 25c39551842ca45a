package com.elrovik.autophoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Puts the cut-out (FeatherActivity.bitmap) over a background chosen from a grid. The background
 * can be filtered and flipped; the cut-out and a text in a chosen font can be moved, scaled and
 * rotated. Save writes the whole picture as a PNG and opens ShareActivity.
 */
public class AddBackgroundActivity extends FragmentActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The grid's tiles. The six tiles come twice so that the grid reaches the cells after position
     * 7, which stay locked without premium.
     */
    private static final int[] BACKGROUNDS = {R.drawable.tbg, R.drawable.tbg1, R.drawable.tbg2, R.drawable.tbg3, R.drawable.tbg4, R.drawable.tbg5,
            R.drawable.tbg, R.drawable.tbg1, R.drawable.tbg2, R.drawable.tbg3, R.drawable.tbg4, R.drawable.tbg5};
    /** The saved picture; ShareActivity saves a copy of it again. */
    public static Bitmap resultBitmap;
    private RelativeLayout main_rel;
    private FilterImageview bg_img;
    private TextView txt_text;
    private View[] panels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_background);
        main_rel = findViewById(R.id.main_rel);
        bg_img = findViewById(R.id.bg_img);
        txt_text = findViewById(R.id.txt_text);
        ImageView cut_img = findViewById(R.id.cut_img);
        cut_img.setImageBitmap(FeatherActivity.bitmap);
        cut_img.setOnTouchListener(new MultiTouchListener().enableRotation(true));
        txt_text.setOnTouchListener(new MultiTouchListener().enableRotation(true));
        // The first tile is tiled over the picture area once that has its size.
        main_rel.post(new Runnable() {
            @Override
            public void run() {
                setBackground(BACKGROUNDS[0]);
            }
        });

        final boolean unlocked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isAdsDisabled", false);
        RecyclerResAdapter adapter = new RecyclerResAdapter(this, BACKGROUNDS, unlocked);
        adapter.setListner(new RecyclerResAdapter.OnItemClickListener() {
            @Override
            public void onImageClick(int position, int value) {
                if (position > 7 && !unlocked) {
                    Toast.makeText(AddBackgroundActivity.this, R.string.bg_locked, Toast.LENGTH_SHORT).show();
                } else {
                    setBackground(value);
                    // Filtered as after Flip, so the values set on the seek bars stay.
                    bg_img.applyFilters();
                }
            }
        });
        RecyclerView bg_recycler = findViewById(R.id.bg_recycler);
        bg_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bg_recycler.setAdapter(adapter);

        ((SeekBar) findViewById(R.id.seek_contrast)).setOnSeekBarChangeListener(this);
        ((SeekBar) findViewById(R.id.seek_brightness)).setOnSeekBarChangeListener(this);
        ((SeekBar) findViewById(R.id.seek_saturation)).setOnSeekBarChangeListener(this);

        ImageViewPagerAdapter fontAdapter = new ImageViewPagerAdapter(this, getSupportFragmentManager());
        fontAdapter.setFontListener(new OnFontSelection() {
            @Override
            public void onFontChange(String fontName) {
                txt_text.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
            }
        });
        ((ViewPager) findViewById(R.id.font_pager)).setAdapter(fontAdapter);
        ((EditText) findViewById(R.id.edit_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                txt_text.setText(s.toString());
            }
        });

        panels = new View[]{bg_recycler, findViewById(R.id.adjust_lay), findViewById(R.id.text_lay)};
        for (int id : new int[]{R.id.btn_back, R.id.btn_save, R.id.btn_bg, R.id.btn_adjust, R.id.btn_flip, R.id.btn_text}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /** Tiles the drawable over the whole picture area and makes it the background to filter. */
    private void setBackground(int drawableId) {
        bg_img.setOrgBit(ImageUtils.getTiledBitmap(this, drawableId, main_rel.getWidth(), main_rel.getHeight()));
    }

    /** Shows one of the tool panels (grid, filters, text) in the shared tool area. */
    private void showPanel(View panel) {
        for (View p : panels) {
            p.setVisibility(p == panel ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_bg:
                showPanel(panels[0]);
                break;
            case R.id.btn_adjust:
                showPanel(panels[1]);
                break;
            case R.id.btn_flip:
                bg_img.setFlip();
                // setFlip shows the flipped source unfiltered: filter it again, so the
                // contrast, brightness and saturation set on the seek bars stay.
                bg_img.applyFilters();
                break;
            case R.id.btn_text:
                showPanel(panels[2]);
                break;
        }
    }

    /**
     * Draws the picture area into resultBitmap, writes it as DCIM/Auto Photo Cut Paste/Photo_
     * followed by the time in milliseconds .png, as FeatherActivity names its files, and opens
     * ShareActivity on it.
     */
    private void save() {
        resultBitmap = Bitmap.createBitmap(main_rel.getWidth(), main_rel.getHeight(), Bitmap.Config.ARGB_8888);
        main_rel.draw(new Canvas(resultBitmap));
        File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Auto Photo Cut Paste");
        pictureFileDir.mkdirs();
        File pictureFile = new File(pictureFileDir, "Photo_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(pictureFile)) {
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.error_on_save, Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks the media scanner to index the new file, as FeatherActivity does.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pictureFile)));
        Intent i = new Intent(this, ShareActivity.class);
        i.putExtra("path", pictureFile.getAbsolutePath());
        i.putExtra("fromAddBackground", true);
        startActivity(i);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seek_contrast:
                bg_img.setCoSeekVal(progress);
                break;
            case R.id.seek_brightness:
                bg_img.setBrSeekVal(progress);
                break;
            case R.id.seek_saturation:
                bg_img.setSaSeekVal(progress);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /** Filtering runs behind a progress dialog, so it runs once, when the thumb is let go. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        bg_img.applyFilters();
    }
}
