/*
 * Shows one grid item per int in the dataset, loading it into the item's icon through Glide and
 * reporting icon clicks to the registered listener with the position and that position's value.
 * Items past position 7 show a lock overlay unless the unlock flag is set, and setUnlocked changes
 * that flag and rebinds every item. Item ids and view types both equal the position, so a holder
 * is only ever reused for the position it was created for.
 */
package com.elrovik.autophoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 *
 * Recycler Grid view Adapter for listing grid.
 * Shows a lock on items after position 7 until they are unlocked.
 *
 */
public class RecyclerResAdapter extends RecyclerView.Adapter<RecyclerResAdapter.ViewHolder>{

   /**
    * Each entry is handed to Glide as the image to load and to the click listener as the value;
    * its length is the item count.
    */
   private final int[] iconDataset;

   /**
    * Only read for positions above 7; set by the constructor and by setUnlocked.
    */
   private boolean isUnlocked = false;
   /**
    * Overwritten by every onCreateViewHolder call, so it holds only the most recently inflated
    * item.
    */
   private View itemView = null;

   /* define the listener */
   private OnItemClickListener listener;

    public interface OnItemClickListener {
        /**
         * Gets the layout position of the clicked item and the dataset entry at that same index.
         */
        void onImageClick(int position,int value);
    }
   public Context ctx;
    //adapter constructor initialise context, dataset and lock state
   public RecyclerResAdapter(Context context, int[] icImg,boolean isUnlocked) {
        ctx = context;
       iconDataset= icImg;
       this.isUnlocked=isUnlocked;


       // Ids come from getItemId, which returns the position, so an item's id is its index.
       setHasStableIds(true);
    }
    /**
     * Must be called before any icon is clicked, because the click handler calls the listener with
     * no null check.
     */
    public void setListner(OnItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * Holds views which implement cliked listner on them
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView iconView;
        public ImageView lockView;



        public ViewHolder(View v) {
            super(v);
            // Background image, clickable icon and lock overlay, all from the recycler_list_item
            // layout.
            imageView = v.findViewById(R.id.imageView);
            iconView=v.findViewById(R.id.imageView1);
            lockView=v.findViewById(R.id.imageView2);

            // noinspection ConstantConditions

            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getLayoutPosition serves both as the reported position and as the index into
                    // the dataset.
                    listener.onImageClick(getLayoutPosition(),iconDataset[getLayoutPosition()]);
                }
            });

        }



    }

    /**
     * Create new views (invoked by the layout manager)
     */
    @Override
    public RecyclerResAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        // create a new view



         itemView= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_list_item, parent, false);



        return new ViewHolder(itemView);

    }

    public void setUnlocked(boolean unlocked) {
        isUnlocked = unlocked;
        // Rebinds all items so the lock overlays past position 7 update at once.
        notifyDataSetChanged();
    }
    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position


            if(position>7){
                // For example, position 8 hides the lock when unlocked and shows it when locked;
                // positions 0 to 7 never change the lock's visibility.
                if(isUnlocked) {
                    holder.lockView.setVisibility(View.GONE);
                }
                else{
                    holder.lockView.setVisibility(View.VISIBLE);

                }
            }
        // Only the first three items hide their background image.
        if(position==0||position==1||position==2){
            holder.imageView.setVisibility(View.GONE);
        }

            // With both caches off, every bind decodes the image again, scaled and centre-cropped
            // to 150 by 150, with a placeholder while loading and a fallback image on error.
            Glide.with(ctx)
                    .load(iconDataset[position])
                    .thumbnail(0.8f)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .override(150, 150)
                    .centerCrop()
                    .placeholder(R.drawable.img_placeholder)
                    .error(R.drawable.no_image)
                    .into(holder.iconView);

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return iconDataset.length;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type keeps earlier visibility changes from carrying
        // over to another position's recycled holder.
        return position;
    }
}
