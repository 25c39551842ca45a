/*
 * Shows a bitmap and renders a filtered version of it with GPUImage. The view keeps its own copy
 * of the source in orgBit. setOrgBit and setFlip replace that copy and show it unfiltered. The
 * three seek values take effect only on the next applyFilters call. applyFilters builds a
 * contrast, brightness and saturation chain and renders it on a worker thread behind a modal
 * progress dialog; it stores the output in tempBit and shows it once the dialog is dismissed.
 */
package com.elrovik.autophoto;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class FilterImageview extends AppCompatImageView
{
    private Context ctx;
    /**
     * Source that every render reads. It can be replaced by a flipped or shrunk bitmap, so
     * getOrgBit returns whatever the latest operation left here.
     */
    private Bitmap orgBit;
    private GPUImage gpuImage;
    /**
     * Output of the latest filter run, written by the worker thread and read by the dismiss
     * listener.
     */
    private Bitmap tempBit;

    /**
     * Raw slider values. Brightness starts at 25 because applyFilters adds 25 before use, so all
     * three defaults reach their adjusters as 50.
     */
    private int brSeekVal = 25;
    private int coSeekVal = 50;
    private int saSeekVal = 50;

    /**
     * Each constructor binds a GPUImage to the same context that later creates the filters and the
     * progress dialog.
     */
    public FilterImageview(Context context)
    {
        super(context);
        ctx = context;
        gpuImage = new GPUImage(ctx);
    }


    public FilterImageview(final Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        gpuImage = new GPUImage(ctx);
    }


    public FilterImageview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx = context;
        gpuImage = new GPUImage(ctx);
    }



    public void applyFilters()
    {
        // The dialog is indeterminate with an empty title. It is not cancelable, so it stays up
        // until the worker dismisses it.
        final ProgressDialog ringProgressDialog = ProgressDialog.show(ctx, "", getResources().getString(R.string.processing_image), true);
        ringProgressDialog.setCancelable(false);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // A run that fails leaves no result, so no earlier one is shown.
                tempBit = null;
                try
                {
                    GPUImageFilter contrastFilter = GPUImageFilterTools.createFilterForType(ctx, GPUImageFilterTools.FilterType.CONTRAST);
                    GPUImageFilter brightnessFilter = GPUImageFilterTools.createFilterForType(ctx, GPUImageFilterTools.FilterType.BRIGHTNESS);
                    GPUImageFilter saturationFilter = GPUImageFilterTools.createFilterForType(ctx, GPUImageFilterTools.FilterType.SATURATION);

                    GPUImageFilterTools.FilterAdjuster coAdj = new GPUImageFilterTools.FilterAdjuster(contrastFilter);
                    GPUImageFilterTools.FilterAdjuster brAdj = new GPUImageFilterTools.FilterAdjuster(brightnessFilter);
                    GPUImageFilterTools.FilterAdjuster saAdj = new GPUImageFilterTools.FilterAdjuster(saturationFilter);

                    coAdj.adjust(coSeekVal);
                    // With the default brSeekVal of 25 the brightness adjuster receives 50; a
                    // slider at 0 gives 25 and one at 75 gives 100.
                    brAdj.adjust(brSeekVal + 25);
                    saAdj.adjust(saSeekVal);

                    // The group runs its filters in the order added: contrast, then brightness,
                    // then saturation.
                    GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
                    filterGroup.addFilter(contrastFilter);
                    filterGroup.addFilter(brightnessFilter);
                    filterGroup.addFilter(saturationFilter);

                    gpuImage.setFilter(filterGroup);
                    gpuImage.requestRender();

                    // On out-of-memory, shrink the source by 10% and try again
                    while (true)
                    {
                        try
                        {
                            tempBit = gpuImage.getBitmapWithFilterApplied(orgBit);
                            break;
                        }
                        catch (OutOfMemoryError e)
                        {
                            e.printStackTrace();
                            // Each failure keeps 90% of each side, truncated: 1000x800 becomes
                            // 900x720, then 810x648, about 81% of the pixels per step. orgBit
                            // stays reduced for later runs.
                            orgBit = Bitmap.createScaledBitmap(orgBit, (int) (orgBit.getWidth() * 0.9), (int) (orgBit.getHeight() * 0.9), true);
                        }
                    }
                }
                catch (Throwable ex)
                {
                    // Throwable, so running out of memory again while shrinking still closes the
                    // dialog.
                    ex.printStackTrace();
                }
                // Dismissing fires the listener below, and that listener is what puts the result
                // on screen.
                ringProgressDialog.dismiss();
            }
        }).start();
        // tempBit is cleared per run, so if this run produces nothing, the view keeps what it
        // shows.
        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if(tempBit!=null)
                {
                    setImageBitmap(tempBit);
                }

            }
        });
    }


    public Bitmap getOrgBit()
    {
        return orgBit;
    }


    public void setOrgBit(Bitmap orgBit)
    {
        // Keeps a mutable copy, so later flips and shrinks never touch the caller's bitmap; a null
        // argument throws.
        this.orgBit = orgBit.copy(orgBit.getConfig(), true);
        setImageBitmap(this.orgBit);
    }


    /**
     * Mirrors the source left to right by scaling x by -1 and shows it unfiltered. Filters must be
     * applied again to see them on the flipped image.
     */
    public void setFlip()
    {
        Matrix matrix = new Matrix();
        matrix.postScale(-1f, 1f);
        orgBit = Bitmap.createBitmap(orgBit, 0, 0, orgBit.getWidth(), orgBit.getHeight(), matrix, true);

        setImageBitmap(orgBit);
    }

    public int getCoSeekVal()
    {
        return coSeekVal;
    }

    /**
     * The setters only store values; nothing is redrawn until applyFilters runs.
     */
    public void setCoSeekVal(int coSeekVal)
    {
        this.coSeekVal = coSeekVal;
    }

    public int getBrSeekVal()
    {
        return brSeekVal;
    }

    public void setBrSeekVal(int brSeekVal)
    {
        this.brSeekVal = brSeekVal;
    }

    public int getSaSeekVal()
    {
        return saSeekVal;
    }

    public void setSaSeekVal(int saSeekVal)
    {
        this.saSeekVal = saSeekVal;
    }
}
