/*
 * Shows a two-layer progress bar whose layers animate together from zero up to the share of a
 * distance already covered, with a thumb that carries the running kilometre and percent text.
 * setSeekBarProgress works out the target percent, builds a ThumbView over the text bar and starts
 * a Timer whose task posts messages to handler. On each message, handler moves both bars one step
 * forward and stops the timer once the step passes the target. Each progress change on the text
 * bar makes ThumbView paint its text into a fresh bitmap that becomes the thumb. The fields i,
 * ratio, progress, odometer, draw, lastProgress and lastRatio are shared by the outer view, the
 * handler and ThumbView.
 */
package cn.selvenor.cbclient.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.util.DimensUitl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 雙SeekBar
 * 重疊顯示
 * 1.seekBar_img用來顯示圖像
 * 2.seekBar_text用來顯示文字
 */
public class BothSeekBar extends LinearLayout {

    private MySeekBar seekBar_img;
    private MySeekBar seekBar_text;
    /**
     * Next step for both bars; the handler sets it and then increments it, so it runs 0, 1, … up
     * to ratio.
     */
    private int i = 0;
    private TextView tv_odometer;
    /**
     * Target percent, truncated to an int: progress 30 over odometer 120 gives 25, so the bars
     * stop at 25.
     */
    private int ratio;
    int width, height;
    private ThumbView thumb;
    private DimensUitl dimensUitl;
    TimerTask mTask = null;
    Timer timer = null;
    /**
     * Created on the thread that builds the view, so messages sent from the Timer thread are
     * handled there and the bars are changed only on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Steps run from 0 up to and including ratio; the first message after i passes
                // ratio cancels the timer.
                if (i <= ratio) {
                    seekBar_img.setProgress(i);
                    seekBar_text.setProgress(i++);
                } else {
                    stopTimer();
                }
            }

            super.handleMessage(msg);
        }
    };
    double progress;
    double odometer;
    /**
     * True while ThumbView still draws intermediate values; ThumbView clears it when the bar
     * reaches ratio, and from then on only the saved final text is drawn.
     */
    boolean draw = true;
    String lastProgress;
    String lastRatio;

    public BothSeekBar(Context context) {
        super(context);
        init(context);
    }

    public BothSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BothSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressWarnings("deprecation")
    private void init(Context context) {
        dimensUitl = new DimensUitl();
        LayoutInflater.from(context).inflate(R.layout.common_bothseekbar, this);
        seekBar_img = (MySeekBar) findViewById(R.id.common_bothseekbar_img);
        seekBar_text = (MySeekBar) findViewById(R.id.common_bothseekbar_text);
        tv_odometer = (TextView) findViewById(R.id.common_bothseekbar_odometer);
    }

    private void initThumb(double progress, double odometer) {
        thumb = new ThumbView(getContext(), seekBar_text, progress, odometer);
        thumb.drawThumb();

    }

    /**
     * Same as the two-argument form, but the delay and period in milliseconds come from speed; i
     * and draw are left as they are, so counting continues from the current step.
     */
    public void setSeekBarProgress(double progress, double odometer, int speed) {
        this.progress = progress;
        this.odometer = odometer;
        ratio = (int) (progress / odometer * 100);
        tv_odometer.setText(new StringBuilder(String.valueOf(odometer)).append("km").toString());
        initThumb(progress, odometer);
        createTimer();
        timer.schedule(mTask, speed, speed);
    }

    public void setSeekBarProgress(double progress, double odometer) {
        this.progress = progress;
        this.odometer = odometer;
        ratio = (int) (progress / odometer * 100);
        tv_odometer.setText(new StringBuilder(String.valueOf(odometer)).append("km").toString());
        // Resetting to step 0 and turning intermediate drawing back on lets a second call animate
        // again from the start.
        i = 0;
        draw = true;
        initThumb(progress, odometer);
        createTimer();
        // The first step comes after one second, then one every 100 ms; for a target of 25 the
        // last step lands at 3.5 seconds. Timer.schedule throws IllegalStateException for a task
        // that is already scheduled, so any earlier run must be stopped first.
        timer.schedule(mTask, 1000, 100);
    }

