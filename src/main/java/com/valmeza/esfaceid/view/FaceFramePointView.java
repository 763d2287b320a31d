/*
 * Overlay view whose outline clips it to the same circle as the camera preview when that preview
 * is in round mode. Each constructor stores the new view in the static instance field.
 * EsCameraTextureView uses that field to call setPosition, which records the camera view and
 * refreshes the outline. The outline provider then reads the camera view's measured size and
 * PositionConfig. Two half-transparent white paints are set up by init, and onDraw adds nothing
 * beyond the base View drawing.
 */
package com.valmeza.esfaceid.view;

import camera.ViewDefaults;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

public class FaceFramePointView extends View {
    public int cameraWidth;
    public int cameraHeight;
    public Paint fillPaint;
    public Paint strokePaint;
    public EsCameraTextureView cameraView;
    /**
     * Holds the most recently constructed view; EsCameraTextureView calls through it without a
     * null check.
     */
    public static FaceFramePointView instance;
    /**
     * Starts null; the shown code never assigns it.
     */
    public int[] columns = null;

    public FaceFramePointView(Context context) {
        super(context);
        init();
        instance = this;

        // The circle's diameter is the camera view's shorter side. Its left edge is the camera
        // view's x shifted left by width/8, the same shift setPosition applies, plus the centring
        // offset. For x 100, y 50, width 640 and a measured size of 640x480, that gives rect
        // (100,50,580,530) with radius 240.
        this.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // When a camera view is set but turnRound is false, the provider sets nothing on
                // the outline.
                if (cameraView != null) {
                    if (cameraView.positionConfig.turnRound) {
                        int height = cameraView.getMeasuredHeight();
                        int width = cameraView.getMeasuredWidth();
                        int reckonWidth;
                        if (width > height){
                            reckonWidth = height;
                        }else {
                            reckonWidth = width;
                        }
                        int reckonHeight = width > height ? width : height;

                        Rect rect = new Rect((int)(cameraView.positionConfig.x-
                                ((cameraView.positionConfig.width)-(3.0F*cameraView.positionConfig.width/4.0F))/2.0F)+(reckonHeight-reckonWidth)/2, cameraView.positionConfig.y,
                                (int)(cameraView.positionConfig.x-
                                        ((cameraView.positionConfig.width)-(3.0F*cameraView.positionConfig.width/4.0F))/2.0F)+reckonWidth + (reckonHeight-reckonWidth)/2,cameraView.positionConfig.y + reckonWidth );

                        outline.setRoundRect(rect, reckonWidth / 2);
                    }
                } else {
                    int height = view.getMeasuredHeight();
                    int width = view.getMeasuredWidth();

                    Rect rect = new Rect(0, 0, width, height);

                    outline.setRect(rect);

                }
            }
        });
        this.setClipToOutline(true);
    }

    /**
     * Inflation constructor with the same instance registration and outline setup.
     */
    public FaceFramePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        instance = this;
        this.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (cameraView != null) {
                    if (cameraView.positionConfig.turnRound) {
                        int height = cameraView.getMeasuredHeight();
                        int width = cameraView.getMeasuredWidth();
                        int reckonWidth;
                        if (width > height){
                            reckonWidth = height;
                        }else {
                            reckonWidth = width;
                        }
                        int reckonHeight = width > height ? width : height;

                        Rect rect = new Rect((int)(cameraView.positionConfig.x-
                                ((cameraView.positionConfig.width)-(3.0F*cameraView.positionConfig.width/4.0F))/2.0F)+(reckonHeight-reckonWidth)/2, cameraView.positionConfig.y,
                                (int) (cameraView.positionConfig.x-
                                        ((cameraView.positionConfig.width)-(3.0F*cameraView.positionConfig.width/4.0F))/2.0F)+reckonWidth + (reckonHeight-reckonWidth)/2,cameraView.positionConfig.y + reckonWidth );

                        outline.setRoundRect(rect, reckonWidth / 2);
                    }
                } else {
                    int height = view.getMeasuredHeight();
                    int width = view.getMeasuredWidth();

                    Rect rect = new Rect(0, 0, width, height);

                    outline.setRect(rect);

                }
            }
        });
        this.setClipToOutline(true);
    }

    /**
     * Styled inflation constructor; it also replaces instance with the new view.
     */
    public FaceFramePointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        instance = this;
        this.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (cameraView != null) {
                    if (cameraView.positionConfig.turnRound) {
                        int height = cameraView.getMeasuredHeight();
                        int width = cameraView.getMeasuredWidth();
                        int reckonWidth;
                        if (width > height){
                            reckonWidth = height;
                        }else {
                            reckonWidth = width;
                        }
                        int reckonHeight = width > height ? width : height;

                        Rect rect = new Rect((int)(cameraView.positionConfig.x-
                                ((cameraView.positionConfig.width)-(3.0F*cameraView.positionConfig.width/4.0F))/2.0F)+(reckonHeight-reckonWidth)/2, cameraView.positionConfig.y,
                                (int) (cameraView.positionConfig.x-
                                        ((cameraView.positionConfig.width)-(3.0F*cameraView.positionConfig.width/4.0F))/2.0F)+reckonWidth + (reckonHeight-reckonWidth)/2,cameraView.positionConfig.y + reckonWidth );

                        outline.setRoundRect(rect, reckonWidth / 2);
                    }
                } else {
                    int height = view.getMeasuredHeight();
                    int width = view.getMeasuredWidth();

                    Rect rect = new Rect(0, 0, width, height);

                    outline.setRect(rect);

                }
            }
        });
        this.setClipToOutline(true);
    }

    /**
     * Final because every constructor calls it before the view is fully built, so a subclass
     * cannot change it.
     */
    public final void init() {
        cameraHeight = ViewDefaults.cameraHeight;
        cameraWidth = ViewDefaults.cameraWidth;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        float strokeWidth = 8;
        fillPaint.setStrokeWidth(strokeWidth);
        // In the ARGB string the alpha byte is 0x7F, so the colour is roughly half-transparent
        // white, as for strokePaint.
        fillPaint.setColor(Color.parseColor("#7FFFFFFF"));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.parseColor("#7FFFFFFF"));
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int ww = MeasureSpec.getSize(widthMeasureSpec);
        int hh = MeasureSpec.getSize(heightMeasureSpec);

        // A zero spec on either side keeps the spec sizes unchanged.
        if (ww == 0 || hh == 0) {
            setMeasuredDimension(ww, hh);
        } else {
            // hh*ww/hh reduces to ww for ordinary sizes, so the else branch runs. For example,
            // 1080x1920 measures as 1080x1920.
            int width = hh * ww / hh;
            if (ww > width) {
                this.setMeasuredDimension(ww, ww * hh / ww);
            } else {
                this.setMeasuredDimension(hh * ww / hh, hh);
            }
        }
    }

    /**
     * Getter and setter pair for the camera size loaded from ViewDefaults; the shown drawing code
     * does not read these values.
     */
    public int getmCameraHeight() {
        return cameraHeight;
    }

    public void setmCameraHeight(int cameraHeight) {
        this.cameraHeight = cameraHeight;
    }

    public int getmCameraWidth() {
        return cameraWidth;
    }

    public void setmCameraWidth(int cameraWidth) {
        this.cameraWidth = cameraWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    /**
     * Called from the camera view's onMeasure and setPosition, so the overlay's circle is
     * recomputed whenever the camera view is measured or moved.
     */
    public void setPosition(EsCameraTextureView cameraView) {
        this.cameraView = cameraView;

        this.invalidateOutline();
    }
}
