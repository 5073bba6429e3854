/*
 * Fills a horizontal RecyclerView list of hue-filter thumbnails, each showing a title and a
 * preview of one source bitmap recolored by the item's value in degrees. Binding asks the inner
 * FilterThumbnalCache for the value's thumbnail. A cached bitmap is shown at once; otherwise the
 * view is registered against the value and, if no render is in progress, one worker thread renders
 * it. When the render finishes, the UI thread sets the image and scheduleRefresh rebinds the list
 * 50 ms later, so rows that were skipped while the worker was busy ask again. The selected index
 * decides which icon is in the selected state.
 */
package com.pritetix.fulllivewallpaper.filter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.picker.OnItemClickListener;

import java.util.LinkedList;

public class HzLVAdapter extends RecyclerView.Adapter<HzLVAdapter.ViewHolder> {
    private Activity context;
    /**
     * Hue angles in degrees, one per item; their count is the item count, so titles must have at
     * least as many entries.
     */
    private int[] values;
    private String[] titles;
    private FilterThumbnalCache cache;
    /**
     * Created in the constructor, so refresh runnables run on the looper of the thread that built
     * the adapter.
     */
    Handler mHandler;
    /**
     * Set by scheduleRefresh and cleared when the posted refresh runs, so calls made in between
     * add nothing.
     */
    boolean scheduled = false;
    private OnItemClickListener onItemClickListener;
    /**
     * Index of the highlighted item; starts at the first one.
     */
    private int selection = 0;

    HzLVAdapter(Activity context, int[] vals, Bitmap sourceBitmap) {
        super();
        this.context = context;
        this.titles = context.getResources().getStringArray(R.array.title_filter);
        this.values = vals;
        cache = new FilterThumbnalCache(context, sourceBitmap);
        mHandler = new Handler();
    }

