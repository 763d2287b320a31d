/*
 * Shows the camera preview inside a TextureView and forwards each preview frame to a callback.
 * initCamera opens camera "0" through CameraManager with a 640x480 preview. The view stays fully
 * transparent until the first frame arrives. When the camera reports its preview size, the ratio
 * is stored on the main thread and onMeasure then derives the view height from its width. The
 * outline clips the view to a rectangle or, when positionConfig.turnRound is set, to a circle.
 * setPosition applies a PositionConfig to RelativeLayout margins and size. Both it and onMeasure
 * hand this view to FaceFramePointView.instance, so that view's outline follows this one.
 */
package com.valmeza.esfaceid.view;

import camera.CameraListener;
import camera.CameraManager;
import camera.builder.CameraParamsBuilder;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.valmeza.esfaceid.utils.AppExecutors;
import com.valmeza.esfaceid.utils.MyLog;

public class EsCameraTextureView extends TextureView implements  CameraListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * The outline provider and FaceFramePointView read this object, and setPosition replaces it.
     */
    public PositionConfig positionConfig = new PositionConfig();
    private String TAG = "EsCameraView";

    /**
     * Preview size requested from the camera in initCamera.
     */
    private int cameraWidth = 640;
    private int cameraHeight = 480;
    private CameraDataCallback cameraDataCallback;

    private Context context;
    /**
     * Zero in either field means no ratio is known yet, and onMeasure then keeps the spec sizes.
     */
    private int ratioW = 0;
    private int ratioH = 0;
    /**
     * Tracks whether alpha is currently 0, so hideCamera and showCamera change alpha only on a
     * real transition.
     */
    private boolean isHideCamera = false;//camera是否隐藏

  private CameraManager mCameraManager;

    public EsCameraTextureView(Context context) {
        super(context);
        this.context = context;
        // With turnRound, clips to a circle whose diameter is the shorter side, centred
        // horizontally: e.g. 800x600 gives reckonWidth 600, reckonHeight 800, rect (100,0,700,600)
        // and radius 300.
        this.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (positionConfig.turnRound) {
                    int height = view.getMeasuredHeight();
                    int width = view.getMeasuredWidth();
                    int reckonWidth;
                    if (width > height){
                        reckonWidth = height;
                    }else {
                        reckonWidth = width;
                    }
                    int reckonHeight = width > height ? width : height;
                    // 下面的数字修修改到正方形高度,修改后形状为圆型
                    Rect rect = new Rect((reckonHeight - reckonWidth) / 2, 0, reckonWidth + (reckonHeight-reckonWidth)/2, reckonWidth);

                    outline.setRoundRect(rect, reckonWidth / 2);

                } else {
                    int height = view.getMeasuredHeight();
                    int width = view.getMeasuredWidth();

                    Rect rect = new Rect(0, 0, width, height);

                    outline.setRect(rect);

                }
            }
        });
        // Without this the outline would only shape shadows; with it, drawing is cut to the
        // rectangle or circle.
        this.setClipToOutline(true);

    }

    /**
     * Constructor used when inflating from XML; installs the same outline and clipping as the
     * one-argument constructor.
     */
    public EsCameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (positionConfig.turnRound) {
                    int height = view.getMeasuredHeight();
                    int width = view.getMeasuredWidth();
                    int reckonWidth;
                    if (width > height){
                        reckonWidth = height;
                    }else {
                        reckonWidth = width;
                    }
                    int reckonHeight = width > height ? width : height;
                    // 下面的数字修修改到正方形高度,修改后形状为圆型
                    Rect rect = new Rect((reckonHeight - reckonWidth) / 2, 0, reckonWidth + (reckonHeight-reckonWidth)/2, reckonWidth);

                    outline.setRoundRect(rect, reckonWidth / 2);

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
     * Styled inflation constructor with the same outline and clipping setup.
     */
    public EsCameraTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (positionConfig.turnRound) {
                    int height = view.getMeasuredHeight();
                    int width = view.getMeasuredWidth();
                    int reckonWidth;
                    if (width > height){
                        reckonWidth = height;
                    }else {
                        reckonWidth = width;
                    }
                    int reckonHeight = width > height ? width : height;
                    // 下面的数字修修改到正方形高度,修改后形状为圆型
                    Rect rect = new Rect((reckonHeight - reckonWidth) / 2, 0, reckonWidth + (reckonHeight-reckonWidth)/2, reckonWidth);

                    outline.setRoundRect(rect, reckonWidth / 2);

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
     * Needs a context from a constructor; any exception while building or opening the camera is
     * logged and swallowed, leaving no callback set.
     */
    public void initCamera(CameraDataCallback cdc) {

        Log.i( TAG,"initCamera");

        try{
        // The view is made visible so its surface can be created, but alpha 0 keeps it unseen
        // until onPreview shows it.
        this.setVisibility(VISIBLE);
        hideCamera();
        CameraParamsBuilder cameraParamsBuilder = new CameraParamsBuilder()
                .setListener(this)
                .setCameraId("0")
                .setContext(context)
                .setTextureView(this)
                .setPreviewSize(new Point(cameraWidth, cameraHeight))
                .setRotation(0)
                ;

        // The manager is kept for releaseCamera and setFocus.
        mCameraManager = new CameraManager(cameraParamsBuilder);
        mCameraManager.open();
        this.cameraDataCallback = cdc;
            }catch (Exception e) {
                e.printStackTrace();
                MyLog.error("打开摄像头发生异常"+e.getMessage());
            }
    }

    @Override
    public void onCameraOpened(int cameraId, Size previewSize, int orientation,
                               boolean isMirror){
        // The ratio change calls requestLayout, so it is posted to the main thread. Preview
        // 640x480 gives ratioH 480 and ratioW 640.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                setAspectRation(previewSize.getHeight(), previewSize.getWidth());
            }
        });

    }

    @Override
    public void onCameraError(Exception e) {

    }

    /**
     * Each frame makes the view opaque if it was hidden, then passes the bytes on to the callback
     * given to initCamera.
     */
    @Override
    public void onPreview(byte[] y) {
        showCamera();
        cameraDataCallback.onPreview(y);

    }
    @Override
    public void onCameraClosed() {


    }

    public void onCameraConfigurationChanged(int previewWidth, int previewHeight) {


    }

    /**
     * Receives raw preview frame bytes from onPreview.
     */
    public interface CameraDataCallback {
        public void onPreview(byte[] y);
    }

    /**
     * Width comes from the spec and height is scaled by the ratio, multiplying before dividing:
     * e.g. width 1080 with ratio 480/640 gives 1080*480/640 = 810.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int ww = MeasureSpec.getSize(widthMeasureSpec);
        int hh = MeasureSpec.getSize(heightMeasureSpec);
        Log.e(TAG, "onMeasure: width = " + ww + " height = " + hh);
        if (ratioW == 0 || ratioH == 0) {
            setMeasuredDimension(ww, hh);
            Log.e(TAG, "onMeasure 000: width = " + ww + " height = " + hh);
        } else {
            Log.e(TAG, "onMeasure 111: width = " + ww + " height = " + ratioH * ww / ratioW);

            this.setMeasuredDimension(ww, ww * ratioH / ratioW );
        }

        // Requires a FaceFramePointView to have been constructed, since instance is a static set
        // only by its constructors.
        FaceFramePointView.instance.setPosition(this);

    }

    /**
     * Rejects negative values; zero is accepted and makes onMeasure fall back to the spec sizes.
     */
    public void setAspectRation(int ratioH, int ratioW) {
        if (ratioW < 0 || ratioH < 0) {
            throw new IllegalArgumentException("width or height can not be negative.");
        }

        this.ratioW = ratioW;
        this.ratioH = ratioH;
        Log.e(TAG, "setAspectRation: ratioW = " + this.ratioW + " ratioH = " +this.ratioH);
        requestLayout();
    }

    /**
     * Makes the framework query the outline provider again, so a changed turnRound takes effect.
     */
    public void turnRound() {
        this.invalidateOutline();
    }


    @Override
    public void onGlobalLayout() {
        // Unregisters itself on its first callback, so it runs at most once per registration.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);

    }

    /**
     * Requires the parent to give RelativeLayout.LayoutParams, since the cast would otherwise
     * fail.
     */
    public void setPosition(PositionConfig positionConfig) {
        this.positionConfig = positionConfig;

        RelativeLayout.LayoutParams esCameraViewParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        esCameraViewParams.leftMargin = positionConfig.x;
        if (positionConfig.turnRound) {
            // Shifts left by (width - 3/4*width)/2 = width/8: e.g. x 100 with width 640 gives
            // leftMargin 100 - 80 = 20.
            esCameraViewParams.leftMargin = (int) (esCameraViewParams.leftMargin
                    - ((positionConfig.width) - (3.0F * positionConfig.width / 4.0F)) / 2.0F);
        }
        esCameraViewParams.topMargin = positionConfig.y;
        esCameraViewParams.width = positionConfig.width;
        esCameraViewParams.height = positionConfig.height;
        this.setLayoutParams(esCameraViewParams);
        this.requestLayout();
        // The outline is refreshed after the new size is requested, so the circle follows the new
        // bounds.
        if (positionConfig.turnRound) {
            this.turnRound();
        }
        FaceFramePointView.instance.setPosition(this);

    }
    /**
     * Nulls the manager so a second call does nothing; the view is hidden only when a camera was
     * open.
     */
    public void releaseCamera() {
        if(mCameraManager!=null) {
            mCameraManager.close();
            mCameraManager = null;
            this.setVisibility(INVISIBLE);
        }
    }
    private void hideCamera(){
        if(!isHideCamera){
            isHideCamera=true;
            setAlpha(0);
        }
    }
    private void showCamera(){
        if(isHideCamera){
            isHideCamera=false;
            setAlpha(1);
        }
    }

  /**
   * Requires a successful initCamera, since mCameraManager is null before that and after
   * releaseCamera.
   */
  public void setFocus(Rect rect){
        mCameraManager.setFocusArea(rect);
    }

}
