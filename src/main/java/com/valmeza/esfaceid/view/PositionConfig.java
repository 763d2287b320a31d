/*
 * Mutable pixel placement and size for the camera view, with an option to clip it to a circle.
 */
package com.valmeza.esfaceid.view;

public class PositionConfig {
    public int x = 0;
    public int y = 0;
    public int width = 640;
    public int height = 480;
    /**
     * 默认是false,不要圆角切图
     */
    public boolean turnRound = false;
}