    @NonNull
    @Override
    public HzLVAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.filter_item, parent, false);
        return new HzLVAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HzLVAdapter.ViewHolder holder, int position) {
        // Every bind sets the state both ways because a recycled holder may still carry the
        // highlight of another position.
        if (position == selection) {
            holder.icon.setSelected(true);
        } else {
            holder.icon.setSelected(false);
        }
        holder.title.setText(titles[position]);
        // Either shows a cached thumbnail now or leaves the current image until the worker
        // delivers one.
        cache.setData(holder.icon, values[position]);
    }

    @Override
    public int getItemCount() {
        return values.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.filter_thumbnail);
            this.title = itemView.findViewById(R.id.filter_name);
            cache.removeTask(icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setOnItemClickListener must be called before the first click.
                    // getAdapterPosition returns NO_POSITION (-1) while an update is pending; such
                    // a click is dropped.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Coalesces refresh requests: the first call posts one notifyDataSetChanged 50 ms later, and
     * later calls before it runs are ignored, so a burst of finished thumbnails causes a single
     * rebind.
     */
    private void scheduleRefresh() {
        if (!scheduled) {
            scheduled = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    scheduled = false;
                }
            }, 50);
        }
    }

    /**
     * Renders and caches filtered thumbnails, sharing state between the UI thread and a worker
     * thread. tasks, cache and request are each guarded by their own lock, and canvas, paint and
     * colorMatrix are only touched while the tasks lock is held.
     */
    class FilterThumbnalCache implements Runnable {
        /**
         * Finished thumbnails keyed by hue value, so a value is rendered again only when it is no
         * longer cached.
         */
        CacheHashtable<Integer, Bitmap> cache = new CacheHashtable<Integer, Bitmap>(100);
        /**
         * Values waiting for a render; setData only adds one when no worker is running, so it
         * holds at most one entry at a time.
         */
        LinkedList<Integer> tasks = new LinkedList<Integer>();
        /**
         * Links each requested hue value to the ImageView waiting for it.
         */
        private BijectiveHashtable<Integer, ImageView> request = new BijectiveHashtable<Integer, ImageView>();
        private Activity context;
        private Thread thread;
        private boolean isRunning;
        /**
         * Source image every thumbnail is drawn from; its width, height and config are copied for
         * each result.
         */
        private Bitmap bitmap;
        private ColorMatrix colorMatrix;
        private Paint paint;
        private Canvas canvas;

        FilterThumbnalCache(Activity context, Bitmap bitmap) {
            super();
            this.context = context;
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(false);
            this.bitmap = bitmap;
            colorMatrix = new ColorMatrix();
        }

        void removeTask(ImageView icon) {
            synchronized (request) {
                request.removeSecondKey(icon);
            }
        }

        @Override
        public void run() {
            // Runs on the worker thread started by setData and handles exactly one value per
            // thread.
            final int code;
            final Bitmap copy;
            synchronized (tasks) {
                code = tasks.getFirst();
                tasks.removeFirst();
                // The whole render stays under the tasks lock, so a bind that needs to start a
                // worker waits until drawing ends.
                copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                canvas = new Canvas(copy);
                canvas.save();
                adjustfilter(code);
                paint.setColorFilter(null);
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                // Draws the source at identity transform through the hue filter onto the new
                // bitmap.
                canvas.drawBitmap(bitmap, new Matrix(), paint);
                canvas.restore();
                synchronized (cache) {
                    cache.put(code, copy);
                }
            }
            synchronized (request) {
                final ImageView image = request.getSecondValue(code);
                // The mapping for this value is removed before posting, so a later bind that
                // misses the cache must register again.
                request.removeFirstKey(code);
                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        image.setImageBitmap(copy);
                        scheduleRefresh();
                        // Cleared in the same UI action that schedules the refresh, so when the
                        // rebind runs 50 ms later a cache miss can start the next worker.
                        isRunning = false;
                    }
                };
                context.runOnUiThread(action);
            }
        }

        /**
         * Returns true only when a cached thumbnail was shown. On a miss it records the view under
         * the value and starts a worker if none is running; a miss while busy renders nothing now
         * and relies on the refresh after the current render to call setData again.
         */
        public boolean setData(ImageView view, Integer data) {
            synchronized (cache) {
                Bitmap thumb = cache.get(data);
                if (thumb != null) {
                    view.setImageBitmap(thumb);
                    return true;
                }
            }
            synchronized (request) {
                view.setTag(data);
                request.put(data, view);
            }
            synchronized (tasks) {
                if (!isRunning) {
                    tasks.addLast(data);
                    isRunning = true;
                    thread = new Thread(this);
                    thread.start();
                }
                return false;
            }
        }

        // Builds a hue rotation matrix for the given angle in degrees
        public void adjustfilter(float degrees) {
            // Resetting to identity first means an angle of zero leaves colors unchanged through
            // the early return.
            colorMatrix.reset();
            // Clamps to [-180, 180], then converts to radians; for example 400 becomes 180 and
            // then pi, and -90 becomes -pi/2.
            float radian = cleanValue(degrees, 180.0F)
                    / 180.0F * (float) Math.PI;
            if (radian == 0.0F)
                return;
            float cosVal = (float) Math.cos(radian);
            float sinVal = (float) Math.sin(radian);

            // Rows for red, green and blue use luminance weights 0.213, 0.715 and 0.072 as the
            // unrotated part. For 90 degrees cos is 0 and sin is 1, so mat[0] = 0.213 - 0.213 = 0,
            // mat[1] = 0 and mat[2] = 0.072 + 0.928 = 1, and red output takes the blue input.
            float[] mat = new float[25];
            /* Red starts */
            mat[0] = 0.213F + cosVal * 0.787F
                    + sinVal * -0.213F;
            mat[1] = 0.715F + cosVal * -0.715F
                    + sinVal * -0.715F;
            mat[2] = 0.072F + cosVal * -0.072F
                    + sinVal * 0.928F;
            mat[3] = 0.0F;
            mat[4] = 0.0F;
            /* Green starts */
            mat[5] = 0.213F + cosVal * -0.213F
                    + sinVal * 0.143F;
            mat[6] = 0.715F + cosVal * (1 - 0.715F)
                    + sinVal * 0.14F;
            mat[7] = 0.072F + cosVal * -0.072F
                    + sinVal * -0.283F;
            mat[8] = 0.0F;
            mat[9] = 0.0F;
            /* Blue starts */
            mat[10] = 0.213F + cosVal * -0.213F
                    + sinVal * -0.787F;
            mat[11] = 0.715F + cosVal * -0.715F
                    + sinVal * 0.715F;
            mat[12] = 0.072F + cosVal * 0.928F
                    + sinVal * 0.072F;
            mat[13] = 0.0F;
            mat[14] = 0.0F;

            // The alpha row passes alpha through unchanged.
            mat[15] = 0.0F;
            mat[16] = 0.0F;
            mat[17] = 0.0F;
            mat[18] = 1.0F;
            mat[19] = 0.0F;

            mat[20] = 0.0F;
            mat[21] = 0.0F;
            mat[22] = 0.0F;
            mat[23] = 0.0F;
            mat[24] = 1.0F;

            colorMatrix.set(new ColorMatrix(mat));
        }

        /**
         * Clamps p_val into [-p_limit, p_limit]; p_limit is expected to be non-negative.
         */
        protected float cleanValue(float p_val, float p_limit) {
            return Math.min(p_limit, Math.max(-p_limit, p_val));
        }

    }

    /**
     * Rebinds every row so both the old and the new selected icons update.
     */
    void setSelection(int selection) {
        this.selection = selection;
        this.notifyDataSetChanged();
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