    /**
     * Reuses an existing timer and task and creates only the missing ones; after stopTimer both
     * are null, so the next call gets new objects.
     */
    private void createTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (mTask == null) {
            mTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }

            };
        }
    }

    /**
     * Both are cancelled and dropped together, because a cancelled Timer or TimerTask cannot be
     * scheduled again.
     */
    public void stopTimer() {
        if (timer != null && mTask != null) {
            mTask.cancel();
            mTask = null;
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 自定义拇指
     */
    class ThumbView extends View {
        private String tag = "ThumbView";
        private MySeekBar seekBar;
        private double progress;
        private double odometer;
        private Resources res;
        private Paint mPaint;
        private float MARGTH_TOP_1;
        private float MARGTH_TOP_2;
        private float textSize;
        /**
         * Scales text size by screen density relative to 1.8: density 3.6 doubles it, and density
         * 0.9 halves it.
         */
        public final float mscale = getResources().getDisplayMetrics().density / 1.8f;
        private int x;
        private int bitmap_width;

        /**
         * Registers itself as the text bar's change listener, replacing the listener of any
         * earlier ThumbView, so only the newest thumb reacts.
         */
        public ThumbView(Context context, MySeekBar seekBar, double progress, double odometer) {
            super(context);
            this.seekBar = seekBar;
            this.progress = progress;
            this.odometer = odometer;
            res = getResources();
            seekBar.setOnSeekBarChangeListener(listener);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(2);
            textSize = res.getDimension(R.dimen.seekbar_textsize) * mscale;
            MARGTH_TOP_1 = res.getDimension(R.dimen.seekbar_textTop1);
            MARGTH_TOP_2 = res.getDimension(R.dimen.seekbar_textTop2);
            bitmap_width = (int) res.getDimension(R.dimen.seekbar_bitmap_width);
            System.out.println("字体大小:" + textSize + "上边距:" + MARGTH_TOP_1 + "bitmap宽度:" + bitmap_width);
            mPaint.setTextSize(textSize);
            mPaint.setColor(Color.WHITE);
        }


        /**
         * 绘制拇指
         */
        public void drawThumb() {
            Bitmap bitmap = getBitmap();
            Drawable drawable = new BitmapDrawable(bitmap);
            seekBar.setThumb(drawable);
        }

        public Bitmap getBitmap() {
            // The bitmap is 300 pixels high; the text positions used below are pixel offsets
            // inside it.
            Bitmap bitmap = Bitmap.createBitmap(bitmap_width, 300, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            onDraw(canvas);
            return bitmap;
        }

        private String format(Object obj) {
            // Two decimals; obj must be a Float or Double, here a boxed double, or String.format
            // throws IllegalFormatConversionException.
            return String.format("%.2f", obj);
        }

        @SuppressLint("DrawAllocation")
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Log.d(tag, "------------------onDraw+" + x + draw + "ratio=" + ratio);
            //绘制km
            if (draw) {
                if (ratio >= 0 && ratio <= 100) {
                    // Below the target, draws the distance for the current step: x 10 with
                    // odometer 120 gives 12.00km and (10%).
                    if (x < ratio) {
                        canvas.drawText(new StringBuilder(String.valueOf(format((x * odometer) / 100))).append("km").toString(), 85, MARGTH_TOP_1, mPaint);
                        canvas.drawText("(" + x + "%)", 85, MARGTH_TOP_2, mPaint);
                    } else {
                        // Reaching the target switches for good to the final text, which uses the
                        // exact progress instead of the truncated step.
                        draw = false;

                        // A zero odometer would make the percent a division by zero, so fixed zero
                        // text is used.
                        if (odometer != 0) {
                            lastProgress = new StringBuilder(String.valueOf(progress)).append("km").toString();
                            // The percent is recomputed with two decimals: 30 of 120 gives
                            // (25.00%).
                            lastRatio = "(" + format(progress / odometer * 100) + "%)";
                        } else {
                            lastProgress = "0km";
                            lastRatio = "(0%)";
                        }
                        Log.d(tag, "------------------onDraw+我到底了" + x + "|" + lastProgress + "|" + lastRatio);
                        drawText(canvas);
                    }
                } else if (ratio > 100) {
                    if (x < ratio) {
                        canvas.drawText(new StringBuilder(String.valueOf(format((x * odometer) / 100))).append("km").toString(), 85, MARGTH_TOP_1 + 20, mPaint);
                        canvas.drawText("(" + x + "%)", 85, MARGTH_TOP_2, mPaint);
                    } else {
                        // Here the final text is saved but not drawn in this pass; the next
                        // redraw, now with draw false, draws it.
                        draw = false;
                        lastProgress = new StringBuilder(String.valueOf(progress)).append("km").toString();
                        lastRatio = "(" + format(progress / odometer * 100) + "%)";
                    }
                }
            } else {
                drawText(canvas);
            }
        }

        public void drawText(Canvas canvas) {
            // Moves the text sideways by target percent so it stays inside the bar near either
            // end: below 10 it sits at 130, above 95 at 50, and otherwise at 85.
            if (ratio < 10) {
                canvas.drawText(lastProgress, 130, MARGTH_TOP_1, mPaint);
                canvas.drawText(lastRatio, 130, MARGTH_TOP_2, mPaint);
            } else if (ratio > 95) {
                canvas.drawText(lastProgress, 50, MARGTH_TOP_1, mPaint);
                canvas.drawText(lastRatio, 50, MARGTH_TOP_2, mPaint);
            } else {
                canvas.drawText(lastProgress, 85, MARGTH_TOP_1, mPaint);
                canvas.drawText(lastRatio, 85, MARGTH_TOP_2, mPaint);
            }


        }


        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes on the text bar land here; storing the step and rebuilding the
                // thumb is what makes the text follow the bar.
                x = progress;
                drawThumb();
            }
        };


    }
}
